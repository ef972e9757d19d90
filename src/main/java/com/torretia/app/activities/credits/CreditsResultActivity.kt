/*
 * Shows one credit query result received through the intent: name, ID number and phone go into
 * text fields, and when a score is present it is drawn on the score view together with the query
 * date. initWidget dereferences result, so it relies on initArgs having stored the bean first.
 */
package com.torretia.app.activities.credits

import android.content.Intent
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.bean.BeanCreditsList
import com.torretia.library.utils.DateUtil
import com.torretia.library.view.CreditSesameView

/**
 * 名称：算话征信结果
 */
class CreditsResultActivity : BaseActivity() {

    private var result: BeanCreditsList.ItemsBean? = null

    override fun initArgs(intent: Intent): Boolean {
        // The caller must put a BeanCreditsList.ItemsBean under the key "result", as
        // SuanhuaActivity does; a missing extra makes this non-null cast throw.
        result = intent.getSerializableExtra("result") as BeanCreditsList.ItemsBean
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "算话征信-查询结果"
        findViewById<RelativeLayout>(R.id.creditsResultBanner).setBackgroundResource(R.drawable.result_suanhua_banner)
        findViewById<TextView>(R.id.creditsResultName).text = result?.custName
        findViewById<TextView>(R.id.creditsResultIdCard).text = result?.idNum
        findViewById<TextView>(R.id.creditsResultPhone).text = result?.cellPhone
        // The score is drawn only when appRst is neither empty nor the literal text "null". appRst
        // must then hold a whole number for toInt, e.g. "720" becomes 720.
        if (!TextUtils.isEmpty(result!!.appRst) &&
                result!!.appRst != "null") {
            // The query time is reformatted to the year-month-day pattern before it is shown.
            findViewById<CreditSesameView>(R.id.creditsResult).setSuanhuaValues(
                    result!!.appRst.toInt(),
                    result!!.stanFrdLevel,
                    DateUtil.getFormat(result?.queryTime, "yyyy-MM-dd"),
                    true
            )
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_credits_result

}
