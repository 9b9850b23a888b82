/*
 * Adapter for phone-number lists on three screens, chosen by the type of the context. On
 * ContactClass, rows are picked with a checkbox and the picks collect in named and numberd. On
 * StartSending, each row has a delete button that edits and saves the list through DataHouse. On
 * Records, rows are only shown. All the lists are static, so every instance, and any outside
 * reader of number, named and numberd, sees the lists of the most recently built adapter.
 */
package com.hp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.dataset.DataHouse;
import com.hp.hpbw.ContactClass;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;
import com.hp.hpbw.Records;
import com.hp.hpbw.StartSending;
import com.hp.payment.PaymentForm;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ListHolder> {
    private static ArrayList<String> name;
    /**
     * Gives the number for each row. On the contact screen it must be at least as long as name,
     * because rows are counted from name but each bind reads a number.
     */
    public static ArrayList<String> number;
    /**
     * named and numberd hold the picked names and numbers side by side. Each constructor replaces
     * them with new empty lists, which drops any earlier picks.
     */
    public static ArrayList<String> named;
    public static ArrayList<String> numberd;
    private static ArrayList<String> bkpnumber, bkpname;
    private final Context context;
    DataHouse dataHouse;

    /**
     * Keeps the given lists themselves, so removals made by the delete button show up in the
     * caller's lists.
     */
    public ContactAdapter(Context con, ArrayList<String> nam, ArrayList<String> num) {
        context = con;
        name = nam;
        number = num;
        named = new ArrayList<>();
        numberd = new ArrayList<>();
        named.clear();
        numberd.clear();
        bkpnumber = number;
        bkpname = name;
        dataHouse = new DataHouse(context);
    }
    /**
     * Numbers only: name is reset to null, so names from an earlier instance label no row.
     */
    public ContactAdapter(Context con, ArrayList<String> num) {
        context = con;
        name = null;
        number = num;
        bkpnumber = number;
        named = new ArrayList<>();
        numberd = new ArrayList<>();
        named.clear();
        numberd.clear();
        dataHouse = new DataHouse(context);
    }

    @NonNull
    @Override
    public ListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v;
        // StartSending rows use the final_list layout; every other screen uses contact_row.
        LayoutInflater li = (LayoutInflater) context.
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (context instanceof StartSending)
            v = li.inflate(R.layout.final_list, viewGroup, false);
        else
            v = li.inflate(R.layout.contact_row, viewGroup, false);

        return new ListHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListHolder listHolder, final int i) {
        if (context instanceof ContactClass) {
            listHolder.txtName.setText(name.get(i).trim());
            // The round icon shows the first letter of the trimmed name in capitals, so a name
            // must not be empty after trimming.
            listHolder.conticon.setText(String.valueOf(listHolder.txtName.getText().charAt(0)).toUpperCase());
            // The old listener is removed before the checked state is restored, so reusing a row
            // for another contact does not fire it and change the picks.
            listHolder.checkBox.setOnCheckedChangeListener(null);
            listHolder.checkBox.setChecked(named.contains(name.get(i)));
            // A tap anywhere on the row toggles the box, which runs the listener below.
            listHolder.view.setOnClickListener(view -> listHolder.checkBox.setChecked(!listHolder.checkBox.isChecked()));
            listHolder.checkBox.setOnCheckedChangeListener((compoundButton, b) ->
            {
                if (b) {
                    // A number already picked is not added twice, but the done button is still
                    // shown.
                    if (!(numberd.contains(listHolder.txtnum.getText().toString()))) {
                        // Users whose status is not "Full User" are refused a new pick once the
                        // picks already number more than ten. The box is unchecked again, and the
                        // dialog either opens the payment screen or just closes.
                        if(named.size()>10 && !dataHouse.getUserStatus().equalsIgnoreCase("Full User")){
                            listHolder.checkBox.setChecked(false);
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
                            named.add(listHolder.txtName.getText().toString());
                            numberd.add(listHolder.txtnum.getText().toString());
                        }
                    }
                    ((ContactClass) context).done.setVisibility(View.VISIBLE);
                } else {
                    named.remove(listHolder.txtName.getText().toString());
                    numberd.remove(listHolder.txtnum.getText().toString());
                    // The done button is hidden when the last pick is removed.
                    if (named.size() == 0)
                        ((ContactClass) context).done.setVisibility(View.GONE);
                }
            });
        } else {
            if (context instanceof Records) {
                // Records rows keep their layout space but show no delete button and no checkbox.
                listHolder.delete.setVisibility(View.INVISIBLE);
                listHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                listHolder.delete.setOnClickListener(view -> {
                    // Removal is by text, so only the first copy of a repeated number is deleted.
                    // The row's name goes with it, so the names stay in step with the numbers.
                    if (name != null && listHolder.getAdapterPosition() < name.size())
                        name.remove(listHolder.getAdapterPosition());
                    number.remove(listHolder.txtnum.getText().toString());
                    if (number.size() > 0) {
                        // The shortened list is saved at once, so it survives leaving the screen;
                        // an emptied list is cleared from the store below.
                        dataHouse.setNumber(GlobalData.convertArrayToString(number));
                        notifyDataSetChanged();
                    } else {
                        // Once the last number is gone, the saved list is cleared, done is hidden
                        // and the screen is left.
                        dataHouse.clearNumber();
                        ((StartSending) context).done.setVisibility(View.GONE);
                        ((Activity) context).onBackPressed();
                    }
                });
            }
        }
        // For the contact screen this replaces the trimmed name with the raw one. The names can
        // be fewer than the numbers (numbers loaded from the saved list come without names), so
        // a number past the names keeps its row's name view as it is.
        if (name != null && i < name.size())
            listHolder.txtName.setText(name.get(i));

        // The number is set on every screen, after the mode-specific setup above.
        listHolder.txtnum.setText(number.get(i));
    }

    @Override
    public int getItemCount() {
        // The contact screen counts rows by names; every other screen counts them by numbers.
        if (context instanceof ContactClass)
            return name.size();
        else
            return number.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtnum, conticon;
        ImageButton delete, edit;
        RelativeLayout view;
        CheckBox checkBox;

        ListHolder(View itemView) {
            super(itemView);
            // The contact screen wires up the picking views; other screens wire the delete button
            // and hide the edit and select views.
            if (context instanceof ContactClass) {
                checkBox = itemView.findViewById(R.id.select);
                conticon = itemView.findViewById(R.id.contact_icon);
                txtName = itemView.findViewById(R.id.name);
                view = itemView.findViewById(R.id.row);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                delete = itemView.findViewById(R.id.ic_delete);
                txtName = itemView.findViewById(R.id.name);
                itemView.findViewById(R.id.ic_edit).setVisibility(View.GONE);
                View select = itemView.findViewById(R.id.select);
                select.setVisibility(View.GONE);
                // kept so the Records screen can hide the checkbox without a null reference
                if (select instanceof CheckBox)
                    checkBox = (CheckBox) select;
            }
            txtnum = itemView.findViewById(R.id.number);
        }
    }
}
