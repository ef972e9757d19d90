/*
 * Sets up what the library needs at app start and hands out a cache folder for PDFs; onCreate
 * stores the running instance that the static getPDFFilePath uses.
 */
package com.torretia.library.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torretia.library.utils.FileUtils;
import com.torretia.library.utils.LogUtils;

import java.io.File;

/**
 * 库的 Application 基类：初始化库里的控件要用的东西，提供 PDF 缓存目录
 */
public abstract class IBaseApplication extends Application {
    private static IBaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // FrescoRoundImageView 是 SimpleDraweeView，布局加载前必须先初始化 Fresco
        try {
            // A failure is logged and startup goes on.
            Fresco.initialize(this);
        } catch (Throwable e) {
            LogUtils.getInstance().writeLog("Fresco初始化出错", e);
        }
    }

    /**
     * 资讯 PDF 的缓存目录（已创建，不以 "/" 结尾）
     */
    public static String getPDFFilePath() {
        // Before onCreate has run, the directory from FileUtils.getCachePath is used instead.
        File base = instance != null ? instance.getCacheDir() : new File(FileUtils.getCachePath());
        File dir = new File(base, "pdf");
        if (!dir.exists())
            dir.mkdirs();
        return dir.getPath();
    }
}
