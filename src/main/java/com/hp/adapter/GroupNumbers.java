/*
 * Lists one group's numbers and names in a RecyclerView with a checkbox on each row, and lets the
 * screen select all, filter and delete. The shown lists start as the caller's own lists; filter
 * swaps in new lists built from them, while deleteCombo edits the caller's lists in place and
 * points the shown lists back at them. Checks are kept by trimmed number rather than by position,
 * so a check survives filtering and row recycling. Names pair with numbers by index and may run
 * shorter than the numbers.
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
import androidx.recyclerview.widget.RecyclerView;

import com.hp.data.DataCenter;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;

import java.util.ArrayList;

/**
 * The numbers of one group with their names. It works on the caller's lists themselves;
 * deleteCombo drops the checked numbers and saves the group again under its stored name.
 */
public class GroupNumbers extends RecyclerView.Adapter<GroupNumbers.Holder> {

    private final Context context;
    private final String groupName;
    private final ArrayList<String> numbers, names;
    private final DataCenter db;
    private ArrayList<String> shownNumbers, shownNames;
    /**
     * Holds trimmed numbers. Rows whose trimmed numbers are equal share one check, so deleting
     * checks away every row with that number.
     */
    private final ArrayList<String> checked = new ArrayList<>();

    public GroupNumbers(Context context, String groupName, ArrayList<String> numbers, ArrayList<String> names, DataCenter db) {
        this.context = context;
        this.groupName = groupName;
        this.numbers = numbers;
        this.names = names;
        this.db = db;
        shownNumbers = numbers;
        shownNames = names;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.contact_row, viewGroup, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        // The names list may be shorter than the numbers list; a missing name shows as empty text
        // with a "#" icon.
        String name = i < shownNames.size() ? shownNames.get(i).trim() : "";
        String number = shownNumbers.get(i).trim();
        holder.txtName.setText(name);
        holder.conticon.setText(name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase());
        holder.txtnum.setText(number);
        // A recycled holder still carries the listener of the row it showed before. Clearing it
        // first stops setChecked from adding or removing that other row's number while the state
        // is restored.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked.contains(number));
        // A tap anywhere on the row toggles the box, which then goes through the listener below.
        holder.view.setOnClickListener(view -> holder.checkBox.setChecked(!holder.checkBox.isChecked()));
        holder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (!checked.contains(number)) checked.add(number);
            } else checked.remove(number);
        });
    }

    @Override
    public int getItemCount() {
        return shownNumbers.size();
    }

    public void selectAll(boolean isSelect) {
        checked.clear();
        // Only the shown rows are checked, so after a filter this selects only the matches.
        // Numbers are trimmed to match what onBindViewHolder compares.
        if (isSelect) for (String n : shownNumbers) checked.add(n.trim());
        notifyDataSetChanged();
    }

    public void deleteCombo() {
        if (checked.isEmpty()) {
            GlobalData.makeToast("Select Numbers to Delete", context, Toast.LENGTH_SHORT);
            return;
        }
        // Walks backwards so that removing index i leaves the indices still to visit unchanged.
        // Names go at the same index to keep the pairs aligned. Example: numbers [a, b, c] with b
        // checked: i=2 keeps c, then i=1 removes b and names[1].
        for (int i = numbers.size() - 1; i >= 0; i--) {
            if (checked.contains(numbers.get(i).trim())) {
                numbers.remove(i);
                if (i < names.size()) names.remove(i);
            }
        }
        checked.clear();
        // Without a group name, the deletion stays in memory only.
        if (groupName != null)
            db.createGroup(groupName, GlobalData.convertArrayToString(numbers), GlobalData.convertArrayToString(names), String.valueOf(numbers.size()));
        // Any filter is reset, because the filtered lists are separate copies that still hold the
        // deleted numbers.
        shownNumbers = numbers;
        shownNames = names;
        notifyDataSetChanged();
        GlobalData.makeToast("Deleted", context, Toast.LENGTH_SHORT);
    }

    public void filter(String filterString) {
        ArrayList<String> nameList = new ArrayList<>(), numberList = new ArrayList<>();
        // Only names are lowercased, and numbers are matched untrimmed as stored. An empty filter
        // matches every row.
        String f = filterString.toLowerCase();
        for (int i = 0; i < numbers.size(); i++) {
            String name = i < names.size() ? names.get(i) : "";
            if (name.toLowerCase().contains(f) || numbers.get(i).contains(f)) {
                nameList.add(name);
                numberList.add(numbers.get(i));
            }
        }
        shownNames = nameList;
        shownNumbers = numberList;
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
            view = itemView.findViewById(R.id.row);
            checkBox.setVisibility(View.VISIBLE);
            txtnum = itemView.findViewById(R.id.number);
        }
    }
}
