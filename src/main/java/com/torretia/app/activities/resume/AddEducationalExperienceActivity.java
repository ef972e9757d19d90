/*
 * Edits one school entry of a résumé list received through the launching Intent, then hands the
 * whole list back as the activity result. onCreate reads the list, the "judge" mode flag and the
 * position, binds the views and, when editing, fills them from the chosen item. Two year-month
 * pickers store the start and end months in shared fields and labels, and the end picker reads the
 * start fields to set its lower bound. The back arrow saves by appending a new item or overwriting
 * the one at position, and the delete button removes that item. Every exit returns the list under
 * the "arrayList" key with RESULT_OK and finishes.
 */
package com.torretia.app.activities.resume;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.DatePicker;

import com.torretia.app.R;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

public class AddEducationalExperienceActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Year and month strings last returned by the end picker; they stay null until it is used and
     * feed only the time text of a newly appended entry.
     */
    private String departureTimeYear;
    private String departureTimeMnth;
    /**
     * Year and month strings from the start picker; besides the new-entry text they set the lower
     * bound of the end picker's range, where null means no start was picked.
     */
    private String entryTimeYear;
    private String entryTimemMnth;
    private EditText corporateName;
    private EditText yourPosition;
    private TextView entryTime;
    private TextView departureTime;
    private Button deleteWork;
    private ImageView tabLayoutBack;
    /**
     * Mode flag read from the "judge" extra; onCreate and the back handler both call equals on it,
     * so the launcher must supply it.
     */
    private String judge;
    /**
     * Index of the edited item in arrayList, 0 when the extra is absent; only edit-mode paths
     * (initData, edit save, delete) read it.
     */
    private int position;
    /**
     * List received from and returned to the caller; in add mode it may be null, and saving then
     * builds a fresh one-item list.
     */
    private ArrayList<ItemsBeanList> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_educational_experience);
        arrayList = (ArrayList<ItemsBeanList>) getIntent().getSerializableExtra("arrayList");
        judge = getIntent().getStringExtra("judge");
        position = getIntent().getIntExtra("position", 0);

        // initView must run before the mode check, because that check toggles deleteWork, which is
        // null until bound.
        initView();

        // "1" means a new entry is being added, otherwise an existing one is edited
        if (judge.equals("1")) {
            deleteWork.setVisibility(View.GONE);
        } else {
            deleteWork.setVisibility(View.VISIBLE);
            initData();
        }

    }

    /**
     * Copies the four school fields of the item at position into the views, so arrayList must be
     * non-null and position within its size; times are shown as stored text.
     */
    private void initData() {
        corporateName.setText(arrayList.get(position).getSchoolName());
        yourPosition.setText(arrayList.get(position).getSchoolMajor());
        entryTime.setText(arrayList.get(position).getSchoolStTime());
        departureTime.setText(arrayList.get(position).getSchoolEndTime());
    }

    /**
     * Binds the views and routes the four clickable ones to onClick; the back arrow's id comes
     * from the library module's R class.
     */
    private void initView() {
        corporateName = findViewById(R.id.corporateName);
        yourPosition = findViewById(R.id.yourPosition);
        entryTime = findViewById(R.id.entryTime);
        departureTime = findViewById(R.id.departureTime);
        deleteWork = findViewById(R.id.deleteWork);
        tabLayoutBack = findViewById(com.torretia.library.R.id.tabLayoutBack);

        entryTime.setOnClickListener(this);
        departureTime.setOnClickListener(this);
        deleteWork.setOnClickListener(this);
        tabLayoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entryTime:
                // The current month becomes the upper bound: today is formatted as year-month and
                // split on the dash, so a month part "03" parses to 3.
                String format = new SimpleDateFormat("yyyy-MM").format(new Date());
                String[] split = format.split("-");
                int xYear = Integer.valueOf(split[0]);
                int xMon = Integer.valueOf(split[1]);
                DatePicker picker = new DatePicker(this, 1);
                // The start picker spans January 1950 through the current month and opens at the
                // fixed preset year and month.
                int rStYear = 1950, rStMont = 1, rEnYear = xYear, rEnMont = xMon, sYear = 2015, sMont = 7;
                picker.setRangeStart(rStYear, rStMont);
                picker.setRangeEnd(rEnYear, rEnMont);
                picker.setSelectedItem(sYear, sMont);
                picker.setCanLinkage(true);
                picker.setTopLineVisible(false);
                picker.setLineVisible(false);
                picker.setCanLoop(false);
                picker.setTopHeight(50);
                picker.setTopBackgroundColor(Color.parseColor("#F8F8F8"));
                picker.setTextSize(18);
                picker.setTitleText("开始时间");
                picker.setWheelModeEnable(false);
                picker.setWeightEnable(true);
                picker.setCancelTextColor(Color.parseColor("#999999"));// 取消按钮颜色
                picker.setSubmitTextColor(Color.parseColor("#0f8110"));// 确定按钮颜色
                LineConfig config = new LineConfig();
                config.setColor(Color.parseColor("#333333"));//线颜色
                config.setAlpha(120);//线透明度
                picker.setLineConfig(config);
                picker.setSelectedTextColor(Color.parseColor("#333333"));
                picker.setUnSelectedTextColor(Color.parseColor("#999999"));
                // The picked strings are stored before the label changes, so a later end-picker
                // opening and the add-mode save both see them; the label shows year, a dot, month
                // and the enrollment suffix.
                picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        entryTimeYear = year;
                        entryTimemMnth = month;
                        entryTime.setText(year + "." + month + "入学");
                    }
                });
                picker.show();
                break;
            case R.id.departureTime:
                String format1 = new SimpleDateFormat("yyyy-MM").format(new Date());
                String[] split1 = format1.split("-");
                int xYear1 = Integer.valueOf(split1[0]);
                int xMon1 = Integer.valueOf(split1[1]);
                DatePicker picker1 = new DatePicker(this, 1);
                // The end range starts at the picked entry month (January 1950 when none was
                // picked), so the end picker cannot go earlier than the start.
                int rStYear1 = entryTimeYear == null ? 1950 : Integer.valueOf(entryTimeYear);
                int rStMont1 = entryTimemMnth == null ? 1 : Integer.valueOf(entryTimemMnth);
                int rEnYear1 = xYear1, rEnMont1 = xMon1;
                int sYear1 = 2015, sMont1 = 7;
                picker1.setRangeStart(rStYear1, rStMont1);
                picker1.setRangeEnd(rEnYear1, rEnMont1);
                // The opening selection must lie inside the range: a start year before the preset
                // year leaves the preset in range, otherwise the start month itself is selected.
                if (rStYear1 < 2015) {
                    picker1.setSelectedItem(sYear1, sMont1);
                } else {
                    picker1.setSelectedItem(rStYear1, rStMont1);
                }
                picker1.setCanLinkage(true);
                picker1.setTopLineVisible(false);
                picker1.setLineVisible(false);
                picker1.setCanLoop(false);
                picker1.setTopHeight(50);
                picker1.setTopBackgroundColor(Color.parseColor("#F8F8F8"));
                picker1.setTextSize(18);
                picker1.setTitleText("结束时间");
                picker1.setWheelModeEnable(false);
                picker1.setWeightEnable(true);
                picker1.setCancelTextColor(Color.parseColor("#999999"));// 取消按钮颜色
                picker1.setSubmitTextColor(Color.parseColor("#0f8110"));// 确定按钮颜色
                LineConfig config1 = new LineConfig();
                config1.setColor(Color.parseColor("#333333"));//线颜色
                config1.setAlpha(120);//线透明度
                picker1.setLineConfig(config1);
                picker1.setSelectedTextColor(Color.parseColor("#333333"));
                picker1.setUnSelectedTextColor(Color.parseColor("#999999"));
                picker1.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        departureTimeYear = year;
                        departureTimeMnth = month;
                        departureTime.setText(year + "." + month + "毕业");
                    }
                });
                picker1.show();
                break;
            case com.torretia.library.R.id.tabLayoutBack:
                // Saving happens on the back arrow; each branch below returns the full list.
                if (judge.equals("1")) {
                    if (arrayList == null){
                        // This local list shadows the field, which stays null; the caller receives
                        // a list holding only the new entry.
                        ArrayList<ItemsBeanList> arrayList = new ArrayList<>();
                        // The new entry's times come from the stored picker strings, not the
                        // labels, and are passed as name, major, end time, then start time.
                        arrayList.add(new ItemsBeanList(corporateName.getText().toString(), yourPosition.getText().toString(),  departureTimeYear + "." + departureTimeMnth + "毕业", entryTimeYear + "." + entryTimemMnth + "入学"));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arrayList", arrayList);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        arrayList.add(new ItemsBeanList(corporateName.getText().toString(), yourPosition.getText().toString(),  departureTimeYear + "." + departureTimeMnth + "毕业", entryTimeYear + "." + entryTimemMnth + "入学"));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arrayList", arrayList);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // Edit mode saves the label text, so an unpicked time keeps its stored value
                    // and a picked one carries the suffix shown in the label; the item is changed
                    // in place.
                    arrayList.get(position).setSchoolEndTime(departureTime.getText().toString());
                    arrayList.get(position).setSchoolMajor(yourPosition.getText().toString());
                    arrayList.get(position).setSchoolStTime(entryTime.getText().toString());
                    arrayList.get(position).setSchoolName(corporateName.getText().toString());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arrayList", arrayList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.deleteWork:
                // Removes by index through the int overload; the delete button is visible only in
                // edit mode, where position names an existing item.
                arrayList.remove(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("arrayList", arrayList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
