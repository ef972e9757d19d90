/*
 * On a parsed, successful response, shows the kpPoints count in the text view and in the
 * EditText's hint as the transfer maximum; failed, unparseable or unsuccessful responses change
 * nothing.
 */
package com.torretia.app.activities.community

import android.widget.EditText
import android.widget.TextView

import com.torretia.library.bean.BeanFriendsKbNum
import com.torretia.library.http.utils.CallBack

class KpPointsCallBack(private val  view:TextView,private val text:EditText) : CallBack{
    override fun onFailure() {
    }

    override fun onSuccess(o: String) {
        val json = BeanFriendsKbNum.getJson(o)
        if (json != null && json.isSuccess) {
            view.text = json.kpPoints.toString()
            text.hint = "最多可转增" + json.kpPoints + "K币"
        }
    }
}
