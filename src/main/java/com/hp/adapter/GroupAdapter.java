/*
 * Lists saved groups of numbers from ContentValues rows and passes taps on to the hosting Records
 * activity. Each row shows a decoded name and the stored Total_Numbers text. A row tap and the
 * send button both hand the same fields to showNumbers, with mode "show" or "use". Delete removes
 * the group from DataCenter, then from the list. The context must be a Records instance, because
 * every click casts it.
 */
package com.hp.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.data.DataCenter;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;
import com.hp.hpbw.Records;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    /**
     * Each entry is expected to carry the Name, Total_Numbers, Number and UserName keys. Delete
     * edits this same list in place.
     */
    private List<ContentValues> list;
    Context context;
    DataCenter db;

    public GroupAdapter(Context context, List<ContentValues> list, DataCenter db) {
        this.context = context;
        this.list = list;
        this.db = db;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.group_data, parent, false);
        return new GroupViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // Name is stored encoded and only decoded here for display.
        holder.name.setText(GlobalData.decode(list.get(position).getAsString("Name")));
        holder.total.setText(list.get(position).getAsString("Total_Numbers"));

        // The raw encoded Name is passed, not the decoded text shown in the row.
        holder.row.setOnClickListener(v -> {
            ((Records)context).showNumbers(list.get(holder.getAdapterPosition()).getAsString("Name"), list.get(holder.getAdapterPosition()).getAsString("Number"), list.get(holder.getAdapterPosition()).getAsString("UserName"), "show");

        });
        holder.delete.setOnClickListener(v -> {
            // The key is rebuilt by encoding the displayed text, which depends on encode undoing
            // decode for the stored name.
            if (db.deleteGroup(GlobalData.encode(holder.name.getText().toString()))) {
                // The list is changed only after the database reports success, so the screen and
                // the database stay in step.
                list.remove(holder.getAdapterPosition());
                // Once the last group is gone, Records is told to show its empty state instead of
                // the adapter being refreshed.
                if (list.size() > 0)
                    notifyDataSetChanged();
                else {
                    ((Records)context).emptyGroup(true);
                }
            } else {
                GlobalData.makeToast("Something Happens Wrong!..", context, Toast.LENGTH_SHORT);
            }
        });
        holder.use.setOnClickListener(v -> {
            ((Records) context).showNumbers(list.get(holder.getAdapterPosition()).getAsString("Name"), list.get(holder.getAdapterPosition()).getAsString("Number"), list.get(holder.getAdapterPosition()).getAsString("UserName"), "use");

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        ImageButton delete, use;
        TextView name, total;
        LinearLayout row,option;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.group_row);
            name = itemView.findViewById(R.id.name);
            total = itemView.findViewById(R.id.total_number);
            delete = itemView.findViewById(R.id.delete);
            use = itemView.findViewById(R.id.send);
        }
    }
}
