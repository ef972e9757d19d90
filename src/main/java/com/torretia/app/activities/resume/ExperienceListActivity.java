package com.torretia.app.activities.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;

import java.util.ArrayList;

/**
 * Shared list screen of the resume editor's work, education and project entries. The list comes
 * in under inKey(); a row opens the add screen on that entry (judge "2", position), the title
 * button opens it in add mode (judge "1"). Whatever the add screen returns replaces the list, and
 * leaving gives the whole list back to the editor under "arrayList".
 */
public abstract class ExperienceListActivity extends BaseActivity {

    private static final int EDIT_ENTRY = 518;

    protected ArrayList<ItemsBeanList> arrayList = new ArrayList<>();
    private ListView experienceList;

    /** Extra under which the editor sends the list. */
    protected abstract String inKey();

    protected abstract String title();

    protected abstract Class<? extends Activity> addActivity();

    protected abstract BaseAdapter adapter(ArrayList<ItemsBeanList> list);

    @Override
    protected int getContentLayoutId() {
        return R.layout.recruit_activity_experience_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initWidget() {
        super.initWidget();
        baseTitle.setText(title());
        baseTextButton.setVisibility(View.VISIBLE);
        baseTextButton.setText("添加");
        ArrayList<ItemsBeanList> list = (ArrayList<ItemsBeanList>) getIntent().getSerializableExtra(inKey());
        if (list != null) arrayList = list;
        experienceList = findViewById(R.id.experienceList);
        experienceList.setAdapter(adapter(arrayList));
        experienceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAdd("2", position);
            }
        });
        baseTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdd("1", 0);
            }
        });
    }

    private void openAdd(String judge, int position) {
        Intent intent = new Intent(this, addActivity());
        Bundle bundle = new Bundle();
        bundle.putSerializable("arrayList", arrayList);
        intent.putExtras(bundle);
        intent.putExtra("judge", judge);
        intent.putExtra("position", position);
        startActivityForResult(intent, EDIT_ENTRY);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_ENTRY && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra("arrayList") != null) {
            arrayList = (ArrayList<ItemsBeanList>) data.getSerializableExtra("arrayList");
            experienceList.setAdapter(adapter(arrayList));
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arrayList", arrayList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
