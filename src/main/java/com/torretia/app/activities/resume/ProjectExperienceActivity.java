/*
 * Supplies the project details to ExperienceListActivity, which owns the list, handles the add
 * screen's result and returns the list to the editor.
 */
package com.torretia.app.activities.resume;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.torretia.library.adapter.main.ProjectExperienceAdapter;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;

import java.util.ArrayList;

/** The resume's 项目经历: in under "arrayList2", out under "arrayList"; entries are edited in AddProjectExperienceActivity. */
public class ProjectExperienceActivity extends ExperienceListActivity {

    @Override
    protected String inKey() {
        return "arrayList2";
    }

    @Override
    protected String title() {
        return "项目经历";
    }

    @Override
    protected Class<? extends Activity> addActivity() {
        return AddProjectExperienceActivity.class;
    }

    @Override
    protected BaseAdapter adapter(ArrayList<ItemsBeanList> list) {
        // Rebuilt for every list the add screen returns, so no adapter is reused across lists.
        return new ProjectExperienceAdapter(this, list);
    }
}
