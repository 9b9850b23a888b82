/*
 * Lists payment plans and starts checkout when one is tapped. Each row is filled from the PlanPojo
 * at its position. The click handler then reads the values back from that row's TextViews into
 * PayU extras.
 */
package com.hp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.data.PlanPojo;
import com.hp.hpbw.R;
import com.hp.payment.PayU;

import java.util.List;

public class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.ListHolder> {


    private Context context;
    private List<PlanPojo> plans;


    public PlansAdapter(Context context, List<PlanPojo> plans) {
        this.context = context;
        this.plans = plans;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.plans_layout, parent, false);
        return new ListHolder(v);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.name.setText(plans.get(position).getPlanName());
        // The suffix becomes part of the displayed text, and the Amount extra is read from this
        // text, so a plan amount of 499 reaches PayU as 499RS.
        holder.amount.setText(plans.get(position).getPlanAmount() + "RS.");
        holder.duration.setText(plans.get(position).getPlanDuration() + "M");
        holder.plan_id.setText(plans.get(position).getPlan_id());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras come from the row's views at click time, not from plans, so they carry
                // exactly what the row displays, suffixes included.
                Intent i = new Intent(PlansAdapter.this.context, PayU.class);
                i.putExtra("Amount", holder.amount.getText().toString());
                i.putExtra("PlanName", holder.name.getText().toString());
                // PlanId is passed as whatever text the plan_id view shows.
                i.putExtra("PlanId",holder.plan_id.getText().toString());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed in; later changes to that list appear only after the
        // adapter is notified.
        return plans.size();
    }

    /**
     * Holds the views of one plans_layout row; lyt_parent is the tappable container.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView duration;
        TextView amount;
        TextView plan_id;
        LinearLayout view;

        ListHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            amount = itemView.findViewById(R.id.amount);
            plan_id = itemView.findViewById(R.id.plan_id);
            view = itemView.findViewById(R.id.lyt_parent);
        }
    }
}
