/*
 * Lists the SD-card content items for one course that arrive in the launching intent, marking each
 * as read or unread from the local database. onCreate reads the "ContentList" and "CourseId"
 * extras, sets each item's read flag through getReadStatus, then builds the list in initialize.
 * When a result with request code 200 and RESULT_OK arrives, the flags are reloaded and the
 * adapter is told to redraw.
 */
package com.qualelix.raltevia.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.MerchandiseContentAdapter;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.SdcardData;

import java.util.ArrayList;

public class MerchandiseContentActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    MerchandiseContentAdapter adapter;
    ArrayList<SdcardData> contentList;

    /**
     * Defaults to 0 when the extra is absent. It is used for the read-status lookups and is also
     * handed to the adapter.
     */
    int courseId;
    SQLiteHandler dbHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchandise_course_content);
        contentList = getIntent().getParcelableArrayListExtra("ContentList");
        courseId= getIntent().getIntExtra("CourseId",0);
        dbHandler = new SQLiteHandler(this);
        getReadStatus();
        initialize();
    }

    /**
     * Sets each item's read flag from the database for this course and titles untitled items "No
     * Name". It does nothing for a null or empty list.
     */
    private void getReadStatus() {
        if (contentList != null && !contentList.isEmpty()) {
            for (int i = 0; i < contentList.size(); i++) {
                SdcardData data = contentList.get(i);
                data.setHasRead(dbHandler.hasUserReadSDCardContent(data.getFileId(),courseId));

                if(data.getTitle()==null){
                    data.setTitle("No Name");
                }

                contentList.set(i, data);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 200 with RESULT_OK triggers a refresh. Other results leave the list as
        // it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            getReadStatus();
            adapter.notifyDataSetChanged();
        }
    }

    private void initialize(){
        Toolbar toolbar = findViewById(R.id.merchandise_content_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView=findViewById(R.id.merchandise_content_recycle_view);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The divider follows the layout manager's orientation, so it separates the rows.
        DividerItemDecoration itemDecoration=new DividerItemDecoration(recyclerView.getContext(),layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);

        adapter=new MerchandiseContentAdapter(this,contentList,layoutManager,courseId);
        recyclerView.setAdapter(adapter);

        CustomTextView tv=findViewById(R.id.tv_merchandise_content_no_data);
        // The empty-state text is shown only when there are no items.
        if (contentList.isEmpty()) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like Back.
        onBackPressed();
        return true;
    }
}
