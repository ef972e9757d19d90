/*
 * Builds a two-tab screen that pages between a recruitment list and a job-wanted list, and wires
 * two header actions. The ViewPager gets a FragmentAdapter over both fragments with matching tab
 * titles, and the TabLayout is bound to that pager so tabs and pages stay in step. The
 * customer-service button checks the logged-in user's real-name flag before it asks HttpApp for a
 * contact and shows a dial dialog. The subscribe button asks HttpApp for the user's membership
 * state and opens WebActivity on one of two pages depending on it. All setup happens in
 * initWidget, and no state is kept between clicks.
 */
package com.torretia.app.activities.recruit

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.frags.recruit.FragmentJobWanted
import com.torretia.app.frags.recruit.FragmentRecruit
import com.torretia.library.adapter.FragmentAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCustomerUserInfo
import com.torretia.library.bean.BeanFindUserIsVip
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.ChatDialog
import com.torretia.library.view.ToastView

import org.jetbrains.anko.startActivity

/**
 * 招聘求职
 */
class RecruitActivity : IBaseAppCompatActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_recruit
    }

    override fun initWidget() {
        super.initWidget()

        // 返回 -- 关闭
        findViewById<ImageView>(R.id.tabLayoutBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes only this screen and returns to whatever activity started it.
                finish()
            }
        })
        findViewById<TextView>(R.id.tabLayoutTitle).text = "招聘求职"

        // fragment 填充
        val mFragmentList = ArrayList<Fragment>();
        // List order must match the title array passed to the adapter: index 0 is FragmentRecruit
        // under the first title, index 1 is FragmentJobWanted under the second.
        mFragmentList.add(FragmentRecruit())
        mFragmentList.add(FragmentJobWanted())

        // 适配器
        val mAdapter = FragmentAdapter(supportFragmentManager, mFragmentList, arrayOf("招聘", "求职"))

        // viewPager
        findViewById<ViewPager>(R.id.tabLayoutContents).adapter = mAdapter

        // The tabs take their labels from the adapter's titles, so a swipe on the pager and a tap
        // on a tab select the same page.
        findViewById<TabLayout>(R.id.tabLayoutTitles).setupWithViewPager(findViewById<ViewPager>(R.id.tabLayoutContents))

        // 实名用户可联系客服，否则提示完善资料
        findViewById<ImageView>(R.id.offlineActivityBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mUser = IBase.loginUser
                // Only the exact string "yes" counts as real-name; any other value, null included,
                // falls to the prompt branch.
                if ("yes" == mUser.user.isRealName) {
                    HttpApp.getInstance(this@RecruitActivity).getCustomerUserInfo("recruit", object : CallBack {
                        override fun onFailure() {
                            ToastView.showNetworkToast(this@RecruitActivity)
                        }

                        override fun onSuccess(o: String) {
                            val bean = BeanCustomerUserInfo.getJson(o)
                            // A reply that cannot be parsed is written raw to the log, and no
                            // dialog is shown.
                            if (bean == null) {
                                LogUtils.getInstance().writeLog(o)
                                return
                            }
                            ChatDialog.Builder(this@RecruitActivity)
                                    .setTitle("如有疑问可联系" + bean.name + "进行沟通")
                                    .setHead(bean.headImg)
                                    .setPositionButton(DialogInterface.OnClickListener { dialog, which ->
                                        var intent = Intent(Intent.ACTION_DIAL)
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // but does not place the call, so no call permission is
                                        // needed.
                                        intent.data = Uri.parse("tel:" + bean.mobile)
                                        startActivity(intent)
                                    })
                                    .setNegativeButton(DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                    })
                                    .create()
                                    .show()
                        }
                    })
                } else {
                    // Confirming the prompt sends the user to PersonalActivity to complete their
                    // profile; cancelling just closes the prompt.
                    DialogUtils.promptDialog(this@RecruitActivity, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                        override fun confirm() {
                            startActivity(Intent(this@RecruitActivity, PersonalActivity::class.java))
                        }
                    })
                }
            }
        })

        // 订阅招聘信息
        findViewById<TextView>(R.id.tabLayoutSubscribe).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                // The request carries the fixed membership name and the logged-in user's id; a
                // failed request shows nothing.
                HttpApp.getInstance(this@RecruitActivity).findUserIsVip("汽车金融大全会员",IBase.loginUser.login_user_id,object :CallBack{
                    override fun onFailure() {
                    }

                    override fun onSuccess(o: String) {
                        val bean = BeanFindUserIsVip.getJson(o)
                        if (bean == null) {
                            LogUtils.getInstance().writeLog(o)
                            return
                        }
                        when {
                            // A page opens only when isSuccess is true and state is 1 or 2; any
                            // other state, or isSuccess false, leaves the screen unchanged.
                            bean.isSuccess -> when  {
                                1 == bean.state -> {
                                    startActivity<WebActivity>("url" to "http://app.company.example/mobile/share/app2-5/recruitSubscription/index.html")
                                }
                                2 == bean.state -> {
                                    startActivity<WebActivity>("url" to "http://app.company.example/mobile/share/business/vip/index.html#/?from=zhaopin")
                                }
                            }
                        }
                    }
                })
            }
        })
    }

}
