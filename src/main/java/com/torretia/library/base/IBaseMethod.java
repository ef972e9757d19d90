/*
 * Static helpers shared across the app: they restore the login user's id and session id from saved
 * values, wrap the OkHttp-based post so callers see only a response text or a failure, format and
 * round numbers, solve for a per-period rate, mask strings, build MD5 hex digests, post a delayed
 * Handler message, and run a blocking file download. The class keeps no fields of its own.
 * setBaseInfo reads and writes the shared IBase.loginUser. jumpCountdown and downloadFile report
 * back only through Handler messages and, for the download, an optional progress listener.
 */
package com.torretia.library.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torretia.library.http.utils.AjaxParams;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.http.utils.OkHttpUtils;
import com.torretia.library.http.utils.StringCallback;
import com.torretia.library.listener.DialogProgressListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 公共方法
 */
public class IBaseMethod {

    /**
     * 设置用户信息
     */
    public static void setBaseInfo(Context context){
        // Both ids are reloaded together whenever either one is empty, so a half-filled user gets
        // both values replaced by the stored ones under "login_user_id" and "login_s_id", with an
        // empty string as the default.
        if(TextUtils.isEmpty(IBase.loginUser.getLogin_user_id()) || TextUtils.isEmpty(IBase.loginUser.getLogin_s_id())){
            IBase.loginUser.setLogin_user_id((String) SPUtils.get(context, "login_user_id", ""));
            IBase.loginUser.setLogin_s_id((String) SPUtils.get(context, "login_s_id", ""));
        }
    }

    /**
     * 不传Tag的post
     */
    public static void post(final String url, AjaxParams params, final CallBack callBack){
        // Adapts the library's StringCallback to CallBack: the response text is passed straight
        // through, and a null callBack simply drops the result.
        OkHttpUtils.getInstance().post(url, params, new StringCallback() {
            @Override
            public void onSuccess(Call call, String text) {
                if (callBack != null)
                    callBack.onSuccess(text);
            }

            @Override
            public void onFailed(Call call, IOException e) {
                Log.i("Log",url+"接口无响应");
                // A failure whose exception text contains "closed" is only logged and never
                // reaches onFailure; every other failure is logged with the URL and then reported.
                if (!e.toString().contains("closed")){
                    if (callBack != null)
                        callBack.onFailure();
                }
            }
        });
    }

    /**
     * 传Tag的post
     */
    public static void post(final String url, AjaxParams params, Object tag, final CallBack callBack){
        // Same flow as the untagged post, except that tag goes to OkHttpUtils with the request and
        // the exception itself is also logged.
        OkHttpUtils.getInstance().post(url, params, tag, new StringCallback() {
            @Override
            public void onSuccess(Call call, String text) {
                if (callBack != null)
                    callBack.onSuccess(text);
            }

            @Override
            public void onFailed(Call call, IOException e) {
                Log.i("Log",url+"接口无响应");
                Log.i("Log",url+e);
                if (!e.toString().contains("closed")){
                    if (callBack != null)
                        callBack.onFailure();
                }
            }
        });
    }
    
    /**
     * 获取随机数字
     */
    public static int getRandomNumber(int bottom, int top) {
        Random random = new Random();
        // The result lies in [bottom, top): bottom 5 and top 8 give 5, 6 or 7. top must exceed
        // bottom, because nextInt throws IllegalArgumentException for a bound of zero or less.
        return random.nextInt(top - bottom) + bottom;
    }
    
    /**
     * 获取随机数字
     */
    public static String getRandomNumber() {
        Random random = new Random();
        // Only 99 distinct results exist (suffix 0 to 98), so repeats across calls are expected.
        return "acmefin_" + random.nextInt(99);
    }

