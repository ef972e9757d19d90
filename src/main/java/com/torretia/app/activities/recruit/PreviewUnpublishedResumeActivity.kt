/*
 * Shows a read-only preview of a job resume that arrives in the launching intent, using the job
 * search details layout. onCreate reads the resume bean, makes the status bar transparent and the
 * title bar fully clear, and then fills the header fields and the three experience lists from JSON
 * strings held in the bean. A scroll listener on the scroll view calls changeAphla, which fades
 * the title bar background in as the header scrolls under it.
 */
package com.torretia.app.activities.recruit

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.torretia.app.R
import com.torretia.library.adapter.main.EducationalExperienceAdapter
import com.torretia.library.bean.BeanEditJobResume
import com.torretia.library.bean.jobresumedetail.ItemsBeanList
import com.torretia.library.view.MyScrollView

import kotlinx.android.synthetic.main.activity_job_search_details.*

import org.json.JSONArray
import org.json.JSONObject

class PreviewUnpublishedResumeActivity: AppCompatActivity() {

    /**
     * Assigned once in onCreate from the "resumeBean" extra. Every fill method reads it, so none
     * of them may run before that assignment.
     */
    private lateinit var jobResume: BeanEditJobResume
    /**
     * Each of the three preview methods reassigns this field, so after initInfor it holds the
     * project list's adapter. The work and education lists keep theirs through their own views.
     */
    private lateinit var educationalExperienceAdapter: EducationalExperienceAdapter

    /**
     * 设置Toolbar背景色随滑动的Y轴变化
     */
    private fun changeAphla(startY: Int, endY: Int) {
        //标题栏高度
        val titleHeight: Int = titleBar.measuredHeight
        //背景栏高度
        val backHeight: Int = top.measuredHeight
        //当前位置
        val location: IntArray = IntArray(2)
        // getLocationInWindow writes x and then y, so location[1] is the header's top edge in
        // window coordinates. It goes negative once the header scrolls above the window.
        top.getLocationInWindow(location)
        val currentY = location[1]

        // While the header top is at or below the window top, the bar is kept clear. For currentY
        // between 0 and titleHeight, the fade branch below can still replace this value during a
        // scroll.
        if (currentY >= 0) {
            titleBar.background.mutate().alpha = 0
        }
        Log.e("zpan", "=titleHeight=" + titleHeight + "=backHeight=" + backHeight + "=currentY=" + currentY)
        // The fade covers header tops from titleHeight down to -(backHeight - titleHeight). With
        // titleHeight 100 and backHeight 500, a currentY of -200 gives 200 / 400 * 255 = 127,
        // about half opaque. At -400 it reaches 255.
        if (currentY < titleHeight && currentY >= -(backHeight - titleHeight)) {
            //渐变过程
            val changeValue = (Math.abs(currentY) * 1.0 / ((backHeight - titleHeight) * 1.0) * 255).toInt()
            Log.e("zpan", "changeValue=" + changeValue)
            // Both directions set the same alpha. When startY equals endY, the alpha is left as it
            // was.
            if (endY > startY) {
                // 向上
                titleBar.background.mutate().alpha = changeValue
            } else if (endY < startY) {
                //向下
                titleBar.background.mutate().alpha = changeValue
            }
        }

        // Once the header is past the fade range, the bar is held fully opaque.
        if (currentY < -(backHeight - titleHeight)) {
            //不透明状态
            titleBar.background.mutate().alpha = 255
        }
    }

    /**
     * 初始化信息
     */
    private fun initInfor() {
        detailsName.text = jobResume.baseName
        detailsBirthday.text = "生        日：${jobResume.baseBirthDate}"
        detailsTelephone.text = "联系电话：${jobResume.baseMobile}"
        detailsmailbox.text = "联系邮箱：${jobResume.baseEmail}"
        detailsWorkingLife.text = "工作年限：${jobResume.baseWorkYear}"
        detailsCity.text = "所在城市：${jobResume.baseCity}"
        detailsType.text = "期望职位类型：${jobResume.jobType}"
        detailsWork.text = "工作性质：${jobResume.jobNature}"
        detailsMonthlySalary.text = "期望月薪：${jobResume.jobSalary}"
        detailsExpectCity.text = "期望城市：${jobResume.jobCity}"

        // Codes not listed here leave the text the layout already holds. The same holds for the
        // arrival time codes below.
        when (jobResume.jobNowStatus) {
            "1" -> detailsState.text = "当前状态：随便看看"
            "2" -> detailsState.text = "当前状态：积极找工作"
        }

        when (jobResume.jobTimeJob) {
            "1" -> detailsTime.text = "到岗时间：随时"
            "2" -> detailsTime.text = "到岗时间：两周以内"
            "3" -> detailsTime.text = "到岗时间：两周-1个月"
            "4" -> detailsTime.text = "到岗时间：1-3个月"
            "5" -> detailsTime.text = "到岗时间：3个月以上"
        }

        // When there is no head image, the view is pointed at the bundled default portrait through
        // a res URI.
        if (jobResume.headImg == null) {
            detailsHead.setImageURI("res:///${R.drawable.default_portrait}")
        } else {
            detailsHead.setImageURI(jobResume.headImg)
        }

        detailsSelfDescription.text = jobResume.myselfDescribe

        // Each of these calls replaces the shared adapter field, so their order decides which
        // adapter the field ends up holding.
        previewWork()
        previewEducation()
        previewProject()
    }

