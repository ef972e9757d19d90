/*
 * Lists the members of a group chat page by page and lets the user pick members to remove from it.
 * The group id arrives as "toGroupId" and the group name as "name". initData requests page number
 * page and appends the rows to groupUserList, which the adapter shares, then refreshes the
 * adapter. The adapter reports the selection count, which drives the label of the done button.
 * Tapping that button asks for confirmation, then sends the adapter's selected ids and names to
 * the server. On success it posts the EventBus string "finish" and opens AddToGroupChatActivity.
 */
package com.torretia.app.activities.groupchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torretia.app.adapter.groupchat.QuiteImGroupAdapter;
import com.torretia.library.R;
import com.torretia.library.bean.groupchat.BeanGroupUserList;
import com.torretia.library.bean.groupchat.BeanQuiteImGroup;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.AdapterCheckDeleteListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public class QuiteImGroupActivity extends SwipeBackActivity implements View.OnClickListener {
    private ImageView baseBack;
    private TextView baseTitle;
    private TextView baseButtonText;
    private XRecyclerView itemAddFriends;
    private String targetId;
    private String personalPositionName;
    private QuiteImGroupAdapter quiteImGroupAdapter;
    private List<BeanGroupUserList.RowsBean> groupUserList = new ArrayList<>();
    /**
     * Pages are 1-based. The first request asks for page 1, and each load-more raises the number
     * before requesting.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_quite_im_group);
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(com.torretia.app.R.color.white)
                .init();
        targetId = getIntent().getStringExtra("toGroupId");
        personalPositionName = getIntent().getStringExtra("name");
        initView();
        // The first page is requested before the adapter is created on the lines below. The
        // success callback calls quiteImGroupAdapter, so the adapter must be assigned by the time
        // a response is handled.
        initData();
        itemAddFriends.setLoadingMoreEnabled(true);
        // Only loading more at the bottom is switched on here; pull-to-refresh is turned off.
        itemAddFriends.setPullRefreshEnabled(false);
        itemAddFriends.setRefreshProgressStyle(22);
        itemAddFriends.setLaodingMoreProgressStyle(2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        itemAddFriends.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list instance that initData appends to and onRefresh clears.
        // Calling notifyDataSetChanged is therefore enough to show changes.
        quiteImGroupAdapter = new QuiteImGroupAdapter(this,groupUserList);
        itemAddFriends.setAdapter(quiteImGroupAdapter);
        quiteImGroupAdapter.setCheckListener(new AdapterCheckDeleteListener() {
            @Override
            public void check(int num) {
                // With no members selected the label is the plain text. With, say, 3 selected it
                // reads "完成(3)" in the other color.
                if (num==0){
                    baseButtonText.setText("完成");
                    baseButtonText.setTextColor(Color.parseColor("#999999"));
                }else {
                    baseButtonText.setText("完成("+num+")");
                    baseButtonText.setTextColor(Color.parseColor("#09BB07"));
                }
            }
        });
        itemAddFriends.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page=1;
                // The list is emptied and the page is reset to 1 together, so a refetch does not
                // duplicate rows already shown.
                groupUserList.clear();
                initData();
                itemAddFriends.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // After the first load page is 1, so the first load-more requests page 2.
                page++;
                initData();
                // The loading indicator is closed as soon as the request is issued, not when its
                // rows arrive.
                itemAddFriends.loadMoreComplete();
            }
        });
    }
    private void initData() {
        HttpApp.getInstance(this).groupUserList(targetId, page, new CallBack() {
            @Override
            public void onSuccess(String response) {
                BeanGroupUserList beanGroupUserList = BeanGroupUserList.getJson(response);
                if (beanGroupUserList==null){
                    // An unparseable response is written raw to the log, and the list is left
                    // unchanged.
                    LogUtils.getInstance().writeLog(response);
                }else {
                    if (beanGroupUserList.isSuccess()){
                        // A null or empty page adds nothing. The page counter has already been
                        // advanced by onLoadMore.
                        if (beanGroupUserList.getRows()!=null&&beanGroupUserList.getRows().size()>0){
                            groupUserList.addAll(beanGroupUserList.getRows());
                            quiteImGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                LogUtils.getInstance().writeLog("获取数据失败");
            }
        });
    }
    private void initView() {
        baseTitle = (TextView) findViewById(R.id.baseTitle);
        baseBack = (ImageView) findViewById(R.id.baseBack);
        baseButtonText = (TextView) findViewById(com.torretia.app.R.id.baseButtonText);
        itemAddFriends = (XRecyclerView) findViewById(com.torretia.app.R.id.itemAddFriends);
        baseBack.setOnClickListener(this);
        baseButtonText.setOnClickListener(this);
        // The done button starts with the zero-selection label and color, matching what the check
        // listener sets when num is 0.
        baseTitle.setText("我的删除");
        baseButtonText.setText("完成");
        baseButtonText.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.baseBack:
                finish();
                break;
            case com.torretia.app.R.id.baseButtonText:
                // The selected ids and names are logged before the confirmation dialog appears.
                Log.e("forImGroupAdapter1",quiteImGroupAdapter.getAddId());
                Log.e("forImGroupAdapter2",quiteImGroupAdapter.getAddName());
                deletingFriends();
                break;
        }
    }
    /**
     * 删除群聊中选中的成员
     */
    private void deletingFriends() {
        // The dialog names the selected members. The negative button has no listener, so it only
        // dismisses the dialog.
        new  AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否删除"+quiteImGroupAdapter.getAddName()+"等人吗?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog is hidden when a response arrives and in onFailure.
                        DialogUtils.loadingDialog(QuiteImGroupActivity.this);
                        // The group id is sent together with the adapter's selected ids and names
                        // as they stand when the user confirms.
                        HttpApp.getInstance(QuiteImGroupActivity.this).quiteImGroup(targetId, quiteImGroupAdapter.getAddId(), quiteImGroupAdapter.getAddName(), new CallBack() {
                            @Override
                            public void onSuccess(String response) {
                                // The loading dialog is hidden first on every path, before the
                                // response is parsed.
                                DialogUtils.hideLoadingDialog();
                                BeanQuiteImGroup beanQuiteImGroup = BeanQuiteImGroup.getJson(response);
                                if (beanQuiteImGroup==null){
                                    LogUtils.getInstance().writeLog(response);
                                    Toast.makeText(QuiteImGroupActivity.this,"移除失败",Toast.LENGTH_SHORT).show();
                                }else {
                                    if (beanQuiteImGroup.isSuccess()){
                                        // The "finish" string is posted to the default EventBus
                                        // before the next screen opens. This activity itself does
                                        // not call finish here.
                                        EventBus.getDefault().post("finish");
                                        Intent intent=new Intent(QuiteImGroupActivity.this, AddToGroupChatActivity.class);
                                        // The group id is passed on as "targetId", and the name
                                        // received as "name" is passed on as "title".
                                        intent.putExtra("targetId",targetId);
                                        intent.putExtra("title",personalPositionName);
                                        QuiteImGroupActivity.this.startActivity(intent);
                                        Toast.makeText(QuiteImGroupActivity.this,"移除成功",Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(QuiteImGroupActivity.this,"移除失败",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            @Override
                            public void onFailure() {
                                DialogUtils.hideLoadingDialog();
                                Toast.makeText(QuiteImGroupActivity.this,"移除失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton("取消", null)
                .create().show();
    }
}
