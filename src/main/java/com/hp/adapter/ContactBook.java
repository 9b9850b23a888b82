/*
 * Adapter for the contact picker on ContactClass. Each row shows a trimmed name and number, and
 * the picks are kept in selectname and selectnum; select-all, deselect-all and a name search are
 * also offered. The full lists given to the constructor are kept in static fields and every search
 * filters those, while name and number always point at the rows shown now. Picks are stored apart
 * from the shown rows, so searching never loses them.
 */
package com.hp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.dataset.DataHouse;
import com.hp.hpbw.ContactClass;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;
import com.hp.payment.PaymentForm;

import java.util.ArrayList;

public class ContactBook extends RecyclerView.Adapter<ContactBook.Holder> {
    /**
     * The rows shown now. Filtering replaces both lists, so a row's position can differ from that
     * contact's position in the full list.
     */
    public ArrayList<String> name, number;
    /**
     * Picked names and numbers, both trimmed, added and removed in pairs.
     */
    public ArrayList<String> selectname;
    public ArrayList<String> selectnum;
    Context context;
    DataHouse dataHouse;

    /**
     * The full lists from the most recent constructor call; being static, they are shared by every
     * instance.
     */
    private static ArrayList<String> searchname, searchnum;

    public ContactBook(Context context, ArrayList<String> name, ArrayList<String> number) {
        this.context = context;
        this.name = name;
        this.number = number;
        searchname = name;
        searchnum = number;
        selectname = new ArrayList<>();
        selectnum = new ArrayList<>();
        dataHouse = new DataHouse(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater li = (LayoutInflater) context.
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.contact_row, viewGroup, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int i) {
        holder.txtName.setText(name.get(i).trim());
        holder.conticon.setText(String.valueOf(holder.txtName.getText().charAt(0)).toUpperCase());
        holder.txtnum.setText(number.get(i).trim());
        // The old listener is removed before the checked state is restored, so reusing a row does
        // not alter the picks.
        holder.checkBox.setOnCheckedChangeListener(null);
        // A row counts as picked when its trimmed name is among the picks, the same form in which
        // names are stored.
        holder.checkBox.setChecked(selectname.contains(name.get(i).trim()));
        holder.view.setOnClickListener(view -> holder.checkBox.setChecked(!holder.checkBox.isChecked()));
        holder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                // A number already picked is not added again, though done is still shown.
                if (!selectnum.contains(holder.txtnum.getText().toString())) {
                    // Users whose status is not "Full User" are refused a new pick once more than
                    // ten are held. The box is unchecked, and the dialog either opens payment or
                    // closes.
                    if(selectname.size()>10 && !dataHouse.getUserStatus().equalsIgnoreCase("Full User")){
                        holder.checkBox.setChecked(false);
                        GlobalData.
                                customDialogWarning((Activity)context,"Only 10 Contacts Can be Selected while you Demo","Goyral BW PRO","Buy Pro").
                                setOnClickListener(view -> {
                                    AppCompatButton bt = ((AppCompatButton)view);
                                    if(bt.getText().toString().contains("Buy")){
                                        GlobalData.hideCustomDialogWarning();
                                        GlobalData.goTo(context, PaymentForm.class,null);
                                        //Buy
                                    }
                                    else{
                                        GlobalData.hideCustomDialogWarning();
                                    }
                                });
                    }
                    else {
                        selectname.add(holder.txtName.getText().toString());
                        selectnum.add(holder.txtnum.getText().toString());
                    }
                }
                ((ContactClass) context).done.setVisibility(View.VISIBLE);
            } else {
                // Unchecking removes the first equal name and number, and done hides once no picks
                // remain.
                selectname.remove(holder.txtName.getText().toString());
                selectnum.remove(holder.txtnum.getText().toString());
                if (selectname.size() == 0)
                    ((ContactClass) context).done.setVisibility(View.GONE);
            }

        });

    }

    @Override
    public int getItemCount() {
        return name.size();
    }



    /**
     * Users whose status is not "Full User" are always refused, whatever isSelect is: the
     * select-all box is unchecked again and the payment dialog is shown.
     */
    public void selectAll(boolean isSelect) {
  if(!dataHouse.getUserStatus().equalsIgnoreCase("Full User")){
      ((ContactClass)context).checkall.setChecked(false);
            GlobalData.
                    customDialogWarning((Activity)context,"Only 10 Contacts Can be Selected while you Demo","Goyral BW PRO","Buy Pro").
                    setOnClickListener(view -> {
                        AppCompatButton bt = ((AppCompatButton)view);
                        if(bt.getText().toString().contains("Buy")){
                            GlobalData.hideCustomDialogWarning();
                            GlobalData.goTo(context, PaymentForm.class,null);
                            //Buy
                        }
                        else{
                            GlobalData.hideCustomDialogWarning();
                        }
                    });
        }
        else {
      // Selecting with rows shown picks every shown row; selecting with no rows unchecks the box
      // and shows a toast instead.
      if (isSelect) {
          if (name.size() > 0) {
              ((ContactClass) context).done.setVisibility(View.VISIBLE);
              // Selects the contacts in the current list, which is the filtered list after a
              // search. Contacts already selected are not added again.
              for (int i = 0; i < name.size(); i++) {
                  if (!selectnum.contains(number.get(i).trim())) {
                      selectname.add(name.get(i).trim());
                      selectnum.add(number.get(i).trim());
                  }
              }
              notifyDataSetChanged();
          } else {
              ((ContactClass) context).checkall.setChecked(false);
              GlobalData.makeToast("No Contacts for Select", context, Toast.LENGTH_SHORT);
          }
      } else {
          ((ContactClass) context).done.setVisibility(View.GONE);
          // Deselecting clears every pick, including picks hidden by the current search.
          selectname.clear();
          selectnum.clear();
          notifyDataSetChanged();
      }
  }
    }

    /**
     * Keeps each contact whose name contains the search text, ignoring case, searching the full
     * static lists. For example, "an" keeps "Anna" and "Dan" with their numbers. An empty string
     * matches every name, which restores the full list.
     */
    public void filter(String filterString) {
        ArrayList<String> nameList = new ArrayList<>(), numberList = new ArrayList<>();
        for (int i = 0; i < searchname.size(); i++) {
            String s = searchname.get(i);
            if (s.toLowerCase().contains(filterString.toLowerCase())) {
                nameList.add(s);
                // The number is taken at the same index, so contacts sharing a name keep their own.
                numberList.add(searchnum.get(i));
            }
        }
        updateList(nameList, numberList);
    }

    /**
     * Points the shown rows at the new lists and redraws every row.
     */
    private void updateList(ArrayList<String> nameList, ArrayList<String> numberList) {
        name = nameList;
        number = numberList;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView txtName, txtnum, conticon;
        RelativeLayout view;
        CheckBox checkBox;

        public Holder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.select);
            conticon = itemView.findViewById(R.id.contact_icon);
            txtName = itemView.findViewById(R.id.name);
            view=itemView.findViewById(R.id.row);
            checkBox.setVisibility(View.VISIBLE);
            txtnum = itemView.findViewById(R.id.number);
        }
    }
}
