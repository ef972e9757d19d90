/*
 * Supplies the education details to ExperienceListActivity. The base class reads the incoming
 * list, shows it with the adapter built here and opens the add screen for edits.
 */
package com.torretia.app.activities.resume;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.torretia.library.adapter.main.InculcateExperienceAdapter;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;

import java.util.ArrayList;

/** The resume's 教育经历: in under "arrayList1", out under "arrayList"; entries are edited in AddEducationalExperienceActivity. */
public class EducationalExperienceActivity extends ExperienceListActivity {

    @Override
    protected String inKey() {
        return "arrayList1";
    }

    @Override
    protected String title() {
        return "教育经历";
    }

    @Override
    protected Class<? extends Activity> addActivity() {
        return AddEducationalExperienceActivity.class;
    }

    @Override
    protected BaseAdapter adapter(ArrayList<ItemsBeanList> list) {
        // Called again whenever the add screen returns a new list, so a fresh adapter wraps each
        // list.
        return new InculcateExperienceAdapter(this, list);
    }
}
