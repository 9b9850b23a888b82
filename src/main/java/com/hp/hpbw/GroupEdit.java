/*
 * Edits the numbers of one saved group through a list adapter that supports select all, deletion
 * of selected entries and text filtering. The group name, number lists and database handle come
 * from static fields that must be set before the activity starts, since onCreate passes them
 * straight to the adapter. The toolbar title shows the group name after GlobalData.decode.
 */
package com.hp.hpbw;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.adapter.GroupNumbers;
import com.hp.data.DataCenter;

import java.util.ArrayList;

public class GroupEdit extends AppCompatActivity {

    RecyclerView numlist;
    ImageView search ;
    /**
     * Static so these can be set before the activity is created; their values outlive any one
     * instance.
     */
    static DataCenter db;
    public FloatingActionButton delete , update ;
    public RelativeLayout selectall ;
    static ArrayList<String> groupNumber = new ArrayList<String>();
    EditText search_input ;
    static  ArrayList<String> groupName=new ArrayList<>();
    static String groupEditName ;
    GroupNumbers groupAdapter ;
    TextView title ;
    CheckBox select ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        initToolbar();

        numlist = findViewById(R.id.list);
        delete = findViewById(R.id.delete);
        update = findViewById(R.id.update);
        selectall = findViewById(R.id.selectall);
        select  = findViewById(R.id.checkall) ;
        search = findViewById(R.id.search);
        search_input= findViewById(R.id.search_input);


        numlist.setLayoutManager(new LinearLayoutManager(this));
        numlist.setHasFixedSize(true);

         groupAdapter = new GroupNumbers(this,groupEditName,groupNumber,groupName,db);

        numlist.setAdapter(groupAdapter);

        select.setOnCheckedChangeListener((buttonView, isChecked) -> {
            groupAdapter.selectAll(isChecked);

        });

        delete.setOnClickListener((view)-> {

            groupAdapter.deleteCombo();
            });

        // The search icon toggles the input between shown and gone; hiding it leaves its text and
        // the current filter in place.
        search.setOnClickListener((v)-> {
            if(search_input.getVisibility()==View.GONE)
            {
                search_input.setVisibility(View.VISIBLE);
            }
            else
            {
                search_input.setVisibility(View.GONE);
            }

        });


        search_input.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Every change refilters the adapter with the full current text, not just the
                // changed fragment.
                groupAdapter.filter(search_input.getText().toString());

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initToolbar() {

    View tool_layout_inc=findViewById(R.id.tool);
    Toolbar toolbar = tool_layout_inc.findViewById(com.hp.hpbw.R.id.newLayout_toolbar);
    tool_layout_inc.findViewById(R.id.extra_layout);
    title =tool_layout_inc.findViewById(R.id.tool_title);
        // The stored group name is decoded before display, so groupEditName must already be set
        // when onCreate runs.
        title.setText(GlobalData.decode(groupEditName));
        setSupportActionBar(toolbar);

    }

}