    /**
     * 预览教育经历
     */
    private fun previewEducation() {
        val list = ArrayList<ItemsBeanList>()
        // A null field becomes an empty array and therefore an empty list. A malformed string
        // throws JSONException, a non-object element fails the cast, and a missing key makes
        // getString throw, so any of these ends onCreate.
        val array = JSONArray(jobResume.eduExperience ?: "[]")
        for (i in 0 until array.length()) {
            val json: JSONObject = array.get(i) as JSONObject
            val schoolName = json.getString("schoolName")
            val schoolMajor = json.getString("schoolMajor")
            val schoolEndTime = json.getString("schoolEndTime")
            val schoolStTime = json.getString("schoolStTime")

            list.add(
                    ItemsBeanList(
                            schoolName, schoolMajor,
                            schoolEndTime, schoolStTime
                    )
            )
        }
        // The third argument tags this list as kind "1". previewWork passes "2" and previewProject
        // "3", each built with a different ItemsBeanList constructor.
        educationalExperienceAdapter = EducationalExperienceAdapter(
                this, list, "1"
        )
        detailsEducationalExperienceList.adapter = educationalExperienceAdapter
        educationalExperienceAdapter.notifyDataSetChanged()
    }


    /**
     * 预览项目经历
     */
    private fun previewProject() {
        val list = ArrayList<ItemsBeanList>()
        val array = JSONArray(jobResume.prjExperience ?: "[]")
        for (i in 0 until array.length()) {
            val json: JSONObject = array.get(i) as JSONObject

            val prjDescribe = json.getString("prjDescribe")
            val prjName = json.getString("prjName")
            val prjEndTime = json.getString("prjEndTime")
            val prjStTime = json.getString("prjStTime")
            val prjJob = json.getString("prjJob")

            // Fields go in this order: description, name, end time, start time, job.
            list.add(
                    ItemsBeanList(
                            prjDescribe, prjName,
                            prjEndTime, prjStTime,
                            prjJob
                    )
            )
        }

        educationalExperienceAdapter = EducationalExperienceAdapter(
                this, list, "3"
        )
        detailsProjectExperienceList.adapter = educationalExperienceAdapter
        educationalExperienceAdapter.notifyDataSetChanged()
    }

    /**
     * 预览工作经历
     */
    private fun previewWork() {
        val list = ArrayList<ItemsBeanList>()
        val array = JSONArray(jobResume.workExperience ?: "[]")
        for (i in 0 until array.length()) {
            val json: JSONObject = array.get(i) as JSONObject
            val id = json.getString("id")
            val JobEndTime = json.getString("jobEndTime")
            val companyJob = json.getString("companyJob")
            val resumeId = json.getString("resumeId")
            val jobDescribe = json.getString("jobDescribe")
            val jobStTime = json.getString("jobStTime")
            val companyName = json.getString("companyName")

            // Seven strings go in the order id, end time, companyJob, resumeId, description, start
            // time, company name.
            list.add(
                    ItemsBeanList(
                            id, JobEndTime, companyJob, resumeId,
                            jobDescribe, jobStTime, companyName
                    )
            )
        }

        educationalExperienceAdapter = EducationalExperienceAdapter(
                this, list, "2"
        )
        detailsWorkExperienceList.adapter = educationalExperienceAdapter
        educationalExperienceAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_search_details)
        setTranslucentStatus(this, true)
        // mutate gives the title bar its own drawable state, so changing alpha here does not alter
        // other views that share the background. Starting at 0 leaves the bar clear over the
        // header.
        titleBar.background.mutate().alpha = 0
        // The cast throws if the extra is missing or holds another type.
        jobResume = intent.getSerializableExtra("resumeBean") as BeanEditJobResume

        tabLayoutTitle.text = "简历预览"

        tabLayoutBack.setOnClickListener { finish() }
        refreshScroll.setOnScrollistener(object : MyScrollView.OnScrollistener {
            override fun onScroll(startY: Int, endY: Int) {
                changeAphla(startY, endY)
            }
        })

        // rLayout is hidden in this preview.
        rLayout.visibility = View.GONE
        initInfor()
    }

    @SuppressLint("ObsoleteSdkInt")
    fun setTranslucentStatus(activity: Activity, on: Boolean) {
        val win = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flags are cleared first because statusBarColor only takes effect
            // when FLAG_TRANSLUCENT_STATUS is not set.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = win.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            win.statusBarColor = Color.TRANSPARENT
        }
        if (Build.VERSION.SDK_INT in 19..20) {
            //状态栏透明
            val winParams = win.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            if (on) {
                winParams.flags = winParams.flags or bits
            } else {
                // inv() clears only the translucent status bit and leaves all other window flags
                // as they were.
                winParams.flags = winParams.flags and bits.inv()
            }
            win.attributes = winParams
        }
    }
}
