/*
 * Lets a user compose and publish a friends-circle post made of text plus up to nine images. When
 * a ShareContent extra is passed, it posts that shared item with a caption instead. Images reach
 * ReleaseImagesAdapter from the picker or the camera through onActivityResult. On publish they are
 * uploaded one by one through the UploadImageListener callbacks, and the last success triggers
 * commit. commit reads the rules in checkInfo, fetched once in initWidget, and either publishes
 * directly, asks for a share to the WeChat timeline, or opens a payment screen whose EventBus
 * reply lands in onPayment. Unsent drafts are saved in SPUtils on back and restored in initShare.
 */
package com.torretia.app.activities.community

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.awen.photo.photopick.controller.PhotoPagerConfig
import com.bumptech.glide.Glide
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.app.activities.purchase.PayFriendsCircleActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.library.adapter.main.ReleaseImagesAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCreateFcShareOrder
import com.torretia.library.bean.BeanFcConfigAndCheckInfo
import com.torretia.library.bean.Result
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum
import com.torretia.library.domain.ShareContent
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.imageselector.ImageSelector
import com.torretia.library.imageselector.listener.ImageSelectorListener
import com.torretia.library.imageselector.utils.ImageSelectorUtils
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.UploadImageListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.utils.UploadImageUtils
import com.torretia.library.view.ToastView
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject

import java.io.File
import java.io.IOException

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_community_release.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Receives click, image-source and upload callbacks itself, so the picking, uploading and
 * publishing flows all report back into the same fields of this instance.
 */
class CommunityReleaseActivity : IBaseActivity(), View.OnClickListener, ImageSelectorListener, UploadImageListener {

    /**
     * Camera output file created in shot and read back when request 512 returns OK, so it has to
     * outlive the trip to the camera app.
     */
    private var mTmpFile: File? = null
    /**
     * Stays null in share mode, because initShare builds it only when shareBean is null; the !!
     * uses in the publish and upload paths rely on that mode split.
     */
    private var mAdapter: ReleaseImagesAdapter? = null
    /**
     * Counts upload successes in the current batch; startUpload resets it and onSuccess compares
     * it with imagesSize to know when every image is up.
     */
    private var uploadSize = 0
    /**
     * A non-null value switches the screen into share mode: the image grid is hidden, no draft is
     * saved and publishing goes through share().
     */
    private var shareBean: ShareContent? = null
    /**
     * Publishing rules, replaced only when publishingRulesData parses a reply, so a publish tapped
     * before that reply, or after a failed request, sees this default instance.
     */
    private var checkInfo = BeanFcConfigAndCheckInfo()
    override fun getContentLayoutId(): Int {
        return R.layout.activity_community_release
    }

    companion object {
        @JvmField
        var shareOrder =   BeanCreateFcShareOrder.ItemsBean()
    }

    /**
     * Reads the optional share payload before initWidget runs initShare, which branches on it.
     */
    override fun initArgs(intent: Intent): Boolean {
        shareBean = intent.getParcelableExtra<ShareContent>("shareBean")
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()
        // The guard avoids the error EventBus raises when the same subscriber registers twice;
        // onPayment depends on this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        baseTitle.text = "发表朋友圈"
        baseBack.setOnClickListener(this)
        baseTextButton.setOnClickListener(this)
        // initShare builds the views for the chosen mode, then publishingRulesData fetches the
        // rules asynchronously.
        initShare()
        publishingRulesData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //拍摄结果
        if (requestCode == 512 && resultCode == RESULT_OK) {
            // Only the file path is added; if shot failed to create the file, mTmpFile is null and
            // nothing is added.
            if (null != mTmpFile) {
                mAdapter?.putImage(mTmpFile!!.absolutePath)
            }
        } else if (requestCode == 513 && resultCode == RESULT_OK) { //选择结果
            var images: ArrayList<String>? = null
            if (data != null) {
                images = data.getStringArrayListExtra("select_result")
            }
            // A missing or empty list is ignored, for example when the picker closes with no
            // selection.
            if (images != null && images.size > 0) {
                mAdapter?.putImages(images)
            }
        }
    }

