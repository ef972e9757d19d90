/*
 * Supplies the work details to ExperienceListActivity. The base class reads the list, shows it
 * with the adapter built here and opens the add screen for edits.
 */
package com.torretia.app.activities.resume;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.torretia.library.adapter.main.WorkExperienceAdapter;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;

import java.util.ArrayList;

/** The resume's 工作经历: in under "arrayList", out under "arrayList"; entries are edited in AddWorkExperienceActivity. */
public class WorkExperienceActivity extends ExperienceListActivity {

    @Override
    protected String inKey() {
        // The same key both receives this list and, in the base class, returns it.
        return "arrayList";
    }

    @Override
    protected String title() {
        return "工作经历";
    }

    @Override
    protected Class<? extends Activity> addActivity() {
        return AddWorkExperienceActivity.class;
    }

    @Override
    protected BaseAdapter adapter(ArrayList<ItemsBeanList> list) {
        return new WorkExperienceAdapter(this, list);
    }
}
