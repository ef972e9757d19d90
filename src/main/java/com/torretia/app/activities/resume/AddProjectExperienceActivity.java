/*
 * Edits one project entry of a résumé list received through the launching Intent and returns the
 * whole list as the activity result. Besides name, role and start and end months, it holds a
 * description whose length is shown as a counter out of 1500. onCreate reads the list, mode flag
 * and position, binds views and, when editing, fills them before the text watcher is attached.
 * Start and end pickers share year-month fields, and the end picker uses the start as its lower
 * bound. The back arrow appends or overwrites the entry and the delete button removes it, each
 * returning the list with RESULT_OK.
 */
package com.torretia.app.activities.resume;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class AddProjectExperienceActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText corporateName;
    private EditText yourPosition;
    private EditText jobContent;
    private TextView entryTime;
    private TextView departureTime;
    private Button deleteWork;
    private ImageView tabLayoutBack;
    /**
     * Year and month strings from the end picker, null until used; they feed only the time text of
     * a newly appended entry.
     */
    private String departureTimeYear;
    private String departureTimeMnth;
    /**
     * Start picker's year and month; they also set the end picker's lower bound, where null means
     * no start was picked.
     */
    private String entryTimeYear;
    private String entryTimemMnth;
    /**
     * Mode flag from the "judge" extra; onCreate and the back handler call equals on it, so the
     * launcher must supply it.
     */
    private String judge;
    /**
     * Index of the edited item, 0 when the extra is absent; only the edit-mode paths read it.
     */
    private int position;
    /**
     * List received from and returned to the caller; in add mode it may be null, and saving then
     * builds a fresh one-item list.
     */
    private ArrayList<ItemsBeanList> arrayList;
    private TextView text_number;
    /**
     * Added to the description length when the counter is drawn; the shown code never changes it
     * from 0, so the counter shows the plain length.
     */
    private int maxNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_project_experience);
        arrayList = (ArrayList<ItemsBeanList>) getIntent().getSerializableExtra("arrayList");
        judge = getIntent().getStringExtra("judge");
        position = getIntent().getIntExtra("position", 0);

        // initView must come first, because the mode check below toggles deleteWork and initData
        // writes into the bound views.
        initView();

        // "1" means a new entry is being added, otherwise an existing one is edited
        if (judge.equals("1")) {
            deleteWork.setVisibility(View.GONE);
        } else {
            deleteWork.setVisibility(View.VISIBLE);
            initData();
        }

        // Registered after initData, so the setText there does not fire it; that is why initData
        // draws the counter itself.
        jobContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Java evaluates + left to right, so maxNum + s.length() is an int sum before the
                // text is appended: with maxNum 0 and 12 characters the counter reads "12/1500".
                text_number.setText(maxNum + s.length() + "/1500");
            }
        });
    }


    /**
     * Fills all five project fields from the item at position and draws the counter from the
     * stored description, which must be non-null here.
     */
    private void initData() {
        corporateName.setText(arrayList.get(position).getPrjName());
        yourPosition.setText(arrayList.get(position).getPrjJob());
        entryTime.setText(arrayList.get(position).getPrjStTime());
        departureTime.setText(arrayList.get(position).getPrjEndTime());
        jobContent.setText(arrayList.get(position).getPrjDescribe());
        text_number.setText(maxNum + arrayList.get(position).getPrjDescribe().length() + "/1500");
    }

    /**
     * Binds the six views and routes the four clickable ones to onClick; the back arrow's id comes
     * from the library module's R class.
     */
    private void initView() {
        corporateName = findViewById(R.id.corporateName);
        yourPosition = findViewById(R.id.yourPosition);
        entryTime = findViewById(R.id.entryTime);
        departureTime = findViewById(R.id.departureTime);
        text_number = findViewById(R.id.text_number);
        jobContent = findViewById(R.id.jobContent);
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
                // The picked strings are stored before the label changes, so the end picker and
                // the add-mode save both see them; the label shows year, dot, month and the
                // project-start suffix.
                picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        entryTimeYear = year;
                        entryTimemMnth = month;
                        entryTime.setText(year + "." + month + "项目开始");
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
                // The end range starts at the picked start month, so the end picker cannot go
                // earlier than the start. Before a start is picked it starts at January 1950.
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
                // Stores the end year and month for the add-mode save and shows them with the
                // project-end suffix.
                picker1.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        departureTimeYear = year;
                        departureTimeMnth = month;
                        departureTime.setText(year + "." + month + "项目结束");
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
                        // Arguments go in as description, name, end time, start time, then role;
                        // the times come from the picker strings with shorter suffixes than the
                        // labels show.
                        arrayList.add(new ItemsBeanList(jobContent.getText().toString(), corporateName.getText().toString(), departureTimeYear + "." + departureTimeMnth + "结束", entryTimeYear + "." + entryTimemMnth + "开始", yourPosition.getText().toString()));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arrayList", arrayList);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        arrayList.add(new ItemsBeanList(jobContent.getText().toString(), corporateName.getText().toString(), departureTimeYear + "." + departureTimeMnth + "结束", entryTimeYear + "." + entryTimemMnth + "开始", yourPosition.getText().toString()));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("arrayList", arrayList);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // Edit mode saves the label text, so an unpicked time keeps its stored value
                    // and a picked one carries the label's suffix; the item is changed in place.
                    arrayList.get(position).setPrjEndTime(departureTime.getText().toString());
                    arrayList.get(position).setPrjJob(yourPosition.getText().toString());
                    arrayList.get(position).setPrjDescribe(jobContent.getText().toString());
                    arrayList.get(position).setPrjStTime(entryTime.getText().toString());
                    arrayList.get(position).setPrjName(corporateName.getText().toString());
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
