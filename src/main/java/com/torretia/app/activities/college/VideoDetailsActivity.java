/*
 * Shows the detail page for one video: its player or cover image, description, like and collect
 * counts, tags, related courses, recommended videos and a paged comment list. initData starts five
 * kinds of asynchronous requests (like state, collect state, details, related courses,
 * recommendations); each callback sets one of the flags isLike, isCollect, isInit, isRecommend or
 * isCommentList and calls stopLoading. When every flag is true, stopLoading hides the loading
 * dialog and attaches the like, collect and grid listeners. The details callback fills the page
 * and requests the first comment page. Later taps post likes, collects and comments and update the
 * shown counters locally. onActivityResult feeds edits from child screens back into the adapter
 * rows.
 */
package com.torretia.app.activities.college;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.app.activities.CommentActivity;
import com.torretia.app.activities.LikeActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.base.BaseCommentActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.my.MyCollectActivity;
import com.torretia.app.activities.purchase.PurchaseActivity;
import com.torretia.library.adapter.main.CommentAdapter;
import com.torretia.library.adapter.main.RecommendVideoAdapter;
import com.torretia.library.adapter.main.RelatedCoursesAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseUrl;
import com.torretia.library.bean.BeanArticleRecommends;
import com.torretia.library.bean.BeanComment;
import com.torretia.library.bean.BeanRelatedCourses;
import com.torretia.library.bean.BeanVideoDetails;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.HttpMobile;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.AdapterCommentListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.utils.ScreenUtils;
import com.torretia.library.utils.ViewUtils;
import com.torretia.library.view.FlowLayout;
import com.torretia.library.view.FrescoRoundImageView;
import com.torretia.library.view.MyGridView;
import com.torretia.library.view.MyListView;
import com.torretia.library.view.ToastView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 课程详情页
 */
public class VideoDetailsActivity extends BaseCommentActivity
{

    // 视频id
    private String liveId;
    /**
     * The collection sent to the related-courses request.
     */
    private String name;

    /**
     * Cover image shown in place of the player when the details carry no video URL.
     */
    private ImageView imageVideo;
    /**
     * Header button that opens the share dialog with the shared shareBean.
     */
    private ImageView baseImageButton;

    /**
     * Hidden by initViewData in both the video and the no-video branch.
     */
    private LinearLayout baseCommentLayout;
    private LinearLayout basePurchaseLayout;


    // 视频详情标题
    private TextView liveDetailsVideoTitle;
    // 推荐视频隐藏显示
    private TextView recommendsNot;
    // 底部导航栏适配布局
    private RelativeLayout fitUtils;
    // 标签集合
    private FlowLayout videoDetailsTab;
    // 推荐视屏列表
    private MyGridView videoDetailsRecommends;
    // 相关合集
    private MyGridView correlationAggregationRecyclerView;
    /**
     * Shows the author and the part of the release time before the first space.
     */
    private TextView liveDetailsDate;
    /**
     * Shown only when the details have no video URL; hidden when the player is used.
     */
    private LinearLayout liveDetailsLl;
    private TextView liveDetailsLookNum;
    // 视屏详情内容
    private TextView liveDetails;
    // 点赞显示
    private TextView liveDetailsLikeAnim;
    /**
     * Checkbox whose text holds the like count; like() parses it and writes back count plus one.
     */
    private CheckBox liveDetailsLike;
    // 收藏显示
    private TextView liveDetailsCollectAnim;
    /**
     * Checkbox whose text holds the collect count, updated by collect() in the same way.
     */
    private CheckBox liveDetailsCollect;
    /**
     * Hidden until the details arrive; initViewData makes it visible.
     */
    private LinearLayout likeOrCollectLayout;
    // 无评论显示
    private TextView liveDetailsCommentsNot;
    // 评论刷新
    private TwinklingRefreshLayout liveDetailsCommentsRefersh;
    // 评论列表
    private MyListView liveDetailsComments;
    // 评论列表无更多数据时的底部视图
    private View footerView;


    // 屏幕播放器
    private JZVideoPlayerStandard liveDetailsVideo;
    // 点赞记录
    private LinearLayout videoLikes;
    // 点赞头像
    private List<FrescoRoundImageView> likePortraits = new ArrayList<>();
    // 点赞人数
    private TextView videoLikesSize;
    // 原创标识
    private TextView tag;

    // 详情滚动区域
    private ScrollView liveDetailsInfo;

    /**
     * Chooses the direction of the next baseComment scroll: true scrolls back to top, false
     * scrolls down to the comments.
     */
    private boolean isScroll;
    /**
     * True only while a pull-up load is running; commentList uses it to roll back page on failure
     * and to end the load-more animation.
     */
    private boolean isLoadMore;
    /**
     * Set true by both the related-courses and the recommended-videos callbacks; read by
     * stopLoading.
     */
    private boolean isRecommend;