    /**
     * 转换金钱
     */
    public static String getRedCentRenny(String rennyString) {
        // The input needs a dot followed by at least two digits. Without a dot, string[1] throws
        // ArrayIndexOutOfBoundsException, and with one fraction digit the second substring throws.
        // Only the first two fraction digits are used.
        String string[] = rennyString.split("\\.");
        String renny = "0".equals(string[0]) ? "" : string[0] + "分";
        String str1 = string[1].substring(0,1);
        String str2 = string[1].substring(1,2);
        str1 += "0".equals(str2) ? "" : "." + str2;
        // Trace "3.45": renny is "3分", str1 becomes "4.5", and the result is "3分4.5厘". "0.50"
        // gives "5厘" because a zero second digit adds no ".0". "0.00" leaves both parts empty and
        // falls through to "不足0.1厘".
        String str = renny + (!"00".endsWith(string[1]) ? str1 + "厘" : "");
        if(TextUtils.isEmpty(str)){
            str = "不足0.1厘";
        }
        return str;
    }

    /**
     * 迭代求每期利率
     * 
     * @param p 借款本金
     * @param L 每期还款额
     * @param T 期次
     * @return 利率，迭代100次未收敛时返回NaN
     */
    public static double rate(double p, double L, double T) {
        // Searches for the i at which p/L equals the annuity factor (1 - (1+i)^-T)/i. It starts
        // from i = 1.0 and steps by d/x, 0.01 at first. With diff positive on the first round, d
        // turns to -0.1 and x to 10, so i falls by 0.01 per round until the sign of diff changes.
        double d = 0.1;
        double x = 0.1;
        double i = 1.0;
        double j = 1.0;
        double next;
        while (true) {
            double base = i + 1.0;
            double diff = p / L - (Math.pow(base, T) - 1.0) / (Math.pow(base, T) * i);
            // 越过零点时反向并缩小步长
            if (diff * d > 0.0) {
                d = -d;
                x *= 10.0;
            }
            i += d / x;
            next = j + 1.0;
            // Stops after 100 rounds or once |diff| drops below 1e-10. j counts the rounds, and
            // next is one ahead of it.
            if (!(j < 100.0) || !(Math.abs(diff) >= 1.0 / Math.pow(10.0, 10.0))) {
                break;
            }
            j = next;
        }
        // Reaching the round limit leaves next at 101, which returns NaN. Converging on any
        // earlier round leaves next at 100 or less, which returns the current i.
        if (next > 100.0) {
            return Double.NaN;
        } else {
            return i;
        }
    }

