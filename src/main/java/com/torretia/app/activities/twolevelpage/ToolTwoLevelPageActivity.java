/*
 * Shows a pull-to-refresh list of tool icons that the server returns for a parent id given in the
 * launching intent, and opens the right screen when an icon is tapped. onCreate reads the id,
 * binds views and calls initData, which fetches the items, replaces the contents of the shared
 * list in place and notifies pageAdapter. Both refresh gestures call initData again. The isRefresh
 * flag they set tells finishRefresh which animation to stop when the response arrives.
 * pageAdapterListener maps each tapped item to a native activity or to WebActivity with extras,
 * and a separate button fetches a contact and offers to dial it, gated on the user's real-name
 * status.
 */
package com.torretia.app.activities.twolevelpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.credits.SuanhuaActivity;
import com.torretia.app.activities.find.LicensePlateActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.app.adapter.ToolTwoLevelPageAdapter;
import com.torretia.library.R;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanCustomerUserInfo;
import com.torretia.library.bean.BeanIconFPByParentId;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.view.ChatDialog;
import com.torretia.library.view.MyGridView;
import com.torretia.library.view.MyListView;
import com.torretia.library.view.ToastView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

public class ToolTwoLevelPageActivity extends SwipeBackActivity {
    private TextView vehicleData;

    private MyGridView vehicleDataList;
    private TextView personalData;
    private MyGridView personalDataList;
    /**
     * List that displays the grouped icon items; pageAdapter is attached to it in onCreate.
     */
    private MyListView holisticList;

    //列表数据
    private ArrayList<BeanIconFPByParentId.ItemsBean> list = new ArrayList<>();
    //动态列表页面适配器
    private ToolTwoLevelPageAdapter pageAdapter;

    //网络请求需要的参数id字段
    private int id;
    //页面传入的title字段
    private String title;
    //是否为下拉刷新，决定结束哪种刷新动画
    private Boolean isRefresh = false;

    //标题
    private TextView baseTitle;
    private ImageView baseBack;
    /**
     * Opens the contact dialog for real-name users, or a prompt to complete their profile for
     * everyone else.
     */
    private ImageView offlineActivityBtn;
    /**
     * Refresh container around the list; pulling down and pulling up both end in initData.
     */
    private TwinklingRefreshLayout refersh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets dark status-bar text, with 0.2f as the status-bar alpha argument, and a white
        // navigation bar for this screen.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(com.torretia.app.R.color.white).init();

        setContentView(com.torretia.app.R.layout.activity_tool_two_level_page);

        //获取网络请求需要的参数id字段
        id = getIntent().getIntExtra("id", 0);
        //获取页面传入的title字段
        title = getIntent().getStringExtra("title");

