/*
 * Reads the userId extra and builds four tab fragments from it, using an empty string when the
 * extra is missing; fragments and titles are paired by index. The profile header stays empty until
 * the dynamic fragment, which has this activity as its listener, calls loadOverInfo.
 */
package com.torretia.app.activities.community

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.frags.user.FragmentDynamic
import com.torretia.app.frags.user.FragmentFollowOther
import com.torretia.app.frags.user.FragmentGoodFriend
import com.torretia.app.frags.user.FragmentInvitation
import com.torretia.library.bean.BeanCommunityPerson
import kotlinx.android.synthetic.main.activity_community_personal.*

/**
 * 个人主页：用户资料头部，以及 动态 / 关注 / 邀请 / 好友 四个页签。
 * 动态页签的首次加载通过 loadOverInfo 把资料交给本页；动态页签在帖子有变动时 setResult(512)，
 * 调用方收到 512 即刷新。
 */
class CommunityPersonalActivity : IBaseAppCompatActivity(), View.OnClickListener, FragmentDynamic.FragmentDynamicListener {

    private var userId: String? = null
    private val titles = arrayOf("动态", "关注", "邀请", "好友")

    override fun initArgs(intent: Intent): Boolean {
        userId = intent.getStringExtra("userId")
        return super.initArgs(intent)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_community_personal

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "个人主页"
        baseBack.setOnClickListener(this)

        val dynamic = FragmentDynamic.newInstance(userId ?: "")
        dynamic.setListener(this)
        val fragments = listOf<Fragment>(dynamic, FragmentFollowOther.newInstance(userId ?: ""),
                FragmentInvitation.newInstance(userId ?: ""), FragmentGoodFriend.newInstance(userId ?: ""))
        // With this behavior only the visible fragment reaches RESUMED. The offscreen limit below
        // keeps all four pages attached, so switching tabs does not rebuild them.
        personalPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getCount(): Int = fragments.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        personalPager.offscreenPageLimit = fragments.size
        personalTabs.setupWithViewPager(personalPager)
    }

    override fun loadOverInfo(communityPerson: BeanCommunityPerson) {
        // The avatar is set only for a non-empty URL; otherwise the view keeps what it had.
        if (!communityPerson.ft_headImg.isNullOrEmpty()) personalHead.setImageURI(Uri.parse(communityPerson.ft_headImg))
        personalName.text = communityPerson.ft_nickName
        baseTitle.text = communityPerson.ft_nickName
        personalReal.visibility = if ("yes" == communityPerson.ft_isRealName) View.VISIBLE else View.GONE
        // Company name and job, with null and empty parts skipped, joined by a space. For example,
        // name "A" and job "" give "A".
        personalCompany.text = listOfNotNull(communityPerson.ft_userCompanyName, communityPerson.ft_userCompanyJob)
                .filter { it.isNotEmpty() }.joinToString(" ")
        // A null count is shown as "0".
        personalCounts.text = "关注 " + (communityPerson.ft_concern_num ?: "0") + "   粉丝 " + (communityPerson.ft_fans_num ?: "0") +
                "   好友 " + (communityPerson.ft_friends_num ?: "0")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.baseBack -> finish()
        }
    }
}
