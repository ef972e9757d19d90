package com.torretia.app.activities.find;

import android.widget.ListView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.adapter.main.LicensePlateAdapter;
import com.torretia.library.view.SideBar;

/**
 * 车牌查询: plate prefixes of every province and city, grouped by first letter, with a letter bar.
 */
public class LicensePlateActivity extends BaseActivity {

    private ListView licensePlateList;
    private LicensePlateAdapter mAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_license_plate;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        baseTitle.setText(R.string.credits_license_plate);

        licensePlateList = findViewById(R.id.licensePlateList);
        mAdapter = new LicensePlateAdapter(this);
        licensePlateList.setAdapter(mAdapter);

        SideBar licensePlateBar = findViewById(R.id.licensePlateBar);
        licensePlateBar.setDataResource(mAdapter.letters());
        licensePlateBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String str) {
                // Rows and letters share their index, so the tapped letter's row is the index.
                if (index >= 0 && index < mAdapter.getCount()) {
                    licensePlateList.setSelection(index);
                }
            }
        });
    }
}
