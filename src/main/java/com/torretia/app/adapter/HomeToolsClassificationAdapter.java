/*
 * Feeds one page of a paged grid of home-screen tool icons, showing only the slice of a shared
 * item list that belongs to page mIndex. getCount, getItem and getView map each page-local
 * position to a global index (position + mIndex * mPagerSize), and getView binds the title, the
 * icon and an optional badge image, then attaches a click handler. On click, an item with children
 * opens a second-level page. Otherwise the item's type chooses between a web page ("html", picked
 * by matching substrings of its URL) and a native action ("app", picked by mapping its Android
 * name to a number and then to an action). Most actions first report the click and usage through
 * HttpApp. Several wait on an asynchronous membership query before choosing a screen, and some
 * post JumpEventBus events or call the registered onListener instead of starting an activity.
 */
package com.torretia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.app.activities.LifeInsuranceActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.community.CommunityActivity;
import com.torretia.app.activities.credits.CreditsActivity;
import com.torretia.app.activities.credits.SuanhuaActivity;
import com.torretia.app.activities.find.CalculatorActivity;
import com.torretia.app.activities.find.LicensePlateActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.home.ArticleReportActivity;
import com.torretia.app.activities.home.SelectGoodArticlesActivity;
import com.torretia.app.activities.home.SuperSearchActivity;
import com.torretia.app.activities.recruit.RecruitActivity;
import com.torretia.app.activities.twolevelpage.ToolTwoLevelPageActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanFindUserIsVip;
import com.torretia.library.bean.BeanIconFPListV2D4;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.JumpEventBus;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.SPUtils;

import io.rong.eventbus.EventBus;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One instance is built per page. Each holds the whole list plus its page index, so several
 * adapters can share one list while each shows only its own slice.
 */