    /**
     * Shows the related-courses total as "共N集>>".
     */
    private TextView textViewNum;

    /**
     * Placeholder shown when the related-courses list comes back empty.
     */
    private TextView notViewCollectionRelatedCourses;

    // 页数
    private int page = 1;
    // 视屏网络请求
    private BeanVideoDetails result;

    /**
     * Comment rows; its delete callback also updates the shown comment count.
     */
    private CommentAdapter mAdapter;
    private RecommendVideoAdapter mRecommendAdapter;
    private RelatedCoursesAdapter rCoursesAdapter;

    /**
     * Second comment counter, kept in step with baseCommentSize when a new comment is posted.
     */
    private TextView purchase_baseCommentSize;
    private ImageView purchase_baseCommentShare;

    /**
     * Opens the purchase screen, the same as kbPurchaseVideo.
     */
    private Button buttonCommentContent;
    private Button kbPurchaseVideo;
    private Button kbPurchaseVip;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_video_details_page;
    }

    /**
     * Takes liveId and name from the extras; when liveId is missing or empty, both are read
     * instead from the query parameters of the intent's data URI, such as a link ending in
     * ?liveId=…&name=….
     */
    @Override
    protected boolean initArgs(Intent intent) {
        liveId = intent.getStringExtra("liveId");
        name = intent.getStringExtra("name");

        if (TextUtils.isEmpty(liveId)) {
            liveId = intent.getData().getQueryParameter("liveId");
            name = intent.getData().getQueryParameter("name");
        }
        return super.initArgs(intent);
    }

    @Override
    public void finish() {
        // Returns the "position" extra as the result code, or -1 when absent; a parent instance of
        // this class reads it under request 514 as the row of the recommended video that was
        // opened.
        setResult(getIntent().getIntExtra("position", -1));
        super.finish();
    }

    @Override
    protected void initData() {
        // The base class runs first so the shared fields it sets up exist before the requests
        // below use them.
        super.initData();

        // Footer shown under the comment list once a later page comes back empty.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null);

        // Stays up until stopLoading sees every completion flag set.
        DialogUtils.loadingDialog(this);


        getLike();
        getCollect();

        HttpMobile.getInstance(this)
                .liveLookNum(liveId, new CallBack() {
                    @Override
                    public void onFailure() {
                        // Comments are only requested after the details succeed, so a failure here
                        // also marks the comment list done; otherwise the loading gate would never
                        // open.
                        isInit = true;
                        isCommentList = true;
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        isInit = true;
                        result = BeanVideoDetails.getJson(jsonData);
                        // An unparsable reply hides the dialog directly, since isCommentList stays
                        // false and stopLoading alone would not close it.
                        if (result == null) {
                            DialogUtils.hideLoadingDialog();
                            LogUtils.getInstance().writeLog(jsonData);
                        } else {
                            if (result.isSuccess()) {
                                // Fills the page; it either marks comments done (count "0") or
                                // starts commentList, which sets the flag when it returns.
                                initViewData(result);
                            } else {
                                isCommentList = true;
                            }
                        }
                        stopLoading();
                    }
                });

        // Looks up the other courses in the same collection, keyed by name rather than by id.
        HttpMobile.getInstance(this)
                .RelatedCourses(name, new CallBack() {
                    @Override
                    public void onFailure() {
                        isRecommend = true;
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(@NotNull String jsonData) {
                        BeanRelatedCourses live = BeanRelatedCourses.getJson(jsonData);
                        if (live == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                        } else {
                            if (live.isSuccess()) {
                                if (live.getItems() != null && live.getItems().size() > 0) {
                                    notViewCollectionRelatedCourses.setVisibility(View.GONE);
                                    correlationAggregationRecyclerView.setVisibility(View.VISIBLE);
                                    // 添加数据
                                    rCoursesAdapter.clear();
                                    rCoursesAdapter.addAll(live.getItems());
                                    // For a total of 12 the label reads "共12集>>".
                                    textViewNum.setText("共" + live.getTotal() + "集>>");
                                    rCoursesAdapter.notifyDataSetChanged();
                                    // Sizes the grid for horizontal scrolling from the number of
                                    // items now in the adapter.
                                    ViewUtils.setHorizontalScroll(VideoDetailsActivity.this, correlationAggregationRecyclerView, rCoursesAdapter.getCount());
                                } else {
                                    correlationAggregationRecyclerView.setVisibility(View.GONE);
                                    notViewCollectionRelatedCourses.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        isRecommend = true;
                        stopLoading();
                    }
                });

        // Recommended videos are keyed by this video's id.
        HttpMobile.getInstance(this)
                .articleRecommends(liveId, new CallBack() {
                    @Override
                    public void onFailure() {
                        isRecommend = true;
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(@NotNull String jsonData) {
                        BeanArticleRecommends live = BeanArticleRecommends.getJson(jsonData);
                        if (live == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                        } else {
                            if (live.isSuccess()) {
                                if (live.getItems() != null && live.getItems().size() > 0) {
                                    recommendsNot.setVisibility(View.GONE);
                                    videoDetailsRecommends.setVisibility(View.VISIBLE);
                                    // 添加数据
                                    mRecommendAdapter.clear();
                                    mRecommendAdapter.addAll(live.getItems());
                                    mRecommendAdapter.notifyDataSetChanged();
                                    ViewUtils.setHorizontalScroll(VideoDetailsActivity.this, videoDetailsRecommends, mRecommendAdapter.getCount());
                                } else {
                                    videoDetailsRecommends.setVisibility(View.GONE);
                                    recommendsNot.setVisibility(View.VISIBLE);

                                }
                            }
                        }
                        isRecommend = true;
                        stopLoading();
                    }
                });
    }

    /**
     * Must run before initData fills the views: initView looks up every view used here and in the
     * callbacks.
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        // Base comment setup runs before initView, and the adapter below takes baseCommentContent.
        initComment();
        initView();

        // Only pull-up loading is used; pull-to-refresh is off.
        liveDetailsCommentsRefersh.setEnableRefresh(false);
        liveDetailsCommentsRefersh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isLoadMore = true;
                // Advances to the next comment page; commentList steps page back by one if the
                // request fails.
                page += 1;
                commentList();
            }
        });

        mRecommendAdapter = new RecommendVideoAdapter(this);
        videoDetailsRecommends.setAdapter(mRecommendAdapter);
        rCoursesAdapter = new RelatedCoursesAdapter(this);
        correlationAggregationRecyclerView.setAdapter(rCoursesAdapter);
        mAdapter = new CommentAdapter(this, false, 260, baseCommentContent)
                .setListenre(new AdapterCommentListener() {

                    @Override
                    public void textAll(int position) {
                        // Opening the full text and replying both go to the comment detail screen
                        // for that row.
                        goComment(position);
                    }

                    @Override
                    public void goPersonal(String userId) {
                        Intent intent = new Intent(VideoDetailsActivity.this, CommunityPersonalActivity.class);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    }

                    @Override
                    public void reply(int position, String replyId) {
                        goComment(position);
                    }

                    @Override
                    public void delete() {
                        // Parses the shown count and lowers it by one, so "5" becomes "4"; at 0
                        // the list is hidden.
                        int commentSize = Integer.parseInt(baseCommentSize.getText().toString()) - 1;
                        baseCommentSize.setText(commentSize + "");
                        baseCommentContent.setText("");
                        if (commentSize == 0) {
                            liveDetailsComments.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public boolean isRealName() {
                        // Passes the adapter's real-name check through to the activity's own
                        // isRealName.
                        return VideoDetailsActivity.this.isRealName();
                    }
                });
        liveDetailsComments.setAdapter(mAdapter);


        // 有导航栏时按导航栏与状态栏高度调整底部内边距
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            // Bottom padding is navigation bar height + 5 − status bar height, e.g. 126 + 5 − 72 =
            // 59 px; with no status-bar resource it becomes height + 6.
            fitUtils.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this) + 5 - statusBarHeight);
        } else {
            fitUtils.setPadding(0, 0, 0, 0);
        }

        baseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.shareDialog(VideoDetailsActivity.this, shareBean);
            }
        });
    }

    /**
     * Binds the view fields and registers this activity as click listener for the purchase,
     * comment and share buttons; click handling is in onClick.
     */
    private void initView() {
        liveDetailsInfo = findViewById(R.id.liveDetailsInfo);
        liveDetailsVideo = findViewById(R.id.liveDetailsVideo);

        basePurchaseLayout = findViewById(R.id.basePurchaseLayout);
        baseCommentLayout = findViewById(R.id.baseCommentLayout);

        liveDetailsVideoTitle = findViewById(R.id.liveDetailsVideoTitle);
        recommendsNot = findViewById(R.id.videoDetailsRecommendsNot);
        fitUtils = findViewById(R.id.fitUtils);
        videoDetailsTab = findViewById(R.id.videoDetailsTab);
        videoDetailsRecommends = findViewById(R.id.videoDetailsRecommends);
        correlationAggregationRecyclerView = findViewById(R.id.correlationAggregationRecyclerView);

        liveDetailsDate = findViewById(R.id.liveDetailsDate);
        liveDetailsLl = findViewById(R.id.liveDetailsLl);
        textViewNum = findViewById(R.id.textViewNum);
        liveDetailsLookNum = findViewById(R.id.liveDetailsLookNum);
        liveDetails = findViewById(R.id.liveDetails);
        liveDetailsLikeAnim = findViewById(R.id.liveDetailsLikeAnim);
        liveDetailsLike = findViewById(R.id.liveDetailsLike);
        liveDetailsCollectAnim = findViewById(R.id.liveDetailsCollectAnim);
        liveDetailsCollect = findViewById(R.id.liveDetailsCollect);
        likeOrCollectLayout = findViewById(R.id.likeOrCollectLayout);
        liveDetailsCommentsNot = findViewById(R.id.liveDetailsCommentsNot);
        notViewCollectionRelatedCourses = findViewById(R.id.notViewCollectionRelatedCourses);
        videoLikes = findViewById(R.id.videoLikes);
        // The four avatar slots are added in order, so index 0 is portrait1; setLikePortraitInView
        // relies on this order.
        likePortraits.add((FrescoRoundImageView) findViewById(R.id.portrait1));
        likePortraits.add((FrescoRoundImageView) findViewById(R.id.portrait2));
        likePortraits.add((FrescoRoundImageView) findViewById(R.id.portrait3));
        likePortraits.add((FrescoRoundImageView) findViewById(R.id.portrait4));
        videoLikesSize = findViewById(R.id.videoLikesSize);
        tag = findViewById(R.id.liveDetailsTag);
        liveDetailsCommentsRefersh = findViewById(R.id.liveDetailsCommentsRefersh);
        liveDetailsComments = findViewById(R.id.liveDetailsComments);

        buttonCommentContent = findViewById(R.id.ButtonCommentContent);
        kbPurchaseVideo = findViewById(R.id.kbPurchaseVideo);
        kbPurchaseVip = findViewById(R.id.kbPurchaseVip);
        kbPurchaseVideo.setOnClickListener(this);
        kbPurchaseVip.setOnClickListener(this);

        buttonCommentContent.setOnClickListener(this);
        purchase_baseCommentShare = findViewById(R.id.purchase_baseCommentShare);
        purchase_baseCommentShare.setOnClickListener(this);
        purchase_baseCommentSize = findViewById(R.id.purchase_baseCommentSize);

        imageVideo = findViewById(R.id.imageVideo);
        // This id comes from the library's resources, not the app's.
        baseImageButton = findViewById(com.torretia.library.R.id.baseImageButton);
    }

    /**
     * Fills the page from the details reply: share data, title, price, date, view count, player or
     * cover, like and comment counts, avatars and tags; it also starts the first comment request
     * when the count is not "0".
     */
    private void initViewData(BeanVideoDetails result) {

        int shareLength = 100;

        // The share description keeps at most the first 100 characters; a 250-character profile
        // keeps characters 0 to 99.
        if (result.getVideoProfile().length() > shareLength) {
            shareBean.setDescription(result.getVideoProfile().substring(0, shareLength));
        } else {
            shareBean.setDescription(result.getVideoProfile());
        }
        shareBean.setLink(IBaseUrl.SHARE_VIDEO() + liveId);
        shareBean.setTitle(result.getVideoTitle());
        shareBean.setType(4);
        shareBean.setShareDateId(liveId);
        shareBean.setImageUrl(result.getVideoCoverUrl());

        liveDetailsVideoTitle.setText(result.getVideoTitle());
        kbPurchaseVideo.setText(result.getPrice() + "K币购买");

        // Keeps only the text before the first space of the release time, e.g. "A B" shows as "A".
        String[] date = result.getReleasedTime().split(" ");
        liveDetailsDate.setText(result.getAuthor() + " · " + date[0]);
        liveDetailsLookNum.setText(result.getLookNumber());
        liveDetailsLookNum.setVisibility(View.VISIBLE);
        liveDetails.setText(result.getVideoProfile());

        // Runs after setText because it reads the description back and replaces its link spans.
        setLiveDetailsListener();

        // With no video URL the page shows the cover image and liveDetailsLl instead of the
        // player.
        if (null == result.getVideoUrl()) {
            liveDetailsVideo.setVisibility(View.GONE);
            imageVideo.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(result.getVideoCoverUrl())
                    .into(imageVideo);

            basePurchaseLayout.setVisibility(View.GONE);
            baseCommentLayout.setVisibility(View.GONE);
            liveDetailsLl.setVisibility(View.VISIBLE);

        } else {
            imageVideo.setVisibility(View.GONE);
            liveDetailsVideo.setVisibility(View.VISIBLE);
            Glide.with(VideoDetailsActivity.this)
                    .load(result.getVideoCoverUrl())
                    .into(liveDetailsVideo.thumbImageView);
            // 视频播放
            liveDetailsVideo.setUp(result.getVideoUrl(), 0, "");

            basePurchaseLayout.setVisibility(View.GONE);
            liveDetailsLl.setVisibility(View.GONE);
            baseCommentLayout.setVisibility(View.GONE);
        }

        likeOrCollectLayout.setVisibility(View.VISIBLE);
        liveDetailsLike.setText(result.getLikeNum());
        liveDetailsCollect.setText(result.getFavNum());
        // 视屏点赞列表
        if (Integer.parseInt(result.getLikeNum()) > 0) {
            videoLikes.setVisibility(View.VISIBLE);
            videoLikesSize.setText(result.getLikeNum() + "人赞过>");
            portraits = result.getFavHeadImg();
            setLikePortraitInView();
        }

        baseCommentSize.setText(result.getCommentNum());
        purchase_baseCommentSize.setText(result.getCommentNum());
        // A count of "0" needs no request, so the comment flag is set here to let stopLoading
        // finish.
        if ("0".equals(result.getCommentNum())) {
            liveDetailsComments.setVisibility(View.GONE);
            isCommentList = true;
        } else {
            // A first load is not a pull-up, so commentList will neither roll back page nor end
            // the load-more animation.
            isLoadMore = false;
            commentList();
        }

        // Shows the original-content mark only when the flag is "1".
        tag.setVisibility("1".equals(result.getOriginal()) ? View.VISIBLE : View.GONE);
        if (result.getTab() != null && result.getTab().size() > 0) {
            videoDetailsTab.setVisibility(View.VISIBLE);
            // Old tag views are cleared so a reload through request 513 does not duplicate them.
            videoDetailsTab.removeAllViews();
            for (int i = 0; i < result.getTab().size(); i++) {
                final TextView tabView = new TextView(this);
                tabView.setText(result.getTab().get(i));
                tabView.setPadding(30, 15, 30, 15);
                tabView.setGravity(Gravity.CENTER);
                tabView.setTextSize(14);
                tabView.setBackgroundResource(R.drawable.details_tab);
                tabView.setTextColor(Color.parseColor("#333333"));
                // Each tag opens the search screen with its own text as the searchTag extra.
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoDetailsActivity.this, CollegeSearchActivity.class);
                        intent.putExtra("searchTag", tabView.getText());
                        startActivity(intent);
                    }
                });

                videoDetailsTab.addView(tabView);

                // Layout params exist only after addView, so the margins are set after adding; the
                // cast depends on the FlowLayout giving margin params.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                marginLayoutParams.setMargins(10, 10, 10, 10);
                tabView.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * 收藏
     */
    private void collect() {
        // Posts a collect; success bumps the shown count by one and clears isFirstCollect so later
        // taps open the collection list instead.
        HttpMobile.getInstance(this)
                .operationArticleOrVideo("VIDEO_COLLECT", liveId, new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(VideoDetailsActivity.this);
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        Result result = Result.getJson(jsonData);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                            ToastView.showAccidentToast(VideoDetailsActivity.this);
                        } else {
                            if (result.isSuccess()) {
                                isFirstCollect = false;

                                liveDetailsCollectAnim.startAnimation(addOne);
                                liveDetailsCollect.setChecked(true);
                                int collect = Integer.parseInt(liveDetailsCollect.getText().toString()) + 1;
                                liveDetailsCollect.setText(collect + "");
                            } else {
                                // Unchecking fires the collect listener with false while
                                // isFirstCollect is still true, so that call does nothing.
                                liveDetailsCollect.setChecked(false);
                                isFirstCollect = true;
                                DialogUtils.promptDialog(VideoDetailsActivity.this, result.getComment());
                            }
                        }
                    }
                });
    }

    /**
     * 点赞
     */
    private void like() {
        // Posts a like; success bumps the count, shows the liker row and puts the current user's
        // avatar first.
        HttpMobile.getInstance(this)
                .operationArticleOrVideo("VIDEO_LIKE", liveId, new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(VideoDetailsActivity.this);
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        Result result = Result.getJson(jsonData);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                            ToastView.showAccidentToast(VideoDetailsActivity.this);
                        } else {
                            if (result.isSuccess()) {
                                isFirstLike = false;

                                liveDetailsLikeAnim.startAnimation(addOne);
                                liveDetailsLike.setChecked(true);

                                // The new count comes from the checkbox text, e.g. "3" becomes "4"
                                // and the row reads "4人赞过>".
                                int like = Integer.parseInt(liveDetailsLike.getText().toString()) + 1;
                                liveDetailsLike.setText(like + "");

                                videoLikes.setVisibility(View.VISIBLE);
                                videoLikesSize.setText(like + "人赞过>");
                                // portraits is null when the page loaded with zero likes, so it is
                                // created here before the new avatar is added.
                                if (portraits == null) {
                                    portraits = new LinkedList<>();
                                }
                                portraits.addFirst(IBase.loginUser.getUser().getHeadImg());
                                setLikePortraitInView();

                            } else {
                                liveDetailsLike.setChecked(false);
                                DialogUtils.promptDialog(VideoDetailsActivity.this, result.getComment());
                            }
                        }
                    }
                });
    }


    /**
     * Each request code returns a row index as resultCode: 512 from the comment detail screen, 514
     * from a recommended video opened as a new instance of this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 512:
                // 跳转评论详情回调刷新列表
                if (resultCode == -1 || mAdapter.getCount() <= resultCode) {
                    return;
                }
                BeanComment.ItemsBean commentItem = (BeanComment.ItemsBean) data.getSerializableExtra("commentItem");
                mAdapter.set(resultCode, commentItem);
                mAdapter.notifyDataSetChanged();
                break;
            case 513:
                // Reloads every section of the page.
                initData();
                break;
            case 514:
                // [修改推荐视频浏览数]数据
                if (resultCode < 0 || resultCode >= mRecommendAdapter.getCount()) {
                    return;
                }
                BeanArticleRecommends.ItemsBean itemsBean = mRecommendAdapter.getItem(resultCode);
                // Adds one to the view count of the row that was opened, e.g. "15" becomes "16".
                itemsBean.setLookNumber((Integer.parseInt(itemsBean.getLookNumber()) + 1) + "");
                mRecommendAdapter.set(resultCode, itemsBean);
                mRecommendAdapter.notifyDataSetChanged();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {

        liveDetailsLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When hideInputMethod() returns true the tap is consumed and the box goes back to
                // unchecked.
                if (hideInputMethod()) {
                    liveDetailsLike.setChecked(false);
                } else {
                    if (isChecked) {
                        // A new like is posted only for a real-name user who has not liked yet;
                        // otherwise the tick is undone.
                        if (isRealName() && isFirstLike) {
                            // 点赞
                            like();
                        } else {
                            liveDetailsLike.setChecked(false);
                        }
                    } else {
                        // Unticking an already liked video does not unlike it: the box is
                        // re-ticked and the list of likers opens.
                        if (!isFirstLike) {
                            liveDetailsLike.setChecked(true);
                            Intent intent = new Intent(VideoDetailsActivity.this, LikeActivity.class);
                            intent.putExtra("state", 257);
                            intent.putExtra("id", liveId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_normal);
                        }
                    }
                }
            }
        });

        liveDetailsCollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (hideInputMethod()) {
                    liveDetailsCollect.setChecked(false);
                } else {
                    if (isChecked) {
                        if (isRealName() && isFirstCollect) {
                            // 收藏
                            collect();
                        } else {
                            liveDetailsCollect.setChecked(false);
                        }
                    } else {
                        // Unticking an already collected video re-ticks it and opens the user's
                        // collection list on tab 1.
                        if (!isFirstCollect) {
                            liveDetailsCollect.setChecked(true);
                            Intent intent = new Intent(VideoDetailsActivity.this, MyCollectActivity.class);
                            intent.putExtra("position", 1);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        videoLikes.setOnClickListener(this);

        videoDetailsRecommends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hideInputMethod()) {
                    return;
                }
                // Opens another instance of this page; the position comes back through finish() as
                // the result code of request 514.
                Intent intent = new Intent(VideoDetailsActivity.this, VideoDetailsActivity.class);
                intent.putExtra("liveId", mRecommendAdapter.getItem(position).getId());
                intent.putExtra("position", position);
                intent.putExtra("name",mRecommendAdapter.getItem(position).getCollection());
                startActivityForResult(intent, 514);
            }

        });
        correlationAggregationRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hideInputMethod()) {
                    return;
                }
                Intent intent = new Intent(VideoDetailsActivity.this, VideoDetailsActivity.class);
                // The related-course item supplies the id. No result is requested, so the recommend
                // list is not changed on return.
                intent.putExtra("liveId", rCoursesAdapter.getItem(position).getId());
                intent.putExtra("position", position);
                intent.putExtra("name",rCoursesAdapter.getItem(position).getCollection());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void commentList() {

        HttpMobile.getInstance(this)
                .commentVideoList(liveId, page, new CallBack() {
                    @Override
                    public void onFailure() {
                        isCommentList = true;
                        stopLoading();
                        // A failed pull-up steps back a page, e.g. from 3 to 2, so the next pull
                        // asks for page 3 again.
                        if (isLoadMore) {
                            page -= 1;
                            liveDetailsCommentsRefersh.finishLoadmore();
                        }
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        // Set on every reply, parsed or not, so the loading gate can open.
                        isCommentList = true;
                        BeanComment result = BeanComment.getCommentBean(jsonData);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                        } else {
                            if (result.isSuccess()) {
                                // Page 1 is a fresh list: old rows and the end-of-list footer are
                                // dropped and load-more turned back on.
                                if (page == 1) {
                                    mAdapter.clear();
                                    liveDetailsComments.removeFooterView(footerView);
                                    liveDetailsCommentsRefersh.setEnableLoadmore(true);
                                }
                                if (result.getItems().size() > 0) {
                                    mAdapter.addAll(result.getItems());
                                    liveDetailsCommentsNot.setVisibility(View.GONE);
                                    liveDetailsComments.setVisibility(View.VISIBLE);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page hides the list; an empty later page
                                    // means the end, shown by one footer.
                                    if (page == 1) {
                                        liveDetailsComments.setVisibility(View.GONE);
                                    } else {
                                        // The count check keeps a second footer from being added
                                        // when another empty page returns.
                                        if (liveDetailsComments.getFooterViewsCount() <= 0) {
                                            liveDetailsComments.addFooterView(footerView);
                                            liveDetailsCommentsRefersh.setEnableLoadmore(false);
                                        }
                                    }
                                }
                            }
                        }
                        stopLoading();
                        if (isLoadMore) {
                            liveDetailsCommentsRefersh.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * Only when all five flags are true does the dialog close and the listeners get attached.
     */
    @Override
    public void stopLoading() {
        if (isLike && isCollect && isInit && isCommentList && isRecommend) {
            DialogUtils.hideLoadingDialog();
            initListener();
        }
    }

    /**
     * 获取是否收藏
     */
    private void getCollect() {
        // "VIDEO_IS_COLLECT" succeeds when the video is already collected; the box is then ticked
        // and isFirstCollect cleared.
        HttpMobile.getInstance(this)
                .operationArticleOrVideo("VIDEO_IS_COLLECT", liveId, new CallBack() {
                    @Override
                    public void onFailure() {
                        isCollect = true;
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        isCollect = true;
                        Result result = Result.getJson(jsonData);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                        } else {
                            if (result.isSuccess()) {
                                isFirstCollect = false;
                                liveDetailsCollect.setChecked(true);
                            }
                        }
                        stopLoading();

                    }
                });
    }

    /**
     * 获取是否点赞
     */
    private void getLike() {
        // "GET_VIDEO_LIKE" succeeds when the user has already liked; the box is then ticked and
        // isFirstLike cleared.
        HttpMobile.getInstance(this)
                .operationArticleOrVideo("GET_VIDEO_LIKE", liveId, new CallBack() {
                    @Override
                    public void onFailure() {
                        isLike = true;
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        isLike = true;
                        Result result = Result.getJson(jsonData);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                        } else {
                            if (result.isSuccess()) {
                                isFirstLike = false;
                                liveDetailsLike.setChecked(true);
                            }
                        }
                        stopLoading();
                    }
                });
    }

    /**
     * 转发视频
     */
    private void initShare() {
        // Records one share event for the logged-in user; the reply is only logged.
        HttpApp.getInstance(this)
                .getInducedRecordLog(IBase.loginUser.getUser().getUserId(), "android", "android视频分享", "2", new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(VideoDetailsActivity.this);
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        Result result = Result.getJson(jsonData);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                        } else {
                            if (result.isSuccess()) {
                                Log.e("log", result.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 进入评论详情页
     */
    private void goComment(int position) {
        // Sends the comment row, its position and action 257; the edited row comes back under
        // request 512.
        Intent intent = new Intent(this, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentItem", mAdapter.getItem(position));
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        intent.putExtra("action", 257);
        startActivityForResult(intent, 512);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_normal);
    }

    /**
     * 发表评论
     */
    private void comment() {
        // Every "//" in the text becomes "*", so "a//b" is sent as "a*b".
        String text = baseCommentContent.getText().toString();
        text = text.replace("//", "*");

        // The keyboard is closed before the request so it is gone whatever the reply.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(baseCommentContent.getWindowToken(), 0);

        HttpMobile.getInstance(VideoDetailsActivity.this)
                .newCommentVideo(liveId, text, new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(VideoDetailsActivity.this);
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        Result result = Result.getJson(jsonData);
                        if (result == null) {
                            LogUtils.getInstance().writeLog(jsonData);
                            ToastView.showAccidentToast(VideoDetailsActivity.this);
                        } else {
                            if (result.isSuccess()) {
                                // Both shown counters are raised by one from their own text.
                                int commentSize = Integer.parseInt(baseCommentSize.getText().toString()) + 1;
                                int purCommentSize = Integer.parseInt(purchase_baseCommentSize.getText().toString()) + 1;

                                baseCommentSize.setText(commentSize + "");
                                purchase_baseCommentSize.setText(purCommentSize + "");
                                baseCommentContent.setText("");

                                // A new comment restarts paging at page 1 as a fresh load, so
                                // commentList clears and reloads the list.
                                isLoadMore = false;
                                page = 1;
                                inputKeyBoard(false);
                                // Waits 200 ms, then scrolls to the comments at an offset of the
                                // description's height plus the recommendation grid's height;
                                // isScroll makes the next comment-button tap scroll back up.
                                liveDetailsInfo.postDelayed(new Runnable() {
                                    public void run() {
                                        isScroll = true;
                                        liveDetailsInfo.smoothScrollTo(0,
                                                liveDetails.getHeight() + videoDetailsRecommends.getHeight());
                                    }
                                }, 200);
                                // 刷新评论列表
                                commentList();
                            } else {
                                DialogUtils.promptDialog(VideoDetailsActivity.this, result.getComment());
                            }
                        }
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player when the page goes to the background.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressedSupport() {
        // Lets the player take the back press first, e.g. to leave full screen; only otherwise is
        // the page closed.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }

    public void back(View view) {
        // Goes through finish() so the position result is still set.
        finish();
    }


    @Override
    public void onClick(View v) {
        // Each case runs only when clickNoShareListener(v) returns true.
        if (clickNoShareListener(v)) {
            switch (v.getId()) {
                case R.id.baseComment:
                    // Each tap flips between scrolling down to the comments and jumping back to
                    // the top, after a 200 ms delay.
                    liveDetailsInfo.postDelayed(new Runnable() {
                        public void run() {
                            if (isScroll) {
                                isScroll = false;
                                liveDetailsInfo.fullScroll(ScrollView.FOCUS_UP);
                            } else {
                                isScroll = true;
                                liveDetailsInfo.smoothScrollTo(0,
                                        liveDetails.getHeight() + videoDetailsRecommends.getHeight());
                            }
                        }
                    }, 200);
                    break;
                case R.id.videoLikes:
                    Intent intent = new Intent(VideoDetailsActivity.this, LikeActivity.class);
                    intent.putExtra("state", 257);
                    intent.putExtra("id", liveId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open, R.anim.activity_normal);
                    break;
                case R.id.baseCommentShare:
                case R.id.purchase_baseCommentShare:
                    DialogUtils.shareDialog(this, shareBean);
                    // Opening the share dialog also logs a share record.
                    initShare();
                    break;
                case R.id.baseCommentRelease:
                    if (isRealName()) {
                        comment();
                    }
                    break;
                // The purchase screen reads price, cover, title, collection and id from the
                // details reply kept in result.
                case R.id.ButtonCommentContent:
                case R.id.kbPurchaseVideo:
                    Intent intent1 = new Intent(this, PurchaseActivity.class);
                    intent1.putExtra("price", result.getPrice());
                    intent1.putExtra("img", result.getVideoCoverUrl());
                    intent1.putExtra("title", result.getVideoTitle());
                    intent1.putExtra("titleName", result.getCollection());//品牌名称
                    intent1.putExtra("id", result.getId());
                    startActivity(intent1);
                    break;
                // Opens the membership page in WebActivity with a from=videoDetails query.
                case R.id.kbPurchaseVip:
                    Intent intent2 = new Intent(this, WebActivity.class);
                    intent2.putExtra("url", "http://app.vendor.example/mobile/share/business/vip/index.html#/?from=videoDetails");
                    startActivity(intent2);
                    break;
            }
        }
    }

    /**
     * Avatar URLs of likers, filled from the details reply; like() puts the current user first.
     */
    private LinkedList<String> portraits;

    /**
     * 点赞人头像设置
     */
    private void setLikePortraitInView() {
        // Slot i shows portraits[i] when it exists and is hidden otherwise; with 2 URLs, slots 0
        // and 1 show and 2 and 3 hide. When portraits is null the slots are left as they are.
        if (likePortraits != null && likePortraits.size() > 0) {
            for (int i = 0; i < likePortraits.size(); i++) {

                if (portraits != null) {
                    if (i < portraits.size()) {
                        likePortraits.get(i).setVisibility(View.VISIBLE);
                        likePortraits.get(i).setImageURI(Uri.parse(portraits.get(i)));
                    } else {
                        likePortraits.get(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Link span that opens its URL in WebActivity, but only when it begins with "http", which also
     * covers "https"; any other scheme does nothing.
     */
    private class MyURLSpan extends ClickableSpan {
        private String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            if (url.startsWith("http")) {
                Intent intent = new Intent(VideoDetailsActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }

    /**
     * Finds the URLSpans already in the description, copies the text and removes all of its spans,
     * then puts a MyURLSpan over each old link range so links open inside the app. Only text that
     * is already Spannable is changed.
     */
    private void setLiveDetailsListener() {
        CharSequence text = liveDetails.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans drops every span, not just links, so only the links added back below keep
            // styling.
            style.clearSpans();

            if (urls != null && urls.length > 0) {
                for (URLSpan url : urls) {
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                    style.setSpan(myURLSpan, sp.getSpanStart(url),
                            sp.getSpanEnd(url),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            liveDetails.setText(style);
        }
    }
}
