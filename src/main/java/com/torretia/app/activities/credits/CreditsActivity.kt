/*
 * Screen of three information-query entries that share one click handler. The credit check and the
 * contact button first require the logged-in user to be real-name verified; otherwise a prompt
 * offers to open the personal page. The query entry opens a web page directly. The contact button
 * fetches the customer contact over HTTP and shows a dialog that can open the phone dialer with
 * that contact's number.
 */
package com.torretia.app.activities.credits

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCustomerUserInfo
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.ChatDialog
import com.torretia.library.view.ToastView

import org.jetbrains.anko.startActivity

class CreditsActivity : BaseActivity(), View.OnClickListener {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_credits
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "信息查询"

        findViewById<LinearLayout>(R.id.creditSuanhuaCheck).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.themis_query).setOnClickListener(this)
        findViewById<ImageView>(R.id.offlineActivityBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // Matches the clicked view by identity against fresh lookups of the same ids, so a view
        // with any other id falls through with no action.
        when (v) {
            findViewById<LinearLayout>(R.id.creditSuanhuaCheck) -> {
                val user = IBase.loginUser.user
                // Throws if there is no logged-in user; only the exact string yes counts as
                // verified.
                if ("yes" == user!!.isRealName) {
                    startActivity<SuanhuaActivity>()
                } else {
                    DialogUtils.promptDialog(this, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                        override fun confirm() {
                            startActivity<PersonalActivity>()
                        }
                    })
                }
            }
            findViewById<LinearLayout>(R.id.themis_query) -> {
                // Opens the web screen with a page address, a text-button label and status 6 as
                // extras.
                startActivity<WebActivity>("url" to "http://app.credit-portal.example/mobile/themis/index.html#/", "isTextButton" to "查询历史", "status" to 6)
            }

            findViewById<ImageView>(R.id.offlineActivityBtn) -> {
                val user = IBase.loginUser.user
                if ("yes" == user!!.isRealName) {
                    // The info_search tag is passed to the request; a network failure only shows a
                    // toast.
                    HttpApp.getInstance(this).getCustomerUserInfo("info_search", object : CallBack {
                        override fun onFailure() {
                            ToastView.showNetworkToast(this@CreditsActivity)
                        }

                        override fun onSuccess(str: String) {
                            val b = BeanCustomerUserInfo.getJson(str)
                            // An unparseable body is logged and no dialog appears.
                            if (b == null) {
                                LogUtils.getInstance().writeLog(str)
                            } else {
                                // The title names the contact and the head image is shown; the
                                // negative button just closes the dialog.
                                ChatDialog.Builder(this@CreditsActivity)
                                        .setTitle("如有疑问可联系" + b.name + "进行沟通")
                                        .setHead(b.headImg)
                                       .setPositionButton(DialogInterface.OnClickListener { di, i ->
                                            val intent = Intent(Intent.ACTION_DIAL)
                                            // ACTION_DIAL only fills the dialer with the number;
                                            // the user still places the call.
                                            val data = Uri.parse("tel:" + b.mobile)
                                            intent.data = data
                                            startActivity(intent)
                                        })
                                        .setNegativeButton(DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                                        .create().show()

                            }
                        }
                    })
                } else {
                    // Same verification prompt as the credit check.
                    DialogUtils.promptDialog(this, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                        override fun confirm() {
                            startActivity<PersonalActivity>()
                        }
                    })
                }
            }
        }
    }
}
