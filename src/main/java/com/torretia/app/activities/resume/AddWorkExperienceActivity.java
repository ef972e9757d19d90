/*
 * Edits one work-experience entry inside a list passed in through the intent extra "arrayList", or
 * appends a new entry when the extra "judge" is "1". onCreate reads the extras and binds views in
 * initView; in edit mode it then fills the views from the entry at "position" via initData. Entry
 * and departure months come from year-month wheel pickers, and the picked entry month becomes the
 * earliest month the departure picker offers. The toolbar back icon saves and returns the whole
 * list with RESULT_OK, and the delete button removes the entry and returns the shortened list the
 * same way; onClick is the only place this class sets a result.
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

public class AddWorkExperienceActivity extends SwipeBackActivity implements View.OnClickListener {
    private EditText corporateName;
    private EditText yourPosition;
    private TextView entryTime;
    private TextView departureTime;
    private EditText jobContent;
    private Button deleteWork;
    private ImageView tabLayoutBack;

    /**
     * Replaced in onCreate by the list from the intent extra, which may be null in add mode; each
     * save or delete path returns a whole list rather than a single entry.
     */
    private ArrayList<ItemsBeanList> arrayList = new ArrayList<>();

    /**
     * Mode flag from the intent: "1" means add a new entry, and any other value means edit the
     * entry at position.
     */
    private String judge;

    /**
     * Index into arrayList of the entry being edited or deleted; it is 0 when the extra is absent.
     */
    private int position;

    /**
     * Set only by the departure picker's callback and used to build the departure label of a new
     * entry.
     */
    private String departureTimeYear;
    private String departureTimeMnth;

    /**
     * Set only by the entry picker's callback and read by the departure picker as its range start,
     * so in edit mode the departure range starts at 1950 until an entry month is picked on this
     * screen.
     */
    private String entryTimeYear;
    private String entryTimemMnth;

    private TextView text_number;
    /**
     * Added before the text length in the counter; Java evaluates maxNum + length as integer
     * addition before concatenating, so with 0 and a 42-character description the label reads
     * "42/1500".
     */
    private int maxNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_work_experience);

        arrayList = (ArrayList<ItemsBeanList>) getIntent().getSerializableExtra("arrayList");
        judge = getIntent().getStringExtra("judge");
        position = getIntent().getIntExtra("position", 0);

        initView();



        // Add mode hides delete and leaves the fields empty; edit mode shows delete and prefills
        // from the chosen entry, which needs the views bound by initView just above.
        if (judge.equals("1")) {
            deleteWork.setVisibility(View.GONE);

        } else {
            deleteWork.setVisibility(View.VISIBLE);
            initData();
        }



        // The watcher is attached after initData, so the prefill in edit mode does not fire it.
        jobContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the full current text on each change, so pasting or deleting a
                // whole block still gives the right count.
                text_number.setText(maxNum + s.length() + "/1500");
            }
        });
    }

    private void initView() {
        corporateName = (EditText) findViewById(R.id.corporateName);
        yourPosition = (EditText) findViewById(R.id.yourPosition);
        entryTime = (TextView) findViewById(R.id.entryTime);
        text_number = (TextView) findViewById(R.id.text_number);
        departureTime = (TextView) findViewById(R.id.departureTime);
        jobContent = (EditText) findViewById(R.id.jobContent);
        deleteWork = (Button) findViewById(R.id.deleteWork);
        tabLayoutBack = (ImageView) findViewById(R.id.tabLayoutBack);

        // All four clickable views share this activity's onClick, which dispatches on the view id.
        entryTime.setOnClickListener(this);
        departureTime.setOnClickListener(this);
        deleteWork.setOnClickListener(this);
        tabLayoutBack.setOnClickListener(this);
    }

    private void initData() {
        corporateName.setText(arrayList.get(position).getCompanyName());
        yourPosition.setText(arrayList.get(position).getCompanyJob());
        entryTime.setText(arrayList.get(position).getJobStTime());
        departureTime.setText(arrayList.get(position).getJobEndTime());
        jobContent.setText(arrayList.get(position).getJobDescribe());
        // The counter is set here by hand because the text watcher is not yet attached when
        // jobContent is filled.
        text_number.setText(maxNum + arrayList.get(position).getJobDescribe().length () + "/1500");

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.entryTime:
                // Formats the current time as year-month and splits on the hyphen, so split[0] is
                // the year and split[1] the month; these cap the picker at the current month.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                String[] split = simpleDateFormat.format(new Date()).split("-");

                // 1: year-month mode
                DatePicker picker_1 = new DatePicker(this, 1);

                picker_1.setRangeStart(1950, 1);//开始范围

                picker_1.setRangeEnd(Integer.valueOf(split[0]), Integer.valueOf(split[1]));//结束范围
                picker_1.setSelectedItem(2015, 7);

                picker_1.setCanLinkage(true);

                picker_1.setTopLineVisible(false);
                picker_1.setLineVisible(false);
                picker_1.setCanLoop(false);//禁止循环
                picker_1.setTopHeight(50);
                picker_1.setTopBackgroundColor(Color.parseColor("#F8F8F8"));//设置标题栏背景色
                picker_1.setTextSize(18);
                picker_1.setTitleText("入职时间");//设置标题栏内容
                picker_1.setWheelModeEnable(false);//不要3D效果
                picker_1.setWeightEnable(true);
                picker_1.setCancelTextColor(Color.parseColor("#999999"));//标题栏左边按钮颜色
                picker_1.setSubmitTextColor(Color.parseColor("#0f8110"));//标题栏右边确定按钮颜色
                LineConfig config = new LineConfig();
                config.setColor(Color.parseColor("#333333"));//线颜色
                config.setAlpha(120);//线透明度
                picker_1.setLineConfig(config);
                picker_1.setSelectedTextColor(Color.parseColor("#333333"));//选择文字颜色
                picker_1.setUnSelectedTextColor(Color.parseColor("#999999"));//未选择文字颜色
                picker_1.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        // The year and month are kept as separate strings for the departure range
                        // and for building a new entry, while the label shows them joined with a
                        // dot and the 入职 suffix.
                        entryTimeYear = year;
                        entryTimemMnth = month;
                        entryTime.setText(year + "." + month + "入职");
                    }
                });
                picker_1.show();

                break;
            case R.id.departureTime:
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM");
                String[] split1 = simpleDateFormat1.format(new Date()).split("-");

                // 1: year-month mode
                DatePicker picker_2 = new DatePicker(this, 1);

                // Starts the departure range at the picked entry month so departure cannot come
                // before entry; with no entry month picked it falls back to January 1950, the same
                // start as the entry picker.
                picker_2.setRangeStart(entryTimeYear == null ? 1950 : Integer.valueOf(entryTimeYear), entryTimeYear == null ? 1 : Integer.valueOf(entryTimemMnth));//开始范围
                picker_2.setRangeEnd(Integer.valueOf(split1[0]), Integer.valueOf(split1[1]));//结束范围

                // No picked entry month, or an entry year before 2015, opens the wheel at July 2015.
                // Otherwise it opens at the entry month, which is the earliest allowed value.
                if (entryTimeYear == null || Integer.valueOf(entryTimeYear) < 2015) {
                    picker_2.setSelectedItem(2015, 7);
                } else {
                    picker_2.setSelectedItem(Integer.valueOf(entryTimeYear), Integer.valueOf(entryTimemMnth));
                }
                picker_2.setCanLinkage(true);

                picker_2.setTopLineVisible(false);
                picker_2.setLineVisible(false);
                picker_2.setCanLoop(false);//禁止循环
                picker_2.setTopHeight(50);
                picker_2.setTopBackgroundColor(Color.parseColor("#F8F8F8"));//设置标题栏背景色
                picker_2.setTextSize(18);
                picker_2.setTitleText("离职时间");//设置标题栏内容
                picker_2.setWheelModeEnable(false);//不要3D效果
                picker_2.setWeightEnable(true);
                picker_2.setCancelTextColor(Color.parseColor("#999999"));//标题栏左边按钮颜色
                picker_2.setSubmitTextColor(Color.parseColor("#0f8110"));//标题栏右边确定按钮颜色
                LineConfig config1 = new LineConfig();
                config1.setColor(Color.parseColor("#333333"));//线颜色
                config1.setAlpha(120);//线透明度
                picker_2.setLineConfig(config1);
                picker_2.setSelectedTextColor(Color.parseColor("#333333"));//选择文字颜色
                picker_2.setUnSelectedTextColor(Color.parseColor("#999999"));//未选择文字颜色
                picker_2.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        // Stored separately from the label so a new entry can rebuild the
                        // departure text in the same year.month form.
                        departureTimeYear = year;
                        departureTimeMnth = month;
                        departureTime.setText(year + "." + month + "离职");
                    }
                });
                picker_2.show();


                break;
            case R.id.deleteWork:
                // Removes by index and returns the shortened list, so the caller gets the whole
                // list rather than the removed index.
                arrayList.remove(position);
                intent = new Intent();
                bundle = new Bundle();
                bundle.putSerializable("arrayList", arrayList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tabLayoutBack:

                // The back icon is the save action: add mode appends a new entry, and edit mode
                // writes the fields into the existing one.
                if (judge.equals("1")) {
                    // With no list passed in, a fresh one-element list is returned instead of
                    // adding to null.
                    if (arrayList == null) {
                        ArrayList<ItemsBeanList> list = new ArrayList<>();
                        // The date labels are rebuilt from the picked year and month fields, not
                        // read from the TextViews; the arguments follow the constructor's order,
                        // with "0" first and a single space in the fourth slot.
                        ItemsBeanList itemsBeanList1 = new ItemsBeanList("0", departureTimeYear + "." + departureTimeMnth + "离职", yourPosition.getText().toString(), " ", jobContent.getText().toString(), entryTimeYear + "." + entryTimemMnth + "入职", corporateName.getText().toString());
                        list.add(itemsBeanList1);

                        intent = new Intent();
                        bundle = new Bundle();
                        bundle.putSerializable("arrayList", list);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ItemsBeanList itemsBeanList1 = new ItemsBeanList("0", departureTimeYear + "." + departureTimeMnth + "离职", yourPosition.getText().toString(), " ", jobContent.getText().toString(), entryTimeYear + "." + entryTimemMnth + "入职", corporateName.getText().toString());
                        arrayList.add(itemsBeanList1);
                        intent = new Intent();
                        bundle = new Bundle();
                        bundle.putSerializable("arrayList", arrayList);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // Edit mode copies the visible TextView texts, so an untouched date keeps its
                    // stored label and a re-picked one carries the picker's label with its suffix.
                    arrayList.get(position).setJobEndTime(departureTime.getText().toString());
                    arrayList.get(position).setCompanyJob(yourPosition.getText().toString());
                    arrayList.get(position).setJobDescribe(jobContent.getText().toString());//内容
                    arrayList.get(position).setJobStTime(entryTime.getText().toString());
                    arrayList.get(position).setCompanyName(corporateName.getText().toString());//公司名称
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("arrayList", arrayList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }



}
