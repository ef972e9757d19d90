/*
 * Checks the server's version config and offers an upgrade. download() fetches the config,
 * compares it with the installed version, sets IBase.isNewVersion and shows an upgrade dialog.
 * Confirming that dialog starts a background thread that downloads the APK. Progress comes back as
 * messages to downloadApkHandler, which drives DialogUtils' progress dialog on the thread that
 * owns the handler.
 */
package com.torretia.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;

import com.torretia.library.base.IBase;
import com.torretia.library.base.IBaseMethod;
import com.torretia.library.bean.BeanConfigUpload;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.FileUtils;
import com.torretia.library.utils.PhoneUtils;

public class UpgradeApk {
    /**
     * When true, a check that finds no newer version shows an already-latest prompt; when false,
     * that case stays silent.
     */
    private boolean isNoUpgrade = false;
    private Activity mActivity;
    long downloadId = 0;

    @SuppressLint("HandlerLeak")
    private Handler downloadApkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 519 updates progress from arg1, then requests the install-packages permission
                // with request code 1. 520 updates progress from arg2. 521 opens the progress
                // dialog for the APK file using arg1.
                case 519:
                    DialogUtils.updateApkProgress(msg.arg1);
                    //请求安装未知应用来源的权限
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
                    break;
                case 520:
                    DialogUtils.updateApkProgress(msg.arg2);
                    break;
                case 521:
                    DialogUtils.progressApkDialog(mActivity, "汽车金融大全.apk", msg.arg1);
                    break;
            }
        }
    };

    private UpgradeApk(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Both factories build a fresh instance on every call; nothing is cached.
     */
    public static UpgradeApk getInstance(Activity activity) {
        UpgradeApk upgradeApk = new UpgradeApk(activity);
        return upgradeApk;
    }

    public static UpgradeApk getInstance(Activity activity, boolean isNoUpgrade) {
        UpgradeApk upgradeApk = new UpgradeApk(activity, isNoUpgrade);
        return upgradeApk;
    }

    private UpgradeApk(Activity activity, boolean isNoUpgrade) {
        this.mActivity = activity;
        this.isNoUpgrade = isNoUpgrade;
    }

    public void download() {
        final String appVersion = PhoneUtils.getAppVersion(mActivity);
        HttpApp.getInstance(mActivity).getVersion(new CallBack() {
            @Override
            public void onSuccess(String message) {
                BeanConfigUpload beanConfigUpload = BeanConfigUpload.getJson(message);
                // A null or unsuccessful config returns silently. onFailure below is also empty,
                // so a failed check shows nothing.
                if (beanConfigUpload == null || !beanConfigUpload.isSuccess()){
                    return;
                }

                // Only a result of -1 counts as a newer server version; any other result takes the
                // else branch.
                if (PhoneUtils.compareVersion(appVersion, beanConfigUpload.getData().getConfValue()) == -1){
                    IBase.isNewVersion = true;
                    DialogUtils.dialogUpload(mActivity, beanConfigUpload.getData().getConfValue(), beanConfigUpload.getData().getComment(), new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            // The download runs off the main thread, and downloadApkHandler
                            // carries progress back to the thread it belongs to.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // From API 24 the file goes to the app's external
                                        // Downloads directory; older versions use
                                        // FileUtils.getDownloadPath(). The file name is the same
                                        // in both.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            IBaseMethod.downloadFile(mActivity, "http://app.example/download/app.apk", mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + "汽车金融大全.apk", downloadApkHandler, null);
                                        } else {
                                            IBaseMethod.downloadFile(mActivity, "http://app.example/download/app.apk", FileUtils.getDownloadPath() + "汽车金融大全.apk", downloadApkHandler, null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    });
                }else {
                    // With isNoUpgrade false, this branch leaves IBase.isNewVersion unchanged.
                    if (isNoUpgrade) {
                        DialogUtils.promptDialog(mActivity, "当前已是最新版本！");
                        IBase.isNewVersion = false;
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
