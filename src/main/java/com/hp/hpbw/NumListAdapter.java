/*
 * Shows sending history records in a RecyclerView. Each record is a ContentValues row with ID,
 * Date, Success_Numbers, Total_Numbers, Failed_Numbers, Message and Media keys. Tapping a row
 * toggles its extra panel, from which the user can resend, delete or preview that record's media.
 * These actions read the record id back from the row's id text and go through the DataCenter db.
 * Resend also hands the numbers to DataHouse before starting StartSending. Delete removes the
 * entry in place from the list the caller passed in.
 */
package com.hp.hpbw;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.data.DataCenter;
import com.hp.dataset.DataHouse;

import java.util.ArrayList;
import java.util.List;

public class NumListAdapter extends RecyclerView.Adapter<NumListAdapter.NumListViews>{
    /**
     * Holds one inflated record_data row: row is the tap target and other is the panel it shows or
     * hides.
     */
    class NumListViews extends RecyclerView.ViewHolder{
        TextView id;
        TextView date;
        TextView failed;
        TextView send;
        TextView total;
        TextView msg;
        TextView resend;
        TextView delete;
        TextView viewmedia;
        RelativeLayout row;
        RelativeLayout other;
        NumListViews(View itemView) {
            super(itemView);
            row=itemView.findViewById(R.id.row);
            other=itemView.findViewById(R.id.other);
            id = itemView.findViewById(R.id.id);
            date = itemView.findViewById(R.id.date);
            failed = itemView.findViewById(R.id.failed);
            send = itemView.findViewById(R.id.send);
            total = itemView.findViewById(R.id.total);
            msg = itemView.findViewById(R.id.msg);
            resend=itemView.findViewById(R.id.repeat);
            delete=itemView.findViewById(R.id.delete);
            viewmedia=itemView.findViewById(R.id.viewmedia);
        }
    }
    /**
     * The caller's own list object; delete removes from it and getItemCount reads its size.
     */
    private List<ContentValues> contentValues;
    /**
     * Filled with the parsed numbers of the record whose resend button was last tapped.
     */
    private ArrayList<String> numlist;
    private Context context;
    private DataCenter db;
    DataHouse dataHouse;
    StartSending startSending;

    NumListAdapter(Context context, List<ContentValues> contentValues, DataCenter db, StartSending startSending) {
        this.context = context;
        this.contentValues = contentValues;
        this.db = db;
        dataHouse = new DataHouse(context);
        this.startSending = startSending;
    }

    @Override
    public NumListViews onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view= inflater.inflate(R.layout.record_data,parent,false);
        return new NumListViews(view);
    }

    @Override
    public void onBindViewHolder(NumListViews holder, int position) {
        holder.id.setText(contentValues.get(position).getAsString("ID"));
        holder.date.setText(contentValues.get(position).getAsString("Date"));
        holder.send.setText(contentValues.get(position).getAsString("Success_Numbers"));//Sent Numbers
        holder.total.setText(contentValues.get(position).getAsString("Total_Numbers"));
        holder.failed.setText(contentValues.get(position).getAsString("Failed_Numbers"));// Failed Numbers
        // Message is stored encoded and shown decoded; delete encodes it again to rebuild the
        // stored entry.
        holder.msg.setText(GlobalData.decode(contentValues.get(position).getAsString("Message")));
        // Only a Media value of "Data", ignoring case, shows the preview button.
        if (contentValues.get(position).getAsString("Media").equalsIgnoreCase("Data")) {
            holder.viewmedia.setVisibility(View.VISIBLE);
        } else {
            holder.viewmedia.setVisibility(View.GONE);
        }
        holder.row.setOnClickListener(v -> {
            if (holder.other.getVisibility() == View.VISIBLE) {
                holder.other.setVisibility(View.GONE);
            } else {
                holder.other.setVisibility(View.VISIBLE);
            }
        });
        holder.viewmedia.setOnClickListener(v -> {
            showImage(holder.id.getText().toString());
        });


        // The listeners read the id from the row's text rather than the bound position, so they
        // act on the record the row shows when tapped.
        holder.resend.setOnClickListener(v -> {
            // The stored numbers for this id are parsed into a list. A non-empty list replaces
            // DataHouse's numbers and sets send type "Check". It then opens StartSending with type
            // "previous" and the decoded message.
            numlist= GlobalData.convertStringToArray(db.getNumbers(Integer.parseInt(holder.id.getText().toString())));
            if(numlist.size()>0){
                dataHouse.clearNumber();
                dataHouse.setNumber(GlobalData.convertArrayToString(numlist));
                GlobalData.setSendType(context,"Check");
                Intent intent = new Intent(context, StartSending.class);
                intent.putExtra("type", "previous");
                intent.putExtra("msg", holder.msg.getText().toString());
                this.context.startActivity(intent);
            }else{
                GlobalData.makeToast("Can't get Numbers",context,Toast.LENGTH_SHORT);
            }
        });
        holder.delete.setOnClickListener(v -> {
            // The record is deleted from db first; then an entry matching the row is rebuilt so
            // List.remove, which compares ContentValues by equality, can find it and drop it from
            // the list.
            db.deleteRecord(Integer.valueOf(holder.id.getText().toString()));
            ContentValues values = new ContentValues();
            values.put("ID", holder.id.getText().toString());
            values.put("Date", holder.date.getText().toString());
            values.put("Success_Numbers", holder.send.getText().toString());//Sent Numbers
            values.put("Total_Numbers", holder.total.getText().toString());
            values.put("Failed_Numbers", holder.failed.getText().toString());// Failed Numbers
            values.put("Message", GlobalData.encode(holder.msg.getText().toString()));
            if(holder.viewmedia.getVisibility() == View.VISIBLE){
                values.put("Media","Data");
            } else {
                values.put("Media", "NO");
            }
            contentValues.remove(values);
            // The whole list is redrawn because the removed index is not known here.
            notifyDataSetChanged();
        });
    }
    /**
     * Reuses the profile_dialogue layout, hiding its profile parts and showing only the image view
     * filled from the record's stored bytes; with null or empty bytes it toasts but still shows
     * the dialog, which only bt_close dismisses.
     */
    private void showImage(String recordId){
        Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.profile_dialogue);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.bt_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.extraspace).setVisibility(View.GONE);
        dialog.findViewById(R.id.profile).setVisibility(View.GONE);
        ImageView imageView = dialog.findViewById(R.id.image);
        imageView.setVisibility(View.VISIBLE);
        byte[] byteArray=db.getImage(Integer.valueOf(recordId));
        if (byteArray!=null) {
            if (byteArray.length > 0) {
                imageView.setImageBitmap(GlobalData.getByteAsBitmap(byteArray));
            } else {
                GlobalData.makeToast("Can't show Preview",context,Toast.LENGTH_SHORT);
            }
        }else{
            GlobalData.makeToast("Can't show Preview",context,Toast.LENGTH_SHORT);
        }
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return contentValues.size();
    }
}
