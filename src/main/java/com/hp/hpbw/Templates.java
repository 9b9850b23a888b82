/*
 * Shows the saved message templates from DataHouse in a RecyclerView, or an empty-state layout
 * when there are none, and lets the user add a new template through a dialog. onCreate must bind
 * both views and create dataHouse before it calls createList, because createList reads all three.
 * After a successful insert from the dialog, createList runs again so the list is rebuilt from
 * storage.
 */
package com.hp.hpbw;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.adapter.TemplatesAdapter;
import com.hp.dataset.DataHouse;

import java.util.ArrayList;

public class Templates extends AppCompatActivity {

    public RecyclerView recyclerView;
    public LinearLayout empty;
    ArrayList<TemplatesPojo>templatesPojo;
    DataHouse dataHouse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);
        empty=findViewById(R.id.emptylayout);
        recyclerView=findViewById(R.id.msglist);
        dataHouse=new DataHouse(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        createList();

    }

    /**
     * Queries DataHouse afresh and builds a new adapter on every call, so the same method serves
     * the first load and each refresh after an insert. The list and the empty layout are toggled
     * together, so only one of them is visible at a time.
     */
    private void createList() {
        templatesPojo=dataHouse.getmsg();
        // A result with zero entries takes the else branch and shows only the empty layout.
        if(templatesPojo.size()>0)
        {
            recyclerView.setAdapter(new TemplatesAdapter(this,templatesPojo,dataHouse));
            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        else{
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reuses the manual-add layout as a one-field message editor by hiding the numbers field and
     * the note view and relabelling the hint and the button.
     */
    public void addMessage(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Add Group");
        dialog.setContentView(R.layout.mannual_add);
        final EditText name = dialog.findViewById(R.id.name);
        final EditText numbers = dialog.findViewById(R.id.numbers);
        AppCompatButton button = dialog.findViewById(R.id.create_group);
        name.setMaxHeight(110);
        dialog.setTitle("Give Name");
        numbers.setVisibility(View.GONE);
        name.setHint("Write Your Message");
        button.setText("Add Message");
        dialog.findViewById(R.id.note).setVisibility(View.GONE);
        // Widens a copy of the dialog's window attributes to full width; the copy is applied to
        // the window only after dialog.show() at the end.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        button.setOnClickListener(v->
        {
            // Blank input keeps the dialog open and marks the field with an error. Non-blank input
            // closes the dialog whether or not the insert succeeded.
            if(name.getText().toString().isEmpty())
            {
                name.setError("Input Something..");
                GlobalData.makeToast("Empty Not Allowed",this,Toast.LENGTH_SHORT);
            }
            else {
                if(dataHouse.insertmsg(name.getText().toString()))
                {
                    GlobalData.makeToast("Msg. Added..",this,Toast.LENGTH_SHORT);
                    // Rebuilding the list makes the new message appear, and hides the empty layout
                    // if this was the first entry.
                    createList();
                }
                else
                {
                    GlobalData.makeToast("Msg Not Added..",this,Toast.LENGTH_SHORT);
                }
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Holds one template's text and its id, both as strings, as returned by DataHouse.getmsg.
     */
    public static class TemplatesPojo {
        String msg;
        String id;
        public TemplatesPojo(String msg,String id)
        {
            this.msg=msg;
            this.id=id;
        }
        public String getMsg()
        {
            return msg;
        }
        public String getId()
        {
            return id;
        }
    }
}
