/*
 * Plays one live stream on a detail screen, with tabs for intro, chat and a photo-live link below
 * it, and keeps playback in step with screen, phone-call and lifecycle events. initArgs reads the
 * live info and builds the share content; initWidget builds views and tabs from that info;
 * initData loads the cover, starts the stream and joins the chat room, so it relies on both having
 * run first. onStop, onResume and the screen listener share the flags isBackground, isScreenOff
 * and mBackPressed, so that each pause is undone only by the matching restore. onDestroy releases
 * the player, unregisters both observers and leaves the chat room.
 */
package com.torretia.app.activities.college;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.base.BaseVideoActivity;
import com.torretia.app.activities.community.CommunityReleaseActivity;
import com.torretia.app.frags.FragmentBlank;
import com.torretia.app.frags.FragmentLiveChat;
import com.torretia.app.frags.FragmentWeb;
import com.torretia.library.adapter.FragmentAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanLive;
import com.torretia.library.bean.Result;
import com.torretia.library.domain.ShareContent;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.BaseUiListener;
import com.torretia.library.live.media.NEMediaController;
import com.torretia.library.live.media.NEVideoView;
import com.torretia.library.live.receiver.NEPhoneCallStateObserver;
import com.torretia.library.live.receiver.NEScreenStateObserver;
import com.torretia.library.live.receiver.Observer;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.JumpEventBus;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.view.LoadingView;
import com.torretia.library.view.ToastView;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for the player, the media controller and phone-call events, so the
 * controller's show and hide events, the player's prepare and completion events and call state all
 * arrive as methods of this activity.
 */
public class LiveDetailActivity extends BaseVideoActivity implements NEMediaController.OnShownListener, NELivePlayer.OnCompletionListener, NEMediaController.OnHiddenListener, NELivePlayer.OnPreparedListener, Observer<Integer>, View.OnClickListener {

    public final static String EXTRA_BEAN_INFO = "beanInfo";
    public final static String EXTRA_MEDIA_TYPE = "mediaType";

    private LinearLayout mReLoading; //重新加载直播
    private View mBuffer; //视频正在缓冲......
    private FrameLayout mVideoViewLayout; //视频
    private ImageView mPlayBack, mShare; //返回，分享
    private ImageView mVideoCover; //视频封面
    /**
     * Set only by onConfigurationChanged and read by onBackPressedSupport, where landscape makes
     * back rotate to portrait instead of finishing.
     */
    private boolean mIsOrientation; //是否为横屏
    /**
     * Once true, onStop and onResume skip their background pause and restore, because the screen
     * is leaving for good.
     */
    private boolean mBackPressed; //是否按back键，则退出界面
    /**
     * Zero means the portrait height has not been captured yet; the first configuration change
     * records it.
     */
    private int mVideoHeight = 0; //视频布局默认高度
    private BeanLive.RowsBean mLiveInfo; //直播信息
    private String mMediaType; //直播类型
    private boolean mEnableBackgroundPlay = true; //后台播放是否开启
    private NEMediaController mMediaController; //视频控制器
    private FragmentAdapter mAdapter; //介绍，直播聊天界面适配器
    private NEVideoView mVideoView; //直播视频
    /**
     * True only while playback was paused by onStop, so that onResume restores it once and the
     * screen-off listener does not pause it a second time.
     */
    private boolean isBackground;
    private boolean isScreenOff; //是否锁屏
    private NEScreenStateObserver mScreenStateObserver;
    private Handler mHandler = new Handler();
    private TabLayout mTabLayoutTitles; //介绍，直播聊天标题
    private ViewPager mTabLayoutContents; //介绍，直播聊天内容页
    private List<Fragment> mFragments = new ArrayList<>(); //介绍，直播聊天布局集合
    private ShareContent shareBean = new ShareContent();

    /**
     * The two pause sources exclude each other: screen-off pauses only when onStop has not already
     * paused, and screen-on restores only what screen-off itself stopped, then clears the flag
     * either way.
     */
    Observer<NEScreenStateObserver.ScreenStateEnum> screenStateListener = new Observer<NEScreenStateObserver.ScreenStateEnum>() {
        @Override
        public void onEvent(NEScreenStateObserver.ScreenStateEnum sse) {
            if (sse == NEScreenStateObserver.ScreenStateEnum.SCREEN_ON) { //亮屏了
                if(isScreenOff) {
                    mVideoView.restorePlayWithForeground();
                }
                isScreenOff = false;
            }else
            if(sse == NEScreenStateObserver.ScreenStateEnum.SCREEN_OFF) {
                if(!isBackground) {
                    isScreenOff = true;
                    mVideoView.stopPlayWithBackground();
                }
            }
        }
    };

