/*
 * Runs the company-authentication screen, where a user submits company details with a license
 * image or cancels an approved authentication. initArgs stores the intent extras in user and
 * starts loading the two-level company-type list for the picker. initWidget installs the text
 * watchers and then picks a layout from the cached checkSchedule: under review, approved, rejected
 * or new. Four flags, checked by validateBoolean, decide whether the submit button is enabled.
 * Submitting uploads a local license image first, then calls submitReal through the
 * UploadImageListener callbacks, and updates the cached loginUser on success. Cancelling goes from
 * a verification dialog through getCode and confirm to cancelReal.
 */
package com.torretia.app.activities.user

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.bigkoo.pickerview.OptionsPickerView
import com.bumptech.glide.Glide
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.base.IBase
import com.torretia.library.base.IBase.loginUser
import com.torretia.library.bean.BeanCompanyClass
import com.torretia.library.bean.BeanUser
import com.torretia.library.bean.Result
import com.torretia.library.domain.UploadImage
import com.torretia.library.domain.User
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.imageselector.ImageSelector
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.DialogItemListener
import com.torretia.library.listener.DialogVerificationListener
import com.torretia.library.listener.SearchCompanyListener
import com.torretia.library.listener.UploadImageListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.UploadImageKeyHelper
import com.torretia.library.utils.UploadImageUtils
import com.torretia.library.view.ToastView

import java.io.File

import kotlinx.android.synthetic.main.activity_user_realcompany.*
import org.jetbrains.anko.startActivity

