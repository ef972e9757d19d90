/*
 * Sets up the app process: it registers the sign-in, sharing, push, upload, image and
 * instant-messaging SDKs, then restores the saved session in the main process. autoLogin reads the
 * cached credentials from SPUtils. With a network it refreshes them through getPersonal for WeChat
 * accounts or login for password accounts; otherwise it uses the cached user. A refresh the server
 * rejects goes to goLogin, which clears the session and opens LoginActivity. Any other outcome
 * reaches loginSuccess, which sets the push alias and connects to RongCloud. State is shared
 * through the static IBase fields, and onCreate runs reg before autoLogin, so RongIM.init has
 * already run in the main process when loginSuccess connects.
 */
package com.torretia.app.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.awen.photo.Awen;
import com.torretia.app.R;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.app.utils.Common;
import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseApplication;
import com.torretia.library.bean.BeanUser;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.HttpUser;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.FileUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.storage.UploadManager;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;

public class BaseApplication extends IBaseApplication {

    private void autoLogin() {
        String name = (String) SPUtils.get(this, "login_name", "");
        String pwd = (String) SPUtils.get(this, "login_user_password", "");
        String user_string = (String) SPUtils.get(this, "login_user_info", "");
        boolean isWeChatLogin = (boolean) SPUtils.get(this, "loginUserWeChat", false);

        // A WeChat login needs only the cached user JSON, while a password login also needs a
        // non-empty name and password. For example, with isWeChatLogin false, a name of "a" and an
        // empty password, nothing runs and IBase.loginUser is left unchanged.
        if ((isWeChatLogin && !TextUtils.isEmpty(user_string)) || (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(user_string))) {
            // The cached user is installed before any request, because getPersonal updates this
            // object in place and both failure paths pass it to loginSuccess.
            IBase.loginUser = BeanUser.getJson(user_string);
            if (PhoneUtils.isConnectNetwork(this)) {
                if (isWeChatLogin) {
                    getPersonal();
                } else {
                    login(name, pwd);
                }
            } else {
                //加载本地用户信息
                loginSuccess(IBase.loginUser);
            }
        }
    }

    private void getPersonal() {
        HttpUser.getInstance(this).getAction("USER_INFO_1.4", new CallBack() {
            @Override
            public void onSuccess(String str) {
                BeanUser beanUser = BeanUser.getJson(str);
                if (null != beanUser && beanUser.isSuccess()) {
                    // Only the user and company_auth are copied into the cached object, and the
                    // stored JSON is not rewritten. The fresh beanUser, not the cached one, is
                    // what goes to loginSuccess.
                    IBase.loginUser.setUser(beanUser.getUser());
                    IBase.loginUser.setCompany_auth(beanUser.getCompany_auth());

                    loginSuccess(beanUser);
                } else {
                    // A response that fails to parse or is not successful ends the session, but a
                    // network failure (onFailure) keeps the cached user.
                    goLogin();//清除用户信息
                }
            }

            @Override
            public void onFailure() {
                //加载本地用户信息
                loginSuccess(IBase.loginUser);
            }
        });
    }

    //清除用户信息，跳转到登录界面
    private void goLogin() {
        // The user is reset to an empty BeanUser rather than null, and the cached JSON is removed,
        // so the next autoLogin start skips its restore branch.
        IBase.loginUser = new BeanUser();
        SPUtils.remove(BaseApplication.this, "login_user_info");

        try {//跳转到登陆界面
            // All open activities are finished first so that Back cannot return to screens from
            // the session that was just cleared.
            ActivityContainer.getInstance().finishAllActivity();
            Intent intent = new Intent(BaseApplication.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the Application context
            intent.putExtra("isStart", true);
            BaseApplication.this.startActivity(intent);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BaseApplication跳转登录异常：", e);
        }
    }

    //登陆
    private void login(String name, String pwd) {
        HttpUser.getInstance(this).login(name, pwd, new CallBack() {
            @Override
            public void onSuccess(String str) {
                BeanUser beanUser = BeanUser.getJson(str);
                if (null != beanUser && beanUser.isSuccess()) {
                    //保存最新登录信息
                    SPUtils.put(BaseApplication.this, "login_user_info", str);
                    IBase.loginUser = beanUser;

                    loginSuccess(beanUser);
                    // STS is requested only after a successful password login, not on the WeChat
                    // getPersonal path.
                    HttpApp.getInstance(BaseApplication.this).STS();
                } else {
                    goLogin();//清除用户信息
                }
            }

            @Override
            public void onFailure() {
                //加载本地用户信息
                loginSuccess(IBase.loginUser);
            }
        });
    }

    /**
     * The user id must be a numeric string because it is parsed as an int for the push alias. Both
     * RongCloud callbacks are empty, so the outcome of the connection is ignored.
     */
    private void loginSuccess(final BeanUser beanUser) {
        //设置推送的别名
        Common.setAlias(this, Integer.parseInt(beanUser.getUser().getId()), beanUser.getUser().getMobile());
        //链接融云
        RongAppContext.connectRongCloud(this, new RongAppContext.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    //注册
    private void reg() {
        //QQ登陆分享
        IBase.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        // The WeChat API object is created and then registered with the same app id.
        IBase.weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        IBase.weixin_api.registerApp("YOUR_WECHAT_APP_ID");//注册

        //微博登陆
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, authInfo);

        //图片选择配置
        Awen.init(this, R.color.themDark, FileUtils.getImagePath());

        //打开调试模式
        JPushInterface.setDebugMode(true);
        //初始化极光推送
        JPushInterface.init(this);

        // The upload manager is created only if the shared field is still null, so an existing
        // instance is reused.
        if (IBase.uploadManager == null) {
            IBase.uploadManager = new UploadManager();
        }

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        //对于融云，只在当前应用的主进程中初始化
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getApplicationContext()))) {
            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this, "YOUR_RONG_APP_KEY");
            /**
             * 融云SDK事件监听处理
             */
            RongAppContext.init(this);
        }
    }

    //判断是否主进程
    public boolean isMainProcess() {
        // This finds the entry in the running-process list whose pid matches this process and
        // compares its name with the package name. It returns false if no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return getApplicationInfo().packageName.equals(process.processName);
            }
        }

        return false;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first, so the base class is set up before any SDK registration.
        super.onCreate();

        reg();
        // The session restore and the device-info upload use the same main-process check that reg
        // applies to RongIM, so they run once per app start, not in each extra process.
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getApplicationContext()))) {
            autoLogin();

            //上传手机信息
            HttpUser.getInstance(this).setMobileVersion(PhoneUtils.getSystemModel(), PhoneUtils.getSystemVersion(), PhoneUtils.getAppVersion(this));
        }

        //分享拉起
        if (isMainProcess()) {
            // ShareInstall is initialised and then reports the registration, only when
            // isMainProcess confirms the main process.
            ShareInstall.getInstance().init(getApplicationContext());
            ShareInstall.getInstance().reportRegister();
        }
    }
}