    /**
     * Called by the controller's rotate button and by back in landscape. It forces the requested
     * orientation, then after 3000 ms hands control back to the sensor so turning the device works
     * again; each call posts its own delayed reset.
     */
    private NEMediaController.OnConfigurationChangedListener mOnConfigurationChangedListener = new NEMediaController.OnConfigurationChangedListener(){
        @Override
        public void onConfigurationChanged(boolean isOrientation) {
            if(isOrientation){ //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 3000);

        }
    };

    /**
     * Hides the keyboard only when a view holds focus, because the window token comes from that
     * view.
     */
    private void hideInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) inputMethodManager.hideSoftInputFromWindow(
                v.getWindowToken(), 0);
    }

    /**
     * On a load error the buffering spinner is swapped for the reload panel, whose click in
     * onClick retries the stream; the user is also offered network settings when there is no
     * connection.
     */
    private NEVideoView.NEVideoViewListener mListener = new NEVideoView.NEVideoViewListener(){ //播放渲染状态变化监听器实现。
        @Override
        public void onLoadError(){
            mBuffer.setVisibility(View.GONE);
            mReLoading.setVisibility(View.VISIBLE);
            //检查网络是否正常
            if(!PhoneUtils.isConnectNetwork(LiveDetailActivity.this))DialogUtils.openTheNetwork(LiveDetailActivity.this);
        }
    };

    /** 初始化直播性能控制器，渲染控制参数化。*/
    private void initLive(String url) {
        mVideoView.setBufferStrategy(0); //缓冲策略
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBuffer);
        mVideoView.setMediaType(mMediaType); //直播类型
        mVideoView.setHardwareDecoder(false); //是否使用硬件解码
        mVideoView.setEnableBackgroundPlay(mEnableBackgroundPlay); // 是否开启后台播放
        // The path comes from initData and is the stream's pull URL, set before start so the
        // player knows what to open.
        mVideoView.setVideoPath(url); // 设置播放地址
        // 为播放器设置相关回调与监听
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setListener(mListener);
        mVideoView.requestFocus();
        mVideoView.start();
        // Controller listeners drive the back and share buttons in onShown and onHidden and the
        // orientation requests from the controller.
        mMediaController.setOnShownListener(this);
        mMediaController.setOnHiddenListener(this);
        mMediaController.setOnConfigurationChangedListener(mOnConfigurationChangedListener);
    }

    @Override
    protected boolean initArgs(Intent intent) {
        // Both extras are expected; every later step dereferences mLiveInfo without a null check.
        mLiveInfo = (BeanLive.RowsBean) intent.getSerializableExtra(EXTRA_BEAN_INFO);
        mMediaType = intent.getStringExtra(EXTRA_MEDIA_TYPE);
        shareBean.setListener(new BaseUiListener(this)); //分享qq
        // The share dialog's in-app option opens the community post screen carrying this same
        // share content.
        shareBean.setShareKpListener(new ShareContent.ShareKpListener() {
            @Override
            public void onShareClick() {
                Intent intent = new Intent(LiveDetailActivity.this, CommunityReleaseActivity.class);
                intent.putExtra("shareBean", shareBean);
                startActivity(intent);
            }
        });
        shareBean.setTitle(mLiveInfo.getLiveHouseName());
        // The share link carries the live id as the room query parameter, so the shared page opens
        // the same room.
        shareBean.setLink("http://share.example/mobile/share/liveStreaming/index.html?onlineRoomId="+mLiveInfo.getId());
        shareBean.setDescription(mLiveInfo.getLiveProfile());
        shareBean.setImageUrl(mLiveInfo.getLiveBackgroundImg());
        return super.initArgs(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_live_detail;
    }

    @Override
    protected void initBefore() {
        super.initBefore();
        // Registers this activity for call-state events, which arrive in onEvent; onDestroy
        // unregisters with false.
        NEPhoneCallStateObserver.getInstance().observeLocalPhoneObserver(this, true);
        mScreenStateObserver = new NEScreenStateObserver(this);
        mScreenStateObserver.observeScreenStateObserver(screenStateListener, true);
    }

    @Override
    protected void initData() {
        super.initData();
        // A null image becomes an empty string before loading; the placeholder and error drawables
        // both show the default banner, so the cover is never blank.
        if(mLiveInfo.getLiveBackgroundImg() == null){
            mLiveInfo.setLiveBackgroundImg("");
        }
        Glide.with(this).load(mLiveInfo.getLiveBackgroundImg()).placeholder(R.drawable.banner_default).error(R.drawable.banner_default).into(mVideoCover);
        // Only state 1 starts the stream and counts a view; in any other state the cover stays up,
        // yet the chat room below is still joined.
        if(mLiveInfo.getState() == 1) {
            mBuffer.setVisibility(View.VISIBLE);
            initLive(mLiveInfo.getHttpPullUrl()); //设置直播
            // Sensor orientation lets the device rotate freely while a live stream is showing.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            //直播量
            HttpApp.getInstance(this).addLiveNum(mLiveInfo.getId());
        }
        // The join result reaches the chat tab through the event bus rather than a direct call,
        // addressed by the activity name and status 257.
        HttpApp.getInstance(this).chatRoom("/joinChatRoom.do", mLiveInfo.getId(), mLiveInfo.getChatRoom2(), null, new CallBack(){
            @Override
            public void onFailure() {
                DialogUtils.promptDialog(LiveDetailActivity.this, "网络错误，进入聊天室失败！");
            }
            @Override
            public void onSuccess(String s) {
                Result result = Result.getJson(s);
                if (result == null) {
                    ToastView.showAccidentToast(LiveDetailActivity.this);
                } else {
                    if (result.isSuccess()) {
                        JumpEventBus eventBusInfo = new JumpEventBus();
                        eventBusInfo.setActivity("LiveChatFragment");
                        eventBusInfo.setStatus(257);
                        // The online count is clamped to at least one, counting this viewer: a
                        // reported 0 or -3 posts 1, while 12 posts 12.
                        eventBusInfo.setLiveChatNum(result.getChat_online_num() <= 0 ? 1 : result.getChat_online_num());
                        EventBus.getDefault().post(eventBusInfo);
                    } else {
                        DialogUtils.promptDialog(LiveDetailActivity.this, result.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mVideoViewLayout = (FrameLayout) findViewById(R.id.videoViewLayout);
        mPlayBack = (ImageView) findViewById(R.id.playerExit);
        mPlayBack.setOnClickListener(this);
        mShare = (ImageView) findViewById(R.id.liveShare);
        mShare.setOnClickListener(this);
        mVideoCover = (ImageView) findViewById(R.id.videoCover);
        mReLoading = (LinearLayout) findViewById(R.id.reLoading);
        mReLoading.setOnClickListener(this);
        mBuffer = findViewById(R.id.bufferingPrompt);
        LoadingView loadingView = findViewById(R.id.loadingView);
        loadingView.startAnim();
        mMediaController = new NEMediaController(this);
        mVideoView = (NEVideoView) findViewById(R.id.videoView);
        mTabLayoutTitles = (TabLayout) findViewById(com.torretia.library.R.id.tabLayoutTitles);
        mTabLayoutContents = (ViewPager) findViewById(com.torretia.library.R.id.tabLayoutContents);

        // Order matters: index 1 must stay the chat fragment, because onBackPressedSupport casts
        // that slot, and index 2 is the placeholder the page listener reacts to.
        mFragments.add(FragmentWeb.newInstance(mLiveInfo.getTuwenUrl()));
        mFragments.add(FragmentLiveChat.newInstance(mLiveInfo.getId(), mLiveInfo.getChatRoom2()));
        mFragments.add(FragmentBlank.newInstance());
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, new String[]{"介绍", "聊天", "图片直播"});
        mTabLayoutContents.setAdapter(mAdapter);
        // With three pages the limit is 2, so every fragment stays alive and the chat keeps its
        // state while other tabs are shown.
        mTabLayoutContents.setOffscreenPageLimit(mFragments.size() - 1);//预加载数
        mTabLayoutContents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The third tab holds only a blank fragment; selecting it opens the album page,
                // and the result for request 512 moves the pager back to the chat tab.
                if (position == 2) {
                    Intent intent = new Intent(LiveDetailActivity.this, WebActivity.class);
                    intent.putExtra("url", mLiveInfo.getAlbumUrl());
                    startActivityForResult(intent, 512);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayoutTitles.setupWithViewPager(mTabLayoutContents);
    }

    @Override
    public void onBackPressedSupport() {
        // The chat fragment gets the first chance to consume back, for example to close its own
        // input.
        FragmentLiveChat fragment = (FragmentLiveChat) mFragments.get(1);
        if(fragment.onBackPressed())return;
        if ( mIsOrientation ) {
            // In landscape, back rotates to portrait through the same listener as the controller
            // button, including the 3 s sensor reset.
            mOnConfigurationChangedListener.onConfigurationChanged(false);
        } else {
            // Marked before finish so that the coming onStop does not treat the exit as going to
            // the background.
            mBackPressed = true;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.playerExit: //返回
                onBackPressed();
                break;
            case R.id.reLoading: //重新加载直播
                mReLoading.setVisibility(View.GONE);
                mBuffer.setVisibility(View.VISIBLE);
                // Reload reuses the call-resume path to restart the stream after a load error.
                mVideoView.restorePlayWithCall();
                break;
            case R.id.liveShare: //分享
                DialogUtils.shareDialog(this, shareBean);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//监听横竖屏切换
        super.onConfigurationChanged(newConfig);
        hideInputMethod();//隐藏键盘
        // Assumes the video frame's parent is a LinearLayout, since the params are cast to that
        // type.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoViewLayout.getLayoutParams();
        // The first change keeps the layout's portrait height, e.g. 600 px: landscape sets
        // MATCH_PARENT, and the return to portrait puts 600 back.
        if(mVideoHeight == 0)mVideoHeight = params.height;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = LinearLayout.LayoutParams.MATCH_PARENT; //设置成横屏高度
            mIsOrientation = true;
        } else {
            params.height = mVideoHeight; //设置成默认的高度
            mIsOrientation = false;
        }
        mVideoViewLayout.setLayoutParams(params);//设置宽高
    }

    @Override
    public void onDestroy(){
        // Player and controller are released before the observers are removed and the base class
        // is torn down.
        mMediaController.destroy();
        mVideoView.destroy();
        NEPhoneCallStateObserver.getInstance().observeLocalPhoneObserver(this, false);
        mScreenStateObserver.observeScreenStateObserver(screenStateListener, false);
        mScreenStateObserver = null;
        super.onDestroy();
        // Leaving the chat room is sent with no callback, so its result is ignored.
        HttpApp.getInstance(this).chatRoom("/leaveChatRoom.do", mLiveInfo.getId(), mLiveInfo.getChatRoom2(), null, null);
    }

    @Override
    public void onHidden() {
        // Back and share buttons hide and show with the controller, so they appear only over a
        // visible control bar.
        mPlayBack.setVisibility(View.GONE);
        mShare.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback stopped by onStop is restored here and the background flag is cleared.
        if ( !mBackPressed && !isScreenOff ) {
            if(isBackground) {
                mVideoView.restorePlayWithForeground();
                isBackground = false;
            }
        }
    }

    @Override
    public void onCompletion(NELivePlayer neMediaPlayer) {
        mBuffer.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared(NELivePlayer mediaplayer) {
        // The cover stays over the video until the first prepare, then both it and the spinner are
        // removed.
        mVideoCover.setVisibility(View.GONE);
        mBuffer.setVisibility(View.GONE);
    }

    @Override
    public void onShown() {
        mPlayBack.setVisibility(View.VISIBLE);
        mShare.setVisibility(View.VISIBLE);
        mVideoView.invalidate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped when leaving through back, and when screen-off already paused, so only one pause
        // is recorded for each interruption.
        if (!mBackPressed && !isScreenOff) {
            mVideoView.stopPlayWithBackground();
            isBackground = true;
        }
    }

    @Override
    public void onEvent(Integer event) {
        // Call state 0 resumes and 1 pauses; any other value is ignored.
        if(event == 0) { //恢复播放
            mVideoView.restorePlayWithCall();
        }else if(event == 1) { //通话中暂停播放
            mVideoView.stopPlayWithCall();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 512: //图片直播跳转
                mTabLayoutContents.setCurrentItem(1);
                break;
            case 10103: //QQ分享
                // The QQ share result goes both to the shared Tencent instance, when one exists,
                // and to the SDK helper with the share listener set in initArgs.
                if(IBase.tencent != null)IBase.tencent.onActivityResult(requestCode, resultCode, data);
                Tencent.onActivityResultData(requestCode, resultCode, data, shareBean.getListener());
                break;
        }
    }
}
