/*
 * Shows one resume's details. onCreate reads resumeId, seeType, isAnonymous and name from the
 * launching Intent, sets the title, and makes the title bar fully transparent; initData then
 * requests the resume through HttpApp. On success, parsingJson walks the returned data array and
 * sends each section, by its type code, to a filler method that writes views or builds a list
 * adapter, then wires the chat button. The Intent's isAnonymous decides whether the photo and
 * personal details are shown, while the response's isAnonymous decides which user the chat goes
 * to. Scrolling drives changeAphla, which fades the title bar in as the header moves up.
 */
package com.torretia.app.activities.recruit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torretia.app.R
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.library.adapter.main.EducationalExperienceAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanUser
import com.torretia.library.bean.jobresumedetail.ItemsBean
import com.torretia.library.bean.jobresumedetail.ItemsBeanList
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.view.FrescoRoundImageView
import com.torretia.library.view.MyListView
import com.torretia.library.view.MyScrollView
import com.torretia.library.view.ToastView

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import org.json.JSONArray
import org.json.JSONObject

class JobSearchDetailsActivity : AppCompatActivity() {

    /**
     * Intent extras copied in onCreate; each is null if the launcher did not supply it. resumeId
     * and seeType go into the detail request, isAnonymous gates the personal data shown, and name
     * fills the title.
     */
    private var resumeId: String? = null
    private var seeType: String? = null
    private var isAnonymous: String? = null
    private var name: String? = null


