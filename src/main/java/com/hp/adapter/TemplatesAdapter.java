/*
 * Lists SMS templates from a list of TemplatesPojo, with one row per template that switches
 * between a read-only text and an edit field. Save rejects empty text, otherwise it writes the new
 * text to DataHouse under the row's id, replaces the list item and returns the row to read mode.
 * Select hands the shown text back to the hosting Templates activity as its result and closes it.
 * Delete removes the template from the list and from DataHouse, and shows the activity's empty
 * view when no templates remain. Every cast of ctx requires the adapter to be hosted by a
 * Templates activity.
 */
package com.hp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.dataset.DataHouse;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;
import com.hp.hpbw.Templates;

import java.util.ArrayList;

public  class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.TemplateHolder> {

    ArrayList<Templates.TemplatesPojo> sms;
    private Context ctx;
    private LayoutInflater layoutInflater;
    DataHouse dataHouse;
    boolean type;

    public TemplatesAdapter(Context ctx, ArrayList<Templates.TemplatesPojo> sms, DataHouse dataHouse) {
        this.sms = sms;
        this.ctx = ctx;
        // The inflater is created once from the constructor's context and reused for every row.
        this.layoutInflater = LayoutInflater.from(ctx);
        this.type = false;
        this.dataHouse = dataHouse;
    }


    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.template_view, parent, false);
        return new TemplateHolder(view);
    }

    @Override
    public void onBindViewHolder(final TemplateHolder viewHolder, int position) {
        // The id goes into the hidden-or-shown msg_id text so the click handlers can read it back
        // for DataHouse calls without keeping the bind position.
        viewHolder.viewmsg.setText(sms.get(position).getMsg());
        viewHolder.editmsg.setText(sms.get(position).getMsg());
        viewHolder.msg_id.setText(sms.get(position).getId());

        // Enters edit mode by hiding the read-only text and the edit button, and showing the edit
        // field and the save button; the edit field already holds the current text from bind.
        viewHolder.edit_btn.setOnClickListener(view -> {
            if (viewHolder.edit_btn.getVisibility() == View.VISIBLE) {
                viewHolder.viewmsg.setVisibility(View.GONE);
                viewHolder.editmsg.setVisibility(View.VISIBLE);
                viewHolder.edit_btn.setVisibility(View.GONE);
                viewHolder.save_btn.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // An empty edit is refused with a toast and the row stays in edit mode, so an
                    // empty message is never saved.
                    if(viewHolder.editmsg.getText().toString().isEmpty()){
                        GlobalData.makeToast("Can't empty everything",ctx,Toast.LENGTH_SHORT);
                    }else {
                        dataHouse.updatemsg(viewHolder.editmsg.getText().toString(), viewHolder.msg_id.getText().toString());
                        // The list item takes the saved text too, so a later rebind shows it.
                        sms.set(viewHolder.getAdapterPosition(), new Templates.TemplatesPojo(viewHolder.editmsg.getText().toString(), viewHolder.msg_id.getText().toString()));



                // Copies the saved text into the read-only view and swaps the buttons back,
                // leaving the row in the same state it had after bind.
                viewHolder.viewmsg.setText(viewHolder.editmsg.getText().toString());
                viewHolder.viewmsg.setVisibility(View.VISIBLE);
                viewHolder.editmsg.setVisibility(View.GONE);
                viewHolder.edit_btn.setVisibility(View.VISIBLE);
                viewHolder.save_btn.setVisibility(View.GONE);
                    }
            }
        });

        // Returns the text currently shown (including an edit saved in this session) under the
        // "Message" extra with RESULT_OK, then finishes the Templates activity.
        viewHolder.select.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("Message", viewHolder.viewmsg.getText().toString());
            ((Templates) ctx).setResult(Activity.RESULT_OK, intent);
            ((Templates) ctx).finish();
        });

        viewHolder.delete.setOnClickListener(view -> {
            // getAdapterPosition gives the row's current index at click time, which can differ
            // from the bind-time position after earlier removals.
            Templates.TemplatesPojo template = sms.get(viewHolder.getAdapterPosition());
            
            sms.remove(template);
            dataHouse.deletemsg(viewHolder.msg_id.getText().toString());
            // When the last template is removed, the activity's empty view replaces the recycler
            // view.
            if(sms.size()<1){
                ((Templates) ctx).empty.setVisibility(View.VISIBLE);
                ((Templates) ctx).recyclerView.setVisibility(View.GONE);
            }
            // A full refresh rebinds every row, so the rows after the removed one show their
            // shifted items.
            notifyDataSetChanged();

        });

    }

    @Override
    public int getItemCount() {
        return sms.size();
    }

    /**
     * Caches the row's views from template_view once per inflated row so that binding only sets
     * text and listeners.
     */
    public class TemplateHolder extends RecyclerView.ViewHolder {
        public TextView viewmsg;
        LinearLayout buttons;
        ImageView delete;
        public TextView msg_id;
        ImageView select;
        RelativeLayout msg_container;
        ImageView edit_btn;
        ImageView save_btn;
        EditText editmsg;

        public TemplateHolder(View itemView) {
            super(itemView);
            viewmsg = itemView.findViewById(R.id.viewmsg);
            editmsg = itemView.findViewById(R.id.editmsg);
            select = itemView.findViewById(R.id.select_msg);
            msg_id = itemView.findViewById(R.id.msg_id);
            delete = itemView.findViewById(R.id.delete_msg);
            msg_container = itemView.findViewById(R.id.message_container);
            edit_btn = itemView.findViewById(R.id.edit_msg);
            save_btn = itemView.findViewById(R.id.save_msg);
            buttons = itemView.findViewById(R.id.buttons);
        }
    }
}
