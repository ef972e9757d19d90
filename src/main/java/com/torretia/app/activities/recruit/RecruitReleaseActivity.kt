/*
 * Builds and submits a job-posting form that either creates a new posting or edits an existing
 * one, chosen by the isUpdate intent extra. Pickers for head count, salary and
 * province/city/district fill both the visible fields and the shared recruit bean, while free-text
 * fields are copied into that bean only when the submit button is pressed. Text watchers keep one
 * boolean per field and enable the submit button only while all eight fields are non-empty.
 * Submitting geocodes the detail address within the chosen city, stores the coordinates on
 * recruit, then sends an add or update request and finishes with result 512 on success.
 */
package com.torretia.app.activities.recruit

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.bigkoo.pickerview.OptionsPickerView
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanAllArea
import com.torretia.library.bean.BeanConfigInfo
import com.torretia.library.bean.BeanGetEnterpriseInfoById
import com.torretia.library.bean.BeanRecruit
import com.torretia.library.bean.BeanRecruitLast
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DBUtils
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.ToastView
import kotlinx.android.synthetic.main.activity_recruit_release.*
import net.tsz.afinal.FinalDb

class RecruitReleaseActivity : BaseActivity(), View.OnClickListener {

    /**
     * Opened in initBefore and used twice: to fill the salary list, and later to turn a stored
     * salary key back into its display value in setInfoToView.
     */
    private var db: FinalDb? = null
    /**
     * Selects the title, the button text, which endpoint supplies the prefill data and whether
     * release calls update or add.
     */
    private var isUpdate = false
    /**
     * Each flag records whether its matching view currently holds non-empty text; only the
     * listeners from setTextWatcher write them.
     */
    private var isPosition = false
    private var isNum = false
    private var isDes = false
    private var isSalary = false
    private var isReq = false
    private var isAddr = false
    private var isArea = false
    private var isCompanyDes = false
    private var salaryOptions: OptionsPickerView<BeanConfigInfo.RowsBean>? = null
    /**
     * These three lists are parallel: cities[i] holds the cities of provinces[i], and area[i][j]
     * holds the districts of cities[i][j]. The area picker indexes all three with the same
     * indices, so they must always be rebuilt together.
     */
    private val provinces = ArrayList<String>()
    private val cities = ArrayList<List<String>>()
    private val area = ArrayList<List<List<String>>>()
    private val salaryList = ArrayList<BeanConfigInfo.RowsBean>()
    private val numbers = ArrayList<String>()
    private var numberOptions: OptionsPickerView<String>? = null
    /**
     * The single bean that the pickers, setInfoToView and getRecruit all write into, and that
     * release sends as it stands; in edit mode its id comes from the "id" extra.
     */
    private val recruit = BeanRecruit.RowsBean()
    /**
     * Stays null until configArea succeeds, so tapping the work-area field before then does
     * nothing.
     */
    private var areaOptions: OptionsPickerView<String>? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_recruit_release
    }

    override fun initArgs(intent: Intent): Boolean {
        // The current value (false) is the default, so a missing extra means create mode.
        isUpdate = intent.getBooleanExtra("isUpdate", isUpdate)
        return super.initArgs(intent)
    }

    override fun initBefore() {
        super.initBefore()

        // Builds "1" to "20" plus one trailing entry, 21 items in all, so index 20 is the entry
        // mapped to -1. For example, picking index 4 shows "5" and stores "5".
        for (i in 1..20) {
            numbers.add("" + i)
        }
        numbers.add("20以上")
        numberOptions = OptionsPickerView.Builder(this) { options1, _, _, _ ->
            recruitReleaseNum.text = numbers[options1]
            // The last entry ("20以上") is sent as -1
            recruit.num = if (options1 == numbers.size - 1) "-1" else numbers[options1]
        }
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#26B031"))
                .setTitleColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#F8F8F8"))
                .setSubCalSize(13)
                .setTitleSize(14)
                .setTitleText("招聘人数")
                .build<String>()
        numberOptions?.setPicker(numbers)


        // salaryList is passed to DBUtils.getTypes with the job_salary key before setPicker runs,
        // so whatever that call fills in is what the salary picker displays.
        db = FinalDb.create(this, IBase.dbName, true)
        DBUtils.getTypes(salaryList, "job_salary", db)
        // The picker shows businessValue but stores businessKey on recruit; setInfoToView reverses
        // this mapping through DBUtils.getBusinessValue.
        salaryOptions = OptionsPickerView.Builder(this) { options1, _, _, _ ->
            recruitReleaseSalary.text = salaryList[options1].businessValue
            recruit.salary = salaryList[options1].businessKey
        }
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#26B031"))
                .setTitleColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#F8F8F8"))
                .setSubCalSize(13)
                .setTitleSize(14)
                .setTitleText("职位待遇")
                .build()
        salaryOptions?.setPicker(salaryList)

        // The area list loads asynchronously, and its picker is built only inside the success
        // callback.
        getAreas()
    }

    override fun initWidget() {
        super.initWidget()

        // In create mode, enterprise info is requested by the logged-in user's company name to
        // prefill the intro and company name; a failure is silently ignored.
        if(isUpdate) {
            baseTitle.text = "编辑招聘"
        }else {
            baseTitle.text = "发布招聘"
            HttpApp.getInstance(this).getEnterpriseInfoById("", IBase.loginUser.user.companyName,
                    object : CallBack {
                        override fun onSuccess(result: String?) {
                            val bean = BeanGetEnterpriseInfoById.getEnterpriseInfoById(result)
                            if(bean == null){
                                LogUtils.getInstance().writeLog(result)
                            }else{
                                if(bean.isSuccess){
                                    if(bean.data != null){
                                        recruitReleaseCompanyDes.setText(bean.data.enterpriseIntro)
                                        CorporateName.text = bean.data.enterpriseName
                                    }
                                }
                            }
                        }

                        override fun onFailure() {
                        }

                    })
        }


        // Each view is tied to a key from 256 to 263 that setTextWatcher maps to one flag. The
        // count and salary views are only set by their pickers, so their watchers fire on picker
        // selection as well.
        setTextWatcher(recruitResleasePosition, 256)
        setTextWatcher(recruitReleaseDes, 257)
        setTextWatcher(tenureRequirements, 263)
        setTextWatcher(recruitReleaseAddr, 258)
        setTextWatcher(recruitReleaseWorkArea, 259)
        setTextWatcher(recruitReleaseCompanyDes, 260)
        setTextWatcher(recruitReleaseNum, 261)
        setTextWatcher(recruitReleaseSalary, 262)


        recruitReleaseNum.setOnClickListener(this)
        recruitReleaseSalary.setOnClickListener(this)
        recruitRelease.setOnClickListener(this)
        recruitReleaseWorkArea.setOnClickListener(this)

        // The id must be set before getInfos(true), because the detail request reads recruit.id.
        if (isUpdate) {
            recruit.id = intent.getStringExtra("id")
            recruitRelease.text = "确定"
        }

        // In edit mode this loads the posting's details and reports errors. In create mode it
        // loads the last posted position to prefill shared fields, and failed or unsuccessful
        // responses show nothing.
        getInfos(isUpdate)
    }

    /**
     * Flattens the nested province → city → district response into the three parallel lists. For
     * example, a first province with two cities, the second of which has three districts, gives
     * cities[0] size 2 and area[0][1] size 3.
     */
    private fun getAreas() {
        HttpUser.getInstance(this).configArea(object : CallBack {
            override fun onSuccess(result: String) {
                val bean = BeanAllArea.getJson(result)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(result)
                } else {
                    if(bean.isSuccess) {
                        if (bean.items != null) {
                            // Clearing first keeps a repeated call from appending duplicate
                            // entries that would shift the indices.
                            provinces.clear()
                            cities.clear()
                            area.clear()
                            for (item in bean.items) {
                                val city = ArrayList<String>()
                                val cityAreas = ArrayList<List<String>>()
                                for (cityItem in item.cityList) {
                                    city.add(cityItem.city)
                                    val str = ArrayList<String>()
                                    for (areaItem in cityItem.areaList) {
                                        str.add(areaItem.area)
                                    }
                                    cityAreas.add(str)
                                }
                                provinces.add(item.province)
                                cities.add(city)
                                area.add(cityAreas)
                            }
                            // Writes the three names into recruit and the joined text into the
                            // view; that text change also sets isArea through its watcher.
                            areaOptions = OptionsPickerView.Builder(this@RecruitReleaseActivity){options1, options2, options3, v ->
                                recruit.workProvince = provinces[options1]
                                recruit.workCity = cities[options1][options2]
                                recruit.workArea = area[options1][options2][options3]
                                recruitReleaseWorkArea.text = recruit.workProvince + recruit.workCity + recruit.workArea
                            }
                                    .setCancelColor(Color.parseColor("#999999"))
                                    .setSubmitColor(Color.parseColor("#26B031"))
                                    .setTitleColor(Color.parseColor("#333333"))
                                    .setTitleBgColor(Color.parseColor("#F8F8F8"))
                                    .setSubCalSize(13)
                                    .setTitleSize(14)
                                    .setTitleText("工作区域")
                                    .build<String>()
                            // The casts only adapt the read-only declared types to the picker's
                            // MutableList parameters; every nested list above is built as an
                            // ArrayList.
                            areaOptions?.setPicker(provinces as MutableList<String>?, cities as MutableList<MutableList<String>>, area as MutableList<MutableList<MutableList<String>>>)
                        }
                    }else{
                        DialogUtils.promptDialog(this@RecruitReleaseActivity, bean.comment)
                    }
                }
            }

            override fun onFailure() {
                ToastView.showNetworkToast(this@RecruitReleaseActivity)
            }
        })
    }

    private fun getInfos(isLoading: Boolean){
        val callBack = object : CallBack{
            override fun onFailure() {
                if(isLoading) ToastView.showNetworkToast(this@RecruitReleaseActivity)
            }

            override fun onSuccess(result: String?) {
                val bean = BeanRecruitLast.getJson(result)
                if(bean == null){
                    LogUtils.getInstance().writeLog(result)
                }else{
                    if(bean.isSuccess){
                        if(bean.data != null){
                            // isLoading is passed through as setInfoToView's isUpdate, so only
                            // edit mode fills the position-specific fields.
                            setInfoToView(bean.data, isLoading)
                        }
                    }else{
                        if(isLoading)DialogUtils.promptDialog(this@RecruitReleaseActivity, bean.message)
                    }
                }
            }

        }
        // The same callback handles both endpoints, so both must return the BeanRecruitLast JSON
        // shape.
        if(isLoading) HttpApp.getInstance(this).jobSuppliedPositionDetail(recruit.id, callBack)
        else HttpApp.getInstance(this).jobSuppliedPositionLastPosition(callBack)
    }

    override fun onClick(v: View?) {
        // Matches by view reference against the four views registered with this listener.
        when (v) {
            recruitReleaseNum -> {
                numberOptions?.show()
            }
            recruitReleaseSalary -> {
                salaryOptions?.show()
            }
            recruitReleaseWorkArea -> {
                areaOptions?.show()
            }
            recruitRelease -> {
                getRecruit()
            }
        }
    }

    /**
     * Only the free-text views are read here, because count, salary and area were already written
     * to recruit by the pickers or by setInfoToView. The button is enabled only when all eight
     * flags are true.
     */
    private fun getRecruit(){
        recruit.position = recruitResleasePosition.text.toString()
        recruit.description = recruitReleaseDes.text.toString()
        recruit.jobRequirement = tenureRequirements.text.toString()
        recruit.detailAddress = recruitReleaseAddr.text.toString()

        recruit.companyIntro = recruitReleaseCompanyDes.text.toString()
        recruit.companyName = CorporateName.text.toString()


        getLatlon()
    }

    private fun getLatlon(){
        // The loading dialog opened here is closed on both geocode error paths or later in
        // release's callbacks, so any new exit path must also close it.
        DialogUtils.loadingDialog(this)
        val search = GeocodeSearch(this)
        search.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                // Only result code 1000 with a non-empty address list counts as success, and the
                // first address found is used.
                if (rCode == 1000) {
                    if (result != null && result.geocodeAddressList != null
                            && result.geocodeAddressList.size > 0) {
                        val address = result.geocodeAddressList[0]
                        val point = address.latLonPoint
                        // Coordinates are stored on recruit as the text form of the doubles.
                        recruit.latitude = "" + point.latitude
                        recruit.longitude = "" + point.longitude


                        release()
                    } else {
                        DialogUtils.hideLoadingDialog()
                        DialogUtils.promptDialog(this@RecruitReleaseActivity, "地址有误")
                    }
                } else {
                    DialogUtils.hideLoadingDialog()
                    DialogUtils.promptDialog(this@RecruitReleaseActivity, "地址有误")
                }
            }
        })
        // The geocode runs on the typed detail address limited to recruit.workCity, which comes
        // from the area picker or the prefill.
        val query = GeocodeQuery(recruit.detailAddress, recruit.workCity)
        search.getFromLocationNameAsyn(query)
    }

    private fun release(){
        val callBack = object : CallBack{
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@RecruitReleaseActivity)
            }

            override fun onSuccess(result: String?) {
                DialogUtils.hideLoadingDialog()
                // The dialog was already closed above, so an unparseable response is only logged
                // and the user sees no message.
                val bean  =Result.getJson(result)
                if(bean == null){
                    LogUtils.getInstance().writeLog(result)
                }else{
                    if(bean.isSuccess){
                        val str = if(isUpdate) "修改成功" else "发布成功"
                        ToastView.showSuccessToast(this@RecruitReleaseActivity, str)
                        // 512 signals the caller that a posting was added or changed.
                        setResult(512)
                        finish()
                    }else{
                        DialogUtils.promptDialog(this@RecruitReleaseActivity, bean.message)
                    }
                }
            }

        }
        if(isUpdate) HttpApp.getInstance(this).jobSuppliedPositionUpdate(recruit, callBack)
        else HttpApp.getInstance(this).jobSuppliedPositionAdd(recruit, callBack)
    }

    private fun setApplyIsEnabled(){
        // All eight flags must be true; any field cleared back to empty disables the button again.
        recruitRelease.isEnabled = isPosition && isNum && isSalary && isDes && isReq && isArea && isAddr && isCompanyDes
    }

    private fun setTextWatcher(textView: TextView, type: Int){
        textView.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Reads textView.text rather than s, so the flag always reflects the view's
                // current content.
                val str = textView.text.toString()
                // An unknown key changes no flag but still recomputes the button state.
                when(type){
                    256 -> isPosition = !TextUtils.isEmpty(str)
                    257 -> isDes = !TextUtils.isEmpty(str)
                    258 -> isAddr = !TextUtils.isEmpty(str)
                    259 -> isArea = !TextUtils.isEmpty(str)
                    260 -> isCompanyDes = !TextUtils.isEmpty(str)
                    261 -> isNum = !TextUtils.isEmpty(str)
                    262 -> isSalary = !TextUtils.isEmpty(str)
                    263 -> isReq = !TextUtils.isEmpty(str)
                }
                setApplyIsEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Location, address, intro, description and requirement are always copied into recruit. In
     * create mode the description and requirement are not shown, and getRecruit overwrites them
     * from the views on submit.
     */
    private fun setInfoToView(bean: BeanRecruit.RowsBean, isUpdate: Boolean){
        recruitReleaseWorkArea.text = bean.workProvince + bean.workCity + bean.workArea
        recruitReleaseAddr.setText(bean.detailAddress)
        recruitReleaseCompanyDes.setText(bean.companyIntro)
        CorporateName.text = bean.companyName

        recruit.workProvince = bean.workProvince
        recruit.workCity = bean.workCity
        recruit.workArea = bean.workArea
        recruit.detailAddress = bean.detailAddress
        recruit.companyIntro  = bean.companyIntro
        recruit.description = bean.description
        recruit.jobRequirement = bean.jobRequirement

        if(isUpdate){
            recruitResleasePosition.setText(bean.position)
            // Reverses the head-count mapping, so a stored -1 shows the picker's last entry.
            recruitReleaseNum.text = if("-1" == bean.num) "20以上" else bean.num
            recruitReleaseSalary.text = DBUtils.getBusinessValue("job_salary", bean.salary, db).businessValue
            recruitReleaseDes.setText(bean.description)
            tenureRequirements.setText(bean.jobRequirement)

            recruit.companyIntro = bean.position
            // Copying count and salary keeps the stored values if the user submits without picking
            // them again.
            recruit.num = bean.num
            recruit.salary = bean.salary
        }
    }
}
