/*
 * Lets a user create or edit a job-seeking resume: it gathers the form into one BeanEditJobResume,
 * checks it and submits it to the publish or the edit endpoint. initWidget reads the intent
 * extras. A non-null resumeId switches to edit mode, where requestData loads the saved resume and
 * parsingJson spreads its sections into the views and the three experience lists. Pickers, the
 * image selector and the child editor screens write back into views, resumeBean or the lists,
 * through callbacks and onActivityResult request codes 512 to 517. Every save path first calls
 * initRelease to copy the views into resumeBean, then either submits directly or uploads a new
 * portrait first and submits from the upload's onSuccess.
 */
package com.torretia.app.activities.recruit

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.addapp.pickers.common.LineConfig
import cn.addapp.pickers.picker.DatePicker

import com.bigkoo.pickerview.OptionsPickerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.resume.AddEducationalExperienceActivity
import com.torretia.app.activities.resume.AddProjectExperienceActivity
import com.torretia.app.activities.resume.AddWorkExperienceActivity
import com.torretia.app.activities.resume.EducationalExperienceActivity
import com.torretia.app.activities.resume.ProjectExperienceActivity
import com.torretia.app.activities.resume.SelfDescriptionActivity
import com.torretia.app.activities.resume.WorkExperienceActivity
import com.torretia.library.adapter.main.EducationalExperienceAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanAllArea
import com.torretia.library.bean.BeanEditJobResume
import com.torretia.library.bean.BeanGeneralJobSearch
import com.torretia.library.bean.jobresumedetail.ItemsBean
import com.torretia.library.bean.jobresumedetail.ItemsBeanList
import com.torretia.library.domain.UploadImage
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.imageselector.ImageSelector
import com.torretia.library.imageselector.ImageSelectotCutActivity
import com.torretia.library.listener.UploadImageListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.UploadImageKeyHelper
import com.torretia.library.utils.UploadImageUtils
import com.torretia.library.view.FrescoRoundImageView
import com.torretia.library.view.MyListView
import com.torretia.library.view.ToastView

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements UploadImageListener so the portrait upload reports back through startUpload,
 * onSuccess and onFailure. Implements View.OnClickListener so that one onClick handles every view
 * registered in initWidget, by comparing the clicked view with findViewById results.
 */
class ReleaseRecruitmentActivity : BaseActivity(), UploadImageListener, View.OnClickListener {

    /**
     * Request body that pickers, onActivityResult and initRelease fill in field by field; the same
     * instance is sent by initInfo, initInfoEdit and the preview screen.
     */
    private var resumeBean: BeanEditJobResume = BeanEditJobResume()
    /**
     * Each picker is rebuilt on every tap in NatureViewClick, so these fields only keep the most
     * recently built instance.
     */
    private var natureWorkOptions: OptionsPickerView<String>? = null
    private var currentStateOptions: OptionsPickerView<String>? = null
    private var timePostOptions: OptionsPickerView<String>? = null
    private var sexStateOptions: OptionsPickerView<String>? = null

    /**
     * Non-null means an existing resume is being edited. It switches the title, triggers
     * requestData, adds a save prompt on back and makes tabLayoutRefreshs open the details screen
     * instead of the preview.
     */
    private var resumeId: String? = null
    /**
     * Holds the local path and the upload key of the portrait cropped in request 513; startUpload
     * reads both, and initRelease copies the key into resumeBean.headImg.
     */
    private val uploadImage = UploadImage()
    /**
     * Text returned by SelfDescriptionActivity in request 514; it is also handed back to that
     * activity as its starting text.
     */
    private var selfDescription: String? = null
    private var myselfDescribe: String? = null
    /**
     * Anonymity flag as loaded by parsingJson; it is only forwarded to the details screen.
     */
    private var isAnonymous: String? = null
    private var baseName: String? = null
    /**
     * Read from the intent. When it equals "edit", submissions go to initInfoEdit instead of
     * initInfo, and head stands in for an empty portrait key.
     */
    private var edit: String? = null
    private var head: String? = null
    /**
     * One field is reused for all three lists, and each assignment replaces the previous adapter,
     * so it refers only to the list set up last.
     */
    private var educationalExperienceAdapter: EducationalExperienceAdapter? = null
    /**
     * Each list is stored in resumeBean as Gson JSON when its editor returns, and again in
     * initRelease.
     */
    private var arrayList: ArrayList<ItemsBeanList> = ArrayList()//工作
    private var arrayList1: ArrayList<ItemsBeanList> = ArrayList()//教育
    private var arrayList2: ArrayList<ItemsBeanList> = ArrayList()//项目

    /**
     * Parallel lists for the expected-city picker: cities[i] holds the city names of provinces[i].
     * getAreas refills them.
     */
    private val provinces = ArrayList<String>()
    private val cities = ArrayList<List<String>>()
    private var areaOptions: OptionsPickerView<String>? = null

    /**
     * A separate pair for the current-city picker, filled by getAreasCity, so the two pickers
     * never overwrite each other's data.
     */
    private val provinceCity = ArrayList<String>()
    private val citieCity = ArrayList<List<String>>()
    private var areaOption: OptionsPickerView<String>? = null


    override fun getContentLayoutId(): Int {
        return R.layout.activity_release_recruitment
    }

    /**
     * Registers every clickable view with onClick, reads the intent extras and, in edit mode,
     * starts loading the saved resume. resumeId must be read before the title branch below uses
     * it.
     */
    override fun initWidget() {
        super.initWidget()

        // Fresco has to be initialized before any FrescoRoundImageView, such as resumeHead, loads
        // an image through setImageURI.
        Fresco.initialize(this)
        findViewById<ImageView>(R.id.EditHeadImageClick).setOnClickListener(this)
        findViewById<TextView>(R.id.resumeSelfDescriptionClick).setOnClickListener(this)
        findViewById<TextView>(R.id.EditSelfDescriptionClick).setOnClickListener(this)
        findViewById<TextView>(R.id.resumeWorkExperienceClick).setOnClickListener(this)
        findViewById<TextView>(R.id.EditWorkExperienceClick).setOnClickListener(this)
        findViewById<TextView>(R.id.resumeEducationalExperienceClick).setOnClickListener(this)
        findViewById<TextView>(R.id.EditEducationalExperienceClick).setOnClickListener(this)
        findViewById<TextView>(R.id.resumeProjectExperienceClick).setOnClickListener(this)
        findViewById<TextView>(R.id.EditProjectExperienceClick).setOnClickListener(this)
        findViewById<FrescoRoundImageView>(R.id.resumeHead).setOnClickListener(this)
        findViewById<TextView>(R.id.resumeClick).setOnClickListener(this)

        findViewById<ImageView>(R.id.tabLayoutBack).setOnClickListener(this)

        resumeId = intent.getStringExtra("resumeId")
        baseName = intent.getStringExtra("baseName")
        edit = intent.getStringExtra("edit")
        head = intent.getStringExtra("head")

        findViewById<TextView>(R.id.tabLayoutRefreshs).setOnClickListener(this)
        findViewById<Button>(R.id.EditRelease).setOnClickListener(this)
        // Keeps resumeBean.isAnonymous in step with the box: checked gives "2", unchecked gives
        // "1". initRelease recomputes the same value from the box before every submit.
        findViewById<CheckBox>(R.id.anonymous_default).setOnCheckedChangeListener { _, b ->
            if (b) {
                resumeBean.isAnonymous = "2"
            } else {
                resumeBean.isAnonymous = "1"
            }
        }

        findViewById<Button>(R.id.EditRelease).setText("保存并发布")
        // Edit mode loads the existing resume. requestData is asynchronous, so the form fills in
        // only when its callback runs.
        if (resumeId != null) {
            findViewById<TextView>(R.id.tabLayoutTitle).setText("修改求职")
            requestData()
        } else {
            findViewById<TextView>(R.id.tabLayoutTitle).setText("发布求职")
        }

    }

