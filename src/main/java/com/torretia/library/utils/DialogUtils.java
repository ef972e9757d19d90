/*
 * Builds and shows modal dialogs for the app: prompts, a loading spinner, download progress that
 * ends by launching the package installer, code-entry and report forms, list and search pickers, a
 * share sheet and a forced-update notice. Each one inflates a layout, wires its clicks to a
 * caller's listener and sizes the window as a fraction of the display. Most of them share one
 * static dialog field, so opening any of them first dismisses whichever shared dialog is showing,
 * and click handlers act on whatever that field holds when they fire. A Handler message 0x109
 * later makes the shared dialog cancelable after a loading delay, and prompt, progress and update
 * dialogs remove that message so they stay non-cancelable. progressApkDialog stores the views that
 * updateApkProgress reads, so it has to be called first.
 */
package com.torretia.library.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torretia.library.R;
import com.torretia.library.adapter.DialogButtonAdapter;
import com.torretia.library.adapter.SearchCompanyAdapter;
import com.torretia.library.adapter.ShareAdapter;
import com.torretia.library.adapter.base.SearchInviterAdapter;
import com.torretia.library.base.IBaseMethod;
import com.torretia.library.bean.BeanCompany;
import com.torretia.library.bean.BeanMessageFriends;
import com.torretia.library.domain.ShareContent;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.HttpUser;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.imageselector.listener.ImageSelectorListener;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.listener.DialogItemListener;
import com.torretia.library.listener.DialogReportListener;
import com.torretia.library.listener.DialogVerificationListener;
import com.torretia.library.listener.SearchCompanyListener;
import com.torretia.library.listener.SearchInviterListener;
import com.torretia.library.view.LoadingView;
import com.torretia.library.view.MyGridView;

import java.io.File;
import java.io.IOException;

/**
 * The HandlerLeak suppression covers the anonymous Handler subclass held in the static handler
 * field near the end of the class.
 */
@SuppressLint("HandlerLeak")
public class DialogUtils {

    /**
     * dialog is used by the prompt, loading, progress, picker, share, search and update dialogs,
     * so each of these replaces the others. reportDialog and verificationDialog are tracked
     * separately, which lets a validation prompt open in dialog on top of the report form without
     * closing it.
     */
    private static Dialog dialog, reportDialog, verificationDialog;

    /**
     * progressContent, progress and progressContentText are set by progressApkDialog and read by
     * updateApkProgress. While progress or progressContent is null, progress updates do nothing.
     */
    private static TextView progressContent;
    private static ProgressBar progress;
    private static String progressContentText;

    /**
     * Holds the timer of whichever verification or report dialog was built last. Each of those two
     * methods replaces it with a timer bound to its own get-code view.
     */
    private static CodeCountDownTimer countDownTimer;

