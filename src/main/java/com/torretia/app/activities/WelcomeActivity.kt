/*
 * Shows a splash screen with a five-second on-screen countdown, then opens MainActivity and closes
 * itself. A Handler message fires once a second, and each tick lowers the count, updates the text
 * and replays a text animation. At the same time it requests an open-screen advertising config
 * and, when that succeeds, shows its image and makes it open WebActivity. Pending ticks are
 * dropped in onStop and resumed in onRestart, so the countdown pauses while the screen is hidden.
 */
package com.torretia.app.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.library.bean.BeanOpenScreenAdvertising
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import kotlinx.android.synthetic.main.activity_welcome.*
import org.jetbrains.anko.internals.AnkoInternals

class WelcomeActivity : AppCompatActivity() {
    private var animation: Animation? = null
    /**
     * Remaining seconds; each tick lowers it before it is shown, so the text reads 4, 3, 2, 1, 0
     * over five ticks.
     */
    private var count = 5

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // getCount has side effects: it decrements the count and, on reaching 0,
                    // starts MainActivity and finishes this activity.
                    textView.text = getCount().toString() + ""
                    // stop ticking once the countdown has reached zero
                    if (count > 0) {
                        sendEmptyMessageDelayed(0, 1000)
                    }
                    // 播放动画前先重置
                    animation!!.reset()
                    textView.startAnimation(animation)
                }
            }
        }
    }

    /**
     * Returns the decremented count. On the fifth call (5 → 0) it navigates away, and the handler
     * then schedules no further tick.
     */
    private fun getCount():Int {
        count--
        if (count == 0) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        return count
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white)
            .init()
        // The countdown runs whatever this request does. A null parse logs the raw response, and a
        // failure is ignored.
        HttpApp.getInstance(this).getKpggConf(object : CallBack {
            override fun onSuccess(str: String) {
                val b = BeanOpenScreenAdvertising.getJson(str)
                if (b == null) {
                    LogUtils.getInstance().writeLog(str)
                } else if (b.isSuccess && !isFinishing && !isDestroyed) {
                    Glide.with(this@WelcomeActivity)
                            .load(b.kpgg)
                            .into(weblcome)
                    weblcome.setOnClickListener {
                        // The click passes the config's kpggsj value as the "url" extra.
                        AnkoInternals.internalStartActivity(this@WelcomeActivity, WebActivity::class.java, arrayOf(Pair("url", b.kpggsj)))
                    }
                }
            }

            override fun onFailure() {

            }
        })
        // This must be set before the first tick one second later, because the handler
        // dereferences it with !!.
        animation = AnimationUtils.loadAnimation(this, R.anim.animation_text)
        handler.sendEmptyMessageDelayed(0, 1000)
    }

    override fun onStop() {
        super.onStop()
        // Drops queued ticks but keeps count, so the countdown resumes from the same value.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRestart() {
        super.onRestart()
        // No restart is needed once the count is 0, since navigation has already happened.
        if (count > 0) {
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }
}