    /**
     * Dispatches by comparing the clicked view with each registered view in turn. The first match
     * wins, and a view that is not listed does nothing.
     */
    override fun onClick(v: View?) {

        if (v == findViewById<ImageView>(R.id.tabLayoutBack)) {
            // Only an edited resume asks whether to save on back; for a new resume, back closes
            // the screen without saving.
            if (resumeId != null) {
                AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("是否保存求职")
                        .setPositiveButton("确定") { _, _ ->
                            if (!initRelease()) return@setPositiveButton
                            // This is the same save flow as the EditRelease button: if initRelease
                            // returns false, the dialog closes and the screen stays open. headImg
                            // now holds uploadImage.uploadKey, so an empty or null key skips the
                            // upload.
                            if (TextUtils.isEmpty(resumeBean.headImg)) {

                                // Editing without a new portrait sends the portrait passed in the
                                // head extra; a new resume is sent with headImg as it is.
                                if (edit == "edit") {
                                    resumeBean.headImg = head
                                    initInfoEdit(resumeBean)
                                } else {
                                    initInfo(resumeBean)
                                }


                            } else {
                                // With a new portrait, the activity is passed as the listener. The
                                // upload's onSuccess callback performs the submit, and onFailure
                                // reports the status.
                                UploadImageUtils.upload(this@ReleaseRecruitmentActivity, this@ReleaseRecruitmentActivity)
                            }
                        }
                        .setNegativeButton("取消") { _, _ ->
                            finish()
                        }.create().show()

            } else {
                finish()
            }
        } else if (v == findViewById<TextView>(R.id.tabLayoutRefreshs)) {

            // In edit mode this button opens the saved resume's details as its owner sees them;
            // for a new resume it checks the form and shows an unpublished preview.
            if (resumeId != null) {
                val intent = Intent(this, JobSearchDetailsActivity::class.java)
                intent.putExtra("resumeId", resumeId)
                intent.putExtra("seeType", "myself")
                intent.putExtra("isAnonymous", isAnonymous)
                intent.putExtra("name", baseName)
                startActivity(intent)
            } else {
                if (!initRelease()) return

                // Any listed field still equal to "" after initRelease stops the preview.
                // jobNowStatus and jobTimeJob are "" only when their views show no choice.
                if (resumeBean.jobType == "" || resumeBean.jobNature == "" || resumeBean.jobSalary == "" || resumeBean.jobNowStatus == "" || resumeBean.jobSalary == "" || resumeBean.jobTimeJob == "" || resumeBean.baseName == "" || resumeBean.baseSex == "" || resumeBean.baseWorkYear == "" || resumeBean.baseBirthDate == "" || resumeBean.baseMobile == "" || resumeBean.baseEmail == "") {
                    Toast.makeText(this, "请填写必填项", Toast.LENGTH_SHORT).show()
                    return
                }

                // At least one work entry or one education entry is needed; a resume with only
                // projects is rejected here.
                if (arrayList.size <= 0 && arrayList1.size <= 0) {
                    Toast.makeText(this, "请填写必填项", Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(this, PreviewUnpublishedResumeActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("resumeBean", resumeBean)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        } else if (v == findViewById<TextView>(R.id.resumeClick) || v == findViewById<ImageView>(R.id.EditHeadImageClick) || v == findViewById<FrescoRoundImageView>(R.id.resumeHead)) {
            // Single-image selection with the camera option. The result arrives as request 512 and
            // is then sent on to cropping.
            val selector = ImageSelector.create(this)
            selector.showCamera(true) // 是否显示拍照
            selector.single()
            selector.start(this, 512)
        } else if (v == findViewById<TextView>(R.id.resumeSelfDescriptionClick) || v == findViewById<TextView>(R.id.EditSelfDescriptionClick)) {
            val intent = Intent(this, SelfDescriptionActivity::class.java)
            // The extra is sent under the key myselfDescribe, while request 514 reads the result
            // back under selfDescription.
            intent.putExtra("myselfDescribe", selfDescription)
            startActivityForResult(intent, 514)
        } else if (v == findViewById<TextView>(R.id.resumeWorkExperienceClick) || v == findViewById<TextView>(R.id.EditWorkExperienceClick)) {

            // A non-empty list opens the list screen; an empty one goes straight to the add screen
            // with judge set to "1". Both return through request 515.
            if (arrayList.size > 0) {
                val intent = Intent(this, WorkExperienceActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("arrayList", arrayList)
                intent.putExtras(bundle)

                startActivityForResult(intent, 515)
            } else {
                val intent = Intent(this, AddWorkExperienceActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("arrayList", arrayList)
                intent.putExtras(bundle)
                intent.putExtra("judge", "1")
                startActivityForResult(intent, 515)
            }

        } else if (v == findViewById<TextView>(R.id.resumeEducationalExperienceClick) || v == findViewById<TextView>(R.id.EditEducationalExperienceClick)) {
            // Same pattern as work experience, using request 516; both screens receive the list
            // under the key arrayList1.
            if (arrayList1.size > 0) {
                val intent = Intent(this, EducationalExperienceActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("arrayList1", arrayList1)
                intent.putExtras(bundle)
                startActivityForResult(intent, 516)
            } else {
                val intent = Intent(this, AddEducationalExperienceActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("arrayList1", arrayList1)
                intent.putExtras(bundle)
                intent.putExtra("judge", "1")
                startActivityForResult(intent, 516)
            }

        } else if (v == findViewById<TextView>(R.id.resumeProjectExperienceClick) || v == findViewById<TextView>(R.id.EditProjectExperienceClick)) {
            // Same pattern using request 517. The list screen receives arrayList2 under its own
            // name, while the add screen receives it under arrayList.
            if (arrayList2.size > 0) {
                val intent = Intent(this, ProjectExperienceActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("arrayList2", arrayList2)
                intent.putExtras(bundle)

                startActivityForResult(intent, 517)
            } else {
                val intent = Intent(this, AddProjectExperienceActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("arrayList", arrayList2)
                intent.putExtras(bundle)
                intent.putExtra("judge", "1")
                startActivityForResult(intent, 517)
            }
        } else if (v == findViewById<Button>(R.id.EditRelease)) {
            // Same save flow as the back-dialog confirm: copy and check the form, then submit
            // directly or upload the portrait first.
            if (!initRelease()) return
            if (TextUtils.isEmpty(resumeBean.headImg)) {

                if (edit == "edit") {
                    resumeBean.headImg = head
                    initInfoEdit(resumeBean)
                } else {
                    initInfo(resumeBean)
                }

            } else {
                UploadImageUtils.upload(this, this)
            }
        }

    }

    /**
     * Request codes: 512 image picked, 513 crop done, 514 self description, 515 work, 516
     * education, 517 project. A result that is not OK, or that has no data, leaves the previous
     * state in place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            512 -> if (resultCode == Activity.RESULT_OK) {
                val list = if (data != null) data.getStringArrayListExtra("select_result") else null
                if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0])) {
                    // The crop goes to a new file in the image cache, named with the current time
                    // in milliseconds so repeated crops get distinct names. The 1:1 aspect gives a
                    // square portrait; only the first selected path is used.
                    val outputPath = File(FileUtils.getImageCacheFile(), "cut_" + System.currentTimeMillis() + ".jpg").path
                    ImageSelectotCutActivity.prepare()
                            .aspectX(1)
                            .aspectY(1)
                            .mode(true)
                            .inputPath(list[0])
                            .outputPath(outputPath)
                            .startForResult(this, 513)
                }
            }
            513 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val clipOptions = ImageSelectotCutActivity.ClipOptions.createFromBundle(data)

                // The !! throws if createFromBundle returns null for the returned data.
                val outPath = clipOptions!!.outputPath
                if (!TextUtils.isEmpty(outPath)) {

                    resumeBean.headImg = outPath
                    findViewById<FrescoRoundImageView>(R.id.resumeHead).setImageURI("file://$outPath")
                    uploadImage.uploadImg = outPath
                    uploadImage.uploadKey = UploadImageKeyHelper.getPortraitKey(outPath)
                }
            }

            514 -> if (resultCode == Activity.RESULT_OK && data != null) {

                selfDescription = data.getStringExtra("selfDescription")
                if (selfDescription != "" && selfDescription!!.length != 0) {
                    findViewById<TextView>(R.id.resumeSelfDescription).text = selfDescription
                } else {
                    findViewById<LinearLayout>(R.id.resumeSelfLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.resumeSelfDescriptionLayout).visibility = View.GONE
                }
                // This second check runs after the first and decides the final layout: any
                // non-null text, empty text included, shows the description view with that text;
                // null shows the add layout.
                if (selfDescription != null) {
                    findViewById<LinearLayout>(R.id.resumeSelfLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.resumeSelfDescriptionLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.resumeSelfDescription).text = selfDescription
                } else {
                    findViewById<LinearLayout>(R.id.resumeSelfLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.resumeSelfDescriptionLayout).visibility = View.GONE
                }
            }
            515 -> if (resultCode == Activity.RESULT_OK && data != null) {
                arrayList = data.getSerializableExtra("arrayList") as ArrayList<ItemsBeanList>
                val iterator = arrayList.iterator()
                while (iterator.hasNext()) {
                    val list = iterator.next()
                    // An entry whose text fields are all empty and whose times equal these fixed
                    // strings is dropped as blank. An entry with even one filled field stays, and
                    // initRelease then rejects it; for example, name "" with job "Cook" stays in
                    // the list.
                    if (list.getCompanyName() == "" && list.getCompanyJob() == "" && list.getJobDescribe() == "" && list.getJobEndTime() == "null.null离职" && list.getJobStTime() == "null.null入职") {
                        iterator.remove()
                    }
                }
                // The adapter is built with type "2" for work rows; education uses "1" and
                // projects use "3".
                educationalExperienceAdapter = EducationalExperienceAdapter(this, arrayList, "2")
                findViewById<MyListView>(R.id.detailsWorkExperienceList).adapter = educationalExperienceAdapter
                educationalExperienceAdapter!!.notifyDataSetChanged()
                val gson = Gson()
                val JSon = gson.toJson(arrayList)
                // The cleaned list is stored as JSON so that a preview sees it even before
                // initRelease serializes it again.
                resumeBean.workExperience = JSon

                // Switches between the edit layout and the add prompt depending on whether any
                // entry survived the filter.
                if (arrayList.size > 0) {
                    findViewById<LinearLayout>(R.id.editDetailsWorkExperience).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.addDetailsWorkExperience).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.addDetailsWorkExperience).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.editDetailsWorkExperience).visibility = View.GONE
                }

                Log.e("JSon", JSon)
            }
            516 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The result is read from the extra arrayList, the same key the work and project
                // results use, and it replaces arrayList1 entirely.
                arrayList1 = data.getSerializableExtra("arrayList") as ArrayList<ItemsBeanList>
                val iterator = arrayList1.iterator()
                while (iterator.hasNext()) {
                    val list = iterator.next()
                    // Education entries have no description field, so only name, major and both
                    // times decide whether an entry counts as blank.
                    if (list.getSchoolName() == "" && list.getSchoolMajor() == "" && list.getSchoolEndTime() == "null.null毕业" && list.getSchoolStTime() == "null.null入学") {
                        iterator.remove()
                    }
                }
                educationalExperienceAdapter = EducationalExperienceAdapter(this, arrayList1, "1")
                findViewById<MyListView>(R.id.detailsEducationalExperienceList).adapter = educationalExperienceAdapter
                educationalExperienceAdapter!!.notifyDataSetChanged()
                val gson = Gson()
                val JSon = gson.toJson(arrayList1)
                resumeBean.eduExperience = JSon

                if (arrayList1.size > 0) {
                    findViewById<LinearLayout>(R.id.editEducationalLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.addEducationalLayout).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.addEducationalLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.editEducationalLayout).visibility = View.GONE
                }

                Log.e("JSon", JSon)
            }
            517 -> if (resultCode == Activity.RESULT_OK && data != null) {
                arrayList2 = data.getSerializableExtra("arrayList") as ArrayList<ItemsBeanList>
                val iterator = arrayList2.iterator()
                while (iterator.hasNext()) {
                    val list = iterator.next()
                    if (list.getPrjName() == "" && list.getPrjJob() == "" && list.getPrjDescribe() == "" && list.getPrjEndTime() == "null.null结束" && list.getPrjStTime() == "null.null开始") {
                        iterator.remove()
                    }
                }
                educationalExperienceAdapter = EducationalExperienceAdapter(this, arrayList2, "3")
                findViewById<MyListView>(R.id.detailsProjectExperienceList).adapter = educationalExperienceAdapter
                educationalExperienceAdapter!!.notifyDataSetChanged()
                // prjExperience is not written in this branch; initRelease serializes arrayList2
                // on every submit.
                val gson = Gson()
                val JSon = gson.toJson(arrayList2)
                Log.e("JSon", JSon)
                if (arrayList2.size > 0) {
                    findViewById<LinearLayout>(R.id.editProjectLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.addProjectLayout).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.addProjectLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.editProjectLayout).visibility = View.GONE
                }

            }
        }
    }

    /**
     * 工作性质 当前状态 到岗时间 点击事件
     */
    fun NatureViewClick(v: View) {
        // Each branch builds its picker fresh on every tap, so option lists and callbacks reflect
        // this tap. The callback's options1 is the index into choices.
        if (v == findViewById<TextView>(R.id.editNatureWork)) {
            val choices = ArrayList<String>()
            choices.add("全职")
            choices.add("兼职")
            choices.add("实习")
            natureWorkOptions = OptionsPickerView.Builder(this) { options1, option2, options3, v ->
                findViewById<TextView>(R.id.editNatureWork).text = choices[options1]
                // Stores the label itself, which matches what initRelease later reads back from
                // the view text.
                resumeBean.jobNature = choices[options1]
            }.setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031"))
                    .setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8"))
                    .setSubCalSize(13).setTitleSize(14).setTitleText("工作性质").build()
            if (natureWorkOptions != null) {
                natureWorkOptions!!.setPicker(choices)
            }
            if (natureWorkOptions != null) {
                natureWorkOptions!!.show()
            }
        } else if (v == findViewById<TextView>(R.id.editExpectedCity)) {
            // Both city fields fetch the full area list from the server on every tap before
            // showing their picker.
            getAreas()
        } else if (v == findViewById<TextView>(R.id.editCurrentState)) {
            val choices = ArrayList<String>()
            choices.add("积极找工作")
            choices.add("随便看看")

            currentStateOptions = OptionsPickerView.Builder(this) { options1, option2, options3, v ->
                findViewById<TextView>(R.id.editCurrentState).text = choices[options1]
                Log.e("editCurrentState", choices[options1])
                // Code mapping: 随便看看 gives "1" and every other choice gives "2"; initRelease
                // applies the same rule to the view text.
                if (choices[options1] == "随便看看") {
                    resumeBean.jobNowStatus = "1"
                } else {
                    resumeBean.jobNowStatus = "2"
                }
            }.setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031"))
                    .setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8"))
                    .setSubCalSize(13).setTitleSize(14).setTitleText("当前状态").build()
            if (currentStateOptions != null) {
                currentStateOptions!!.setPicker(choices)
            }
            if (currentStateOptions != null) {
                currentStateOptions!!.show()
            }

        } else if (v == findViewById<TextView>(R.id.editTimePost)) {
            val choices = ArrayList<String>()
            choices.add("随时")
            choices.add("2周以内")
            choices.add("2周-1个月")
            choices.add("1-3个月")
            choices.add("3个月以上")

            timePostOptions = OptionsPickerView.Builder(this) { options1, option2, options3, v ->
                findViewById<TextView>(R.id.editTimePost).text = choices[options1]
                // Codes follow list order, index 0 giving "1" through index 4 giving "5"; for
                // example, picking 1-3个月 (index 3) stores "4".
                when (choices[options1]) {
                    "随时" -> resumeBean.jobTimeJob = "1"
                    "2周以内" -> resumeBean.jobTimeJob = "2"
                    "2周-1个月" -> resumeBean.jobTimeJob = "3"
                    "1-3个月" -> resumeBean.jobTimeJob = "4"
                    "3个月以上" -> resumeBean.jobTimeJob = "5"
                }
            }.setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031"))
                    .setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8"))
                    .setSubCalSize(13).setTitleSize(14).setTitleText("到岗时间").build()
            if (timePostOptions != null) {
                timePostOptions!!.setPicker(choices)
            }
            if (timePostOptions != null) {
                timePostOptions!!.show()
            }
        } else if (v == findViewById<TextView>(R.id.editSex)) {
            val choices = ArrayList<String>()
            choices.add("男")
            choices.add("女")
            sexStateOptions = OptionsPickerView.Builder(this) { options1, option2, options3, v ->
                findViewById<TextView>(R.id.editSex).text = choices[options1]
                resumeBean.baseSex = choices[options1]
            }.setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031"))
                    .setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8"))
                    .setSubCalSize(13).setTitleSize(14).setTitleText("性别").build()
            if (sexStateOptions != null) {
                sexStateOptions!!.setPicker(choices)
            }
            if (sexStateOptions != null) {
                sexStateOptions!!.show()
            }
        } else if (v == findViewById<TextView>(R.id.editWorkingLife)) {//开始时间
            // The range runs from January 1950 to the current year and month, taken by formatting
            // now as yyyy-MM and splitting on the dash.
            val time = SimpleDateFormat("yyyy-MM").format(Date())
            val date = time.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val startYear: Int
            val startMonth: Int
            val endYear: Int
            val endMonth: Int
            startYear = 1950
            startMonth = 1
            endYear = Integer.valueOf(date[0])
            endMonth = Integer.valueOf(date[1])
            val picker = DatePicker(this, 1)
            picker.setRangeStart(startYear, startMonth)
            picker.setRangeEnd(endYear, endMonth)//结束年月
            // Initial wheel position; the range set above bounds what can be picked.
            picker.setSelectedItem(2015, 7)
            picker.setCanLinkage(true)
            picker.setTopLineVisible(false)
            picker.setLineVisible(false)
            picker.setCanLoop(false)
            picker.setTopHeight(50)
            picker.setTopBackgroundColor(Color.parseColor("#F8F8F8"))
            picker.setTextSize(18)
            picker.setTitleText("开始时间")
            picker.setWheelModeEnable(false)
            picker.setWeightEnable(true)
            picker.setCancelTextColor(Color.parseColor("#999999"))
            picker.setSubmitTextColor(Color.parseColor("#0f8110"))//确定按钮文字颜色
            val lineConfig = LineConfig()
            lineConfig.setColor(Color.parseColor("#333333"))//线颜色
            lineConfig.setAlpha(120)//线透明度
            picker.setLineConfig(lineConfig)
            picker.setSelectedTextColor(Color.parseColor("#333333"))//选中项文字颜色
            picker.setUnSelectedTextColor(Color.parseColor("#999999"))//未选中项文字颜色
            picker.setOnDatePickListener(object : DatePicker.OnYearMonthPickListener {
                override fun onDatePicked(year: String, month: String) {
                    // The value is stored as year-month, the same text initRelease reads back from
                    // this view; for example, year 2012 and month 03 give "2012-03".
                    findViewById<TextView>(R.id.editWorkingLife).text = "$year-$month"
                    resumeBean.baseWorkYear = "$year-$month"
                }
            })
            picker.show()

        } else if (v == findViewById<TextView>(R.id.editBirthday)) {//出生年月
            val time = SimpleDateFormat("yyyy-MM").format(Date())
            val date = time.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val startYear: Int
            val startMonth: Int
            val endYear: Int
            val endMonth: Int
            // The birth range starts at January 1951 and ends at the current month, found the same
            // way as for working life.
            startYear = 1951
            startMonth = 1
            endYear = Integer.valueOf(date[0])
            endMonth = Integer.valueOf(date[1])
            val picker = DatePicker(this, 1)
            picker.setWheelModeEnable(true)
            picker.setTopPadding(15)
            picker.setRangeStart(startYear, startMonth)
            picker.setRangeEnd(endYear, endMonth)//结束年月
            picker.setSelectedItem(1980, 7)
            picker.setTitleText("出生年月")
            picker.setWheelModeEnable(false)
            picker.setCanLoop(false)
            picker.setWeightEnable(true)
            picker.setCancelTextColor(Color.parseColor("#999999"))
            picker.setSubmitTextColor(Color.parseColor("#0f8110"))//确定按钮文字颜色
            val lineConfig = LineConfig()
            lineConfig.setColor(Color.parseColor("#333333"))//线颜色
            lineConfig.setAlpha(120)//线透明度
            picker.setLineConfig(lineConfig)
            picker.setSelectedTextColor(Color.parseColor("#333333"))//选中项文字颜色
            picker.setUnSelectedTextColor(Color.parseColor("#999999"))//未选中项文字颜色
            picker.setOnDatePickListener(object : DatePicker.OnYearMonthPickListener {
                override fun onDatePicked(year: String, month: String) {
                    findViewById<TextView>(R.id.editBirthday).text = "$year-$month"
                    resumeBean.baseBirthDate = "$year-$month"
                }
            })
            picker.show()
        } else if (v == findViewById<TextView>(R.id.editCity)) {
            getAreasCity()
        }

    }

    /**
     * 上传头像
     */
    override fun startUpload() {
        // Uploads the cropped file under the key prepared in request 513; the result arrives at
        // onSuccess or onFailure.
        UploadImageUtils.upload(File(uploadImage.uploadImg), uploadImage.uploadKey, this)
    }

    /**
     * Hides the loading dialog and maps the status to a message: 0 gives a network toast, 1 to 4
     * give prompt dialogs, and any other status shows nothing.
     */
    override fun onFailure(key: String?, status: Int) {
        DialogUtils.hideLoadingDialog()

        when (status) {
            0 -> ToastView.showNetworkToast(this@ReleaseRecruitmentActivity)
            1 -> DialogUtils.promptDialog(this@ReleaseRecruitmentActivity, "服务器异常")
            2 -> DialogUtils.promptDialog(this@ReleaseRecruitmentActivity, "获取token为空")
            3 -> DialogUtils.promptDialog(this@ReleaseRecruitmentActivity, "获取token失败")
            4 -> DialogUtils.promptDialog(this@ReleaseRecruitmentActivity, "上传头像失败，请稍后再试")
        }
    }

    /**
     * The upload has finished, so the deferred submit runs now; resumeBean.headImg already holds
     * the upload key set by initRelease.
     */
    override fun onSuccess(key: String?) {
        if (edit == "edit") {
            initInfoEdit(resumeBean)
        } else {
            initInfo(resumeBean)
        }
    }

    /**
     * Copies the form into resumeBean before every submit or preview. An empty expected city or an
     * empty base city ends the method at that point, and every field set below keeps whatever
     * value it had before. Returns false when it ended early, and the form is then not submitted.
     */
    private fun initRelease(): Boolean {
        // Needs a logged-in user; the id comes from IBase.loginUser.
        resumeBean.userId = IBase.loginUser.user.userId
        resumeBean.jobType = findViewById<EditText>(R.id.editPositionType).text.toString()
        resumeBean.jobSalary = findViewById<EditText>(R.id.editExpectedSalary).text.toString()
        resumeBean.baseName = findViewById<EditText>(R.id.editName).text.toString()
        resumeBean.baseSex = findViewById<TextView>(R.id.editSex).text.toString()

        val jobCity = findViewById<TextView>(R.id.editExpectedCity).text.toString()
        if (jobCity == "") return false
        // The view holds "province-city" as written by the area picker or by essentialInformation;
        // for example, "A-B" gives province A and city B.
        val strings = jobCity.split("-")
        resumeBean.jobProvince = strings[0]
        resumeBean.jobCity = strings[1]

        resumeBean.baseWorkYear = findViewById<TextView>(R.id.editWorkingLife).text.toString()
        resumeBean.baseBirthDate = findViewById<TextView>(R.id.editBirthday).text.toString()

        val baseCity = findViewById<TextView>(R.id.editCity).text.toString()
        if (baseCity == "") return false

        val split = baseCity.split("-")
        resumeBean.baseProvince = split[0]
        resumeBean.baseCity = split[1]

        resumeBean.baseMobile = findViewById<EditText>(R.id.editTelephone).text.toString()
        resumeBean.baseEmail = findViewById<EditText>(R.id.editMailbox).text.toString()
        // This is overwritten further down by the text shown in resumeSelfDescription.
        resumeBean.myselfDescribe = selfDescription
        resumeBean.jobNature = findViewById<TextView>(R.id.editNatureWork).text.toString()

        resumeBean.resumeId = resumeId

        // Loaded values are shown with a prefix and picked values without one; removing the prefix
        // lets both map the same way. For example, 当前状态：积极找工作 becomes 积极找工作 and gives "2".
        val jobNowStatus = findViewById<TextView>(R.id.editCurrentState).text.toString().removePrefix("当前状态：")
        if (jobNowStatus == "") {
            resumeBean.jobNowStatus = ""
        } else if (jobNowStatus == "随便看看") {
            resumeBean.jobNowStatus = "1"
        } else {
            resumeBean.jobNowStatus = "2"
        }

        // Loaded labels use 两周 where picker labels use 2周, so both the prefix and the wording are
        // brought into line. For example, server "3" shows 到岗时间：两周-1个月, which becomes 2周-1个月 and
        // maps back to "3". Any other non-empty text falls through to "5".
        val jobTimeJob = findViewById<TextView>(R.id.editTimePost).text.toString().removePrefix("到岗时间：").replace("两周", "2周")
        if (jobTimeJob == "") {
            resumeBean.jobTimeJob = ""
        } else if (jobTimeJob == "随时") {
            resumeBean.jobTimeJob = "1"
        } else if (jobTimeJob == "2周以内") {
            resumeBean.jobTimeJob = "2"
        } else if (jobTimeJob == "2周-1个月") {
            resumeBean.jobTimeJob = "3"
        } else if (jobTimeJob == "1-3个月") {
            resumeBean.jobTimeJob = "4"
        } else {
            resumeBean.jobTimeJob = "5"
        }

        // Replaces the earlier selfDescription value, so the text on screen, including text loaded
        // in edit mode, is what gets sent.
        resumeBean.myselfDescribe = findViewById<TextView>(R.id.resumeSelfDescription).text.toString()

        // headImg becomes the upload key rather than the local path set in request 513; onClick
        // tests this value to decide whether to upload.
        val headImg = uploadImage.uploadKey
        resumeBean.headImg = headImg


        //工作，教育，项目 数据处理
        val gson = Gson()
        // An incomplete education entry also ends the method with false and a toast, besides the
        // two city checks. An empty list leaves eduExperience as it was.
        if (arrayList1.size > 0) {
            for (bean in arrayList1) {
                if (bean.getSchoolName() == "" || bean.getSchoolMajor() == "" || bean.getSchoolEndTime() == "null.null毕业" || bean.getSchoolStTime() == "null.null入学") {
                    Toast.makeText(this, "数据不可为空，请检查!!!", Toast.LENGTH_SHORT).show()
                    return false
                } else {
                    // The whole list is serialized again on each passing iteration; the value left
                    // after the loop is the full list's JSON.
                    val jsonStu = gson.toJson(arrayList1)
                    resumeBean.eduExperience = jsonStu
                }
            }
        }

        // Work entries are checked the same way. Unlike the blank filter in request 515, a single
        // empty field is enough to reject.
        if (arrayList.size > 0) {
            for (bean in arrayList) {
                if (bean.getCompanyName() == "" || bean.getCompanyJob() == "" || bean.getJobDescribe() == "" || bean.getJobEndTime() == "null.null离职" || bean.getJobStTime() == "null.null入职") {
                    Toast.makeText(this, "数据不可为空，请检查!!!", Toast.LENGTH_SHORT).show()
                    return false
                } else {
                    val jsonStu = gson.toJson(arrayList)
                    resumeBean.workExperience = jsonStu
                }
            }
        }

        // Projects are not checked and are always serialized, so an empty list sends "[]".
        val jsonProject = gson.toJson(arrayList2)
        resumeBean.prjExperience = jsonProject

        val anonymous = findViewById<CheckBox>(R.id.anonymous_default)
        if (anonymous.isChecked) {
            resumeBean.isAnonymous = "2"
        } else {
            resumeBean.isAnonymous = "1"
        }
        return true
    }

    /**
     * Fetches the saved resume with the "edit" flag. A failure only shows a network toast and
     * leaves the form empty.
     */
    private fun requestData() {
        HttpApp.getInstance(this).getJobResumeDetail(resumeId, "edit", object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@ReleaseRecruitmentActivity)
            }

            override fun onSuccess(result: String) {
                parsingJson(result)
            }
        })
    }

    private fun parsingJson(result: String) {
        // The values read and discarded still act as checks: org.json's getString and getBoolean
        // throw JSONException when a key is missing, which stops parsing before any view is
        // filled.
        val jsonObject = JSONObject(result)
        jsonObject.getString("message")
        jsonObject.getString("createTime")
        jsonObject.getString("result")
        jsonObject.getString("resumeId")
        jsonObject.getString("createUserName")
        jsonObject.getString("createUserId")
        jsonObject.getBoolean("success")
        jsonObject.getString("seeType")
        jsonObject.getString("chatUserId")
        jsonObject.getString("chatUserName")
        jsonObject.getString("resumeStatus")
        isAnonymous = jsonObject.getString("isAnonymous")
        val data = jsonObject.getJSONArray("data")
        val anonymous = findViewById<CheckBox>(R.id.anonymous_default)
        // Any value other than "1" checks the box; if that changes its state, the change listener
        // also updates resumeBean.isAnonymous.
        anonymous.isChecked = isAnonymous != "1"
        // An entry's type only selects a handler. Each handler then reads its section by fixed
        // position, so type 5 always reads data[4] wherever the type-5 entry sits. A type outside
        // 1 to 7 is skipped.
        for (i in 0 until data.length()) {
            val entry = data.get(i) as JSONObject
            entry.getString("title")
            entry.getBoolean("is_require")
            val type = entry.getInt("type")
            when (type) {
                1 -> jobHuntingIntention(data)
                2 -> headPortrait(data)
                3 -> selfDescription(data)
                4 -> essentialInformation(data)
                5 -> workExperience(data)
                6 -> educationalExperience(data)
                7 -> projectExperience(data)
            }
        }
    }

    private fun jobHuntingIntention(data: JSONArray) {
        //1 求职意向
        val section = data.getJSONObject(0)
        val items = section.getJSONObject("items")
        val jobTimeJob = items.getString("jobTimeJob")
        val jobType = items.getString("jobType")
        val jobCity = items.getString("jobCity")
        val jobProvince = items.getString("jobProvince")
        val jobSalary = items.getString("jobSalary")
        val jobNowStatus = items.getString("jobNowStatus")
        val jobNature = items.getString("jobNature")
        val itemsBean = ItemsBean(jobTimeJob, jobType, jobCity, jobProvince, jobSalary, jobNowStatus, jobNature)

        findViewById<EditText>(R.id.editPositionType).setText(itemsBean.jobType)
        findViewById<TextView>(R.id.editNatureWork).text = itemsBean.jobNature
        findViewById<EditText>(R.id.editExpectedSalary).setText(itemsBean.jobSalary)
        // Written as province-city so that initRelease can split it back into two fields.
        findViewById<TextView>(R.id.editExpectedCity).text = itemsBean.getJobProvince() + "-" +
                itemsBean.getJobCity()

        // Status and arrival time are shown with a label prefix, which initRelease strips again;
        // an unknown code leaves the view untouched.
        when (itemsBean.jobNowStatus) {
            "2" -> findViewById<TextView>(R.id.editCurrentState).text = "当前状态：积极找工作"
            "1" -> findViewById<TextView>(R.id.editCurrentState).text = "当前状态：随便看看"
        }

        when (itemsBean.jobTimeJob) {
            "1" -> findViewById<TextView>(R.id.editTimePost).text = "到岗时间：随时"
            "2" -> findViewById<TextView>(R.id.editTimePost).text = "到岗时间：两周以内"
            "3" -> findViewById<TextView>(R.id.editTimePost).text = "到岗时间：两周-1个月"
            "4" -> findViewById<TextView>(R.id.editTimePost).text = "到岗时间：1-3个月"
            "5" -> findViewById<TextView>(R.id.editTimePost).text = "到岗时间：3个月以上"
        }
    }

    private fun headPortrait(data: JSONArray) {
        //2 头像
        val section = data.getJSONObject(1)
        val items = section.getJSONObject("items")
        val headImg = items.getString("headImg")
        val itemsBean = ItemsBean(headImg, "")

        findViewById<FrescoRoundImageView>(R.id.resumeHead).setImageURI(itemsBean.headImg)
    }

    // 3 个人评价
    private fun selfDescription(data: JSONArray) {
        val section = data.getJSONObject(2)
        val items = section.getJSONObject("items")
        // Stored in myselfDescribe, not selfDescription; initRelease picks the text up from the
        // view instead.
        myselfDescribe = items.getString("myselfDescribe")
        val itemsBean = ItemsBean("", myselfDescribe)
        findViewById<LinearLayout>(R.id.resumeSelfLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.resumeSelfDescriptionLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.resumeSelfDescription).text = itemsBean.myselfDescribe
    }

    private fun essentialInformation(data: JSONArray) {
        //4 基本信息
        val section = data.getJSONObject(3)
        val items = section.getJSONObject("items")
        val baseWorkYear = items.getString("baseWorkYear")
        val baseName = items.getString("baseName")
        val baseCity = items.getString("baseCity")
        val baseBirthDate = items.getString("baseBirthDate")
        val baseSex = items.getString("baseSex")
        val baseEmail = items.getString("baseEmail")
        val baseMobile = items.getString("baseMobile")
        val baseProvince = items.getString("baseProvince")
        val itemsBean = ItemsBean(baseWorkYear, baseName, baseCity, baseBirthDate, baseSex, baseEmail, baseMobile, baseProvince)

        findViewById<EditText>(R.id.editName).setText(itemsBean.baseName)//姓名
        findViewById<TextView>(R.id.editSex).text = itemsBean.baseSex//性别
        findViewById<TextView>(R.id.editWorkingLife).text = itemsBean.baseWorkYear
        findViewById<TextView>(R.id.editBirthday).text = itemsBean.baseBirthDate
        findViewById<TextView>(R.id.editCity).text = itemsBean.getBaseProvince() + "-" + itemsBean.getBaseCity()
        findViewById<EditText>(R.id.editTelephone).setText(itemsBean.baseMobile)
        findViewById<EditText>(R.id.editMailbox).setText(itemsBean.baseEmail)
    }

    private fun workExperience(data: JSONArray) {
        // A fresh list replaces the old one, and the edit layout is shown even when the section
        // has no items.
        arrayList = ArrayList()
        // 5 工作经历
        val section = data.getJSONObject(4)
        val items = section.getJSONArray("items")
        for (i in 0 until items.length()) {
            val jsonObject = items.get(i) as JSONObject
            val id = jsonObject.getString("id")
            val jobEndTime = jsonObject.getString("jobEndTime")
            val companyJob = jsonObject.getString("companyJob")
            val resumeId = jsonObject.getString("resumeId")
            val jobDescribe = jsonObject.getString("jobDescribe")
            val jobStTime = jsonObject.getString("jobStTime")
            val companyName = jsonObject.getString("companyName")
            val itemsBeanList = ItemsBeanList(id, jobEndTime, companyJob, resumeId, jobDescribe, jobStTime, companyName)
            arrayList.add(itemsBeanList)
        }
        findViewById<LinearLayout>(R.id.addDetailsWorkExperience).visibility = View.GONE
        findViewById<LinearLayout>(R.id.editDetailsWorkExperience).visibility = View.VISIBLE
        educationalExperienceAdapter = EducationalExperienceAdapter(this, arrayList, "2")
        findViewById<MyListView>(R.id.detailsWorkExperienceList).adapter = educationalExperienceAdapter
        educationalExperienceAdapter!!.notifyDataSetChanged()
    }

    private fun educationalExperience(data: JSONArray) {
        arrayList1 = ArrayList()
        //6 教育经历
        val section = data.getJSONObject(5)
        val items = section.getJSONArray("items")
        for (i in 0 until items.length()) {
            val jsonObject = items.get(i) as JSONObject
            val id = jsonObject.getString("id")
            val schoolName = jsonObject.getString("schoolName")
            val resumeId = jsonObject.getString("resumeId")
            val schoolMajor = jsonObject.getString("schoolMajor")
            val schoolEndTime = jsonObject.getString("schoolEndTime")
            val schoolStTime = jsonObject.getString("schoolStTime")
            val itemsBeanList = ItemsBeanList(id, resumeId, schoolName, schoolMajor, schoolEndTime, schoolStTime)
            arrayList1.add(itemsBeanList)
        }
        findViewById<LinearLayout>(R.id.addEducationalLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.editEducationalLayout).visibility = View.VISIBLE
        educationalExperienceAdapter = EducationalExperienceAdapter(this, arrayList1, "1")
        findViewById<MyListView>(R.id.detailsEducationalExperienceList).adapter = educationalExperienceAdapter
        educationalExperienceAdapter!!.notifyDataSetChanged()
    }

    private fun projectExperience(data: JSONArray) {
        // Unlike work and education, projects switch layouts by list size, so an empty section
        // shows the add prompt.
        arrayList2 = ArrayList()
        // 7 项目经历
        val section = data.getJSONObject(6)
        val items = section.getJSONArray("items")
        for (i in 0 until items.length()) {
            val jsonObject = items.get(i) as JSONObject
            jsonObject.getString("id")
            jsonObject.getString("resumeId")
            val prjDescribe = jsonObject.getString("prjDescribe")
            val prjName = jsonObject.getString("prjName")
            val prjEndTime = jsonObject.getString("prjEndTime")
            val prjStTime = jsonObject.getString("prjStTime")
            val prjJob = jsonObject.getString("prjJob")
            val itemsBeanList = ItemsBeanList(prjDescribe, prjName, prjEndTime, prjStTime, prjJob)
            arrayList2.add(itemsBeanList)
        }
        if (arrayList2.size > 0) {
            findViewById<LinearLayout>(R.id.addProjectLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.editProjectLayout).visibility = View.VISIBLE
            educationalExperienceAdapter = EducationalExperienceAdapter(this, arrayList2, "3")
            findViewById<MyListView>(R.id.detailsProjectExperienceList).adapter = educationalExperienceAdapter
            educationalExperienceAdapter!!.notifyDataSetChanged()
        } else {
            findViewById<LinearLayout>(R.id.addProjectLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.editProjectLayout).visibility = View.GONE
        }
    }

    /**
     * Publishes a new resume behind a loading dialog that is hidden on both outcomes. Success
     * shows the server message, posts "refresh" on the default EventBus for its subscribers and
     * closes the screen. A failed result stays open with the message, and a body that cannot be
     * parsed is only logged.
     */
    private fun initInfo(resumeBean: BeanEditJobResume) {
        DialogUtils.loadingDialog(this)
        HttpApp.getInstance(this).getPublishJobResume(resumeBean, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@ReleaseRecruitmentActivity)
            }

            override fun onSuccess(result: String) {
                DialogUtils.hideLoadingDialog()
                val bean = BeanGeneralJobSearch.getJson(result)
                when {
                    bean == null -> LogUtils.getInstance().writeLog(result)
                    bean.isSuccess -> {
                        Toast.makeText(this@ReleaseRecruitmentActivity, bean.message, Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post("refresh")
                        finish()
                    }
                    else -> Toast.makeText(this@ReleaseRecruitmentActivity, bean.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Same result handling as initInfo, but against the edit endpoint and without showing a
     * loading dialog of its own.
     */
    private fun initInfoEdit(resumeBean: BeanEditJobResume) {
        HttpApp.getInstance(this).getEditJobResume(resumeBean, object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@ReleaseRecruitmentActivity)
            }

            override fun onSuccess(result: String) {
                val bean = BeanGeneralJobSearch.getJson(result)
                when {
                    bean == null -> LogUtils.getInstance().writeLog(result)
                    bean.isSuccess -> {
                        Toast.makeText(this@ReleaseRecruitmentActivity, bean.message, Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post("refresh")
                        finish()
                    }
                    else -> Toast.makeText(this@ReleaseRecruitmentActivity, bean.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 期望城市查询
     */
    private fun getAreas() {
        HttpUser.getInstance(this).configArea(object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@ReleaseRecruitmentActivity)
            }

            override fun onSuccess(result: String) {
                val bean = BeanAllArea.getJson(result)
                when {
                    bean == null -> LogUtils.getInstance().writeLog(result)
                    bean.isSuccess -> {
                        // A successful response without items shows no picker.
                        if (bean.items != null) {
                            // Clearing first keeps repeated taps from stacking duplicate
                            // provinces; each province and its city list are added together so the
                            // indices stay aligned.
                            provinces.clear()
                            cities.clear()
                            for (areaBean in bean.items) {
                                val list = ArrayList<String>()
                                for (cityBean in areaBean.cityList) {
                                    list.add(cityBean.city)
                                }
                                provinces.add(areaBean.province)
                                cities.add(list)
                            }
                            // options1 picks the province and options2 the city within it; for
                            // example, options1 = 2 and options2 = 0 give provinces[2] and
                            // cities[2][0].
                            areaOptions = OptionsPickerView.Builder(this@ReleaseRecruitmentActivity) { options1, options2, options3, v ->
                                resumeBean.jobProvince = provinces[options1]
                                resumeBean.jobCity = cities[options1][options2]
                                findViewById<TextView>(R.id.editExpectedCity).text = resumeBean.jobProvince + "-" + resumeBean.jobCity
                            }.setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031"))
                                    .setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8"))
                                    .setSubCalSize(13).setTitleSize(14).setTitleText("期望城市").build()
                            if (areaOptions != null) {
                                areaOptions!!.setPicker(provinces, cities)
                            }
                            if (areaOptions != null) {
                                areaOptions!!.show()
                            }
                        }
                    }
                    else -> DialogUtils.promptDialog(this@ReleaseRecruitmentActivity, bean.comment)
                }
            }
        })
    }

    /**
     * 所在城市查询
     */
    private fun getAreasCity() {
        // Same flow as getAreas, but for the current city, using its own lists and writing
        // baseProvince and baseCity.
        HttpUser.getInstance(this).configArea(object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@ReleaseRecruitmentActivity)
            }

            override fun onSuccess(result: String) {
                val bean = BeanAllArea.getJson(result)
                when {
                    bean == null -> LogUtils.getInstance().writeLog(result)
                    bean.isSuccess -> {
                        if (bean.items != null) {
                            provinceCity.clear()
                            citieCity.clear()
                            for (areaBean in bean.items) {
                                val list = ArrayList<String>()
                                for (cityBean in areaBean.cityList) {
                                    list.add(cityBean.city)
                                }

                                provinceCity.add(areaBean.province)
                                citieCity.add(list)
                            }
                            // The view text is written as province-city, the format initRelease
                            // splits on submit.
                            areaOption = OptionsPickerView.Builder(this@ReleaseRecruitmentActivity) { options1, options2, options3, v ->
                                resumeBean.baseProvince = provinceCity[options1]
                                resumeBean.baseCity = citieCity[options1][options2]
                                findViewById<TextView>(R.id.editCity).text = resumeBean.baseProvince + "-" + resumeBean.baseCity
                            }.setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031"))
                                    .setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8"))
                                    .setSubCalSize(13).setTitleSize(14).setTitleText("所在城市").build()
                            if (areaOption != null) {
                                areaOption!!.setPicker(provinceCity, citieCity)
                            }
                            if (areaOption != null) {
                                areaOption!!.show()
                            }
                        }
                    }
                    else -> DialogUtils.promptDialog(this@ReleaseRecruitmentActivity, bean.comment)
                }
            }
        })
    }

}
