/*
 * Shows the details of one activity order. initArgs reads an order number and a list row from the
 * intent, initData shows the name and price from the row at once, and then, if there is an order
 * number, it fetches the full order by that number. The reply is parsed into BeanMyMeeting, and
 * setInfoToView fills the meeting, person and invoice sections, each only when the server returned
 * that part. A loading dialog covers the request and is hidden first on both failure and success.
 */
package com.torretia.app.activities.my.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.library.bean.BeanMyMeeting
import com.torretia.library.bean.BeanMyMeetingList
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.ViewUtils
import com.torretia.library.view.ToastView

/**
 * 活动详情
 */
class MyActivityDetailsActivity : IBaseActivity() {
    /**
     * Key for getDetailByOrderSn. If it is empty or missing, no request is made.
     */
    private var orderSn: String? = null
    /**
     * Row from the list screen, used only to show the name and price before the detail reply
     * arrives.
     */
    private var rowsBean: BeanMyMeetingList.ItemsBean.RowsBean? = null

    private fun initInfo() {
        DialogUtils.loadingDialog(this)
        HttpApp.getInstance(this).getDetailByOrderSn(orderSn,
            object : CallBack {
                override fun onFailure() {
                    DialogUtils.hideLoadingDialog()
                    ToastView.showNetworkToast(
                        this@MyActivityDetailsActivity
                    )
                }

                override fun onSuccess(response: String) {
                    DialogUtils.hideLoadingDialog()
                    val result = BeanMyMeeting.getJson(response)
                    if (result == null) {
                        // A null parse result means the body could not be read, so the raw
                        // response is logged before the generic toast.
                        LogUtils.getInstance().writeLog(response)
                        ToastView.showAccidentToast(
                            this@MyActivityDetailsActivity
                        )
                    } else {
                        if (result.isSuccess()) {
                            setInfoToView(result)
                        } else {
                            DialogUtils.promptDialog(
                                this@MyActivityDetailsActivity, result
                                    .message
                            )
                        }
                    }
                }
            })
    }

    /**
     * Each section is written only if its part of the data is present. A missing part leaves the
     * layout's existing text, and the invoice block becomes visible only when orderBill exists.
     */
    private fun setInfoToView(result: BeanMyMeeting) {
        val orderMeeting = result.data.orderMeeting
        if (orderMeeting != null) {
            // Optional fields are written only when non-empty, so a blank value from the server
            // does not replace what the view already shows.
            if (!TextUtils.isEmpty(orderMeeting.comment)) {
                val remarks = findViewById<TextView>(R.id.myActivityDetailsRemarks)
                remarks.text = orderMeeting.comment
            }
            val personSize = findViewById<TextView>(R.id.myActivityDetailsPersonSize)
            personSize.text = orderMeeting.num
            val price = findViewById<TextView>(R.id.myActivityDetailsPrice)
            // Replaces the price shown from the list row with count times unit price. For example,
            // num 3 and meetingPrice 20 give 3 * 20.0 = 60.0, shown as the text 60.0.
            price.text = "" + (orderMeeting.num.toInt() * orderMeeting.meetingPrice.toDouble())
        }
        val orderPerson = result.data.orderPerson
        if (orderPerson != null) {
            val userName = findViewById<TextView>(R.id.myActivityDetailsUserName)
            userName.text = orderPerson.userName
            val userMobile = findViewById<TextView>(R.id.myActivityDetailsUserMobile)
            userMobile.text = orderPerson.userMobile
            val company = findViewById<TextView>(R.id.myActivityDetailsCompany)
            company.text = orderPerson.userCompany
            val userTitle = findViewById<TextView>(R.id.myActivityDetailsUserTitle)
            userTitle.text = orderPerson.userTitle
            if (!TextUtils.isEmpty(orderPerson.userEmail)) {
                val userEmail = findViewById<TextView>(R.id.myActivityDetailsUserEmail)
                userEmail.text = orderPerson.userEmail
            }
        }
        val orderBill = result.data.orderBill
        if (orderBill != null) {
            val invoiceLayout = findViewById<LinearLayout>(R.id.myActivityDetailsInvoiceLayout)
            invoiceLayout.visibility = View.VISIBLE
            val invoiceType = findViewById<TextView>(R.id.myActivityDetailsInvoiceType)
            // State 3 selects the special VAT invoice label. Any other state, including null,
            // shows the ordinary VAT invoice label.
            invoiceType.text = if ("3" == orderBill.state
            ) "增值专用发票"
            else "增值普通发票"
            val invoicePrice = findViewById<TextView>(R.id.myActivityDetailsInvoicePrice)
            invoicePrice.text = orderBill.realAmount
            val invoiceDes = findViewById<TextView>(R.id.myActivityDetailsInvoiceDes)
            invoiceDes.text = orderBill.introduce
            val invoiceDetails = findViewById<TextView>(R.id.myActivityDetailsInvoiceDetails)
            invoiceDetails.text = orderBill.detail
            val textInvoiceTitle = findViewById<TextView>(R.id.myActivityDetailsInvoiceTitle)
            textInvoiceTitle.text = orderBill.title
            val invoiceAddress = findViewById<TextView>(R.id.myActivityDetailsInvoiceAddress)
            invoiceAddress.text = orderBill.address
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_activity_details
    }

    override fun initArgs(intent: Intent): Boolean {
        orderSn = intent.getStringExtra("orderSn")
        rowsBean = intent
            .getSerializableExtra("activityDetails") as BeanMyMeetingList.ItemsBean.RowsBean
        return super.initArgs(intent)
    }

    override fun initData() {
        super.initData()
        // Runs before initInfo, so the row's data is on screen while the request is loading.
        if (rowsBean != null) {
            val price = findViewById<TextView>(R.id.myActivityDetailsPrice)
            price.text = rowsBean!!.price
            val activityName = findViewById<TextView>(R.id.myActivityDetailsName)
            activityName.text = rowsBean!!.name
        }
        if (!TextUtils.isEmpty(orderSn)) {
            initInfo()
        }
    }

    override fun initWidget() {
        super.initWidget()
        ViewUtils.setBarStyle(this, 0)
        val myActivityDetailsBack = findViewById<ImageView>(R.id.myActivityDetailsBack)
        myActivityDetailsBack.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
    }
}
