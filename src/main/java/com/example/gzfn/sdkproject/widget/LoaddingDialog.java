/*
 * Shows a loading dialog with a message and an icon that spins while it is on screen. show starts
 * a fresh rotation animator before opening the window, and dismiss cancels it before closing, so
 * the animation runs only between those calls. setMessageText can change the text at any time
 * after construction.
 */
package com.example.gzfn.sdkproject.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gzfn.sdkproject.R;

public class LoaddingDialog extends Dialog {

    private final ImageView imageView_loadIcon;
    TextView messageText;
    private Context mContext;
    private ObjectAnimator animation;


    public LoaddingDialog(Context context,String dialogMessageText) {

        super(context, R.style.LoddingDialogStyle);
        mContext = context;
        setContentView(R.layout.dialog_progressbar);
        messageText=(TextView)findViewById(R.id.dialog_message_text);
        messageText.setText(dialogMessageText);
        imageView_loadIcon = (ImageView) findViewById(R.id.imageView_LoadIcon);
        // A zero dim amount leaves the content behind the dialog undarkened.
        getWindow().setDimAmount(0);


    }



    private void startAnim() {
        try {
            // Cancelling the previous animator first keeps repeated show calls from stacking
            // several rotations on the same icon.
            if (animation != null) {
                animation.cancel();
            }
            // One full turn every 1100 ms, repeated forever with a linear interpolator, gives a
            // constant-speed spin with no pause at 360 degrees.
            animation = ObjectAnimator.ofFloat(imageView_loadIcon, "rotation", 0f, 360f); //动画变换，以及变换的值
            animation.setDuration(1100); //设置动画执行的时间。
            animation.setRepeatCount(ValueAnimator.INFINITE); //设置动画的重复次数. -1是无限循环
            animation.setRepeatMode(ValueAnimator.RESTART); //动画的重复模式 restart: 动画完毕后从头重播

            //添加动画插值器
            //此处是线性运行。
            animation.setInterpolator(new LinearInterpolator());
            //开启动画
            animation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void dismiss() {
        try {
            // The animator repeats without end, so it has to be stopped here or it keeps running
            // after the window closes.
            if (animation != null) {
                animation.cancel();
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setMessageText(String dialogMessageText){
        messageText.setText(dialogMessageText);
    }

    @Override
    public void show() {
        // Exceptions from starting the animation or opening the window are printed rather than
        // thrown, so the caller is not told when show fails.
        try {
            startAnim();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