class RealCompanyActivity : BaseActivity(),
        DialogVerificationListener,UploadImageListener{

    /**
     * These four flags must all be true to enable submit. The text watchers keep isCorporation,
     * isName and isType in step with their fields. No watcher sets isIdCard: it is set only by a
     * picked image or by the rejected state.
     */
    private var isCorporation = false
    private var isIdCard = false
    private var isName = false
    private var isType = false

    /**
     * Stays null until getType succeeds with a non-empty list, so tapping the type field does
     * nothing before then.
     */
    private var typeOptions: OptionsPickerView<String>? = null
    /**
     * Collects the submission payload. corporationIdCard holds either a local file path, an upload
     * key or a server URL, depending on the step.
     */
    private val user = User()

    /**
     * bigTypes and types are parallel lists: types[i] holds the sub-type names under bigTypes[i].
     */
    private val bigTypes = ArrayList<String>()
    private val types = ArrayList<MutableList<String>>()
    /**
     * Holds the local path and upload key from setRealCompany until startUpload reads them.
     */
    private val uploadImage = UploadImage()

    /**
     * The chosen type parts are kept apart from the displayed "$bigType-$type" text, because the
     * request sends them as two fields.
     */
    private var bigType = ""
    private var type = ""

    /**
     * Uses the path and key stored by setRealCompany, so it is only meaningful after that method
     * has filled uploadImage.
     */
    override fun startUpload() {
        UploadImageUtils.upload(File(uploadImage.uploadImg),uploadImage.uploadKey,this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_realcompany
    }

    override fun initArgs(intent: Intent) : Boolean {

        // getStringExtra returns null when an extra is missing, so these fields can be null here.
        user.companyName = intent.getStringExtra("companyname")
        user.corporation = intent.getStringExtra("corporation")
        // Starts the type request before the widgets exist. The picker is built only when the
        // response arrives.
        getType()
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "公司认证"
        val userBean = loginUser.user
        // Any value but "yes" shows the prompt. Setup below still runs behind the dialog, and both
        // buttons close this screen.
        if ("yes" != userBean.isRealName) {
            DialogUtils.promptDialog(this,
                    R.string.RealCompanyNeedsRealName, R.string.ToPerfect,
                    object : DialogButtonListener {
                        override fun confirm() {
                            startActivity<PersonalActivity>()
                            finish()
                        }

                        override fun cancel() {
                            finish()
                        }
                    })
        }
        // The ids 256, 257 and 258 only tell the shared watcher which flag to update. Watchers
        // must be installed before setInfo or the prefill below, because those setText calls fire
        // them and so set the flags.
        setTextWatcher(realCompanyCorporation, 256)
        setTextWatcher(realCompanyName, 257)
        setTextWatcher(realCompanyType, 258)

        // Each known schedule state returns early, so the intent extras fill the form only in the
        // else case. setInfo's text changes call validateBoolean, so each branch writes the button
        // label and enabled state after setInfo to override it.
        when (IBase.loginUser.user.checkSchedule) {
            "1" -> {
                //审核中
                setInfo(false)
                realCompany.text = "审核中"
                realCompany.isEnabled = false
                return
            }
            "2" -> {
                //认证成功
                setInfo(false)
                realCompany.text = "取消认证"
                realCompany.isEnabled = true
                return
            }
            "3" -> {
                //认证失败
                setInfo(true)
                // The stored license from setInfo counts as the image, so after the other fields
                // fire their watchers, editing any field can enable resubmission.
                isIdCard = true
                realCompany.text = "认证未通过"
                realCompany.isEnabled = false
                realCompanyCheckReason.text = "\n审核未通过原因：" + IBase.loginUser.company_auth.checkReason
                return
            }
            else -> realCompany.isEnabled = false
        }


        // Only reached when there is no review state. This prefill also fires the watchers.
        realCompanyName.text = user.companyName
        realCompanyCorporation.setText(user.corporation)

    }


    /**
     * A failed request is ignored and leaves typeOptions null. A successful but empty response
     * keeps the earlier lists and picker.
     */
    private fun getType(){

        HttpApp.getInstance(this).getYPageAllClassification(object : CallBack{

            override fun onFailure() {
            }

            override fun onSuccess(o: String?) {

                val beanCompanyClass = BeanCompanyClass.getJson(o)
                if(beanCompanyClass != null && beanCompanyClass.isSuccess && beanCompanyClass.items.isNotEmpty()){

                    bigTypes.clear()
                    types.clear()

                    // Example: items [{name "A", data ["x","y"]}] give bigTypes ["A"] and types
                    // [["x","y"]].
                    for(itemsBean in beanCompanyClass.items){

                        bigTypes.add(itemsBean.name)
                        val tp = ArrayList<String>()
                        for(data in itemsBean.data){
                            tp.add(data.name)
                        }

                        types.add(tp)
                    }

                    typeOptions = OptionsPickerView.Builder(this@RealCompanyActivity, object : OptionsPickerView.OnOptionsSelectListener{
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {

                            // options1 picks the group and options2 the sub-type within it.
                            // Selecting (0,1) in the example above shows "A-y".
                            bigType = bigTypes[options1]
                            type = types[options1][options2]
                            (findViewById(R.id.realCompanyType) as TextView).text = "$bigType-$type"
                        }
                    }).setCancelColor(Color.parseColor("#999999")).setSubmitColor(Color.parseColor("#26B031"))
                            .setTitleColor(Color.parseColor("#333333")).setTitleBgColor(Color.parseColor("#F8F8F8"))
                            .setSubCalSize(13).setTitleSize(14).setTitleText("公司类型").build()


                    // Passing both lists links them, so the second column shows types[options1].
                    typeOptions?.setPicker(bigTypes, types)

                }

            }
        })
    }

    /**
     * 设置文字监听
     *
     * @param editText
     * EditText父类
     * @param id
     * 控件ID
     */
    private fun setTextWatcher(editText: TextView, id: Int) {
        // Only afterTextChanged does work. It reads the view's current text instead of s, with the
        // same effect.
        editText.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val texts = editText.text.toString()
                when (id) {
                    256 -> isCorporation = !TextUtils.isEmpty(texts)
                    257 -> isName = !TextUtils.isEmpty(texts)
                    258 -> isType = !TextUtils.isEmpty(texts)
                }
                validateBoolean()
            }
        })
    }


    /**
     * Both branches set the same label, which replaces any status text on the button.
     */
    private fun validateBoolean() {
        if (isCorporation && isIdCard && isName && isType) {
            realCompany.text = "提交认证"
            realCompany.isEnabled = true
        } else {
            realCompany.text = "提交认证"
            realCompany.isEnabled = false
        }
    }


    /**
     * Copies the cached company_auth into the form and enables or disables every input together.
     * The license URL goes into user.corporationIdCard, so photo() offers viewing and
     * setRealCompany skips the upload, because the value starts with "http".
     */
    private fun setInfo(isEnabled: Boolean) {
        val company_auth = IBase.loginUser.company_auth
        realCompanyCorporation.setText(company_auth.corporation)
        realCompanyCorporation.isEnabled = isEnabled
        realCompanyName.text = company_auth.companyName
        realCompanyName.isEnabled = isEnabled
        bigType = company_auth.companyKpTypeOne
        type = company_auth.companyKpTypeTwo
        realCompanyType.text = "$bigType-$type"
        realCompanyType.isEnabled = isEnabled
        user.corporationIdCard = company_auth.corporationLicense
        Glide.with(this)
                .load(company_auth.corporationLicense)
                .placeholder(R.drawable.img_place_hold)
                .error(R.drawable.img_place_hold)
                .into(realCompanyCorporationPhoto)
        realCompanyCorporationPhoto.isEnabled = isEnabled
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 512 && resultCode == RESULT_OK) {
            var list: ArrayList<String>? = null
            if (data != null) {
                list = data.getStringArrayListExtra("select_result")
            }
            if (list != null && list.isNotEmpty() && !TextUtils.isEmpty(list[0])) {
                user.corporationIdCard = list[0]
                isIdCard = true
                Glide.with(this).load("file://" + list[0]).into(realCompanyCorporationPhoto)
                validateBoolean()
            }
        }

    }

    /**
     * Dispatches by view identity, so each case must name the exact view instance that was
     * clicked.
     */
    fun realCompanyClick(v: View) {
        when (v) {
            realCompanyName -> {
                //公司名称
                DialogUtils.spinnerSearchCompanyDialog(this,
                        object : SearchCompanyListener {
                            override fun itemListener(text: String) {
                                realCompanyName.text = text
                            }
                        })
            }
            realCompanyType -> {
                //公司类型
                typeOptions?.show()
            }
            realCompany -> {
                //提交认证
                if("取消认证" == realCompany.text){
                    DialogUtils.verificationDialog(this,loginUser.user.mobile,this)
                }else{
                    setRealCompany()
                }

            }
            realCompanyCorporationPhoto -> {
                //营业执照
                photo()
            }
            else -> {
            }
        }
    }

    /**
     * With no image yet, the picker opens directly. Otherwise position 0 opens the full-size
     * viewer and position 1 replaces the image.
     */
    private fun photo() {

        if (TextUtils.isEmpty(user.corporationIdCard))
            setImage()
        else DialogUtils.spinnerDialog(this,
                arrayOf("查看大图", "修改图片"),
                object : DialogItemListener {
                    override fun itemListener(position: Int) {
                        when (position) {
                            0 -> PhotoPagerConfig.Builder(this@RealCompanyActivity)
                                    .addSingleBigImageUrl(user.corporationIdCard)
                                    .setSavaImage(true)
                                    .setSaveImageLocalPath(FileUtils.getImagePath())
                                    .build()
                            1 -> setImage()
                            else -> {
                            }
                        }
                    }
                })
    }

    /**
     * Single selection with a camera option. The result comes back in onActivityResult under
     * request code 512.
     */
    private fun setImage() {
        val builder = ImageSelector.create(this)
        builder.showCamera(true)
        builder.single()
        builder.start(this, 512)
    }


    /**
     * The loading dialog opened here is closed by submitReal's callbacks or by the upload
     * onFailure.
     */
    private fun setRealCompany() {

        DialogUtils.loadingDialog(this)
        user.companyName = realCompanyName.text.toString()
        user.corporation = realCompanyCorporation.text.toString()
        user.companyType = bigType
        user.companyType1 = type

        // Any value without the "http" prefix is treated as a local file and uploaded first. A
        // rejected resubmission with an unchanged server URL goes straight to submitReal.
        if (!user.corporationIdCard.startsWith("http")) {
            uploadImage.uploadImg = user.corporationIdCard
            uploadImage.uploadKey = UploadImageKeyHelper.getRealCompanyKey(user.corporationIdCard)
            // The key replaces the path in user before uploading, so the later request sends the
            // key, not the device path. The !! throws if the helper returned null.
            user.corporationIdCard = uploadImage.uploadKey!!
            // Completion arrives through onSuccess or onFailure(key, status) below.
            UploadImageUtils.upload(this,this)

        }else{
            submitReal()
        }

    }


    private fun submitReal() {

        // Both callbacks close the loading dialog. A null parse result is handled apart from a
        // server-side failure, which shows result.comment.
        HttpUser.getInstance(this)
                .realCompany(user, object : CallBack {
                    override fun onFailure() {
                        DialogUtils.hideLoadingDialog()
                        ToastView.showNetworkToast(this@RealCompanyActivity)
                    }

                    override fun onSuccess(s: String) {
                        DialogUtils.hideLoadingDialog()
                        val result = Result.getJson(s)
                        if (result == null)
                            ToastView.showAccidentToast(this@RealCompanyActivity)
                        else {
                            if (result.isSuccess) {
                                setBaseInfo()
                            } else
                                DialogUtils.promptDialog(this@RealCompanyActivity,
                                        result.comment)
                        }
                    }
                })
    }

    /**
     * Updates the cached login data in place, so reopening this screen shows the review branch
     * (schedule "1") without a new fetch.
     */
    private fun setBaseInfo(){
        if(loginUser.company_auth == null){
            loginUser.company_auth = BeanUser.CompanyAuthBean()
        }
        loginUser.company_auth.companyKpTypeOne = user.companyType
        loginUser.company_auth.companyKpTypeTwo = user.companyType1
        loginUser.company_auth.companyName = user.companyName
        loginUser.company_auth.corporation = user.corporation
        loginUser.company_auth.corporationLicense = user.corporationIdCard

        loginUser.user.checkSchedule = "1"
        DialogUtils.promptDialog(this,"认证提交成功，请耐心等待审核",object : DialogButtonListener{
            override fun confirm() {
                finish()
            }
        })
    }


    /**
     * Status codes 0 to 4 each get a message. Any other code only closes the loading dialog.
     */
    override fun onFailure(key: String?, status: Int) {
        DialogUtils.hideLoadingDialog()
        when(status){
            0 -> ToastView.showNetworkToast(this)
            1 -> DialogUtils.promptDialog(this,"服务器异常")
            2 -> DialogUtils.promptDialog(this,"获取token为空")
            3 -> DialogUtils.promptDialog(this,"获取token失败")
            4 -> DialogUtils.promptDialog(this,"上传图片失败，请稍后再试")
        }
    }

    /**
     * The key is ignored because user.corporationIdCard already holds it from setRealCompany.
     */
    override fun onSuccess(key: String?) {
        submitReal()
    }

    /**
     * Called with the code typed into the verification dialog. Cancelling goes ahead only after
     * the server accepts that code for the cached mobile number.
     */
    override fun confirm(code: String) {
        HttpUser.getInstance(this).checkMobileCode(loginUser.user.mobile,code,object : CallBack{
            override fun onFailure() {
                ToastView.showNetworkToast(this@RealCompanyActivity)
            }

            override fun onSuccess(s: String?) {
                val result = Result.getJson(s)
                if(result == null){
                    LogUtils.getInstance().writeLog(s)
                    ToastView.showAccidentToast(this@RealCompanyActivity)
                }else{
                    if(result.isSuccess){
                        cancelReal()
                    }else
                        DialogUtils.promptDialog(this@RealCompanyActivity,result.comment)
                }
            }
        })
    }

    /**
     * On success, the cached auth is reset to an empty bean and checkSchedule to "0". That matches
     * no case in initWidget, so the next visit shows an empty form.
     */
    private fun cancelReal(){
        HttpUser.getInstance(this).cancelRealCompany(loginUser.company_auth.companyCode,object : CallBack{
            override fun onFailure() {
                ToastView.showNetworkToast(this@RealCompanyActivity)
            }

            override fun onSuccess(s: String?) {
                val result = Result.getJson(s)
                if(result == null){
                    LogUtils.getInstance().writeLog(s)
                    ToastView.showAccidentToast(this@RealCompanyActivity)
                }else{
                    if(result.isSuccess){
                        ToastView.showSuccessToast(this@RealCompanyActivity,"取消成功")
                        loginUser.company_auth = BeanUser.CompanyAuthBean()
                        loginUser.user.isCompany = "no"
                        loginUser.user.checkSchedule = "0"
                        finish()
                    }else{
                        DialogUtils.promptDialog(this@RealCompanyActivity,result.comment)
                    }
                }
            }
        })
    }


    /**
     * Requests a code for the verification dialog. Success only tells the dialog, through
     * DialogUtils.sendVerificationSuccess.
     */
    override fun getCode() {
        HttpUser.getInstance(this).sendCode(loginUser.login_user_id,loginUser.user.mobile,object :CallBack{
            override fun onFailure() {
                ToastView.showNetworkToast(this@RealCompanyActivity)
            }

            override fun onSuccess(s: String?) {
                val result = Result.getJson(s)
                if(result == null){
                    LogUtils.getInstance().writeLog(s)
                    ToastView.showAccidentToast(this@RealCompanyActivity)
                }else {
                    if(result.isSuccess)
                        DialogUtils.sendVerificationSuccess()
                    else DialogUtils.promptDialog(this@RealCompanyActivity,result.comment)
                }
            }
        })
    }
}