    /**
     * 短信倒计时<br>
     */
    public static void sendVerificationSuccess() {
        // Does nothing until verificationDialog or reportDialog has created a timer. Only the most
        // recently created timer is started, so after a report dialog and then a verification
        // dialog, the verification one counts down.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * 验证码获取对话框<br>
     *
     * @param ctx
     * @param listener
     */
    public static void verificationDialog(Activity ctx, String phone, DialogVerificationListener listener) {
        try {
            // An earlier verification dialog that is still visible is closed before the new one is
            // built.
            if (verificationDialog != null && verificationDialog.isShowing())
                verificationDialog.dismiss();

            View view = View.inflate(ctx, R.layout.dialog_verification, null);

            ((TextView) view.findViewById(R.id.verificationPhone)).setText(phone);
            TextView verificationGetCode = view.findViewById(R.id.verificationGetCode);
            // The get-code view only forwards the tap to listener.getCode(). The countdown does
            // not start here; it starts when the caller reports a successful send through
            // sendVerificationSuccess.
            verificationGetCode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) listener.getCode();
                }
            });
            // The timer is bound to the get-code view and given 60 * 1000 and 1000 as its two time
            // arguments. It replaces any timer kept from an earlier dialog.
            countDownTimer = new CodeCountDownTimer(verificationGetCode, 60 * 1000, 1000);
            EditText verificationCode = view.findViewById(R.id.verificationCode);

            TextView verificationCancel = view.findViewById(R.id.verificationCancel);
            verificationCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    verificationDialog.dismiss();
                }
            });

            TextView verificationOk = view.findViewById(R.id.verificationOk);
            // OK dismisses first and then passes the typed code without any check, so an empty
            // string can reach listener.confirm.
            verificationOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    verificationDialog.dismiss();
                    if (listener != null) listener.confirm(verificationCode.getText().toString());
                }
            });

            verificationDialog = new Dialog(ctx, R.style.dialogFullHeight);
            verificationDialog.setContentView(view);

            Display display = ctx.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = verificationDialog.getWindow().getAttributes();
            // The width is 80% of the display width and truncated to int; for example, a 1080 px
            // display gives 864 px. The height stays at the style's value.
            lp.width = (int) (display.getWidth() * 0.8); //设置宽度
            verificationDialog.getWindow().setAttributes(lp);
            verificationDialog.getWindow().setGravity(Gravity.CENTER);
            verificationDialog.setCancelable(true);
            verificationDialog.show();
        } catch (Exception e) {
            // On any failure the exception is logged and the field is cleared, so the next call's
            // isShowing check skips it.
            LogUtils.getInstance().writeLog("verificationDialog异常：", e);
            verificationDialog = null;
        }
    }

    /**
     * 举报对话框<br>
     *
     * @param ctx
     * @param listener
     */
    public static void reportDialog(Activity ctx, String phone, DialogReportListener listener) {
        try {
            if (reportDialog != null && reportDialog.isShowing())
                reportDialog.dismiss();

            View view = View.inflate(ctx, R.layout.dialog_report, null);

            /* 关闭对话框 */
            view.findViewById(R.id.dialogReportClose).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportDialog.dismiss();
                }
            });

            /* 输入举报内容 */
            final EditText contentEdit = view.findViewById(R.id.dialogReportContent);
            //监听输入框的长度
            final TextView contentLength = view.findViewById(R.id.dialogReportContentLength);
            // Only afterTextChanged does any work. The other two callbacks are required by
            // TextWatcher.
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The counter shows the current length over 400; for example, typing "abc"
                    // shows "3/400". It does not stop input beyond 400 characters.
                    contentLength.setText(contentEdit.getText().toString().length() + "/400");
                }
            });

            /* 提示需要输入的验证码 */
            ((TextView) view.findViewById(R.id.dialogReportVerificationMobile)).setText("(请输入" + phone + "收到的验证码)");

            /** 获取验证码 */
            TextView dialogReportVerificationGet = view.findViewById(R.id.dialogReportVerificationGet);
            dialogReportVerificationGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the verification dialog, the get-code view only calls
                    // listener.getCode(). The countdown waits for sendVerificationSuccess.
                    if (listener != null) listener.getCode();
                }
            });
            // This replaces the shared countDownTimer, so sendVerificationSuccess now drives this
            // dialog's get-code view.
            countDownTimer = new CodeCountDownTimer(dialogReportVerificationGet, 60 * 1000, 1000);
            /* 输入验证码 */
            final EditText codeEdit = view.findViewById(R.id.dialogReportVerification);

            /** 提交举报 */
            TextView dialogReportSubmit = view.findViewById(R.id.dialogReportSubmit);
            dialogReportSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = contentEdit.getText().toString();
                    String code = codeEdit.getText().toString();
                    // The reason is checked before the code, so when both are empty only the first
                    // prompt appears. Each prompt opens in the shared dialog over the report form,
                    // which stays open.
                    if (TextUtils.isEmpty(content)) {
                        promptDialog(ctx, "举报原因不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        promptDialog(ctx, "验证码不能为空！");
                        return;
                    }
                    // After a valid submit the form stays open. The caller closes it with
                    // hideReportDialog once the report has been handled.
                    if (listener != null) listener.confirm(content,code);
                }
            });

            reportDialog = new Dialog(ctx, R.style.dialogFullHeight);
            reportDialog.setContentView(view);

            Display display = ctx.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = reportDialog.getWindow().getAttributes();
            // The width is 90% of the display; for example, 1080 px gives 972 px.
            lp.width = (int) (display.getWidth() * 0.9); //设置宽度
            reportDialog.getWindow().setAttributes(lp);
            reportDialog.getWindow().setGravity(Gravity.CENTER);
            // The back key and outside touches do not close this form. Only the close view or
            // hideReportDialog removes it.
            reportDialog.setCancelable(false);
            reportDialog.show();
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("reportDialog异常：", e);
            reportDialog = null;
        }
    }

    /**
     * 选择对话框<br>
     *
     * @param ctx
     * @param items    item数据<br>
     * @param listener
     */
    public static void spinnerDialog(Context ctx, String[] items, DialogItemListener listener) {
        // Shows items as a list. Tapping row n dismisses the dialog and passes index n to
        // listener.itemListener.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            View view = LayoutInflater.from(ctx).inflate(
                    R.layout.dialog_spinner, null);

            dialog = new Dialog(ctx, R.style.dialogFullHeight);
            dialog.getWindow().setGravity(Gravity.CENTER);
            ListView spinner = view.findViewById(R.id.spinner);
            DialogButtonAdapter mAdapter = new DialogButtonAdapter(ctx, items);
            spinner.setAdapter(mAdapter);
            spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The dialog is dismissed before the callback, so a listener that opens
                    // another shared dialog is not closed by this click.
                    dialog.dismiss();
                    if (listener != null) listener.itemListener(position);
                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.show();

            // ctx must be an Activity for this cast. The 80% width is applied only after show().
            Display display = ((Activity) ctx).getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.8); //设置宽度
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("spinnerDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 网络链接<br>
     *
     * @param ctx
     */
    public static void openTheNetwork(final Activity ctx) {
        // Shows the network message from the string resource as a prompt with only an OK button
        // and no listener.
        promptDialog(ctx, ctx.getResources().getString(
                R.string.open_the_network));
    }

    /**
     * 检测对话框是否显示<br>
     *
     * @return
     */
    public static boolean isShow() {
        // Checks only the shared dialog; a visible report or verification dialog is not counted.
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }

    /**
     * Loading<br>
     *
     * @param ctx
     */
    public static void loadingDialog(Context ctx, boolean... args) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // 265 is the same int as 0x109, so this removes a cancel-enable message left pending
            // by an earlier loading dialog before the new one schedules its own.
            handler.removeMessages(265);

            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_loading,
                    null);
            LoadingView loadingView = view.findViewById(R.id.loadingView);
            // The animation is started on the inflated view before the dialog is created and
            // shown.
            loadingView.startAnim();

            dialog = new Dialog(ctx, R.style.dialogFullHeight);
            dialog.show();
            dialog.setContentView(view);
            // The dialog starts non-cancelable, and only the delayed 0x109 message can make it
            // cancelable.
            dialog.setCancelable(false);

            Display display = ((Activity) ctx).getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The width is 60% of the display; for example, 1080 px gives 648 px.
            lp.width = (int) (display.getWidth() * 0.6); //设置宽度
            dialog.getWindow().setAttributes(lp);

            // Only args.length is read, never the values. loadingDialog(ctx) becomes cancelable
            // after 5 * 1000 = 5000 ms, while loadingDialog(ctx, false) stays non-cancelable until
            // hideLoadingDialog.
            if (args.length == 0) {
                handler.sendEmptyMessageDelayed(0x109, 5 * 1000);// 意味着如果一开始给载入框传了参数则无时间限制
            }
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("loadingDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 隐藏环形等待框<br>
     */
    public static void hideLoadingDialog() {
        try {
            // Dismisses whatever shared dialog is showing, not only a loading one. The field keeps
            // its reference unless dismiss throws.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("hideLoadingDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 关闭举报对话框
     */
    public static void hideReportDialog() {
        try {
            if (reportDialog != null && reportDialog.isShowing())
                reportDialog.dismiss();
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("hideReportDialog异常：", e);
        }
        // Unlike hideLoadingDialog, the reference is cleared even when dismiss throws, so the next
        // reportDialog call starts fresh.
        reportDialog = null;
    }

    /**
     * 下载进度对话框<br>
     * 样式为带横向进度条<br>
     *
     * @param ctx
     * @param contentMsg
     * @param apkLength
     */
    public static void progressApkDialog(Context ctx, String contentMsg,
                                         int apkLength) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // A pending 0x109 message left by a loading dialog is removed, so this non-cancelable
            // progress dialog does not become cancelable partway through.
            handler.removeMessages(0x109);

            View view = LayoutInflater.from(ctx).inflate(
                    R.layout.dialog_progress, null);

            // The message is kept so each progress update can rebuild the text as message plus
            // percentage, starting from "（0%）".
            progressContentText = contentMsg;
            progressContent = view.findViewById(R.id.progressContent);
            progressContent.setText(progressContentText + "（0%）");
            progress = view.findViewById(R.id.progress);
            // apkLength becomes the bar maximum that updateApkProgress compares against. For
            // example, apkLength 2000000 with size 500000 fills a quarter of the bar.
            progress.setMax(apkLength);

            dialog = new Dialog(ctx, R.style.dialogFullHeight);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            LogUtils.getInstance().writeLog("progressApkDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 提示框<br>
     *
     * @param ctx
     */
    public static void promptDialog(Activity ctx, int content) {
        // Each public promptDialog and promptCancelDialog overload dismisses the shared dialog,
        // inflates dialog_prompt and hands off to the private builder. They differ only in string
        // or resource id, button label, cancel button and listener. Exceptions from the builder
        // land in these catch blocks.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_prompt, null);
            // With a null listener the OK button only closes the prompt.
            promptDialog(ctx, view, ctx.getString(content), "确定", false, null);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("promptDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 提示框<br>
     * 样式为提示框只有确定，点击事件<br>
     *
     * @param ctx
     * @param listener 如果不传，关闭对话框<br>
     */
    public static void promptDialog(Activity ctx, int content, DialogButtonListener listener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_prompt, null);
            // The resource id is resolved with getString. There is no cancel button, so
            // listener.cancel is never called from this prompt.
            promptDialog(ctx, view, ctx.getString(content), "确定", false,
                    listener);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("promptDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 提示框<br>
     * 样式为提示框只有确定，点击事件<br>
     *
     * @param ctx
     * @param listener 如果不传，关闭对话框<br>
     */
    public static void promptDialog(Activity ctx, String content, DialogButtonListener listener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_prompt,
                    null);
            // listener.confirm runs after the prompt is dismissed; with a null listener OK only
            // closes it.
            promptDialog(ctx, view, content, "确定", false, listener);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("promptDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 提示框<br>
     * 样式为提示框只有确定，无点击事件<br>
     *
     * @param ctx
     */
    public static void promptDialog(Activity ctx, String content) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_prompt,
                    null);
            promptDialog(ctx, view, content, "确定", false, null);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("promptDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 带取消按钮的提示框<br>
     *
     * @param ctx
     */
    public static void promptCancelDialog(Activity ctx, int content, DialogButtonListener listener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_prompt, null);
            // isCancel is true, so the promptNo view stays visible and its tap calls
            // listener.cancel() after dismissal.
            promptDialog(ctx, view, ctx.getString(content), "确定", true, listener);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("promptDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 带取消按钮的提示框<br>
     *
     * @param ctx
     */
    public static void promptCancelDialog(Activity ctx, String content, DialogButtonListener listener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_prompt,
                    null);
            // Same as the resource-id variant, but the message string is used as given.
            promptDialog(ctx, view, content, "确定", true, listener);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("promptDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 提示框<br>
     *
     * @param ctx
     * @param view     提示框view<br>
     * @param content  提示内容<br>
     * @param confirm  确定按钮文本<br>
     * @param isCancel 是否显示取消按钮<br>
     */
    private static void promptDialog(final Activity ctx, View view,
                                     String content, String confirm, boolean isCancel,
                                     final DialogButtonListener listener) {

        // 界面已关闭时不再显示
        if (ctx.isFinishing()) {
            // When the activity is finishing nothing is built, and the shared field keeps the
            // previous dialog, which the caller has already dismissed.
            return;
        }

        dialog = new Dialog(ctx, R.style.dialogFullHeight);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // 提示内容
        TextView promptContent = view
                .findViewById(R.id.promptContent);
        promptContent.setText(content);

        // 取消按钮
        if (isCancel) {
            view.findViewById(R.id.promptNo).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (listener != null)
                                listener.cancel();
                        }
                    });
        } else {
            // Without a cancel option the promptNo view is set to GONE, so neither the view nor
            // listener.cancel can be reached.
            view.findViewById(R.id.promptNo).setVisibility(View.GONE);
        }

        // 提交按钮
        TextView promptOk = view.findViewById(R.id.promptOk);
        promptOk.setText(confirm);
        promptOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The prompt is dismissed before confirm, so a listener that opens another shared
                // dialog replaces this one instead of being closed by it.
                dialog.dismiss();
                if (listener != null)
                    listener.confirm();
            }
        });

        dialog.setContentView(view);
        // The back key and outside touches are ignored; only the buttons close the prompt.
        dialog.setCancelable(false);
        dialog.show();

        Display display = ctx.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        // The size is 80% of the display width by 25% of its height; for example, 1080x1920 gives
        // 864x480 px.
        lp.height = (int) (display.getHeight() * 0.25); //设置高度
        dialog.getWindow().setAttributes(lp);

        handler.removeMessages(0x109);// 取消等待中的“允许取消”消息，提示框保持不可取消
    }

    /**
     * 更新下载的进度<br>
     *
     * @param size
     */
    public static void updateApkProgress(int size) {
        // Does nothing until progressApkDialog has stored both views.
        if (progress != null && progressContent != null) {
            // Any size at or above the maximum counts as done. For example, with max 2000000 and
            // size 2000512 the text shows 100% and the bar is set to exactly 2000000.
            if (size >= progress.getMax()) {// 下载完成
                progressContent.setText(progressContentText + "（100%）");
                progress.setProgress(progress.getMax());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The file sits in the app-specific external Downloads folder. getUriForFile
                    // throws IllegalArgumentException if that path is not covered by the
                    // provider's configured paths.
                    File apkFile = new File(progress.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/汽车金融大全.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The authority string must match a FileProvider declared in the manifest.
                    Uri contentUri = FileProvider.getUriForFile(progress.getContext(), "com.torretia.library.fileProvider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    // The progress view's context is cast to Activity and finished right after the
                    // installer is started, so it must be an Activity.
                    progress.getContext().startActivity(intent);
                    ((Activity) progress.getContext()).finish();
                } else {
                    try {
                        File apkFile = new File(
                                FileUtils.getDownloadPath()
                                        + "汽车金融大全.apk");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        //apk赋权
                        String[] command = {"chmod", "644", apkFile.toString()};
                        ProcessBuilder builder = new ProcessBuilder(command);
                        // start() launches chmod and waitFor() blocks until the process ends.
                        builder.start().waitFor();
                        // 安装应用程序
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(
                                Uri.parse("file://" + apkFile.toString()),
                                "application/vnd.android.package-archive");
                        progress.getContext().startActivity(intent);
                        ((Activity) progress.getContext()).finish();
                    } catch (IOException | InterruptedException e) {
                        // If chmod cannot be started or the wait is interrupted, the stack trace
                        // is printed and the installer is not launched.
                        e.printStackTrace();
                    }
                }
            } else {// 下载过程
                // While downloading, the text shows IBaseMethod.percentage(size, max) in
                // full-width brackets, and the bar moves to size.
                progressContent.setText(progressContentText + "（"
                        + IBaseMethod.percentage(size, progress.getMax()) + "）");
                progress.setProgress(size);
            }
        }
    }

    /**
     * 下载文件对话框<br>
     *
     * @param ctx      活动界面<br>
     * @param title    标题内容<br>
     * @param content  简单描述<br>
     * @param confirm  确定按钮名称<br>
     * @param listener 确定按钮回调<br>
     */
    public static void downloadFileDialog(Activity ctx, String title,
                                          String content, String confirm,
                                          final DialogButtonListener listener) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            View view = View.inflate(ctx, R.layout.dialog_download_file, null);

            ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
            ((TextView) view.findViewById(R.id.dialogHint)).setText(content);
            // Cancel only closes the dialog and never calls the listener.
            view.findViewById(R.id.dialogCancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            TextView dialogConfirm = view.findViewById(R.id.dialogConfirm);
            dialogConfirm.setText(confirm);
            // Confirm calls the listener but leaves the dialog open. The caller has to close it,
            // for example with hideLoadingDialog, which dismisses the shared dialog.
            dialogConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.confirm();
                }
            });

            dialog = new Dialog(ctx, R.style.dialogFullHeight);
            dialog.setContentView(view);

            Display display = ctx.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The width is 75% of the display; for example, 1080 px gives 810 px.
            lp.width = (int) (display.getWidth() * 0.75); //设置宽度
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("downloadFileDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 选择对话框<br>
     *
     * @param ctx
     * @param listener
     */
    public static void imageSelectDialog(Activity ctx, final ImageSelectorListener listener) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_image_selector, null);
            dialog = new Dialog(ctx, R.style.dialogFullHeight);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Both choices dismiss the dialog first and then call listener.shot() or
            // listener.selector().
            view.findViewById(R.id.shot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) listener.shot();
                }
            });
            view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) listener.selector();
                }
            });
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.show();
            Display display = ctx.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.8); //设置宽度
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("imageSelectDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 分享<br>
     *
     * @param ctx
     * @param content
     */
    public static void shareDialog(final Context ctx, ShareContent content) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_share, null);

            /* 关闭对话框 */
            Button dialogShareCanel = view.findViewById(R.id.dialogShareCanel);
            dialogShareCanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            /** 编辑状态下的编辑图标 */
            final ImageView editIcon = view.findViewById(R.id.shareEditIcon);
            /* 分享title */
            final EditText contentEdit = view.findViewById(R.id.shareContent);
            // The title fills the box and also becomes its hint, so if the user clears the box the
            // original title still shows faintly.
            contentEdit.setText(content.getTitle());
            contentEdit.setHint(contentEdit.getText());
            contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The edit icon is visible only while the title box does not have focus.
                    editIcon.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                }
            });
            /* 分享到 */
            final ShareAdapter adapter = new ShareAdapter(ctx, content);
            GridView gv = (MyGridView) view.findViewById(R.id.dialogShares);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // The title is read at tap time, so any edit the user made is set on the
                    // adapter before setOnItemClick(position) runs.
                    String title = contentEdit.getText().toString();
                    adapter.setShareBeanTitle(title);
                    adapter.setOnItemClick(position);
                }
            });
            ViewUtils.setHorizontalScroll(ctx, gv, adapter.getCount(), 90, 0);

            // Uses the bottom style, a slide-from-bottom animation and resize-on-keyboard mode.
            // The window is stretched to full width with wrapped height.
            dialog = new Dialog(ctx, R.style.dialogFromBottomNoPadding);
            dialog.setContentView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            //获得dialog的window窗口
            Window window = dialog.getWindow();
            //设置dialog的动画
            window.setWindowAnimations(R.style.dialogAnimationFromBottom);
            //设置软键盘显示的模式
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //获得window窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置窗口宽度为充满全屏
            lp.x = 0;
            // lp.y is set to the screen height in pixels, and the attributes are handed to
            // onWindowAttributesChanged before show().
            lp.y = ctx.getResources().getDisplayMetrics().heightPixels;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置窗口高度为包裹内容
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗口
            dialog.onWindowAttributesChanged(lp);

            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("shareDialog异常：", e);
            dialog = null;
        }
    }

    public static void spinnerSearchCompanyDialog(Activity ctx, final SearchCompanyListener listener) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            // The same input manager hides the keyboard when a row is picked and shows it shortly
            // after the dialog opens.
            final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = View.inflate(ctx, R.layout.dialog_spinner_search, null);
            final EditText spinnerSearchKey = view.findViewById(R.id.spinnerSearchKey);
            spinnerSearchKey.setHint("请在此输入公司名称进行查找");
            ListView spinnerSearchList = view.findViewById(R.id.spinnerSearchList);
            spinnerSearchList.setVisibility(View.VISIBLE);
            final SearchCompanyAdapter adapter = new SearchCompanyAdapter(ctx);
            spinnerSearchList.setAdapter(adapter);
            spinnerSearchKey.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String word = spinnerSearchKey.getText().toString();
                    // Every edit sends a request, including one for an empty string after
                    // clearing. A failure, an unsuccessful reply or a reply to an earlier text
                    // leaves the current list as it is.
                    HttpApp.getInstance(ctx).searchCompanies(word, new CallBack() {
                        @Override
                        public void onSuccess(String result) {
                            if (!word.equals(spinnerSearchKey.getText().toString())) return;
                            BeanCompany beanCompany = BeanCompany.getJson(result);
                            if (beanCompany == null || !beanCompany.isSuccess()) return;
                            // Only a successful reply for the current text clears the list. An
                            // empty or null item list leaves it empty after notifyDataSetChanged.
                            adapter.clear();
                            if (beanCompany.getItems() != null && beanCompany.getItems().size() > 0) {
                                adapter.addAll(beanCompany.getItems());
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            });
            spinnerSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the company name of the tapped row is passed on. The keyboard is hidden
                    // before the dialog closes.
                    if (listener != null)
                        listener.itemListener(((BeanCompany.ItemsBean) adapter.getItem(position)).getName());
                    imm.hideSoftInputFromWindow(spinnerSearchKey.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            dialog = new Dialog(ctx, R.style.dialogFullHeight);
            dialog.setContentView(view);

            Display display = ctx.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.9); //设置宽度
            // The size is 90% of the display width by 50% of its height; for example, 1080x1920
            // gives 972x960 px.
            lp.height = (int) (display.getHeight() * 0.5);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCancelable(true);
            dialog.show();

            spinnerSearchKey.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The keyboard is requested 200 ms after show() with SHOW_FORCED, so typing
                    // can start without tapping the field.
                    imm.showSoftInput(spinnerSearchKey, InputMethodManager.SHOW_FORCED);
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("spinnerSearchCompanyDialog异常：", e);
            dialog = null;
        }
    }

    public static void spinnerSearchInviterDialog(Activity ctx, final SearchInviterListener listener) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = View.inflate(ctx, R.layout.dialog_spinner_inviter_search, null);
            final EditText spinnerSearchKey = view.findViewById(R.id.messageFriendsSearch);
            final RelativeLayout spinnerSearchNoData = view.findViewById(R.id.spinnerSearchNoData);
            Button spinnerSearchCancel = view.findViewById(R.id.spinnerSearchCancel);
            Button spinnerSearchPreservation = view.findViewById(R.id.spinnerSearchPreservation);
            spinnerSearchKey.setHint("请在此输入邀请人进行查找");
            ListView spinnerSearchList = view.findViewById(R.id.spinnerSearchList);
            spinnerSearchList.setVisibility(View.VISIBLE);
            final SearchInviterAdapter adapter = new SearchInviterAdapter(ctx);
            spinnerSearchList.setAdapter(adapter);
            spinnerSearchKey.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 0 means this change inserted no characters, as in a deletion. The
                    // no-data panel is then hidden and the list shown again before the new request
                    // answers.
                    if (count == 0) {
                        spinnerSearchNoData.setVisibility(View.GONE);
                        spinnerSearchList.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String word = spinnerSearchKey.getText().toString();
                    HttpUser.getInstance(ctx).userMailList(word, 1, String.valueOf(100), new CallBack() {
                        @Override
                        public void onSuccess(String result) {
                            if (!word.equals(spinnerSearchKey.getText().toString())) return;
                            BeanMessageFriends messageFriends = BeanMessageFriends.getJson(result);
                            // An unparseable or unsuccessful reply leaves the list and panel as
                            // they are, whereas onFailure switches to the no-data panel.
                            if (messageFriends == null || !messageFriends.isSuccess())
                                return;
                            adapter.clear();
                            if (messageFriends.getItems() != null && messageFriends.getItems().size() > 0) {
                                adapter.addAll(messageFriends.getItems());
                                adapter.notifyDataSetChanged();
                                spinnerSearchNoData.setVisibility(View.GONE);
                                spinnerSearchList.setVisibility(View.VISIBLE);
                            } else {
                                // An empty result has already cleared the adapter, so the list is
                                // hidden and the no-data panel shown instead.
                                spinnerSearchNoData.setVisibility(View.VISIBLE);
                                spinnerSearchList.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure() {
                            spinnerSearchNoData.setVisibility(View.VISIBLE);
                            spinnerSearchList.setVisibility(View.GONE);
                        }
                    });
                }
            });
            spinnerSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the tapped row's nickname and user id, then hides the keyboard and
                    // closes the dialog.
                    if (listener != null)
                        listener.itemListener(((BeanMessageFriends.ItemsBean) adapter.getItem(position)).getNickName(),
                                ((BeanMessageFriends.ItemsBean) adapter.getItem(position)).getUserId());
                    imm.hideSoftInputFromWindow(spinnerSearchKey.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            spinnerSearchPreservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The save button passes whatever text is typed, with null in place of a user
                    // id, even when the list has matches.
                    if (listener != null)
                        listener.itemListener(spinnerSearchKey.getText().toString(), null);
                    imm.hideSoftInputFromWindow(spinnerSearchKey.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            spinnerSearchCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel hides the keyboard and closes the dialog without calling the
                    // listener.
                    imm.hideSoftInputFromWindow(spinnerSearchKey.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            dialog = new Dialog(ctx, R.style.dialogFullHeight);
            dialog.setContentView(view);

            Display display = ctx.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.9); //设置宽度
            // This uses the same 90% by 50% sizing as the company search, for example 972x960 px
            // on a 1080x1920 display.
            lp.height = (int) (display.getHeight() * 0.5);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCancelable(true);
            dialog.show();

            spinnerSearchKey.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(spinnerSearchKey, InputMethodManager.SHOW_FORCED);
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("spinnerSearchCompanyDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * 带取消按钮的提示框<br>
     *
     * @param ctx
     * @param content 提示内容<br>
     * @param confirm 确定按钮名称<br>
     */
    public static void promptDialog(Activity ctx, String content,
                                    String confirm, final DialogButtonListener listener) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_prompt,
                    null);
            // isCancel is true, so this prompt shows a cancel button as well as the custom confirm
            // label.
            promptDialog(ctx, view, content, confirm, true, listener);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("promptDialog异常：", e);
            dialog = null;
        }
    }

    public static void promptDialog(Activity ctx, int content, int confirm, final DialogButtonListener listener) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_prompt, null);
            // Both the message and the button label are string resource ids, and a cancel button
            // is shown.
            promptDialog(ctx, view, ctx.getString(content), ctx.getString(confirm), true, listener);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("promptDialog异常：", e);
            dialog = null;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that first
     * loads DialogUtils, and that thread must have one. Message 0x109 makes whatever dialog the
     * shared field holds at delivery time cancelable; other what values are ignored.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x109:
                    if (dialog != null)
                        dialog.setCancelable(true);
                    break;
            }
        }
    };

    /**
     * Shows a non-cancelable update notice whose only button dismisses it and calls
     * listener.confirm.
     */
    public static void dialogUpload(Context ctx, String versionInfo, String updatesInfo, final DialogButtonListener listener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Removes any pending 0x109 message so a loading timer cannot make this update notice
            // cancelable.
            handler.removeMessages(0x109);
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_download, null);
            TextView uploadContent = view.findViewById(R.id.uploadContent);
            // The text puts the installed version from PhoneUtils.getAppVersion before the
            // versionInfo target, then adds updatesInfo after a newline.
            String s = "靠谱君您好！您当前的V" + PhoneUtils.getAppVersion(ctx) + "版本太旧了，为了不影响您的正常使用，请您更新到" + versionInfo + "版。\n" + updatesInfo;
            uploadContent.setText(s);

            Button uploadConfirm = view.findViewById(R.id.uploadConfirm);
            uploadConfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.confirm();
                }
            });

            dialog = new Dialog(ctx, R.style.dialogFullHeight);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();

            // ctx must be an Activity for this cast. The 75% width is applied after show(); for
            // example, 1080 px gives 810 px.
            Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.75); //设置宽度
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("dialogUpload异常：", e);
            dialog = null;
        }
    }
}
