/*
 * Process-wide logger reached through a lazily created singleton. Each writeLog call prints to
 * logcat, then appends one timestamped line to log.txt under FileUtils.getFilePath(), followed by
 * the stack trace when there is one. Each of the two steps catches every Throwable on its own.
 */
package com.torretia.library.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 运行日志：写到 logcat，并追加到日志文件；任何情况下都不抛异常
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    private static LogUtils instance;

    private LogUtils() {
    }

    /**
     * This method is synchronized so that two threads arriving first at the same moment cannot
     * create two instances.
     */
    public static synchronized LogUtils getInstance() {
        if (instance == null)
            instance = new LogUtils();
        return instance;
    }

    public void writeLog(String msg) {
        writeLog(msg, null);
    }

    /**
     * This method synchronizes on the single instance, so the lines and stack traces of concurrent
     * callers do not interleave in the file.
     */
    public synchronized void writeLog(String msg, Throwable e) {
        // String.valueOf turns a null msg into the text "null" instead of failing.
        String text = String.valueOf(msg);
        try {
            if (e == null)
                Log.e(TAG, text);
            else
                Log.e(TAG, text, e);
        } catch (Throwable ignored) {
        }
        PrintWriter writer = null;
        try {
            File file = new File(FileUtils.getFilePath() + "log.txt");
            // Passing true opens the file in append mode. The finally block closes the writer even
            // if println fails.
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + text);
            if (e != null)
                e.printStackTrace(writer);
        } catch (Throwable ignored) {
        } finally {
            if (writer != null)
                writer.close();
        }
    }
}
