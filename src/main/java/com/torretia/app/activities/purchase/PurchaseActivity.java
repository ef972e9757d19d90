/*
 * Shows a purchase screen for one course plus optional related courses from the same collection,
 * and places the order. initWidget reads the course fields from the Intent, binds the views, and
 * fires two requests: one fills relatedCoursesList for the grid, the other loads the user's K币
 * balance. Each change of selection goes through Calculation, which rebuilds the comma-joined id
 * string, the item count and the total price, then enables ordering only when the total fits the
 * balance. Ordering asks for confirmation, sends the total and ids to BuyVideo, and shows a
 * success or failure dialog built from the reply.
 */
package com.torretia.app.activities.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.base.IBaseAppCompatActivity;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.app.activities.my.activity.ReportActivity;
import com.torretia.app.adapter.PurchaseAdapter;
import com.torretia.library.bean.BeanBuyVideo;
import com.torretia.library.bean.BeanKRankingList;
import com.torretia.library.bean.BeanRelatedCourses;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.HttpMobile;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.utils.ScreenUtils;
import com.torretia.library.utils.ViewUtils;
import com.torretia.library.view.CustomDialog;
import com.torretia.library.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PurchaseActivity extends IBaseAppCompatActivity implements View.OnClickListener{

    /**
     * Amount sent to BuyVideo: the plain sum of the current and checked courses, or 80% of it when
     * that sum equals sumPrice (see setPrice).
     */
    private double totalPrice; // 总价格
    /**
     * Page number passed to getKRankingList; this class never changes it from 1.
     */
    private int number = 1; //页数
    /**
     * Balance parsed from the ranking reply; it stays 0 until that reply arrives, so any positive
     * total counts as unaffordable before then.
     */
    private float kp_kpPoint;
    private String videoDetailsPrice, videoDetailsImg, videoDetailsTitle, videoDetailsTitleName, videoDetailsiId;

    private ImageView  baseBack,itemHead;
    private TextView itemTitle,itemPrice,itemAggregationNumber,itemKpPrice,itemSetNumber,itemTotalPrice;
    private Button itemRecharge,itemOrderNow;
    private MyGridView itemAggregation;
    public CheckBox itemCheckAll;
    private LinearLayout itemLayout,fitUtils;

    private List<BeanKRankingList.ItemsBean> kRankingBean = new ArrayList<>();
    /**
     * Related courses shown in the grid, without the current course; the adapter, the check-all
     * loop and Calculation all read this same list.
     */
    private List<BeanRelatedCourses.ItemsBean> relatedCoursesList = new ArrayList<>();

    private PurchaseAdapter adapter;
    private List<BeanRelatedCourses.ItemsBean> data;
    private SharedPreferences check;
    private SharedPreferences.Editor edit;
    private int counts;
    /**
     * Sum of the price of every item in the related-courses reply, counted before the current
     * course is filtered out, so it includes that course when the reply lists it.
     */
    private float sumPrice = 0;
    /**
     * id is the comma-joined list sent to BuyVideo, always starting with the current course id;
     * videoID holds only the checked related ids.
     */
    private String id,videoID;
    /**
     * prices is the sum of checked related courses; pricesFval adds the current course price to
     * it.
     */
    private float prices,pricesFval;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_purchase;
    }
    @Override
    protected void initWidget() {
        super.initWidget();

        videoDetailsPrice = getIntent().getStringExtra("price");
        videoDetailsImg   = getIntent().getStringExtra("img");
        videoDetailsTitle = getIntent().getStringExtra("title");
        videoDetailsTitleName = getIntent().getStringExtra("titleName");
        videoDetailsiId   = getIntent().getStringExtra("id");

        initView();
        requestData();

        // The price extra must be numeric: parsing a non-numeric or missing value throws and stops
        // setup.
        itemTotalPrice.setText(""+videoDetailsPrice);
        id = videoDetailsiId;
        totalPrice = Double.parseDouble(videoDetailsPrice);
        // An empty collection name means a standalone course, so the related section is hidden and
        // no adapter is created.
        if(videoDetailsTitleName.equals("")){
            itemLayout.setVisibility(View.GONE);
            id = videoDetailsiId;
            totalPrice = Float.parseFloat(videoDetailsPrice);
            itemTotalPrice.setText(totalPrice+" ");
        }else {
            itemLayout.setVisibility(View.VISIBLE);
            adapter = new PurchaseAdapter(this, relatedCoursesList, this);
            itemAggregation.setAdapter(adapter);
        }

        // Replaces the listener set in initView, since a view keeps only one click listener.
        itemCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ischecked = itemCheckAll.isChecked();
                if(ischecked){
                    itemCheckAll.setText("取消");
                }else {
                    itemCheckAll.setText("全选");
                }
                // Only unpaid items ("no") follow the box; paid items keep whatever check state
                // they have.
                for (BeanRelatedCourses.ItemsBean item : relatedCoursesList) {
                    if(item.getIsPay().equals("no")){
                        item.setCheckChild(ischecked);
                    }
                }
                adapter.notifyDataSetChanged();
                // Recomputes ids, count and total from the new check states.
                Calculation(relatedCoursesList);
            }
        });

        // Stays -1 when the dimension resource is not found, which makes the padding below one
        // pixel larger than the navigation bar height.
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");
        if(resourceId > 0){
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        if(PhoneUtils.checkDeviceHasNavigationBar(this)){
            // Bottom padding is navigation bar height minus status bar height, e.g. 126 - 72 = 54
            // px.
            fitUtils.setPadding(0,0,0,ScreenUtils.getNavigationBarHeight(this)-statusBarHeight);
        }else {
            fitUtils.setPadding(0,0,0,0);
        }

    }

    /*
     * 价格计算
     */
    public void Calculation(List<BeanRelatedCourses.ItemsBean> relatedCoursesList){

        // The three passes each read the checked flags on their own and write separate fields and
        // views, so their order does not change the result.
        setID(relatedCoursesList);
        setCount(relatedCoursesList);
        setPrice(relatedCoursesList);

    }

    /*
     * 勾选数量
     */
    private void setCount(List<BeanRelatedCourses.ItemsBean> relatedCoursesList) {
        counts = 0;
        if (relatedCoursesList.size() > 0) {
            for (int j = 0; j < relatedCoursesList.size(); j++) {
                if (relatedCoursesList.get(j).isCheckChild()) {
                    counts += 1;
                }
            }
        }
        Log.e("==", "数量====" + (counts + 1));
        // Adds 1 for the current course, which is always bought; two checked related courses
        // display 3.
        itemSetNumber.setText("" + (counts + 1));
    }

    /*
     * 选中课程ID
     */
    private void setID(List<BeanRelatedCourses.ItemsBean> relatedCoursesList) {
        int size = relatedCoursesList.size();
        // Reset on each call so ids from an earlier selection do not carry over.
        videoID = "";
        if (size > 0) {
            for (int j = 0; j < relatedCoursesList.size(); j++) {
                if (relatedCoursesList.get(j).isCheckChild()) {
                    if (videoID.equals("")) {
                        videoID += relatedCoursesList.get(j).getId();
                    } else {
                        videoID += "," + relatedCoursesList.get(j).getId();
                    }
                }
            }
        }
        // With current id "7" and checked ids "3" and "5", id becomes "7,3,5"; with nothing
        // checked it is just "7".
        if (videoID.equals("")) {
            id = videoDetailsiId;
        } else {
            id = videoDetailsiId + "," + videoID;
        }
        Log.e("==", "id====" + id);
    }

    /*
     * 总价格
     */
    private void setPrice(List<BeanRelatedCourses.ItemsBean> relatedCoursesList) {

        // Reset on each call; each checked price string is parsed, and a non-numeric price throws.
        prices = 0;
        if (relatedCoursesList.size() > 0) {
            for (int j = 0; j < relatedCoursesList.size(); j++) {
                if (relatedCoursesList.get(j).isCheckChild()) {
                    prices += Float.parseFloat(relatedCoursesList.get(j).getPrice());
                }
            }
        }

        float parseFloat = Float.parseFloat(videoDetailsPrice);

        // E.g. current course 10 with related 20 and 30 checked gives 10 + 20 + 30 = 60.
        pricesFval = prices + parseFloat;

        // Exact float comparison: if the reply listed courses at 10, 20 and 30 (sumPrice 60) and
        // the current course is the 10 one, checking both others gives 60, so the total becomes
        // 48.
        if (pricesFval == sumPrice) {
            totalPrice = pricesFval * 0.8;
        } else {
            totalPrice = pricesFval;
        }

        itemTotalPrice.setText(totalPrice + "");

        // The green colour and the order click listener are applied only in this affordable
        // branch; the same check runs again when the balance reply arrives.
        if (totalPrice <= kp_kpPoint) {
            itemKpPrice.setText(kp_kpPoint + "K币");
            itemRecharge.setVisibility(View.GONE);
            itemOrderNow.setBackgroundColor(Color.parseColor("#159216"));
            itemOrderNow.setOnClickListener(this);
        } else {
            itemRecharge.setVisibility(View.VISIBLE);
            itemKpPrice.setText(kp_kpPoint + "K币(不足支付)");
        }
    }

    /*
     * 初始化组件
     */
    private void initView(){

        // The back button id comes from the library's resources, not the app's.
        baseBack = findViewById(com.torretia.library.R.id.baseBack);
        itemHead = findViewById(R.id.itemHead);
        fitUtils = findViewById(R.id.fit_utils);
        itemTitle = findViewById(R.id.itemTitle);
        itemPrice = findViewById(R.id.itemPrice);
        itemLayout = findViewById(R.id.itemLayout);
        itemAggregationNumber = findViewById(R.id.itemAggregationNumber);
        itemCheckAll = findViewById(R.id.itemCheckAll);
        itemAggregation = findViewById(R.id.itemAggregation);
        itemKpPrice = findViewById(R.id.itemKpPrice);
        itemRecharge = findViewById(R.id.itemRecharge);
        itemSetNumber = findViewById(R.id.itemSetNumber);
        itemTotalPrice = findViewById(R.id.itemTotalPrice);
        itemOrderNow = findViewById(R.id.itemOrderNow);

        baseBack.setOnClickListener(this);
        // Recharge stays hidden until a price check finds the balance too low.
        itemRecharge.setVisibility(View.GONE);
        itemCheckAll.setOnClickListener(this);
        itemRecharge.setOnClickListener(this);

        Glide.with(this).load(videoDetailsImg).into(itemHead);
        itemTitle.setText(videoDetailsTitle);
        itemPrice.setText(videoDetailsPrice);

        // position indexes relatedCoursesList directly, which holds because the adapter was built
        // on that same list.
        itemAggregation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PurchaseActivity.this, VideoDetailsActivity.class);
                intent.putExtra("liveId",relatedCoursesList.get(position).getId());
                intent.putExtra("position",position);
                intent.putExtra("name",relatedCoursesList.get(position).getCollection());
                startActivity(intent);
            }
        });

    }

    /*
     * 请求接口
     */
    private void requestData() {

        // Related courses are looked up by the collection title name from the Intent.
        HttpMobile.getInstance(this).RelatedCourses(videoDetailsTitleName, new CallBack() {
            @Override
            public void onFailure() {
                Log.e("TAG","没有数据");
            }

            @Override
            public void onSuccess(@NotNull String listJSON) {
                BeanRelatedCourses courses = BeanRelatedCourses.getJson(listJSON);
                // An unparseable reply is written to the log as raw text and the grid stays empty.
                if(courses == null){
                    LogUtils.getInstance().writeLog(listJSON);
                }else {
                    if(courses.isSuccess()){
                        if(courses.getItems()!=null&&courses.getItems().size()>0){
                            for (int i = 0; i < courses.getItems().size(); i++) {
                                // Every item starts unchecked, and its price is added to sumPrice
                                // before the id check, so the current course's price is counted
                                // too.
                                courses.getItems().get(i).setCheckChild(false);
                                float price = Float.parseFloat(courses.getItems().get(i).getPrice());
                                sumPrice += price;
                                // The current course is matched by id and left out of the grid;
                                // every other item is appended.
                                if(videoDetailsiId.equals(courses.getItems().get(i).getId())){
                                    courses.getItems().remove(courses.getItems().get(i).getId());
                                }else {
                                    relatedCoursesList.add(courses.getItems().get(i));
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Sizes the grid for horizontal scrolling from the adapter's item
                            // count.
                            ViewUtils.setHorizontalScroll(PurchaseActivity.this,itemAggregation,adapter.getCount());
                            // Subtracts one from the server total, so a total of 5 shows as 4.
                            int total = courses.getTotal()-1;
                            itemAggregationNumber.setText("合集相关课程("+total+"集)");
                        }
                    }
                }
            }
        });

        // Loads the ranking page whose reply also carries the user's K币 balance.
        HttpApp.getInstance(this).getKRankingList(number, new CallBack() {
            @Override
            public void onFailure() {
                Log.e("TAG","没有数据");
            }

            @Override
            public void onSuccess(String data) {
                BeanKRankingList ranking = BeanKRankingList.getJson(data);
                if(ranking == null){
                    LogUtils.getInstance().writeLog(data);
                }else {
                    if(ranking.isSuccess()){
                        if(ranking.getItems()!=null&&ranking.getItems().size()>0){
                            kRankingBean.clear();
                            kRankingBean.addAll(ranking.getItems());

                            // Runs the same affordability check as setPrice, against whatever
                            // totalPrice holds when this reply arrives.
                            kp_kpPoint = Float.parseFloat(ranking.getKp_kpPoint());
                            if(totalPrice<=kp_kpPoint){
                                itemKpPrice.setText(kp_kpPoint+"K币");
                                itemRecharge.setVisibility(View.GONE);
                                itemOrderNow.setBackgroundColor(Color.parseColor("#159216"));
                                itemOrderNow.setOnClickListener(PurchaseActivity.this);
                            }else {
                                itemRecharge.setVisibility(View.VISIBLE);
                                itemKpPrice.setText(kp_kpPoint+"K币(不足支付)");
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; itemCheckAll has no case here because its own listener replaced
        // this one.
        switch (v.getId()){
            case R.id.baseBack:
                finish();
                break;
            case R.id.itemRecharge:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "http://app.purchase-host.example/mobile/share/app1-6/topUp/index.html");
                startActivity(intent);
                break;
            case R.id.itemOrderNow:
                // Nothing is sent unless the user confirms with "是"; "取消" just closes the dialog.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("确定购买此课程吗?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends totalPrice and id as they stand at confirmation time, so
                                // any later change of selection is not included in this order.
                                HttpMobile.getInstance(PurchaseActivity.this).BuyVideo(totalPrice, id, new CallBack() {
                                    @Override
                                    public void onFailure() {
                                        Log.e("TAG","请求失败");

                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        // Null parse logs the raw reply; otherwise the success
                                        // flag picks the success or failure dialog.
                                        BeanBuyVideo getJSON = BeanBuyVideo.getJson(s);
                                        if(getJSON == null){
                                            LogUtils.getInstance().writeLog(s);
                                        }else {
                                            if(getJSON.isSuccess()){
                                                ProjectileFrame(getJSON);
                                            }else {
                                                projectFaiure(getJSON);
                                            }
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消",null).create().show();
                break;
        }
    }

    /*
     * 成功
     */
    private void ProjectileFrame(BeanBuyVideo getJSON) {

        // Titles the dialog with the reply's comment; "立即查看" dismisses it and opens
        // ReportActivity, the other two buttons only dismiss.
        new CustomDialog.Builder(this).setTitle(getJSON.getComment()).setMessage("进入我购买的课程查看详情").setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositionButton("立即查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(PurchaseActivity.this, ReportActivity.class);
                        startActivity(intent);
                    }
                }).seClear(R.drawable.details_icon_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /*
     * 失败
     */
    private void projectFaiure(BeanBuyVideo getJSON) {

        // Shows the reply's comment as the title; all three buttons only dismiss, so the user
        // stays on this screen and can retry.
        new CustomDialog.Builder(this).setTitle(getJSON.getComment()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositionButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).seClear(R.drawable.details_icon_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

}