    /**
     * 进行四舍五入
     * 
     * @param digit 保留小数位数
     * @param abs 参与运算的数值
     * @return
     */
    public static String rounding(int digit, double abs) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 with digit
        // 2 rounds half up to "2.68" rather than using the binary value just below 2.675.
        BigDecimal bigDecimal = BigDecimal.valueOf(abs);
        return bigDecimal.setScale(digit, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 获取百分比
     */
    public static String percentage(int number1, int number2) {
        // 创建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        // Uses float division and the default locale's format: 1 of 3 gives "33.33%", and larger
        // values may get grouping separators. A zero number2 yields infinity or NaN text instead
        // of an exception.
        String result = numberFormat.format((float) number1 / (float) number2 * 100) + "%";
        return result;
    }

    /**
     * 隐藏字符串
     * 
     * @param str 字符串
     * @param start 开始位置
     * @param end 结束位置
     * @return
     */
    public static String hide(String str, int start, int end) {
        // Positions start through end, inclusive, become '*': hide("13812345678", 3, 6) returns
        // "138****5678". A null string, or one shorter than end, is returned unchanged.
        if (null != str && str.length() >= end) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                if (i >= start && i <= end) {
                    buff.append("*");
                } else {
                    buff.append(str.substring(i, i + 1));
                }
            }
            return buff.toString();
        }
        return str;
    }

    /**
     * md5加密
     */
    public static String getMD5(String s) {
        // Produces an uppercase hex MD5 of the string's bytes in the default charset.
        MessageDigest md = null;
        byte[] temp = null;
        int p = 0;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(s.getBytes());
        temp = md.digest();
        String s1 = "";
        for (int offset = 0; offset < temp.length; offset++) {
            p = temp[offset] & 0xff;
            // A byte below 0x10 gets a leading "0", so each byte gives exactly two characters and
            // a 16-byte digest gives 32.
            if (p <= 0xf) {
                s1 += 0;
            }
            s1 += Integer.toHexString(p);
        }
        return s1.toUpperCase();
    }

    /**
     * 延迟发送跳转消息
     */
    public static void jumpCountdown(final int ms, final Handler handler) {
        // ms is multiplied by 1000 before scheduling, so an argument of 3 waits three seconds. The
        // Timer cancels itself inside run, so it fires once and then sends what = 265 to the
        // handler from the timer thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                Message message = new Message();
                message.what = 265;
                handler.sendMessage(message);
            }
        }, ms * 1000);
    }

    /**
     * 下载
     */
    public static void downloadFile(Context context, String urlStr, String path, Handler handler, DialogProgressListener dialogProgressListener) {
        // Blocking network and file I/O. Progress goes to handler as what = 521 once at the start,
        // then 520 after each chunk with arg2 holding the bytes written so far, then 519 at the
        // end; arg1 always carries the size.
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            // 建立链接
            URL url = new URL(urlStr);
            URLConnection urlConnection = url.openConnection();
            // 连接指定的网络资源
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            if (inputStream == null) {
                DialogUtils.hideLoadingDialog();
                DialogUtils.promptDialog((Activity) context,"无法获取到网络文件");
                return;
            }
            // getContentLength returns -1 when the size is unknown, and in that case nothing is
            // written and the else branch shows a prompt.
            int fileSize = urlConnection.getContentLength();
            if (fileSize > 0) {
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    // An existing file whose length equals the reported size counts as already
                    // downloaded: completion is signalled without reading the stream. A file of
                    // any other length is deleted and rewritten from scratch.
                    if (fileSize == file.length()) {
                        Message message = new Message();
                        message.what = 519;
                        message.arg1 = fileSize;
                        handler.sendMessage(message);
                        if (dialogProgressListener!=null) {
                            dialogProgressListener.onDownload(fileSize, fileSize);
                            dialogProgressListener.onFinish();
                        }
                        return;
                    } else {
                        file.delete();
                        file.createNewFile();
                    }
                }
                fileOutputStream = new FileOutputStream(path);
                byte[] b = new byte[1024];
                // 记录总共读了多少字节
                int total = 0;
                Message message = new Message();
                message.what = 521;
                message.arg1 = fileSize;
                handler.sendMessage(message);
                if (dialogProgressListener!=null) {
                    dialogProgressListener.onDownload(fileSize, 0);
                }
                while (true) {
                    // 每次最多写进b数组多少字节，返回实际写进数组的字节数
                    int len = inputStream.read(b);
                    if (len == -1) {
                        break;
                    }
                    fileOutputStream.write(b, 0, len);
                    total += len;
                    Message message2 = new Message();
                    message2.what = 520;
                    message2.arg1 = fileSize;
                    message2.arg2 = total;
                    handler.sendMessage(message2);
                    if (dialogProgressListener!=null) {
                        dialogProgressListener.onDownload(fileSize, total);
                    }
                }
                Message message3 = new Message();
                message3.what = 519;
                message3.arg1 = fileSize;
                handler.sendMessage(message3);
                if (dialogProgressListener!=null) {
                    dialogProgressListener.onDownload(fileSize, fileSize);
                    dialogProgressListener.onFinish();
                }
                inputStream.close();
                fileOutputStream.close();
            } else {
                DialogUtils.hideLoadingDialog();
                DialogUtils.promptDialog((Activity) context,"无法获取文件");
            }
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("下载文件出错",e);
            e.printStackTrace();
            // The download runs off the main thread: the dialogs are closed and the failure shown on it
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.hideLoadingDialog();
                    DialogUtils.promptDialog((Activity) context, "下载文件出错");
                }
            });
        } finally {
            // The finally block closes both streams on the early return and on exceptions too; on
            // the normal path they have already been closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
