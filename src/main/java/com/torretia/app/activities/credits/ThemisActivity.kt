/*
 * Shows a credit service page through WebActivity. It sets its own layout and title, and wires two
 * buttons: one opens a query history page in a plain WebActivity, the other closes this screen.
 */
package com.torretia.app.activities.credits

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.WebActivity

import org.jetbrains.anko.startActivity

/**
 * 名称：泰美斯征信
 */
class ThemisActivity : WebActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        // The clicked view is matched by comparing it with the looked-up view objects, not by id.
        if (v == findViewById<ImageView>(R.id.shareButton)) {
            startActivity<WebActivity>(
                    "url" to "http://app.finance-portal.example/mobile/themis/index.html#/selectHistory"
            )
        } else if (v == findViewById<ImageView>(R.id.webBack)) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The click listeners below are attached to views found in this layout.
        setContentView(R.layout.activity_themis)
        findViewById<ImageView>(R.id.shareButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.webBack).setOnClickListener(this)
        findViewById<TextView>(R.id.webTitle).text = "泰美斯征信"
    }

}