    /**
     * Saves or clears the draft, and never saves in share mode. Example: empty text and empty
     * imgUrls set fc_save to false; text "hi" with no images sets fc_save to true and stores the
     * text plus the adapter's image and key strings, which initShare later passes back to
     * setImages.
     */
    override fun onBackPressedSupport() {
        if (shareBean != null) {
            finish()
            return
        }
        val content = releaseContent.text.toString()
        val images = mAdapter?.imgUrls
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(images)) {
            SPUtils.put(this, "fc_save", false)
            finish()
        } else {
            SPUtils.put(this, "fc_save", true)
            SPUtils.put(this, "fc_content", content)
            SPUtils.put(this, "fc_images", mAdapter?.images.toString())
            SPUtils.put(this, "fc_keys", mAdapter?.imgUrls.toString())
            finish()
        }
    }

    override fun onClick(v: View?) {
        when {
            v?.id == com.torretia.library.R.id.baseBack -> {
                onBackPressed()
                // finish() makes sure the screen closes after the back handling.
                finish()
            }
            v?.id == com.torretia.library.R.id.baseTextButton -> {
                val user = IBase.loginUser.user
                // Only users whose isRealName equals "yes" may publish; everyone else gets a
                // prompt whose confirm button opens PersonalActivity.
                if ("yes" == user.isRealName) {
                    val content = releaseContent.text.toString()
                    if (shareBean == null) {
                        // Three routes follow: with nothing entered a prompt is shown; with images
                        // present they upload first and commit runs after the last onSuccess; with
                        // text only it goes straight to commit.
                        val imagesSelected = mAdapter!!.imagesSize > 0
                        if (TextUtils.isEmpty(content) && !imagesSelected) {
                            DialogUtils.promptDialog(this, "请输入你想说的或添加图片！")
                        } else {
                            if (imagesSelected) {
                                DialogUtils.loadingDialog(this)
                                // The rules are checked here as well as in commit, so a blocked
                                // user is told before any upload starts.
                                if (checkInfo.isFc_switch){
                                    if (checkInfo.isFc_can_release){ //当前相关判断
                                        UploadImageUtils.upload(this, this)
                                    }else{
                                        DialogUtils.hideLoadingDialog()
                                        Toast.makeText(this,checkInfo.fc_tips,Toast.LENGTH_LONG).show()
                                    }

                                }else {
                                    UploadImageUtils.upload(this, this)
                                }
                            } else {
                                DialogUtils.loadingDialog(this)
                                commit(mAdapter?.imgUrls, content)
                            }
                        }
                    } else {
                        // In share mode the typed text becomes the shared item's content and no
                        // images are involved.
                        shareBean?.content = content
                        share()
                    }

                } else {
                    DialogUtils.promptDialog(this, R.string.RealNameNeeds, R.string.ToPerfect, object :
                            DialogButtonListener {
                        override fun confirm() {
                            startActivity<PersonalActivity>()
                        }
                    })
                }
            }
        }
    }
    /**
     * Resets the static shareOrder so a later instance does not see this post's order.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        shareOrder = BeanCreateFcShareOrder.ItemsBean()
        finish()
    }
    /**
     * Each known status maps to its own message; any other status only dismisses the loading
     * dialog.
     */
    override fun onFailure(key: String?, status: Int) {
        DialogUtils.hideLoadingDialog()
        when (status) {
            0 -> ToastView.showNetworkToast(this)
            1 -> DialogUtils.promptDialog(this, "服务器异常")
            2 -> DialogUtils.promptDialog(this, "获取token为空")
            3 -> DialogUtils.promptDialog(this, "获取token失败")
            4 -> DialogUtils.promptDialog(this, "上传图片失败，请稍后再试")
            else -> {
            }
        }
    }

    /**
     * Reply from the payment flow, delivered on the main thread. It stores the order number and
     * pay type that commitHttpApp sends with the post, then publishes without checking the rules
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayment(beanSimpleGroupInfoNum: BeanSimpleGroupInfoNum) {
        Log.e("onPayment", beanSimpleGroupInfoNum.order_sn)
        order_sn = beanSimpleGroupInfoNum.order_sn
        payType = beanSimpleGroupInfoNum.payType
        val content = releaseContent.text.toString()
        DialogUtils.loadingDialog(this)
        commitHttpApp(mAdapter?.imgUrls, content)
    }

    /**
     * Dismisses a loading dialog left open when the user comes back from another screen, such as
     * the payment activity or the timeline share.
     */
    override fun onResume() {
        super.onResume()
        DialogUtils.hideLoadingDialog()
    }


    /**
     * Example: with three images, the third success raises uploadSize to 3, which equals
     * imagesSize, and starts commit with the adapter's key string; earlier successes only count.
     */
    override fun onSuccess(key: String?) {
        uploadSize++
        if (null != mAdapter && uploadSize == mAdapter!!.imagesSize) {
            val keys = mAdapter!!.imgUrls
            val content = releaseContent.text.toString()
            commit(keys, content)
        }
    }

    /**
     * Limits the picker to the slots still free: with 4 images already added, count is 9 - 4 = 5.
     * The result returns under request code 513.
     */
    override fun selector() {
        val selector = ImageSelector.create(this)
        selector.showCamera(false)
        selector.multi()
        selector.count(9 - mAdapter!!.imagesSize)
        selector.start(this, 513)
    }

    /**
     * Skips the camera when no app handles ACTION_IMAGE_CAPTURE. The photo is written to mTmpFile
     * through a FileProvider URI built with the given authority, which must match a provider
     * declared by the app.
     */
    override fun shot() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (captureIntent.resolveActivity(packageManager) != null) {
            try {
                mTmpFile = ImageSelectorUtils.createTmpFile(this)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (null != mTmpFile && mTmpFile!!.exists()) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.torretia.library.fileProvider", mTmpFile!!))
                startActivityForResult(captureIntent, 512)
            } else
                Toast.makeText(this, R.string.error_image_not_exist, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resets the counter, then starts an upload for each image with its own key; completion is
     * tracked asynchronously by onSuccess and onFailure.
     */
    override fun startUpload() {
        uploadSize = 0
        val images = mAdapter!!.uploadImage
        for (image in images) {
            UploadImageUtils.upload(File(image.uploadImg), image.uploadKey, this)
        }
    }

    /**
     * Decides how a post is published from checkInfo. With fc_switch off, the rule views are
     * hidden and the post is sent directly. With it on and fc_can_release true, a next cost of
     * 0.00 or less posts directly, a positive cost with free sharing asks for a timeline share,
     * and any other positive cost opens the payment screen. With release disallowed, fc_tips is
     * shown. Example: a cost of 2.0 with fc_can_share_free false leads to PayFriendsCircleActivity
     * with amount 2.0.
     */
    private fun commit(imgUrls: StringBuffer?, content: String) {
        //发表前的相关处理
        if (checkInfo.isFc_switch){
            publishingRules.visibility = View.VISIBLE
            publishingRulesTitle.visibility = View.VISIBLE //朋友圈发表规则标题展示
            if (checkInfo.isFc_can_release){
                if (checkInfo.fc_next_num_cost <=0.00){
                    publishingRules.visibility = View.GONE
                    publishingRulesTitle.visibility = View.GONE //朋友圈发表规则标题展示
                    commitHttpApp(imgUrls,content)
                }else if (checkInfo.isFc_can_share_free){//需要支付才可以发表，分享到好友获取免单
                    AlertDialog.Builder(this).setMessage(checkInfo.fc_tips)
                            .setPositiveButton("确定") { _, _ ->
                                HttpApp.getInstance(this).getCreateFcShareOrder("1",object: CallBack {
                                    override fun onFailure() {
                                        DialogUtils.hideLoadingDialog()
                                        ToastView.showNetworkToast(this@CommunityReleaseActivity)
                                    }
                                    override fun onSuccess(str: String) {
                                        var beanCreateFcShareOrder = BeanCreateFcShareOrder.getJson(str)
                                        if (beanCreateFcShareOrder == null) {
                                            LogUtils.getInstance().writeLog(str)
                                            DialogUtils.hideLoadingDialog()
                                            ToastView.showAccidentToast(this@CommunityReleaseActivity)
                                        } else {
                                            if (beanCreateFcShareOrder.isSuccess && beanCreateFcShareOrder.items != null){
                                                    // Kept in the companion object so other classes can
                                                    // read it from Java as a static field. onDestroy
                                                    // clears it.
                                                    shareOrder =  beanCreateFcShareOrder.items!! //赋值订单号
                                                    var textObject =  WXTextObject()
                                                    textObject.text  = "汽车金融大全APP——免费提供金融产品对接、车辆精准评估VIN查询、人员被授权信息查询、汽车金融网上学院。http://m.app.example/index.html?invitecode=" + IBase.loginUser.user.kpNum
                                                    var msg = WXMediaMessage()
                                                    msg.mediaObject = textObject
                                                    msg.title = "Will be ignored"
                                                    msg.description = "汽车金融大全APP"
                                                    // The request goes through the shared API object in
                                                    // IBase; the loading dialog stays open until
                                                    // onResume dismisses it when the user comes back.
                                                    val req = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req()
                                                    req.transaction = "AppWXShare"
                                                    req.message = msg
                                                    req.scene = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline
                                                    IBase.weixin_api.sendReq(req)
                                            } else {
                                                DialogUtils.hideLoadingDialog()
                                                ToastView.showAccidentToast(this@CommunityReleaseActivity)
                                            }
                                        }

                                    }
                                })
                            }.setNegativeButton("取消") { _, _ ->
                                DialogUtils.hideLoadingDialog()
                            }.create().show()
                }else{//需要支付才可以发表，不可免单
                    AlertDialog.Builder(this).setMessage(checkInfo.fc_tips)
                            .setPositiveButton("确定") { _, _ ->
                                val intent = Intent(this,PayFriendsCircleActivity::class.java)
                                val amount = checkInfo.fc_next_num_cost
                                intent.putExtra("amount",amount)
                                intent.putExtra("fc_tips",checkInfo.fc_tips)
                                startActivity(intent)
                            }.setNegativeButton("取消") { _, _ ->
                                DialogUtils.hideLoadingDialog()
                            }.create().show()
                }
            }else{ //当前条件不允许发表
                DialogUtils.hideLoadingDialog()
                Toast.makeText(this,checkInfo.fc_tips,Toast.LENGTH_LONG).show()
            }
        }else{
            publishingRulesTitle.visibility = View.GONE //朋友圈发表规则标题展示
            publishingRules.visibility = View.GONE
            commitHttpApp(imgUrls,content)
        }
    }



    /**
     * Sends the post with the current order_sn and payType, which stay null unless onPayment has
     * set them. On success it clears the saved-draft flag, returns result code 512 to the caller
     * and closes. A refusal from the server shows its message and keeps the screen open so the
     * user can retry.
     */
    private fun commitHttpApp(imgUrls: StringBuffer?, content: String) {
        HttpApp.getInstance(this).friendsCircleAdd(content, imgUrls.toString(), order_sn, payType,object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@CommunityReleaseActivity)
            }
            override fun onSuccess(str: String) {
                DialogUtils.hideLoadingDialog()
                var result = Result.getJson(str)
                if (result == null) {
                    LogUtils.getInstance().writeLog(str)
                    ToastView.showAccidentToast(this@CommunityReleaseActivity);
                } else {
                    if (result.isSuccess){
                        SPUtils.put(this@CommunityReleaseActivity, "fc_save", false)
                        setResult(512)
                        hideInputMethod()
                        finish()
                    }else{
                        DialogUtils.promptDialog(this@CommunityReleaseActivity, result.message)
                    }
                }

            }
        })
    }

    /**
     * Hides the keyboard from releaseContent before the screen closes; the show-then-hide pair
     * runs only when the first hide call returns true.
     */
    private fun hideInputMethod() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.hideSoftInputFromWindow(releaseContent.windowToken, 0)) {
            imm.showSoftInput(releaseContent, 0) //强制显示键盘
            imm.hideSoftInputFromWindow(releaseContent.windowToken, 0) //强制隐藏键盘
        }
    }


    /**
     * Payment details filled in by onPayment and sent by commitHttpApp.
     */
    private var order_sn: String? = null
    private var payType:String? = null
    /**
     * Builds one of two layouts. Without shareBean it sets up a three-column draggable image grid,
     * wires the delete-zone feedback and previews, and restores a saved draft. With shareBean it
     * hides the grid and shows the shared item's image and title.
     */
    private fun initShare() {
        if (shareBean == null) {
            releaseShareLayout.visibility = View.GONE
            releaseImages.layoutManager = GridLayoutManager(this, 3)
            mAdapter = ReleaseImagesAdapter(this)
            releaseImages.adapter = mAdapter
            mAdapter?.attachToRecyclerView(releaseImages)
            mAdapter?.setListener(object : ReleaseImagesAdapter.DragListener {
                override fun deleteState(delete: Boolean) {
                    // delete is true while a dragged image is over the delete area, and it
                    // switches the hint text.
                    if (delete) {
                        releaseDeleteText.text = "松手即可删除"
                    } else {
                        releaseDeleteText.text = "拖动到此处删除"
                    }
                }

                override fun dragState(start: Boolean) {
                    releaseDeleteLayout.visibility = if (start) View.VISIBLE else View.GONE
                }

                override fun onItemClick(vh: RecyclerView.ViewHolder, images: ArrayList<String>) {
                    // The last grid position is the add cell: it opens the source dialog while
                    // fewer than nine images exist and otherwise shows the limit message. Any
                    // other position opens a full-screen pager at that image.
                    if (vh.layoutPosition == mAdapter!!.itemCount - 1) {
                        if (images.size < 9) {
                            DialogUtils.imageSelectDialog(this@CommunityReleaseActivity, this@CommunityReleaseActivity)
                        } else {
                            Toast.makeText(this@CommunityReleaseActivity, this@CommunityReleaseActivity.resources.getString(R.string.msg_amount_limit), Toast.LENGTH_SHORT).show()
                        }
                        return
                    }
                    PhotoPagerConfig.Builder(this@CommunityReleaseActivity)
                            .setPosition(vh.layoutPosition)
                            .setBigImageUrls(images)
                            .setLowImageUrls(images)
                            .setSavaImage(true)
                            .setSaveImageLocalPath(FileUtils.getImagePath())
                            .build()
                }
            })

            // Draft restore; fc_save is set by onBackPressedSupport and cleared after a successful
            // post.
            val isSaveShare = SPUtils.get(this, "fc_save", false) as Boolean
            if (isSaveShare) {
                val content = SPUtils.get(this, "fc_content", "") as String
                releaseContent.setText(content)
                val images = SPUtils.get(this, "fc_images", "") as String
                val keys = SPUtils.get(this, "fc_keys", "") as String
                mAdapter?.setImages(images, keys)
            }
        } else {
            releaseImages.visibility = View.GONE
            if (shareBean!!.imageUrl == null)
                shareBean!!.imageUrl = ""

            Glide.with(this@CommunityReleaseActivity)
                    .load(shareBean!!.imageUrl)
                    .placeholder(R.drawable.share_img_default)
                    .error(R.drawable.share_img_default)
                    .into(releaseShareImage)
            releaseShareTitle.text = shareBean!!.title
        }
    }

    /**
     * 发表朋友圈的相关规则
     * */
    private fun publishingRulesData() {
        // Fetches the rules once per screen; a network failure leaves checkInfo at its default.
        HttpApp.getInstance(this).getFcConfigAndCheckInfo(  object :CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@CommunityReleaseActivity)
            }

            override fun onSuccess(str: String) {
                var beanFcConfigAndCheckInfo = BeanFcConfigAndCheckInfo.getJson(str)
                if (beanFcConfigAndCheckInfo == null) {
                    LogUtils.getInstance().writeLog(str)
                } else {
                    // An empty fc_rule_msg hides the rule title, the rule text and the divider;
                    // otherwise all three are shown with the server text.
                    if (beanFcConfigAndCheckInfo.fc_rule_msg.length==0){
                        publishingRulesTitle.visibility = View.GONE //朋友圈发表规则标题展示
                        publishingRules.visibility = View.GONE
                        view.visibility = View.GONE; //朋友圈中线
                    }else{
                        publishingRulesTitle.visibility = View.VISIBLE //朋友圈发表规则标题展示
                        publishingRules.visibility = View.VISIBLE
                        publishingRules.text = beanFcConfigAndCheckInfo.fc_rule_msg
                        publishingRulesTitle.text = beanFcConfigAndCheckInfo.fc_rule_title
                        view.visibility = View.VISIBLE; //朋友圈中线
                    }
                  // Stored after the views are updated, so commit and the click checks use the
                  // latest rules.
                  checkInfo = beanFcConfigAndCheckInfo
                }
            }
        })
    }

    /**
     * Posts the shared item, with the caption set in onClick, and closes on success; a null parse
     * result shows a generic error without logging the reply.
     */
    private fun share() {
        DialogUtils.loadingDialog(this)
        HttpApp.getInstance(this).dateShareToFC(shareBean,   object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@CommunityReleaseActivity)
            }

            override fun onSuccess(str: String) {
                DialogUtils.hideLoadingDialog()
                var result = Result.getJson(str)
                if (result == null) {
                    ToastView.showAccidentToast(this@CommunityReleaseActivity)
                } else {
                    if (result.isSuccess){
                        ToastView.showShareSuccess(this@CommunityReleaseActivity)
                        hideInputMethod()
                        finish()
                    }else{
                        DialogUtils.promptDialog(this@CommunityReleaseActivity, result.message)
                    }
                }

            }
        })
    }
}