public class HomeToolsClassificationAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to load images with Glide and to start every activity opened from a
     * click. Case 7 also casts it to Activity, so it must be an Activity whenever that path can
     * run.
     */
    private Context context;

    private LayoutInflater inflater;

    /**
     * The full, unsliced item list. Entries are read by global index, and a null entry is bound
     * with no text, images or click handler.
     */
    private List<BeanIconFPListV2D4.ItemBean.ItemsBean> listData;

    /**
     * Number of cells on one full page; together with mIndex it fixes which slice of listData this
     * adapter shows.
     */
    private int mPagerSize;

    /**
     * Zero-based page number of this adapter.
     */
    private int mIndex;

    /**
     * Optional receiver for the one action (case 1) that is handed back to the host instead of
     * being handled here. While it is null, that action only records the click.
     */
    private onListener listener;

    /**
     * Stores the page parameters as given without checking them, so index * pagerSize must not
     * exceed listData.size() or getCount returns a negative count.
     */
    public HomeToolsClassificationAdapter(Context context, List<BeanIconFPListV2D4.ItemBean.ItemsBean> listData, int index, int pagerSize) {
        this.context = context;
        this.listData = listData;
        this.mIndex = index;
        this.mPagerSize = pagerSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Full pages return mPagerSize and the last page returns what is left. With 10 items and
        // pagerSize 8, page 0 gives 8 because 10 > 8, and page 1 gives 10 - 8 = 2 because 10 > 16
        // fails. With exactly 16 items, page 1 still gets 8, since 16 > 16 is false and 16 - 8 =
        // 8.
        return listData.size() > (mIndex + 1) * mPagerSize ? mPagerSize : (listData.size() - mIndex * mPagerSize);
    }

    @Override
    public Object getItem(int position) {
        // Translates the page-local position into the global list index; position 3 on page 1 with
        // pagerSize 8 reads element 11.
        return listData.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the global index, so ids stay distinct across all pages built over the same
        // list.
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToosHolder holder;
        // A row is inflated only when no recycled view is offered. The holder is stored as the
        // tag, so a recycled view reuses its looked-up child views instead of searching for them
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_tools, parent, false);
            holder = new ToosHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ToosHolder) convertView.getTag();
        }
        // Same global index as getItem, but the list is read directly.
        int i = position + mIndex * mPagerSize;
        final BeanIconFPListV2D4.ItemBean.ItemsBean item = listData.get(i);
        if (item != null) {
            // A null or empty label image hides the badge, and any other value shows it and loads
            // that image. The badge is set in both directions because a recycled row may still
            // show the badge of the item it held before.
            if (item.getLabelImg() == null || item.getLabelImg().equals("")) {
                holder.vipBadge.setVisibility(View.GONE);
            } else {
                holder.vipBadge.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getLabelImg()).into(holder.vipBadge);
            }
            holder.title.setText(item.getTitle());
            // The icon is reloaded on every bind, so a recycled row's old image is replaced with
            // the current item's.
            Glide.with(context).load(item.getImgUrl()).into(holder.icon);
            // A new listener is set on each bind and captures this item, so a recycled row always
            // acts for the item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Items with children skip the type dispatch entirely. They record the click,
                    // then open the second-level page keyed by the item id with a fixed title
                    // string.
                    if (item.isHavingChild()) {
                        HttpApp.getInstance(context).clickIcon(item.getId());
                        Intent intent = new Intent(context, ToolTwoLevelPageActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("title", "人车信息查询");
                        context.startActivity(intent);
                    }else {
                        // Only "html" and "app" do anything; any other type falls through with no
                        // action and no click record. A null type throws NullPointerException,
                        // because a Java switch on a String dereferences the value.
                        switch (item.getType()) {
                            case "html":
                                // The URL must be non-null, since every branch calls contains on
                                // it. Branches are tested in order and the first match wins.
                                String url = item.getHtmlFiveUrl();
                                // Each matched branch records the click by id and the usage by
                                // item.getTjName() before opening the page. The "status" extra and
                                // the button label tell WebActivity which variant to show.
                                if (url.contains("/mobile/yellowPages/index.html")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("titleColor", "#eea01f");
                                    intent.putExtra("status", 1);
                                    context.startActivity(intent);
                                } else if (url.contains("/mobile/selectVin/index.html")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("isTextButton", "查询历史");
                                    intent.putExtra("status", 3);
                                    context.startActivity(intent);
                                } else if (url.contains("/mobile/weiBao/index.html")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("isTextButton", "查询历史");
                                    intent.putExtra("status", 4);
                                    context.startActivity(intent);
                                } else if (url.contains("/mobile/flyAloneC/index.html")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("isTextButton", "发布");
                                    intent.putExtra("status", 265);
                                    context.startActivity(intent);
                                } else if (url.contains("https://chexian.zhongyuanib.com/c/CH10000084")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, LifeInsuranceActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("name", "Projectile");
                                    context.startActivity(intent);
                                } else if (url.contains("/themis/index.html#/")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("isTextButton", "查询历史");
                                    intent.putExtra("status", 6);
                                    context.startActivity(intent);
                                } else if (url.contains("/weizhang/index.html#/")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("isTextButton", "查询记录");
                                    intent.putExtra("status", 2);
                                    intent.putExtra("title", "违章查询");
                                    context.startActivity(intent);
                                } else if (url.contains("/weiBao/index.html#/")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("isTextButton", "查询历史");
                                    intent.putExtra("status", 4);
                                    context.startActivity(intent);
                                } else if (url.contains("/selectVin/index.html#/")) {
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("isTextButton", "查询历史");
                                    intent.putExtra("status", 3);
                                    context.startActivity(intent);
                                } else {
                                    //其余链接：若有右侧按钮名称，则连同按钮链接一并传给WebActivity
                                    HttpApp.getInstance(context).clickIcon(item.getId());
                                    HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                    // getHtmlFiveButtonName must be non-null. An empty name opens
                                    // the page with only its URL, while a non-empty name also
                                    // passes the button label and its target URL under "html" with
                                    // status 9.
                                    if (item.getHtmlFiveButtonName().equals("")) {
                                        Intent intent = new Intent(context, WebActivity.class);
                                        intent.putExtra("url", url);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, WebActivity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("isTextButton", item.getHtmlFiveButtonName());
                                        intent.putExtra("html", item.getHtmlFiveButtonUrl());
                                        intent.putExtra("status", 9);
                                        context.startActivity(intent);
                                    }
                                }
                                break;
                            case "app":
                                // Starts at -1, so an Android name not listed below stays
                                // unmatched. The second switch has no case for -1, so nothing
                                // opens and no click is recorded.
                                final int[] target = new int[]{-1};
                                // Name-to-number step; a null Android name throws
                                // NullPointerException from the String switch. A new screen needs
                                // both a case here and a matching case in the switch on target[0].
                                switch (item.getAndroidUrl()) {
                                    case "FinancialMomentViewController":
                                        target[0] = 0;
                                        break;
                                    case "KPActivityListViewController":
                                        target[0] = 1;
                                        break;
                                    case "CreditToolListViewController":
                                        target[0] = 2;
                                        break;
                                    case "CarLoanCalculatorViewController":
                                        target[0] = 3;
                                        break;
                                    case "AcademyArticleViewController":
                                        target[0] = 4;
                                        break;
                                    case "RecruitBaseViewController":
                                        target[0] = 5;
                                        break;
                                    case "KPColumnWebViewController":
                                        target[0] = 6;
                                        break;
                                    case "SuanhuaCreditViewController"://授信查询
                                        target[0] = 7;
                                        break;
                                    case "LicensePlateListViewController"://查车牌
                                        target[0] = 8;
                                        break;
                                    case "CheckLicenseModeViewController":
                                        target[0] = 9;
                                        break;
                                    case "EvaluationModeListViewController":
                                        target[0] = 10;
                                        break;
                                    case "ArticleReportViewController":
                                        target[0] = 11;
                                        break;
                                    case "SelectGoodArticlesViewController":
                                        target[0] = 12;
                                        break;
                                    case "SuperSearchViewController":
                                        target[0] = 13;
                                        break;
                                }
                                // Number-to-action step. Every case except 11 and 12 records the
                                // click and usage before acting; those two record only inside
                                // their callback.
                                switch (target[0]) {
                                    case 0:
                                        // Records the click, then queries the first membership
                                        // tier for IBase.loginUser, which must already be set.
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        // The query is asynchronous. The badge clearing after it
                                        // runs at once, before any answer arrives, and the screen
                                        // opens later from the callback.
                                        HttpApp.getInstance(context).findUserIsVip("汽车金融大全会员", IBase.loginUser.getLogin_user_id(), new CallBack() {
                                            @Override
                                            public void onSuccess(@NotNull String s) {
                                                // An unparseable reply is only written to the log. A
                                                // parsed reply that is unsuccessful, or has a state
                                                // other than 1 or 2, opens nothing.
                                                BeanFindUserIsVip findUserIsVip = BeanFindUserIsVip.getJson(s);
                                                if (findUserIsVip == null) {
                                                    LogUtils.getInstance().writeLog(s);
                                                } else if (findUserIsVip.isSuccess()) {
                                                    switch (findUserIsVip.getState()) {
                                                        // State 1 on the first tier opens CommunityActivity
                                                        // directly; state 2 starts a second query for
                                                        // another membership tier.
                                                        case 1:
                                                            context.startActivity(new Intent(context, CommunityActivity.class));
                                                            break;
                                                        case 2:
                                                            HttpApp.getInstance(context).findUserIsVip("汽车金融朋友圈会员", IBase.loginUser.getLogin_user_id(), new CallBack() {
                                                                @Override
                                                                public void onSuccess(@NotNull String s) {
                                                                    BeanFindUserIsVip findUserIsVip = BeanFindUserIsVip.getJson(s);
                                                                    if (findUserIsVip == null) {
                                                                        LogUtils.getInstance().writeLog(s);
                                                                    } else if (findUserIsVip.isSuccess()) {
                                                                        // On the second tier, state 1 also opens
                                                                        // CommunityActivity. State 2 opens the membership
                                                                        // web page, with a query parameter naming that tier.
                                                                        switch (findUserIsVip.getState()) {
                                                                            case 1:
                                                                                context.startActivity(new Intent(context, CommunityActivity.class));
                                                                                break;
                                                                            case 2:
                                                                                Intent intent = new Intent(context, WebActivity.class);
                                                                                intent.putExtra("url", "http://app.example/mobile/share/business/vip/index.html#/?showWhatVip=friend");
                                                                                context.startActivity(intent);
                                                                                break;
                                                                        }
                                                                    }
                                                                }

                                                                // Network failure is ignored, so the click then
                                                                // produces no screen; the badge clearing below has
                                                                // already run regardless.
                                                                @Override
                                                                public void onFailure() {

                                                                }
                                                            });
                                                            break;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                        //清除社区消息角标及本地保存的未读消息记录
                                        JumpEventBus busStatus = new JumpEventBus();
                                        // The MainActivity event (status 260) and the
                                        // FindActivity event (257) are always posted.
                                        busStatus.setActivity("MainActivity");
                                        busStatus.setStatus(260);
                                        EventBus.getDefault().post(busStatus);
                                        busStatus.setActivity("FindActivity");
                                        busStatus.setStatus(257);
                                        EventBus.getDefault().post(busStatus);
                                        // Resets the in-memory counters on IBase and also removes
                                        // the saved copies under the same keys, so the two stay in
                                        // agreement. Clearing only one of them would leave a stale
                                        // count to be read back.
                                        IBase.communityMessageNum = 0;
                                        IBase.communityMessageHead = "";
                                        SPUtils.remove(context, "communityMessageNum");
                                        SPUtils.remove(context, "communityMessageHead");
                                        break;
                                    case 1:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        // With no registered listener, this action only records
                                        // the click and usage.
                                        if (listener != null) {
                                            listener.OnListener("MainActivity", 264);
                                        }
                                        break;
                                    case 2:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        context.startActivity(new Intent(context, CreditsActivity.class));
                                        break;
                                    case 3:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        context.startActivity(new Intent(context, CalculatorActivity.class));
                                        break;
                                    case 4:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        // Posts the same activity name and status (264) that case
                                        // 1 hands to the listener, but through EventBus instead.
                                        JumpEventBus bus = new JumpEventBus();
                                        bus.setActivity("MainActivity");
                                        bus.setStatus(264);
                                        EventBus.getDefault().post(bus);
                                        break;
                                    case 5:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        context.startActivity(new Intent(context, RecruitActivity.class));
                                        break;
                                    case 6:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        // Same EventBus route as case 4, with status 516.
                                        JumpEventBus columnBus = new JumpEventBus();
                                        columnBus.setActivity("MainActivity");
                                        columnBus.setStatus(516);
                                        EventBus.getDefault().post(columnBus);
                                        break;
                                    case 7:
                                        // Only the exact string "yes" counts as verified, so null
                                        // or any other value shows the prompt. getUser() must
                                        // return non-null. The click is recorded only on the
                                        // verified path.
                                        if ("yes".equals(IBase.loginUser.getUser().getIsRealName())) {
                                            HttpApp.getInstance(context).clickIcon(item.getId());
                                            HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                            context.startActivity(new Intent(context, SuanhuaActivity.class));
                                        } else {
                                            // The cast needs an Activity context. Confirming opens
                                            // PersonalActivity, and dismissing does nothing.
                                            DialogUtils.promptDialog((Activity) context, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                                                @Override
                                                public void confirm() {
                                                    context.startActivity(new Intent(context, PersonalActivity.class));
                                                }
                                            });
                                        }
                                        break;
                                    case 8:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        context.startActivity(new Intent(context, LicensePlateActivity.class));
                                        break;
                                    case 9:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        context.startActivity(new Intent(context, TrueInspectionActivity.class));
                                        break;
                                    case 10:
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        // Opens a fixed web address with no status or button
                                        // extras.
                                        Intent intent = new Intent(context, WebActivity.class);
                                        intent.putExtra("url", "http://cheeguh5.cheegu.com/calc/kpjf/#/");
                                        context.startActivity(intent);
                                        break;
                                    case 11:
                                        // The click and usage are recorded inside the callback,
                                        // only for state 1, so a click by a non-member is not
                                        // counted.
                                        HttpApp.getInstance(context).findUserIsVip("汽车金融大全会员", IBase.loginUser.getLogin_user_id(), new CallBack() {
                                            @Override
                                            public void onSuccess(@NotNull String s) {
                                                BeanFindUserIsVip findUserIsVip = BeanFindUserIsVip.getJson(s);
                                                if (findUserIsVip == null) {
                                                    LogUtils.getInstance().writeLog(s);
                                                } else if (findUserIsVip.isSuccess()) {
                                                    switch (findUserIsVip.getState()) {
                                                        case 1:
                                                            HttpApp.getInstance(context).clickIcon(item.getId());
                                                            HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                                            context.startActivity(new Intent(context, ArticleReportActivity.class));
                                                            break;
                                                        case 2:
                                                            // State 2 sends the user to the membership web page,
                                                            // marked as coming from Home.
                                                            Intent intent = new Intent(context, WebActivity.class);
                                                            intent.putExtra("url", "http://app.example/mobile/share/business/vip/index.html#/?from=Home");
                                                            context.startActivity(intent);
                                                            break;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                        break;
                                    case 12:
                                        // Same flow as case 11: recording and
                                        // SelectGoodArticlesActivity for state 1, the membership
                                        // page for state 2, nothing on failure.
                                        HttpApp.getInstance(context).findUserIsVip("汽车金融大全会员", IBase.loginUser.getLogin_user_id(), new CallBack() {
                                            @Override
                                            public void onSuccess(@NotNull String s) {
                                                BeanFindUserIsVip findUserIsVip = BeanFindUserIsVip.getJson(s);
                                                if (findUserIsVip == null) {
                                                    LogUtils.getInstance().writeLog(s);
                                                } else if (findUserIsVip.isSuccess()) {
                                                    switch (findUserIsVip.getState()) {
                                                        case 1:
                                                            HttpApp.getInstance(context).clickIcon(item.getId());
                                                            HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                                            context.startActivity(new Intent(context, SelectGoodArticlesActivity.class));
                                                            break;
                                                        case 2:
                                                            Intent intent = new Intent(context, WebActivity.class);
                                                            intent.putExtra("url", "http://app.example/mobile/share/business/vip/index.html#/?from=Home");
                                                            context.startActivity(intent);
                                                            break;
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                        break;
                                    case 13:
                                        // Records before the query, so every click is counted
                                        // whatever the membership state or network outcome.
                                        HttpApp.getInstance(context).clickIcon(item.getId());
                                        HttpApp.getInstance(context).functionReqNum(item.getTjName());
                                        HttpApp.getInstance(context).findUserIsVip("汽车金融大全会员", IBase.loginUser.getLogin_user_id(), new CallBack() {
                                            @Override
                                            public void onSuccess(@NotNull String s) {
                                                BeanFindUserIsVip findUserIsVip = BeanFindUserIsVip.getJson(s);
                                                if (findUserIsVip == null) {
                                                    LogUtils.getInstance().writeLog(s);
                                                } else if (findUserIsVip.isSuccess()) {
                                                    switch (findUserIsVip.getState()) {
                                                        case 1:
                                                            // Both states open the same search screen; only the
                                                            // "isVip" extra differs, "yes" for state 1 and "no"
                                                            // for state 2.
                                                            Intent intent1 = new Intent(context, SuperSearchActivity.class);
                                                            intent1.putExtra("isVip", "yes");
                                                            context.startActivity(intent1);
                                                            break;
                                                        case 2:
                                                            Intent intent2 = new Intent(context, SuperSearchActivity.class);
                                                            intent2.putExtra("isVip", "no");
                                                            context.startActivity(intent2);
                                                            break;
                                                    }
                                                }
                                            }

                                            // As with the other queries, failure opens nothing.
                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                        break;
                                }
                                break;
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    public void setListener(onListener listener) {
        this.listener = listener;
    }

    /**
     * Callback through which case 1 hands the host an activity name and a status, the same pair
     * that case 4 posts on EventBus.
     */
    public interface onListener {
        void OnListener(String activity, int status);
    }

    /**
     * Caches the three child views of item_home_tools, so getView can rebind a recycled row
     * without looking them up again.
     */
    private class ToosHolder {
        ImageView icon;
        TextView title;
        /**
         * Shows the item's label image and is hidden when the item has none.
         */
        ImageView vipBadge;

        public ToosHolder(View view) {
            icon = view.findViewById(R.id.itemHomeToolsIcon);
            title = view.findViewById(R.id.itemHomeToolsTitle);
            vipBadge = view.findViewById(R.id.itemVip);
        }
    }
}
