/*
 * Shows one article. initData starts HTTP requests for the like state, the favorite state, the
 * article details, the recommended articles and the banner images. The details reply later
 * triggers the paged comment list. The like, favorite, details, comment-list and recommendation
 * callbacks each set a completion flag and call stopLoading. stopLoading hides the loading dialog
 * and attaches the like, favorite and recommendation listeners only once all five flags are true.
 * initWidget must have built the views and adapters before those callbacks run, because they write
 * into them. getNewContent rewrites the article HTML so that images and links call back into the
 * JavaScript bridge by index into the images, Url and tel lists, and finish returns this screen's
 * list position to the screen that opened it.
 */
package com.torretia.app.activities.college;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.R;
import com.torretia.app.activities.CommentActivity;
import com.torretia.app.activities.LikeActivity;
import com.torretia.app.activities.PDFActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.base.BaseCommentActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.my.MyCollectActivity;
import com.torretia.app.utils.IWebViewClient;
import com.torretia.library.adapter.main.CommentAdapter;
import com.torretia.library.adapter.main.RecommendArticleAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseUrl;
import com.torretia.library.bean.BeanArticleBannerList;
import com.torretia.library.bean.BeanComment;
import com.torretia.library.bean.BeanInformationDetails;
import com.torretia.library.bean.BeanInformationDisplay;
import com.torretia.library.bean.Result;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.HttpMobile;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.AdapterCommentListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.HtmlUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.utils.ScreenUtils;
import com.torretia.library.view.FlowLayout;
import com.torretia.library.view.FrescoRoundImageView;
import com.torretia.library.view.MyListView;
import com.torretia.library.view.ToastView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Builds on BaseCommentActivity, whose comment bar (baseCommentContent, baseCommentSize), title,
 * shareBean and loading flags (isLike, isCollect, isInit, isCommentList) this class reads and sets
 * directly.
 */
public class InformationDetailsActivity extends BaseCommentActivity {
    private TextView informationDetailsTitle, informationDetailsDate, informationDetailsReadingNumber, tag, informationDetailsPDFName, informationDetailsPDFSize;
    private ImageView baseImageButton, banner0, banner1, banner2, banner3;
    private WebView informationDetailsWeb;
    private LinearLayout informationDetailsPDFLayout, likeOrCollectLayout, informationLikes;
    private MyListView infoDetailsRecommends, comments;
    private TextView infoDetailsRecommendsNot, likeAnim, collectAnim, commentsNot, informationLikesSize;
    private ScrollView infoDetailsLayout;
    private RelativeLayout fitUtils;
    private CheckBox like, collect;
    /**
     * PDF attachment details copied from the article details in initInfo; they are forwarded
     * unchanged to PDFActivity when the PDF row is tapped.
     */
    private String pdfUrl, pdfName, pdfSize;
    private double pdfPrice;
    /**
     * Adapter for the recommended-article list; its item positions are what the 514 request code
     * round-trips through a child instance of this activity.
     */
    private RecommendArticleAdapter mRecommendAdapter;
    /**
     * Avatar URLs of users who liked the article, newest first; a LinkedList so a new like can be
     * pushed to the front with addFirst.
     */
    private LinkedList<String> portraits;
    /**
     * isRecommend is one of the five flags stopLoading waits for; isLoadMore records whether the
     * current comment request came from a pull-up, so only then is finishLoadmore called on the
     * refresh layout.
     */
    private boolean isRecommend,isLoadMore;
    private String informationId;
    /**
     * Comment page to request next; reset to 1 after posting a comment and incremented before each
     * load-more, so page 1 always means "replace the list".
     */
    private int page = 1;
    private FlowLayout informationDetailsTab;
    private TwinklingRefreshLayout commentsRefersh;
    private CommentAdapter mAdapter;
    /**
     * Scroll offset saved before jumping to the comments, or -1 when nothing is saved; the comment
     * button toggles between jumping down and returning to this offset.
     */
    private int scrollY = -1;
    /**
     * "No more" footer added to the comment list when a later page comes back empty.
     */
    private View footerView;
    /**
     * The four avatar slots in the "liked by" row, in display order; setLikePortraitInView fills
     * them from portraits.
     */
    private List<FrescoRoundImageView> likePortraits = new ArrayList<>();
    /**
     * Image URLs collected by getNewContent; the index passed to openImage from the page is a
     * position in this list, and the photo pager gets the whole list.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Link targets collected by getNewContent, indexed by the number passed to openUrl from the
     * page.
     */
    private ArrayList<String> Url = new ArrayList<>();
    private ArrayList<String> tel = new ArrayList<>();//所有的<a href="tel://%电话号码%"></a>
    /**
     * Top and bottom banner entries from the banner request; the banner click handlers read the
     * entry at their slot index (top slot 0, bottom slots 0 to 2).
     */
    private List<BeanArticleBannerList.ArticleTopBean> topBean = new ArrayList<>();
    private List<BeanArticleBannerList.ArticleBottomBean> bottomBean = new ArrayList<>();


    @Override
    protected int getContentLayoutId() {
        // Layout containing the article header, WebView, PDF row, tags, like/favorite boxes,
        // recommendation list, banners and comment list looked up in initWidget.
        return R.layout.activity_college_information_detail;
    }

