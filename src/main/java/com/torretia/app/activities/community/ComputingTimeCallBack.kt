/*
 * Turns an HTTP response into an event: a parsed, successful result logs its message and posts a
 * BeanSimpleGroupInfoNum with the given date and time to the default EventBus. An unparseable body
 * is written to the log file and a toast is shown, and a failure does nothing.
 */
package com.torretia.app.activities.community

import android.app.Activity
import android.util.Log

import com.torretia.library.bean.Result
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.ToastView

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

class ComputingTimeCallBack(private val activity: Activity, private val date:String, private val  time:Ref.ObjectRef<String>) : CallBack{
    override fun onFailure() {
    }

    override fun onSuccess(str: String) {
        val json = Result.getJson(str)
        if (json == null) {
            LogUtils.getInstance().writeLog(str)
            ToastView.showAccidentToast(activity)
        } else {
            if (json.isSuccess) {
                Log.e("log", json.message)
                val simpleGroupInfoNum = BeanSimpleGroupInfoNum()
                simpleGroupInfoNum.date = date
                // The reference is read when the reply arrives, so whatever value it holds at that
                // moment is the one sent.
                simpleGroupInfoNum.time = time.element
                EventBus.getDefault().post(simpleGroupInfoNum)
            }
        }
    }
}