        // Must run before the listener wiring below, since refersh, holisticList, baseBack and
        // offlineActivityBtn stay null until initView looks them up.
        initView();
        // Initial load; id is 0 when the intent had no "id" extra, and that 0 is still sent to the
        // server. isRefresh is false here, so finishRefresh ends this load with finishLoadmore.
        initData();
        //初始化上拉加载和下拉刷新的监听
        refersh.setHeaderView(new ProgressLayout(this));
        refersh.setBottomView(new LoadingView(this));
        // Float mode, as set for the refresh header here, keeps the list in place while the header
        // spinner shows.
        refersh.setFloatRefresh(true);
        refersh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                //判断网络链接是否正常
                if (PhoneUtils.isConnectNetwork(ToolTwoLevelPageActivity.this)) {
                    //标记为下拉刷新
                    isRefresh = true;
                    //重新设置数据
                    initData();
                } else {
                    // Without a connection no request is sent, so the spinner is stopped here;
                    // isRefresh keeps its old value.
                    refersh.finishRefreshing();
                }

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                //判断网络链接是否正常
                if (PhoneUtils.isConnectNetwork(ToolTwoLevelPageActivity.this)) {
                    //标记为上拉加载
                    isRefresh = false;
                    // Load-more sends the same id through initData, which replaces the list rather
                    // than appending, so the result is the same full item set again.
                    initData();
                } else {
                    // Offline: stop the load-more animation at once, as no callback will arrive to
                    // do it.
                    refersh.finishLoadmore();
                }
            }
        });

        //设置列表样式
        pageAdapter = new ToolTwoLevelPageAdapter(ToolTwoLevelPageActivity.this, list);
        // initData later clears and refills this same list object and then calls
        // notifyDataSetChanged on pageAdapter.
        holisticList.setAdapter(pageAdapter);

        // Has to come after pageAdapter is created, because it calls pageAdapter.setListener.
        pageAdapterListener();

        baseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the exact string "yes" from getIsRealName counts as verified; any other value, null
        // included, leads to the profile prompt.
        offlineActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                    // Requests the contact for the "info_search" key; on network failure only a
                    // toast is shown.
                    HttpApp.getInstance(ToolTwoLevelPageActivity.this).getCustomerUserInfo("info_search", new CallBack() {
                        @Override
                        public void onFailure() {
                            ToastView.showNetworkToast(ToolTwoLevelPageActivity.this);
                        }

                        @Override
                        public void onSuccess(String json) {
                            BeanCustomerUserInfo beanCustomerUserInfo = BeanCustomerUserInfo.getJson(json);
                            // A response that does not parse is written to the log and no dialog
                            // appears.
                            if (beanCustomerUserInfo == null) {
                                LogUtils.getInstance().writeLog(json);
                                return;
                            }
                            // Dialog titled with the contact's name and head image; the negative
                            // button only dismisses it.
                            ChatDialog.Builder builder = new ChatDialog.Builder(ToolTwoLevelPageActivity.this);
                            builder.setTitle("如有疑问可联系" + beanCustomerUserInfo.getName() + "进行沟通").
                                    setHead(beanCustomerUserInfo.getHeadImg()).
                                    setNegativeButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositionButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // waits for the user to place the call, so no call permission
                                    // is needed.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + beanCustomerUserInfo.getMobile());
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            }).create().show();
                        }
                    });
                } else {
                    // Unverified users get a prompt whose confirm button opens PersonalActivity to
                    // finish real-name details.
                    DialogUtils.promptDialog(ToolTwoLevelPageActivity.this, com.torretia.app.R.string.RealNameNeeds, com.torretia.app.R.string.ToPerfect, new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(ToolTwoLevelPageActivity.this, PersonalActivity.class));
                        }
                    });

                }
            }
        });
    }

    /**
     * Fetches the items for id and hands the result to the list. The callbacks take one of three
     * outcomes: on failure a network toast; on an unparsable body the raw JSON is logged; on
     * success the list is replaced only if the bean reports success and has at least one item. An
     * empty or unsuccessful response keeps the old items on screen.
     */
    private void initData() {
        HttpApp.getInstance(ToolTwoLevelPageActivity.this).iconFPByParentId(id, new CallBack() {
            @Override
            public void onFailure() {
                finishRefresh();
                ToastView.showNetworkToast(ToolTwoLevelPageActivity.this);
            }

            @Override
            public void onSuccess(String json) {
                BeanIconFPByParentId bean = BeanIconFPByParentId.getJson(json);
                if (bean == null) {
                    LogUtils.getInstance().writeLog(json);
                } else {
                    if (bean.isSuccess()) {
                        // A null or empty item list leaves the current rows unchanged, so a
                        // refresh never blanks the page.
                        if (bean.getItems() != null && bean.getItems().size() > 0) {
                            list.clear();
                            list.addAll(bean.getItems());
                            pageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs on every success path, parsed or not, so the animation that started this
                // request always stops.
                finishRefresh();
            }
        });
    }

    /**
     * 结束上拉加载或者下拉加载的刷新动画
     */
    private void finishRefresh() {
        // isRefresh is true only after a pull-down; the initial load and load-more leave it false
        // and end with finishLoadmore.
        if (isRefresh) {
            refersh.finishRefreshing();
        } else {
            refersh.finishLoadmore();
        }
    }

    /**
     * 页面适配器事件监听
     */
    private void pageAdapterListener() {
        // Routes a tap to its destination. Every branch that navigates first reports the tap with
        // clickIcon(item id) and functionReqNum(tjName), then starts the target screen. Items of a
        // type other than "app" or "html", or app items with an unknown androidUrl, do nothing and
        // report nothing.
        pageAdapter.setListener(new ToolTwoLevelPageAdapter.onListener() {
            /**
             * 页面跳转
             * @param dataBeans 列表数据
             * @param position   跳转位置信息
             */
            @Override
            public void OnListener(List<BeanIconFPByParentId.ItemsBean.DataBean> dataBeans, int position) {
                // getType must not be null, because a switch on a null String throws
                // NullPointerException; the same holds for getAndroidUrl in the inner switch.
                switch (dataBeans.get(position).getType()) {
                    case "app":
                        // Native screens are chosen by the exact androidUrl string the server
                        // sends; only the four names below are handled.
                        switch (dataBeans.get(position).getAndroidUrl()) {
                            case "SuanhuaCreditViewController":
                                // This entry alone is gated on real-name status; unverified users
                                // see the profile prompt, and the tap is not reported.
                                if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                                    HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                                    HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                                    startActivity(new Intent(ToolTwoLevelPageActivity.this, SuanhuaActivity.class));
                                } else {
                                    DialogUtils.promptDialog(ToolTwoLevelPageActivity.this, com.torretia.app.R.string.RealNameNeeds, com.torretia.app.R.string.ToPerfect, new DialogButtonListener() {
                                        @Override
                                        public void confirm() {
                                            startActivity(new Intent(ToolTwoLevelPageActivity.this, PersonalActivity.class));
                                        }
                                    });

                                }
                                break;
                            case "LicensePlateListViewController":
                                HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                                HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                                startActivity(new Intent(ToolTwoLevelPageActivity.this, LicensePlateActivity.class));
                                break;
                            case "CheckLicenseModeViewController":
                                HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                                HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                                startActivity(new Intent(ToolTwoLevelPageActivity.this, TrueInspectionActivity.class));
                                break;
                            case "EvaluationModeListViewController":
                                HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                                HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                                // Opens WebActivity on a fixed address held in this code instead
                                // of one from the server item.
                                Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                                intent.putExtra("url", "http://h5.valuation.example/calc/app/#/");
                                startActivity(intent);
                                break;
                        }
                        break;
                    case "html":
                        // The html branches test the item URL with contains in this order, and the
                        // first match wins. A URL holding two of these markers goes to the earlier
                        // branch, so reordering changes where it opens.
                        if (dataBeans.get(position).getHtmlFiveUrl().contains("/share/app1-4-2/breakWord/index.html")) {
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                            Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                            intent.putExtra("url", dataBeans.get(position).getHtmlFiveUrl());
                            startActivity(intent);
                        } else if (dataBeans.get(position).getHtmlFiveUrl().contains("/themis/index.html#/")) {
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                            Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                            // isTextButton gives WebActivity the label "查询历史" (query history);
                            // status 6 is passed unchanged for WebActivity to use.
                            intent.putExtra("isTextButton", "查询历史");
                            intent.putExtra("status", 6);
                            intent.putExtra("url", dataBeans.get(position).getHtmlFiveUrl());
                            startActivity(intent);
                        } else if (dataBeans.get(position).getHtmlFiveUrl().contains("/weizhang/index.html#/")) {
                            //违章查询
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                            Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                            intent.putExtra("isTextButton", "查询记录");
                            // Violation lookup also fixes the page title and uses the label "查询记录"
                            // with status 2.
                            intent.putExtra("title", "违章查询");
                            intent.putExtra("status", 2);
                            intent.putExtra("url", dataBeans.get(position).getHtmlFiveUrl());
                            startActivity(intent);
                        } else if (dataBeans.get(position).getHtmlFiveUrl().contains("/weiBao/index.html#/")) {
                            //维保查询
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                            Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                            // Maintenance lookup uses the "查询历史" label with status 4.
                            intent.putExtra("isTextButton", "查询历史");
                            intent.putExtra("status", 4);
                            intent.putExtra("url", dataBeans.get(position).getHtmlFiveUrl());
                            startActivity(intent);
                        } else if (dataBeans.get(position).getHtmlFiveUrl().contains("/share/app1-9/antiFraud/index.html/")) {
                            //反欺诈筛查
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                            Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                            intent.putExtra("url", dataBeans.get(position).getHtmlFiveUrl());
                            // Button label and its target URL both come from the server item, with
                            // status 9, the same extras the generic branch below uses.
                            intent.putExtra("isTextButton", dataBeans.get(position).getHtmlFiveButtonName());
                            intent.putExtra("html", dataBeans.get(position).getHtmlFiveButtonUrl());
                            intent.putExtra("status", 9);
                            startActivity(intent);
                        } else if (dataBeans.get(position).getHtmlFiveUrl().contains("/selectVin/index.html#/")) {
                            //车型识别
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                            Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                            // Model recognition uses the "查询历史" label with status 3.
                            intent.putExtra("isTextButton", "查询历史");
                            intent.putExtra("status", 3);
                            intent.putExtra("url", dataBeans.get(position).getHtmlFiveUrl());
                            startActivity(intent);
                        } else {
                            // Fallback for every other html item; getHtmlFiveButtonName must not
                            // be null because equals is called on it.
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).clickIcon(dataBeans.get(position).getId());
                            HttpApp.getInstance(ToolTwoLevelPageActivity.this).functionReqNum(dataBeans.get(position).getTjName());
                            // An empty button name opens the page with only the url extra; a
                            // non-empty one also passes the label, its target URL and status 9.
                            if (dataBeans.get(position).getHtmlFiveButtonName().equals("")) {
                                Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                                // The button name is logged at error level in both branches under
                                // the tag "htmlFiveButtonName".
                                Log.e("htmlFiveButtonName", dataBeans.get(position).getHtmlFiveButtonName());
                                intent.putExtra("url", dataBeans.get(position).getHtmlFiveUrl());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ToolTwoLevelPageActivity.this, WebActivity.class);
                                Log.e("htmlFiveButtonName", dataBeans.get(position).getHtmlFiveButtonName());
                                intent.putExtra("url", dataBeans.get(position).getHtmlFiveUrl());
                                intent.putExtra("isTextButton", dataBeans.get(position).getHtmlFiveButtonName());
                                intent.putExtra("html", dataBeans.get(position).getHtmlFiveButtonUrl());
                                intent.putExtra("status", 9);
                                startActivity(intent);
                            }
                        }

                        break;
                }
            }
        });
    }

    /**
     * Looks up views by id and sets the header text. baseBack and baseTitle come from the
     * library's R, while the others use the app's R, so the layout has to include views with both
     * sets of ids.
     */
    private void initView() {
        baseBack = findViewById(R.id.baseBack);
        baseTitle = findViewById(R.id.baseTitle);
        holisticList = findViewById(com.torretia.app.R.id.holisticList);
        refersh = findViewById(com.torretia.app.R.id.refersh);
        offlineActivityBtn = findViewById(com.torretia.app.R.id.offlineActivityBtn);

        // The header text is fixed here and does not depend on any intent extra.
        baseTitle.setText("人车信息查询");
    }

}