    @Override
    protected boolean initArgs(Intent intent) {
        // The article id comes from the "informationId" extra, or, when that is missing or empty,
        // from the same-named query parameter of the intent's data URI, which lets a link open
        // this screen.
        informationId = intent.getStringExtra("informationId");
        if(TextUtils.isEmpty(informationId)){
            informationId = intent.getData().getQueryParameter("informationId");
        }
        // The base class decides whether startup continues; this override only fills informationId
        // first.
        return super.initArgs(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading dialog stays up until stopLoading sees all five flags set; the banner
        // request below sets no flag, so the dialog never waits for it.
        DialogUtils.loadingDialog(this);
        // getLike and getCollect only read the current user's like and favorite state and check
        // the boxes; they do not change anything on the server.
        getLike();

        getCollect();
        //文章详情
        HttpMobile.getInstance(this)
                .informationDetails(informationId, new CallBack() {
                    @Override
                    public void onFailure() {
                        // On failure the comment list will never be requested, so its flag is set
                        // here as well; otherwise stopLoading would never hide the dialog.
                        isInit = true;
                        isCommentList = true;
                        stopLoading();
                        ToastView.showNetworkToast(InformationDetailsActivity.this);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // isInit is set before parsing so the flag is true whatever the reply
                        // contains.
                        isInit = true;
                        BeanInformationDetails data = BeanInformationDetails.getJson(result);
                        if (data == null) {
                            LogUtils.getInstance().writeLog(result);
                        } else {
                            if (data.isSuccess()) {
                                // initInfo either marks the comment list as done (zero comments)
                                // or starts commentList, whose callback sets isCommentList later.
                                initInfo(data);
                            } else {
                                // A reply that parses but reports failure shows the server's
                                // message in a dialog.
                                DialogUtils.promptDialog(InformationDetailsActivity.this, data.getComment());
                            }
                        }
                        stopLoading();
                    }
                });

        //推荐文章
        HttpMobile.getInstance(this)
                .recommendList("ARTICLE_POPULARIZING_LIST", informationId, new CallBack() {
                    @Override
                    public void onFailure() {
                        isRecommend = true;
                        ToastView.showNetworkToast(InformationDetailsActivity.this);
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(@NotNull String result) {
                        BeanInformationDisplay data = BeanInformationDisplay.getInformationDisplay(result);
                        if (data == null) {
                            LogUtils.getInstance().writeLog(result);
                        } else {
                            if (data.isSuccess()) {
                                // A non-empty item list replaces the adapter contents and shows
                                // the list; a null or empty list shows the "no recommendations"
                                // text instead.
                                if (data.getItems() != null && data.getItems().size() > 0) {
                                    infoDetailsRecommendsNot.setVisibility(View.GONE);
                                    infoDetailsRecommends.setVisibility(View.VISIBLE);
                                    mRecommendAdapter.clear();
                                    mRecommendAdapter.addAll(data.getItems());
                                    mRecommendAdapter.notifyDataSetChanged();
                                } else {
                                    infoDetailsRecommends.setVisibility(View.GONE);
                                    infoDetailsRecommendsNot.setVisibility(View.VISIBLE);

                                }
                            }
                        }

                        // Set on every reply, including unparseable or unsuccessful ones, so the
                        // loading dialog is not held up by this request.
                        isRecommend = true;
                        stopLoading();
                    }
                });

        //文章banner轮播图
        HttpApp.getInstance(this).articleBannerList(new CallBack() {
            @Override
            public void onFailure() {
                ToastView.showNetworkToast(InformationDetailsActivity.this);
            }

            @Override
            public void onSuccess(@NotNull String result) {
                // Banner results only drive visibility and images; this callback never touches the
                // loading flags.
                BeanArticleBannerList data = BeanArticleBannerList.getJson(result);
                if (data == null) {
                    LogUtils.getInstance().writeLog(result);
                } else {
                    if (data.isSuccess()) {
                        if (data.getArticleTop()!=null && data.getArticleTop().size()>0) {
                            // Entries are appended, not replaced, so topBean and bottomBean grow
                            // if initData runs again after request code 513.
                            topBean.addAll(data.getArticleTop());
                            //置顶banner
                            if (data.getArticleTop().get(0).getImgUrl() != null) {
                                banner0.setVisibility(View.VISIBLE);
                                Glide.with(InformationDetailsActivity.this).load(data.getArticleTop().get(0).getImgUrl()).into(banner0);
                            }else{
                                banner0.setVisibility(View.GONE);
                            }
                        }
                        if (data.getArticleBottom()!=null && data.getArticleBottom().size()>0) {
                            bottomBean.addAll(data.getArticleBottom());
                            // The number of bottom entries picks how many of banner1 to banner3
                            // are shown, and a slot shows only if every entry in that count has an
                            // image URL. For example, two entries with images show banner1 and
                            // banner2 and leave banner3 untouched; two entries where one image is
                            // null hide both.
                            switch (data.getArticleBottom().size()) {//数据为几就显示几个位置
                                case 1:
                                    if (data.getArticleBottom().get(0).getImgUrl() != null) {
                                        banner1.setVisibility(View.VISIBLE);
                                        Glide.with(InformationDetailsActivity.this).load(data.getArticleBottom().get(0).getImgUrl()).into(banner1);
                                    }else{
                                        banner1.setVisibility(View.GONE);
                                    }
                                    break;
                                case 2:
                                    if (data.getArticleBottom().get(0).getImgUrl() != null && data.getArticleBottom().get(1).getImgUrl() != null) {
                                        banner1.setVisibility(View.VISIBLE);
                                        banner2.setVisibility(View.VISIBLE);
                                        Glide.with(InformationDetailsActivity.this).load(data.getArticleBottom().get(1).getImgUrl()).into(banner2);
                                        Glide.with(InformationDetailsActivity.this).load(data.getArticleBottom().get(0).getImgUrl()).into(banner1);
                                    }else{
                                        banner1.setVisibility(View.GONE);
                                        banner2.setVisibility(View.GONE);
                                    }
                                    break;
                                case 3:
                                    if (data.getArticleBottom().get(0).getImgUrl() != null && data.getArticleBottom().get(1).getImgUrl() != null && data.getArticleBottom().get(2).getImgUrl() != null) {
                                        banner1.setVisibility(View.VISIBLE);
                                        banner2.setVisibility(View.VISIBLE);
                                        banner3.setVisibility(View.VISIBLE);
                                        Glide.with(InformationDetailsActivity.this).load(data.getArticleBottom().get(2).getImgUrl()).into(banner3);
                                        Glide.with(InformationDetailsActivity.this).load(data.getArticleBottom().get(1).getImgUrl()).into(banner2);
                                        Glide.with(InformationDetailsActivity.this).load(data.getArticleBottom().get(0).getImgUrl()).into(banner1);
                                    }else{
                                        banner1.setVisibility(View.GONE);
                                        banner2.setVisibility(View.GONE);
                                        banner3.setVisibility(View.GONE);
                                    }
                                    break;
                                // More than three bottom entries hide all three bottom slots
                                // rather than showing the first three.
                                default:
                                    banner3.setVisibility(View.GONE);
                                    banner2.setVisibility(View.GONE);
                                    banner1.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        Intent intent =getIntent();
        intent.getScheme();
        intent.getDataString();
        Uri data = intent.getData();
        if(data !=null){
            // The incoming data URI is logged when this screen was opened from a link.
            Log.e("InformatiailsActivity", data.toString());
        }
        // Dark status-bar icons with a 0.2 alpha fallback and a white navigation bar, applied
        // through the ImmersionBar library.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)   //状态栏字体是深色，不写默认为亮色
                .navigationBarColor(R.color.white)   //导航栏颜色，不写默认黑色
                .init();

        // Inflated once without a parent so commentList can add and remove the same footer view as
        // pages run out or reset.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null);
        // Sets up the comment input bar from the base class before the rest of the views are
        // looked up.
        initComment();
        informationDetailsTitle = (TextView) findViewById(R.id.informationDetailsTitle);
        tag = (TextView) findViewById(R.id.informationDetailsTag);
        informationDetailsDate = (TextView) findViewById(R.id.informationDetailsDate);
        fitUtils = (RelativeLayout) findViewById(R.id.marlinearlayout);
        // The share button lives in the library module's base toolbar, hence the library R class;
        // it is repurposed here to open the share dialog.
        baseImageButton = (ImageView) findViewById(com.torretia.library.R.id.baseImageButton);
        informationDetailsReadingNumber = (TextView) findViewById(R.id.informationDetailsReadingNumber);
        informationDetailsWeb = (WebView) findViewById(R.id.informationDetailsWeb);
        informationDetailsPDFLayout = (LinearLayout) findViewById(R.id.informationDetailsPDFLayout);
        informationDetailsPDFName = (TextView) findViewById(R.id.informationDetailsPDFName);
        informationDetailsPDFSize = (TextView) findViewById(R.id.informationDetailsPDFSize);
        informationDetailsTab = (FlowLayout) findViewById(R.id.informationDetailsTab);
        likeOrCollectLayout = (LinearLayout) findViewById(R.id.likeOrCollectLayout);
        infoDetailsRecommendsNot = (TextView) findViewById(R.id.infoDetailsRecommendsNot);
        infoDetailsRecommends = (MyListView) findViewById(R.id.infoDetailsRecommends);
        like = (CheckBox) findViewById(R.id.infoDetailsLike);
        collect = (CheckBox) findViewById(R.id.infoDetailsCollect);
        likeAnim = (TextView) findViewById(R.id.infoDetailsLikeAnim);
        collectAnim = (TextView) findViewById(R.id.infoDetailsCollectAnim);
        commentsNot = (TextView) findViewById(R.id.infoDetailsCommentsNot);
        commentsRefersh = (TwinklingRefreshLayout) findViewById(R.id.infoDetailsCommentsRefersh);
        comments = (MyListView) findViewById(R.id.infoDetailsComments);
        infoDetailsLayout = (ScrollView) findViewById(R.id.infoDetailsLayout);
        informationLikes = (LinearLayout) findViewById(R.id.informationLikes);

        // Slot order in likePortraits matches display order, so portraits.get(i) lands in the i-th
        // avatar.
        likePortraits.add((FrescoRoundImageView) findViewById(R.id.informationDetailsLikeFirst));
        likePortraits.add((FrescoRoundImageView) findViewById(R.id.informationDetailsLikeSecond));
        likePortraits.add((FrescoRoundImageView) findViewById(R.id.informationDetailsLikeThird));
        likePortraits.add((FrescoRoundImageView) findViewById(R.id.informationDetailsLikeFourth));

        informationLikesSize = (TextView) findViewById(R.id.informationLikesSize);

        banner0 = (ImageView) findViewById(R.id.banner0);
        banner1 = (ImageView) findViewById(R.id.banner1);
        banner2 = (ImageView) findViewById(R.id.banner2);
        banner3 = (ImageView) findViewById(R.id.banner3);



        // Pull-down refresh is disabled; the layout is used only for pull-up loading of more
        // comments.
        commentsRefersh.setEnableRefresh(false);

        baseImageButton.setImageResource(R.drawable.homepage_icon_share);
        baseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareBean is filled in initInfo, so sharing before the details arrive uses
                // whatever the base class left in it.
                DialogUtils.shareDialog(InformationDetailsActivity.this, shareBean);
            }
        });
        //加载评论列表
        commentsRefersh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more advances page before requesting, and isLoadMore tells the callback to
                // call finishLoadmore.
                isLoadMore = true;
                page++;
                commentList();

            }
        });

        mRecommendAdapter = new RecommendArticleAdapter(this);
        mRecommendAdapter.setListener(new RecommendArticleAdapter.RecommendArticleListener() {
            @Override
            public void goType(String type,String imageUrl) {
                // Tapping a recommendation's type opens the college type list with that type and
                // its image URL.
                Intent intent = new Intent(InformationDetailsActivity.this, CollegeTypeActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("imageUrl",imageUrl);
                startActivity(intent);
            }
        });
        infoDetailsRecommends.setAdapter(mRecommendAdapter);


        mAdapter = new CommentAdapter(this, false, 259, baseCommentContent).setListenre(new AdapterCommentListener() {
            @Override
            public void delete() {
                // After a comment is deleted the count shown in the comment bar drops by one; at
                // zero the list is hidden. The text must parse as an integer.
                int size = Integer.parseInt(baseCommentSize.getText().toString()) - 1;
                baseCommentSize.setText(size + "");
                baseCommentContent.setText("");
                if (size == 0) {
                    comments.setVisibility(View.GONE);
                }
            }

            @Override
            public void goPersonal(String userId) {
                Intent intent = new Intent(InformationDetailsActivity.this, CommunityPersonalActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }

            @Override
            public boolean isRealName() {
                // Delegates the real-name check to the activity so the adapter applies the same
                // rule as the like, favorite and comment actions.
                return InformationDetailsActivity.this.isRealName();
            }

            @Override
            public void reply(int position, String parentId) {

                // Both reply and "show full text" open the comment detail screen for that
                // position; parentId is not used.
                goComment(position);
            }

            @Override
            public void textAll(int position) {
                goComment(position);
            }
        });
        //改变webView 的属性
        comments.setAdapter(mAdapter);
        informationDetailsWeb.setWebViewClient(new IWebViewClient());
        // JavaScript is needed because getNewContent makes images and links call the bridge
        // through onclick handlers.
        informationDetailsWeb.getSettings().setJavaScriptEnabled(true); // 允许执行JS
        // 通过addJavascriptInterface()将Java对象映射到名为imagelistner的JS对象
        //前提：当前页面允许JavaScript交互
        informationDetailsWeb.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void openImage(int position) {
                // Opens the photo pager at the tapped image, using the same URL list for both the
                // full-size and the low-resolution images, with saving allowed.
                new PhotoPagerConfig.Builder(InformationDetailsActivity.this)
                        .setPosition(position)
                        .setBigImageUrls(images)
                        .setLowImageUrls(images)
                        .setSavaImage(true)
                        .build();
            }

            @JavascriptInterface
            public void openUrl(int position) {
                // Scans for the matching index, so a position outside the list starts nothing; a
                // match opens the link in WebActivity rather than inside this WebView.
                for (int i = 0; i < Url.size(); i++){
                    if(i==position){
                        Intent intent = new Intent(InformationDetailsActivity.this, WebActivity.class);//打开新的界面显示href的内容
                        intent.putExtra("url", Url.get(i));
                        startActivity(intent);
                    }
                }

            }

            @JavascriptInterface
            public void openTel(int position) {
                for (int i = 0; i < tel.size(); i++){
                    if(i==position){
                        // ACTION_DIAL opens the dialer with the tel: URI filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse(tel.get(i));
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            }
        }, "imagelistner");
        informationDetailsWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from following any navigation itself, so links
                // in the article only act through the bridge handlers.
                return true;
            }

        });

        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        if(PhoneUtils.checkDeviceHasNavigationBar(this)){
            //设置虚拟键盘高度
            fitUtils.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this) + 5 - statusBarHeight);
        }else{
            fitUtils.setPadding(0, 0, 0, 0);
        }

        banner0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each banner handler opens the entry's link in WebActivity only when both its
                // image URL and its link URL are present.
                if(topBean.get(0).getImgUrl()!=null && topBean.get(0).getRelUrl()!= null){
                    Intent intent = new Intent(InformationDetailsActivity.this, WebActivity.class);
                    intent.putExtra("url",topBean.get(0).getRelUrl());
                    startActivity(intent);
                }
            }
        });
        banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomBean.get(0).getImgUrl()!=null && bottomBean.get(0).getRelUrl()!= null){
                    Intent intent = new Intent(InformationDetailsActivity.this, WebActivity.class);
                    intent.putExtra("url",bottomBean.get(0).getRelUrl());
                    startActivity(intent);
                }
            }
        });
        banner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomBean.get(1).getImgUrl()!=null && bottomBean.get(1).getRelUrl()!= null){
                    Intent intent = new Intent(InformationDetailsActivity.this, WebActivity.class);
                    intent.putExtra("url",bottomBean.get(1).getRelUrl());
                    startActivity(intent);
                }
            }
        });
        banner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomBean.get(2).getImgUrl()!=null && bottomBean.get(2).getRelUrl()!= null){
                    Intent intent = new Intent(InformationDetailsActivity.this, WebActivity.class);
                    intent.putExtra("url",bottomBean.get(2).getRelUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The view ids below are handled only when the base class's clickNoShareListener returns
        // true for this click.
        if (clickNoShareListener(v)) {
            switch (v.getId()) {
                case R.id.baseComment://评论
                case R.id.baseCommentShare:
                    // The comment button toggles the scroll: the first press saves the current
                    // offset and jumps to just past the WebView and recommendations, and the next
                    // press returns to the saved offset and clears it. For example, from offset
                    // 300 with heights 2000 and 500, it scrolls to 2500, then back to 300.
                    infoDetailsLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollY >= 0) {
                                infoDetailsLayout.smoothScrollTo(0, scrollY);
                                scrollY = -1;
                            } else {
                                scrollY = infoDetailsLayout.getScrollY();
                                infoDetailsLayout.smoothScrollTo(0, informationDetailsWeb.getHeight() + infoDetailsRecommends.getHeight());
                            }
                        }
                    }, 200);
                    break;
                case R.id.baseCommentRelease:
                    // Posting requires a real-name user; comment() reads the text straight from
                    // the input bar.
                    if (isRealName()) {
                        comment();
                    }
                    break;
                case R.id.informationDetailsPDFLayout:
                    // Opening the PDF also requires a real-name user; PDFActivity receives the id,
                    // URL, name, size, price and a prePage marker.
                    if (isRealName()) {
                        Intent intent = new Intent(this, PDFActivity.class);
                        intent.putExtra("informationId", informationId);
                        intent.putExtra("pdfUrl", pdfUrl);
                        intent.putExtra("pdfName", pdfName);
                        intent.putExtra("pdfSize", pdfSize);
                        intent.putExtra("pdfPrice", pdfPrice);
                        intent.putExtra("prePage", "Information");
                        startActivity(intent);
                    }
                    break;
                case R.id.informationLikes:
                    Intent intent = new Intent(this, LikeActivity.class);
                    // Opens the list of users who liked this article, passing 258 as the state.
                    intent.putExtra("state", 258);
                    intent.putExtra("id", informationId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open, R.anim.activity_normal);
                    break;

            }
        }

    }

    /**
     * 获取新的内容
     */
    private String getNewContent(String htmltext) {
        // Jsoup parses the fragment into a full document, and the rewritten document is serialised
        // back to a string at the end.
        Document doc = Jsoup.parse(htmltext);
        Elements images = doc.getElementsByTag("img");
        Elements Url = doc.getElementsByTag("a");
        int index = 0;
        int index2 = 0;
        int index3 = 0;
        for (Element element : images) {
            // Every image is forced to full width with automatic height, whatever its src.
            element.attr("width", "100%").attr("height", "auto");
            String url = element.attr("src");
            // Only images whose src starts with "http" become clickable. Each gets openImage(n),
            // with n counting just those images: sources "http…", "data:…", "https…" get
            // openImage(0), nothing, and openImage(1).
            if (url.startsWith("http")) {
                element.attr("onclick", "window.imagelistner.openImage(" + index++ + ")");
                this.images.add(url);
            }
        }
        for (Element element : Url) {
            String href = element.attr("href");
            // Links are split by prefix: "http" hrefs get openUrl with their own counter and go
            // into Url, "tel" hrefs get openTel with a separate counter and go into tel, and any
            // other href is left as it is.
            if (href.startsWith("http")) {
                element.attr("onclick", "window.imagelistner.openUrl(" + index2++ + ")");
                this.Url.add(href);
            }
            if (href.startsWith("tel")) {
                element.attr("onclick", "window.imagelistner.openTel(" + index3++ + ")");
                this.tel.add(href);
            }
        }
        return doc.toString();
    }

    /**
     * 每个评论的 回复功能
     */
    private void goComment(int position) {
        Intent intent = new Intent(InformationDetailsActivity.this, CommentActivity.class);
        Bundle bundle = new Bundle();
        // The comment item travels as a Serializable and the position as an extra; CommentActivity
        // answers with the position as its result code and the updated item, handled under request
        // 512.
        bundle.putSerializable("commentItem", mAdapter.getItem(position));
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        intent.putExtra("action", 258);
        startActivityForResult(intent, 512);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_normal);
    }

    /**
     * 进来初始化一些东西
     *
     * @param data
     */
    private void initInfo(BeanInformationDetails data) {
        // Fills the header, body, share data, counters, PDF row and tags from the details reply;
        // it runs on the main thread inside the details callback.
        baseTitle.setText(data.getArticleTitle());
        informationDetailsTitle.setText(data.getArticleTitle());
        String timeAll = data.getReleaseTime();
        // Only the part of the release time before the first space is shown; a value without a
        // space is shown whole.
        String[] time = timeAll.split(" ");
        informationDetailsDate.setText(data.getAuthor() + " · " + time[0]);
        informationDetailsReadingNumber.setText(data.getReadNumber() + "阅读");
        informationDetailsReadingNumber.setVisibility(View.VISIBLE);

        // The article HTML is rewritten for the bridge first, then passed through HtmlUtils and
        // wrapped in a page that links the article stylesheet.
        String text = getNewContent(data.getArticleContent().toString());
        text = "" + HtmlUtils.getTextFromHtml(text);
        text = "<HTML><HEAD><LINK href=\"http://app.example/mobile/share/css/article.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>"
                + text + "</body></HTML>";
        // Both "<br>" and "</br>" are stripped from the final page text.
        text=text.replace("<br>","");
        text=text.replace("</br>","");
        WebSettings webSettings = informationDetailsWeb.getSettings();
        informationDetailsWeb.setVerticalScrollBarEnabled(true);//垂直滚动条可用
        informationDetailsWeb.setHorizontalScrollBarEnabled(true);//水平滚动条可用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // loadDataWithBaseURL with a null base loads the string directly; relative URLs in the
        // article have no base to resolve against.
        informationDetailsWeb.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

        // The share link is the share prefix from IBaseUrl followed by the article id, sent with
        // type 3.
        shareBean.setLink(IBaseUrl.SHARE_INFOMATION_NEW() + informationId);
        shareBean.setTitle(data.getArticleTitle());
        shareBean.setDescription(data.getArticleProfile());
        shareBean.setType(3);
        shareBean.setImageUrl(data.getUrl());
        shareBean.setShareDateId(informationId);

        likeOrCollectLayout.setVisibility(View.VISIBLE);
        // The like and favorite counts are kept as the box labels; like() and collect() later
        // parse these labels to add one.
        like.setText(data.getLikeNum());
        collect.setText(data.getFavNum());

        // The "liked by" row and avatars appear only when the count is above zero. getLikeNum must
        // parse as an integer, and getFavHeadImg is expected to be non-null in that case.
        if(Integer.parseInt(data.getLikeNum())>0){//有人点赞，更新点赞人数和头像
            informationLikes.setVisibility(View.VISIBLE);
            informationLikesSize.setText(data.getLikeNum()+"人赞过>");
            portraits = data.getFavHeadImg();
            setLikePortraitInView();
        }

        baseCommentSize.setText(data.getCommentNum());

        // With a count of "0" no list is requested, so the comment flag is set here to let
        // stopLoading finish; any other value loads page 1.
        if ("0".equals(data.getCommentNum())) {
            comments.setVisibility(View.GONE);
            isCommentList = true;
        } else {
            isLoadMore = false;
            commentList();
        }

        pdfUrl = data.getPdfFileUrl();
        pdfName = data.getPdfName();
        pdfSize = data.getPdfSize();
        pdfPrice = data.getPdfPrice();
        // A null or empty PDF URL hides the PDF row; otherwise it is shown and clicks go to
        // onClick.
        if (TextUtils.isEmpty(pdfUrl)) {
            informationDetailsPDFLayout.setVisibility(View.GONE);
        } else {
            informationDetailsPDFLayout.setVisibility(View.VISIBLE);
            informationDetailsPDFName.setText(pdfName);
            informationDetailsPDFSize.setText(data.getPdfSize());
            informationDetailsPDFLayout.setOnClickListener(this);
        }

        tag.setText(data.getArticleType());
        if (data.getTab() != null && data.getTab().size() > 0) {
            informationDetailsTab.setVisibility(View.VISIBLE);
            // Old tags are removed first so a second call does not duplicate them.
            informationDetailsTab.removeAllViews();
            for (int i = 0; i < data.getTab().size(); i++) {
                TextView tabView = new TextView(this);
                tabView.setText(data.getTab().get(i));
                tabView.setPadding(15, 10, 15, 10);
                tabView.setGravity(Gravity.CENTER);
                tabView.setTextSize(12);
                tabView.setBackgroundResource(R.drawable.details_tab);
                tabView.setTextColor(getResources().getColor(R.color.textDark));
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(InformationDetailsActivity.this, CollegeSearchActivity.class);
                        // Tapping a tag searches the college articles for that tag's text.
                        intent.putExtra("searchTag", tabView.getText());
                        startActivity(intent);
                    }
                });
                informationDetailsTab.addView(tabView);
                // The layout params are read after addView because the parent creates them then;
                // the cast assumes FlowLayout supplies margin params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                layoutParams.setMargins(10, 10, 10, 10);
                tabView.setLayoutParams(layoutParams);
            }
        }
    }

    /*
    获取点赞信息
     */
    private void getLike() {
        HttpMobile.getInstance(this)
                .operationArticleOrVideo("GET_ARTICLE_LIKE", informationId, new CallBack() {
                    @Override
                    public void onFailure() {
                        // The like flag is set on failure too, so the dialog can close without the
                        // like state.
                        isLike = true;
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String result) {
                        isLike = true;
                        Result data = Result.getJson(result);
                        if (data == null) {
                            LogUtils.getInstance().writeLog(result);
                        } else {
                            if (data.isSuccess()) {
                                // A successful reply means the user already liked the article:
                                // isFirstLike false blocks another like and the box is shown
                                // checked.
                                isFirstLike = false;
                                like.setChecked(true);
                            }
                        }
                        stopLoading();
                    }
                });
    }

    /**
     * 获取收藏信息
     */
    private void getCollect() {
        HttpMobile.getInstance(this)
                .operationArticleOrVideo("ARTICLE_IS_COLLECT", informationId, new CallBack() {
                    @Override
                    public void onFailure() {
                        isCollect = true;
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(String result) {
                        isCollect = true;
                        Result data = Result.getJson(result);
                        if (data == null) {
                            LogUtils.getInstance().writeLog(result);
                        } else {
                            if (data.isSuccess()) {
                                // Same pattern as getLike: success means the article is already a
                                // favorite, so the box is checked and further favorite requests
                                // are blocked.
                                isFirstCollect = false;
                                collect.setChecked(true);
                            }
                        }
                        stopLoading();
                    }
                });
    }

    /**
     * 点赞
     */
    private void like() {
        HttpMobile.getInstance(this)
                .operationArticleOrVideo("ARTICLE_LIKE", informationId, new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(InformationDetailsActivity.this);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Result data = Result.getJson(result);
                        if (data == null) {
                            LogUtils.getInstance().writeLog(result);
                            ToastView.showAccidentToast(InformationDetailsActivity.this);
                        } else {
                            // On success the count label goes up by one, for example "4" to "5"
                            // with "5人赞过>", and the current user's avatar is pushed to the front
                            // of the "liked by" row.
                            if (data.isSuccess()) {
                                isFirstLike = false;
                                likeAnim.startAnimation(addOne);
                                like.setChecked(true);
                                int likeNum=Integer.parseInt(like.getText().toString())+1;
                                like.setText(likeNum + "");
                                informationLikes.setVisibility(View.VISIBLE);
                                informationLikesSize.setText(likeNum+"人赞过>");
                                // portraits is null when the article had no likes at load time, so
                                // it is created before the first avatar is added.
                                if(portraits == null){
                                    portraits = new LinkedList<>();
                                }
                                portraits.addFirst(IBase.loginUser.getUser().getHeadImg());
                                setLikePortraitInView();
                            } else {
                                // A refused like unchecks the box and re-allows a like, then shows
                                // the server's message.
                                like.setChecked(false);
                                isFirstLike = true;
                                DialogUtils.promptDialog(InformationDetailsActivity.this, data.getComment());
                            }
                        }
                    }
                });
    }

    /**
     * 收藏
     */
    private void collect() {
        HttpMobile.getInstance(this)
                .operationArticleOrVideo("ARTICLE_COLLECT", informationId, new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(InformationDetailsActivity.this);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Result data = Result.getJson(result);
                        if (data == null) {
                            LogUtils.getInstance().writeLog(result);
                            ToastView.showAccidentToast(InformationDetailsActivity.this);
                        } else {
                            // On success the favorite label goes up by one after parsing the
                            // current label; a refusal unchecks the box and re-allows the request.
                            if (data.isSuccess()) {
                                isFirstCollect = false;
                                collectAnim.startAnimation(addOne);
                                collect.setChecked(true);
                                int collectNum = Integer.parseInt(collect.getText().toString())+1;
                                collect.setText(collectNum + "");
                            } else {
                                collect.setChecked(false);
                                isFirstCollect = true;
                                DialogUtils.promptDialog(InformationDetailsActivity.this, data.getComment());
                            }
                        }
                    }
                });
    }

    /**
     * 评论
     */
    private void comment() {
        String content = baseCommentContent.getText().toString();
        // Every "//" in the comment is replaced with "*" before sending, so "a//b" is posted as
        // "a*b".
        content=content.replace("//","*");
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(baseCommentContent.getWindowToken(), 0);
        HttpMobile.getInstance(this)
                .newCommentArticle(informationId, content, new CallBack() {
                    @Override
                    public void onFailure() {
                        ToastView.showNetworkToast(InformationDetailsActivity.this);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Result data = Result.getJson(result);
                        if (data == null) {
                            LogUtils.getInstance().writeLog(result);
                            ToastView.showAccidentToast(InformationDetailsActivity.this);
                        } else {
                            if (data.isSuccess()) {
                                // After a successful post the count goes up by one, the input is
                                // cleared, paging restarts at page 1, and the view scrolls to the
                                // comments.
                                int size = Integer.parseInt(baseCommentSize.getText().toString()) + 1;
                                baseCommentSize.setText(size + "");
                                baseCommentContent.setText("");
                                isLoadMore = false;
                                page = 1;
                                inputKeyBoard(false);
                                infoDetailsLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The offset before the jump is saved so the comment
                                        // button can return to it.
                                        scrollY = infoDetailsLayout.getScrollY();
                                        infoDetailsLayout.smoothScrollTo(0, informationDetailsWeb.getHeight() + infoDetailsRecommends.getHeight());
                                    }
                                }, 200);
                                // Reloads page 1, which clears the adapter and footer before
                                // adding the fresh list.
                                commentList();
                            } else {
                                DialogUtils.promptDialog(InformationDetailsActivity.this, data.getComment());
                            }
                        }
                    }
                });
    }

    /**
     * 评论列表
     */
    private void commentList() {
        HttpMobile.getInstance(this)
                .commentArticleList(informationId, page, new CallBack() {
                    @Override
                    public void onFailure() {
                        // isCommentList is set on every reply so stopLoading can close the dialog;
                        // this also means stopLoading, and so initListener, runs again after each
                        // later page.
                        isCommentList = true;
                        stopLoading();
                        if(isLoadMore){
                            commentsRefersh.finishLoadmore();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        isCommentList = true;
                        BeanComment data = BeanComment.getCommentBean(result);
                        if (data == null) {
                            LogUtils.getInstance().writeLog(result);
                        } else {
                            if (data.isSuccess()) {
                                // Page 1 resets the list: clears items, removes the "no more"
                                // footer and re-enables load-more.
                                if (page == 1) {
                                    mAdapter.clear();
                                    comments.removeFooterView(footerView);
                                    commentsRefersh.setEnableLoadmore(true);
                                }
                                // Items are appended; an empty page 1 hides the list, and an empty
                                // later page adds the footer once and turns off load-more.
                                if (data.getItems().size() > 0) {
                                    mAdapter.addAll(data.getItems());
                                    commentsNot.setVisibility(View.GONE);
                                    comments.setVisibility(View.VISIBLE);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (page == 1) {
                                        comments.setVisibility(View.GONE);
                                    } else {
                                        if (comments.getFooterViewsCount() <= 0) {
                                            comments.addFooterView(footerView);
                                            commentsRefersh.setEnableLoadmore(false);
                                        }
                                    }
                                }
                            }
                        }
                        stopLoading();
                        // The pull-up spinner is closed only for load-more requests; a page-1 load
                        // started in code never opened it.
                        if(isLoadMore){
                            commentsRefersh.finishLoadmore();
                        }


                    }
                });
    }

    /**
     * adapter的点赞头像数据   数据更新时使用
     */
    private void setLikePortraitInView(){
        // Fills the avatar slots in order from portraits. Slots past the end of the list are
        // hidden, so two URLs show slots 0 and 1 and hide slots 2 and 3. portraits must not be
        // null.
        if(likePortraits!=null && likePortraits.size()>0){
            for(int i=0;i<likePortraits.size();i++){
                if(i<portraits.size()){
                    likePortraits.get(i).setVisibility(View.VISIBLE);
                    likePortraits.get(i).setImageURI(Uri.parse(portraits.get(i)));
                }else{
                    likePortraits.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 状态
     */
    @Override
    public void stopLoading() {
        // Waits for all five requests (like, favorite, details, comment list, recommendations)
        // before hiding the dialog and attaching listeners, so user toggles cannot run before the
        // like and favorite state is known.
        if (isLike && isCollect && isInit && isCommentList && isRecommend) {
            DialogUtils.hideLoadingDialog();
            initListener();
        }
    }

    /**
     * 监听
     */
    private void initListener() {
        // Setting a new listener replaces the previous one, so repeated stopLoading calls leave
        // one listener per box.
        like.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When hideInputMethod() returns true the tap is undone by unchecking the box.
                if (hideInputMethod()) {
                    like.setChecked(false);
                } else {
                    // Checking the box sends a like only for a real-name user who has not liked
                    // yet; in any other case the check is undone.
                    if (b) {
                        if (isRealName()) {
                            if (isFirstLike) {
                                InformationDetailsActivity.this.like();
                            } else {
                                like.setChecked(false);
                            }
                        } else {
                            like.setChecked(false);
                        }

                    } else {
                        // Once liked, unchecking puts the check back and opens the like list
                        // instead of removing the like.
                        if (!isFirstLike) {//点过一次赞后，点击可跳转点赞列表
                            like.setChecked(true);
                            Intent intent = new Intent(InformationDetailsActivity.this, LikeActivity.class);
                            intent.putExtra("state", 258);
                            intent.putExtra("id", informationId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_normal);
                        }
                    }
                }
            }
        });
        collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (hideInputMethod()) {
                    collect.setChecked(false);
                } else {
                    if (b) {
                        if (isRealName()) {
                            if (isFirstCollect) {
                                InformationDetailsActivity.this.collect();
                            } else {
                                collect.setChecked(false);
                            }
                        } else {
                            collect.setChecked(false);
                        }

                    } else {
                        // Once the article is a favorite, unchecking puts the check back and opens
                        // the user's favorites screen at tab position 0.
                        if (!isFirstCollect) {
                            collect.setChecked(true);
                            Intent intent = new Intent(InformationDetailsActivity.this, MyCollectActivity.class);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        informationLikes.setOnClickListener(this);

        infoDetailsRecommends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hideInputMethod()) {
                    return;
                }
                // Opens the recommended article in a new instance of this screen with its list
                // position; the child returns that position under request 514 when it finishes.
                if (mAdapter != null && position < mRecommendAdapter.getCount()) {

                    Intent intent = new Intent(InformationDetailsActivity.this, InformationDetailsActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("informationId", mRecommendAdapter.getItem(position).getId());
                    startActivityForResult(intent, 514);

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 512://点击评论列表某一项 进入评论回复界面 ，返回回复数
                // For 512 the result code is the comment position returned by CommentActivity; -1
                // or an out-of-range position is ignored, and otherwise the returned item replaces
                // the one at that position.
                if(resultCode != -1 && mAdapter.getCount() > resultCode) {
                    BeanComment.ItemsBean item = (BeanComment.ItemsBean) data.getSerializableExtra("commentItem");
                    mAdapter.set(resultCode, item);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 514://浏览 推荐文章后 返回
                // 刷新推荐文章的浏览次数
                if (resultCode >= 0 && resultCode < mRecommendAdapter.getCount()) {
                    BeanInformationDisplay.InformationItem dataItem = mRecommendAdapter.getItem(resultCode);
                    dataItem.setReadNumber((Integer.parseInt(dataItem.getReadNumber()) + 1) + "");
                    mRecommendAdapter.set(resultCode, dataItem);
                    mRecommendAdapter.notifyDataSetChanged();
                }
                break;
            case 513:
                // Request 513 reruns every startup request, including the banner request, whose
                // lists append again.
                initData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Returns this screen's "position" extra as the result code, or -1 when it was opened
        // without one, so a parent instance can update that recommendation's read count.
        setResult(getIntent().getIntExtra("position", -1));
        super.finish();
    }
}