    /**
     * Reassigned by each list section, so after a full parse it refers to whichever of the three
     * adapters was built last; each list keeps the adapter it was given.
     */
    private lateinit var educationalExperienceAdapter: EducationalExperienceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_search_details)
        // Makes the status bar transparent so the title bar and header can sit beneath it; see
        // setTranslucentStatus for the per-version behaviour.
        this.setTranslucentStatus(this, true)
        val titlebar = findViewById<View>(R.id.titleBar) as RelativeLayout
        // mutate() gives this view its own drawable state, so alpha changes here and in
        // changeAphla do not touch other users of the same background resource; alpha 0 hides the
        // bar until the header scrolls up.
        titlebar.background.mutate().alpha = 0
        this.resumeId = intent.getStringExtra("resumeId")
        this.seeType = intent.getStringExtra("seeType")
        this.isAnonymous = intent.getStringExtra("isAnonymous")
        this.name = intent.getStringExtra("name")
        // With seeType "see", the name appears only when isAnonymous is "1", otherwise a masked
        // name; "myself" shows a preview title; any other seeType, including null, keeps the
        // layout's title.
        if ("see" == seeType) {
            if ("1" == isAnonymous) {
                val textView = findViewById<View>(R.id.tabLayoutTitle) as TextView
                textView.text = name + "的求职信息"
            } else {
                val textView = findViewById<View>(R.id.tabLayoutTitle) as TextView
                textView.text = "***的求职信息"
            }
        } else if ("myself" == seeType) {
            val textView = findViewById<View>(R.id.tabLayoutTitle) as TextView
            textView.text = "简历预览"
        }
        val tabLayoutBack = findViewById<View>(R.id.tabLayoutBack) as ImageView
        tabLayoutBack.setOnClickListener { finish() }
        val refreshScroll = findViewById<View>(R.id.refreshScroll) as MyScrollView
        // Every scroll event recomputes the title bar alpha from the header's on-screen position.
        refreshScroll.setOnScrollistener { scrollY, oldscrollY -> changeAphla(scrollY, oldscrollY) }
        this.initData()
    }

    private fun initData() {
        // The response string goes straight to parsingJson; a network failure only shows a toast,
        // leaving the views at their layout defaults.
        HttpApp.getInstance(this).getJobResumeDetail(resumeId, seeType, object : CallBack {
            override fun onSuccess(result: String) {
                Log.e("TAG", result)
                parsingJson(result)
            }

            override fun onFailure() {
                ToastView.showNetworkToast(this@JobSearchDetailsActivity)
            }
        })
    }

    /**
     * Derives the title bar alpha from the header's window Y: 0 while the header top is at or
     * below the window top, rising linearly toward 255 as it moves up by backHeight - titleHeight,
     * and 255 beyond that. Example: titleHeight 100, backHeight 500, currentY -200 gives 200 / 400
     * * 255 = 127.
     */
    private fun changeAphla(scrollY: Int, oldscrollY: Int) {
        val titlebar = findViewById<View>(R.id.titleBar) as RelativeLayout
        val titleHeight = titlebar.measuredHeight
        val top_linearlayout = findViewById<View>(R.id.top) as LinearLayout
        val backHeight = top_linearlayout.measuredHeight
        val location = IntArray(2)
        // getLocationInWindow fills [x, y]; y goes negative once the header has scrolled above the
        // window top.
        top_linearlayout.getLocationInWindow(location)
        val currentY = location[1]
        if (currentY >= 0) {
            titlebar.background.mutate().alpha = 0
        }
        Log.e("zpan", "=titleHeight=" + titleHeight + "=backHeight=" + backHeight + "=currentY=" + currentY)
        // A currentY from 0 up to titleHeight also lands here, so after the reset above, currentY
        // 50 with the numbers above gives 50 / 400 * 255 = 31. The value is applied only when
        // scrollY differs from oldscrollY, so an event with equal positions leaves the alpha as
        // set above.
        if (currentY < titleHeight) {
            if (currentY >= -(backHeight - titleHeight)) {
                val changeValue = (Math.abs(currentY) * 1.0 / ((backHeight - titleHeight) * 1.0) * 255).toInt()
                Log.e("zpan", "changeValue=$changeValue")
                if (scrollY > oldscrollY) {
                    titlebar.background.mutate().alpha = changeValue
                } else if (scrollY < oldscrollY) {
                    titlebar.background.mutate().alpha = changeValue
                }
            }
        }
        // Past the fade distance the bar is fully opaque, for example currentY -450 with the
        // numbers above.
        if (currentY < -(backHeight - titleHeight)) {
            titlebar.background.mutate().alpha = 255
        }
    }

    /**
     * Every top-level key read here must be present with the matching type, because getString,
     * getBoolean and getJSONArray throw JSONException otherwise, and nothing here catches it. The
     * locals resumeId, seeType and isAnonymous shadow the fields of the same name; only the chat
     * button uses these response values.
     */
    private fun parsingJson(result: String) {
        var jsonObject = JSONObject(result)
        var message = jsonObject.getString("message")
        var createTime = jsonObject.getString("createTime")
        var result = jsonObject.getString("result")
        var resumeId = jsonObject.getString("resumeId")
        var createUserName = jsonObject.getString("createUserName")
        var createUserId = jsonObject.getString("createUserId")
        var success = jsonObject.getBoolean("success")
        var seeType = jsonObject.getString("seeType")
        var chatUserId = jsonObject.getString("chatUserId")  //连接的userid
        var chatUserName = jsonObject.getString("chatUserName")//连接的姓名
        var resumeStatus = jsonObject.getString("resumeStatus")
        var isAnonymous = jsonObject.getString("isAnonymous")    //用于判断用户的姓名是否匿名
        // Each element is one resume section carrying title, is_require, type and items.
        var data = jsonObject.getJSONArray("data")
        for (i in 0 until data.length()) {
            var jsonObject = data.get(i) as JSONObject
            var title = jsonObject.getString("title")
            var is_require = jsonObject.getBoolean("is_require")
            var type = jsonObject.getInt("type")
            // The type code picks the filler. Each filler gets the whole array and reads its
            // section at a fixed index (type minus one), not element i, so the server's order must
            // match. Codes outside 1 to 7 are skipped, and a repeated code fills that section
            // again.
            when (type) {
                1 -> jobHuntingIntention(data)      //求职意向
                2 -> headPortrait(data)             //头像
                3 -> selfDescription(data)          //自我描述
                4 -> essentialInformation(data)     //基本信息
                5 -> workExperience(data)           //工作经验
                6 -> educationalExperience(data)    //教育经历
                7 -> projectExperience(data)        //项目经历
            }
        }



        // The listener captures the response's ids, names and isAnonymous, not the Intent's.
        var onlineCommunicationBtn = findViewById<Button>(R.id.OnlineCommunication)
        onlineCommunicationBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Chat requires the logged-in user's isRealName to be "yes"; otherwise a dialog is
                // shown, and its confirm opens PersonalActivity.
                var beanUser: BeanUser = IBase.loginUser
                var user = beanUser.user
                if ("yes" == user.isRealName) {
                    // With "2" the draft names the resume id and the chat goes to chatUserId.
                    // Otherwise the chat opens with createUserId, and the draft is saved under
                    // createUserId.
                    if ("2" == isAnonymous) {
                        RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, chatUserId, "您好，我对这份简历${resumeId}感兴趣，联系到您希望了解一下详情", null)
                        RongIM.getInstance().startPrivateChat(this@JobSearchDetailsActivity, chatUserId, chatUserName)    //匿名
                    } else {
                        RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, createUserId, "您好，我对您的简历感兴趣，联系到您希望了解一下详情。", null)
                        RongIM.getInstance().startPrivateChat(this@JobSearchDetailsActivity, createUserId, createUserName)    //非匿名
                    }
                } else {
                    DialogUtils.promptDialog(this@JobSearchDetailsActivity, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                        override fun confirm() {
                            startActivity(Intent(this@JobSearchDetailsActivity, PersonalActivity::class.java))
                        }
                    })
                }

            }
        })
    }

    //求职意向
    private fun jobHuntingIntention(data: JSONArray) {
        // Reads section index 0 whichever element carried type 1. The seven values go into
        // ItemsBean in this order, and the labels below read them back by field name.
        var jsonObject = data.getJSONObject(0)
        var items = jsonObject.getJSONObject("items")
        var itemsBean = ItemsBean(items.getString("jobTimeJob"), items.getString("jobType"), items.getString("jobCity"), items.getString("jobProvince"), items.getString("jobSalary"), items.getString("jobNowStatus"), items.getString("jobNature"))
        var detailsType = findViewById<TextView>(R.id.detailsType)
        detailsType.text = "期望职位类型：${itemsBean.jobType}"
        var detailsWork = findViewById<TextView>(R.id.detailsWork)
        detailsWork.text = "工作性质：${itemsBean.jobNature}"
        var detailsMonthlySalary = findViewById<TextView>(R.id.detailsMonthlySalary)
        detailsMonthlySalary.text = "期望月薪：${itemsBean.jobSalary}"
        var detailsExpectCity = findViewById<TextView>(R.id.detailsExpectCity)
        detailsExpectCity.text = "期望城市：${itemsBean.jobCity}"
        // Only status codes "1" and "2" have a label; any other value leaves detailsState as the
        // layout has it.
        when (itemsBean.jobNowStatus) {
            "1" ->  {
                var detailsState = findViewById<TextView>(R.id.detailsState)
                detailsState.text = "当前状态：随便看看"
            }
            "2" ->  {
                var detailsState = findViewById<TextView>(R.id.detailsState)
                detailsState.text = "当前状态：积极找工作"
            }
        }
        // Arrival codes "1" to "5" map to increasingly long time ranges; any other value leaves
        // detailsTime unchanged.
        when (itemsBean.jobTimeJob) {
            "1" -> {
                var detailsTime = findViewById<TextView>(R.id.detailsTime)
                detailsTime.text = "到岗时间：随时"
            }
            "2" -> {
                var detailsTime = findViewById<TextView>(R.id.detailsTime)
                detailsTime.text = "到岗时间：两周以内"

            }
            "3" -> {
                var detailsTime = findViewById<TextView>(R.id.detailsTime)
                detailsTime.text = "到岗时间：两周-1个月"

            }
            "4" -> {
                var detailsTime = findViewById<TextView>(R.id.detailsTime)
                detailsTime.text = "到岗时间：1-3个月"

            }
            "5" -> {
                var detailsTime = findViewById<TextView>(R.id.detailsTime)
                detailsTime.text = "到岗时间：3个月以上"
            }
        }

    }

    //头像
    private fun headPortrait(data: JSONArray) {
        var jsonObject = data.getJSONObject(1)
        var itemsBean = ItemsBean(jsonObject.getJSONObject("items").getString("headImg"), "")
        if (itemsBean.headImg == null) {
            var detailsHead = findViewById<FrescoRoundImageView>(R.id.detailsHead)
            detailsHead.setImageURI("res:///${R.drawable.default_portrait}")
        } else {
            if ("1" == isAnonymous) {
                var detailsHead = findViewById<FrescoRoundImageView>(R.id.detailsHead)
                detailsHead.setImageURI(itemsBean.headImg)
            } else {
                var detailsHead = findViewById<FrescoRoundImageView>(R.id.detailsHead)
                detailsHead.setImageURI("res:///${R.drawable.default_portrait}")
            }
        }
    }

    //自我描述
    private fun selfDescription(data: JSONArray) {
        var jsonObject = data.getJSONObject(2)
        // Two-argument ItemsBean with an empty first value; only myselfDescribe is read back.
        var itemsBean = ItemsBean("", jsonObject.getJSONObject("items").getString("myselfDescribe"))
        var detailsSelfDescription = findViewById<TextView>(R.id.detailsSelfDescription)
        detailsSelfDescription.text = itemsBean.myselfDescribe
    }

    //基本信息
    private fun essentialInformation(data: JSONArray) {
        // Fixed index 3. The Intent's isAnonymous decides: "1" shows name, birthday, phone and
        // email; anything else, including null, shows a fixed anonymous label and asterisks.
        var jsonObject = data.getJSONObject(3)
        var items = jsonObject.getJSONObject("items")
        var itemsBean = ItemsBean(items.getString("baseWorkYear"), items.getString("baseName"), items.getString("baseCity"), items.getString("baseBirthDate"), items.getString("baseSex"), items.getString("baseEmail"), items.getString("baseMobile"), items.getString("baseProvince"))
        if ("1" == isAnonymous) {
            var detailsName = findViewById<TextView>(R.id.detailsName)
            detailsName.text = itemsBean.baseName
            var detailsBirthday = findViewById<TextView>(R.id.detailsBirthday)
            detailsBirthday.text = "生        日：${itemsBean.baseBirthDate}"
            var detailsTelephone = findViewById<TextView>(R.id.detailsTelephone)
            detailsTelephone.text = "联系电话：${itemsBean.baseMobile}"
            var detailsmailbox = findViewById<TextView>(R.id.detailsmailbox)
            detailsmailbox.text = "联系邮箱：${itemsBean.baseEmail}"
        } else {
            var detailsName = findViewById<TextView>(R.id.detailsName)
            detailsName.text = "匿名用户"
            var detailsBirthday = findViewById<TextView>(R.id.detailsBirthday)
            detailsBirthday.text = "生        日：******"
            var detailsTelephone = findViewById<TextView>(R.id.detailsTelephone)
            detailsTelephone.text = "联系电话：***********"
            var detailsmailbox = findViewById<TextView>(R.id.detailsmailbox)
            detailsmailbox.text = "联系邮箱：***********"
        }
        // Work years and city are shown in both cases.
        var detailsWorkingLife = findViewById<TextView>(R.id.detailsWorkingLife)
        detailsWorkingLife.text = "工作年限：${itemsBean.baseWorkYear}"
        var detailsCity = findViewById<TextView>(R.id.detailsCity)
        detailsCity.text = "所在城市：${itemsBean.baseCity}"
    }

    //工作经验
    private fun workExperience(data: JSONArray) {
        // Fixed index 4. Here items is an array, and each entry needs all seven keys or
        // JSONException is thrown; an empty array yields an empty list.
        var itemsBeans = ArrayList<ItemsBeanList>()
        var jsonObject = data.getJSONObject(4)
        var items = jsonObject.getJSONArray("items")
        for (i in 0 until items.length()) {
            var jsonObject = items.get(i) as JSONObject
            var itemsBean = ItemsBeanList(jsonObject.getString("id"), jsonObject.getString("jobEndTime"), jsonObject.getString("companyJob"), jsonObject.getString("resumeId"), jsonObject.getString("jobDescribe"), jsonObject.getString("jobStTime"), jsonObject.getString("companyName"))
            itemsBeans.add(itemsBean)
        }
        // The third argument differs per section: "2" here, "1" for education and "3" for
        // projects; the same adapter class serves all three lists.
        educationalExperienceAdapter = EducationalExperienceAdapter(this, itemsBeans, "2")
        var detailsWorkExperienceList = findViewById<MyListView>(R.id.detailsWorkExperienceList)
        detailsWorkExperienceList.adapter = educationalExperienceAdapter
        educationalExperienceAdapter.notifyDataSetChanged()
    }

    //教育经历
    private fun educationalExperience(data: JSONArray) {
        var itemsBeans = ArrayList<ItemsBeanList>()
        // Fixed index 5. Each entry needs id, resumeId, schoolName, schoolMajor, schoolEndTime and
        // schoolStTime.
        var jsonObject = data.getJSONObject(5)
        var items = jsonObject.getJSONArray("items")
        for (i in 0 until items.length()) {
            var jsonObject = items.get(i) as JSONObject
            var itemsBean = ItemsBeanList(jsonObject.getString("id"), jsonObject.getString("resumeId"), jsonObject.getString("schoolName"), jsonObject.getString("schoolMajor"), jsonObject.getString("schoolEndTime"), jsonObject.getString("schoolStTime"))
            itemsBeans.add(itemsBean)
        }
        educationalExperienceAdapter = EducationalExperienceAdapter(this, itemsBeans, "1")
        var detailsEducationalExperienceList = findViewById<MyListView>(R.id.detailsEducationalExperienceList)
        detailsEducationalExperienceList.adapter = educationalExperienceAdapter
        educationalExperienceAdapter.notifyDataSetChanged()
    }

    //项目经历
    private fun projectExperience(data: JSONArray) {
        var itemsBeans = ArrayList<ItemsBeanList>()
        // Fixed index 6. id and resumeId are read and their values discarded, which still throws
        // JSONException when either is missing; the bean gets the five project fields.
        var jsonObject = data.getJSONObject(6)
        var items = jsonObject.getJSONArray("items")
        for (i in 0 until items.length()) {
            var jsonObject = items.get(i) as JSONObject
            jsonObject.getString("id")
            jsonObject.getString("resumeId")
            var itemsBean = ItemsBeanList(jsonObject.getString("prjDescribe"), jsonObject.getString("prjName"), jsonObject.getString("prjEndTime"), jsonObject.getString("prjStTime"), jsonObject.getString("prjJob"))
            itemsBeans.add(itemsBean)
        }
        educationalExperienceAdapter = EducationalExperienceAdapter(this, itemsBeans, "3")
        var detailsProjectExperienceList = findViewById<MyListView>(R.id.detailsProjectExperienceList)
        detailsProjectExperienceList.adapter = educationalExperienceAdapter
        educationalExperienceAdapter.notifyDataSetChanged()
    }

    /**
     * On Lollipop and later, the on flag is ignored: translucent flags are cleared, content is
     * laid out under the status bar with LAYOUT_FULLSCREEN and LAYOUT_STABLE, and the bar is drawn
     * transparent. On KitKat only, on sets or clears FLAG_TRANSLUCENT_STATUS; below KitKat nothing
     * changes.
     */
    fun setTranslucentStatus(activity: Activity, on: Boolean) {
        var window = activity.window
        var layoutParams = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for statusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            if (on) {
                layoutParams.flags = layoutParams.flags or bits
            } else {
                layoutParams.flags = layoutParams.flags and bits.inv()
            }
            // Assigning the attributes back applies the flag change to the window.
            window.attributes = layoutParams
        }
    }

}
