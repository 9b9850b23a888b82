/*
 * Shows form responses as expandable cards, built from four parallel lists (name, contact,
 * message, date) that share one index per response. Binding capitalises the name and fills the
 * text fields. The expand button shows or hides the detail layout and rotates itself as an arrow.
 * deleteItem removes one index from all four lists, keeps the removed values in the deleted*
 * fields and shows a short toast.
 */
package com.hp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.hpbw.R;

import java.util.ArrayList;

public class ResponseAdapter extends RecyclerView.Adapter<ResponseAdapter.ResponseView>
{

    Context context;
    /**
     * Read by the same position as email_or_phone, message and date, so all four must always have
     * equal length; getItemCount uses this list.
     */
    ArrayList<String> name;
    ArrayList<String> email_or_phone;
    ArrayList<String> message;
 ArrayList<String> date;

    /**
     * Keep only the most recently deleted row and its position; each call to deleteItem overwrites
     * them.
     */
    int deletedPosition;
    String deletedName;
    String deletedEmailOrPhone;
    String deletedMessage;
    String deletedDate;

    public ResponseAdapter(Context context, ArrayList<String> name, ArrayList<String> email, ArrayList<String> message, ArrayList<String> date) {

        this.context= context;
        this.name=name;
        this.email_or_phone=email;
        this.message=message;
        this.date=date;
    }



    @Override
    public ResponseView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.response_card,parent,false);

        return new ResponseView(view);
    }

    @Override
    public void onBindViewHolder(final ResponseView responseView, final int i) {

        // Uppercases only the first character, e.g. "asha" becomes "Asha". Names must be
        // non-empty, since substring(0, 1) throws on an empty string.
        String firstLetter = name.get(i).substring(0, 1);
        String rest = name.get(i).substring(1);
        firstLetter = firstLetter.toUpperCase();
        responseView.name.setText(String.format("%s%s", firstLetter, rest));
        responseView.date.setText(date.get(i));
        responseView.email.setText(email_or_phone.get(i));
        responseView.desc.setText(message.get(i));

        responseView.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is toggled on the row's own layout, so each card expands
                // independently; a recycled holder keeps whatever state its last row left.
                if (responseView.expand_lyt.getVisibility() == View.GONE)
                {
                    responseView.expand_lyt.setVisibility(View.VISIBLE);
                }
                else
                {
                    responseView.expand_lyt.setVisibility(View.GONE);

                }
                toggleArrow(v);
            }
        });


    }
    @Override
    public int getItemCount() {
        return name.size();
    }


    class ResponseView extends RecyclerView.ViewHolder{
        TextView name,email,date,desc;
        ImageButton expand;
        LinearLayout expand_lyt;
        ResponseView(View itemView) {
            super(itemView);
            name= itemView.findViewById(R.id.name);
            email=itemView.findViewById(R.id.email);
            date= itemView.findViewById(R.id.date);
            desc= itemView.findViewById(R.id.desc);
            expand=itemView.findViewById(R.id.expandlist);
            expand_lyt=itemView.findViewById(R.id.expand_lyt);
        }
    }

    /**
     * Saves the row's four values and its index before removing it. Then it removes the same index
     * from every list so they stay aligned, and calls notifyItemRemoved so only that row animates
     * out.
     */
    public void deleteItem(int position){
        deletedName= name.get(position);
        deletedEmailOrPhone =email_or_phone.get(position);
        deletedMessage= message.get(position);
        deletedDate= date.get(position);

        this.deletedPosition=position;

        name.remove(position);
        email_or_phone.remove(position);
        message.remove(position);
        date.remove(position);
        notifyItemRemoved(position);

        showUndoSnackbar(deletedName);
    }
    /**
     * Turns the view by 180 degrees over 200 ms and returns true when it was at rotation 0. From
     * any other rotation it turns back to 0 and returns false. Because the check reads the current
     * rotation, a tap during an animation treats a partial angle as expanded.
     */
    public boolean toggleArrow(View view) {
        if (view.getRotation() == 0)
        {
            view.animate().setDuration(200).rotation(180);
            return true;
        }
        else
        {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }
    private void showUndoSnackbar(String name) {
        ((Activity) context).findViewById(R.id.cordinatorlayout);
        Toast.makeText(context,"delete",Toast.LENGTH_SHORT).show();
    }
    private void undoDelete() {
        name.add(deletedPosition,deletedName);
        email_or_phone.add(deletedPosition, deletedEmailOrPhone);
        date.add(deletedPosition,deletedDate);
        message.add(deletedPosition, deletedMessage);
        notifyItemInserted(deletedPosition);
    }
    public Context getContext() {
        return context;
    }
}
