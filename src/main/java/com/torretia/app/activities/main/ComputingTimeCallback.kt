/*
 * Handles the reply to a network request. A reply that parses and reports success posts a
 * BeanSimpleGroupInfoNum, carrying the constructor's date and the current time value, to the
 * default EventBus. A reply that does not parse is written to the log file. A parsed reply that
 * reports no success does nothing.
 */
package com.torretia.app.activities.main

import android.util.Log
import com.torretia.library.bean.Result
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class ComputingTimeCallback(private val date: String, private val time: Ref.ObjectRef<String>) : CallBack {
    override fun onFailure() {}

    override fun onSuccess(response: String) {
        val result = Result.getJson(response)
        if (result == null)
            LogUtils.getInstance().writeLog(response)
        else if (result.isSuccess) {
            Log.e("todayTimeMys", result.message)
            val bean = BeanSimpleGroupInfoNum()
            bean.date = date
            // time.element is read when the reply arrives, not when the callback is built, so the
            // value posted is whatever was last stored in the shared Ref.
            bean.time = time.element
            EventBus.getDefault().post(bean)
        }
    }

}
