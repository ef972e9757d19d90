/*
 * Invite-friends screen offering three ways to share the logged-in user's invite code: SMS,
 * WeChat, or the QR code screen. initData builds the share texts from IBase.loginUser.user, and
 * the title text button opens a ranking page in WebActivity, passing "url" and "titleColor"
 * extras. doClick routes taps by view identity, and each route except the WeChat dialog first
 * reports a usage name through HttpApp.functionReqNum. The WeChat dialog records the chosen target
 * under "toFrom" in the "share" preferences, "1" for the timeline and "2" for a chat, and reports
 * its own usage name before building a webpage share request sent through IBase.weixin_api.
 */
package com.torretia.app.activities.setting.task

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.base.IBase
import com.torretia.library.http.HttpApp
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.ImageUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import org.jetbrains.anko.internals.AnkoInternals

/**
 * @Description 邀请好友
 */
class InvitationsActivity: BaseActivity()
{
    override fun getContentLayoutId(): Int {
        return R.layout.activity_task_invitations
    }

    /**
     * description becomes the WeChat message description and sms the SMS body; both stay empty
     * until initData runs.
     */
    private var description: String = "";
    private var sms: String = "";

    override fun initData()
    {
        super.initData()
        description = "我是${IBase.loginUser.user.nickName}，邀请您加入汽车金融大全app，共享连接的力量。"
        sms = "我是${IBase.loginUser.user.nickName}，邀请您加入汽车金融大全app，共享连接的力量，我的邀请码${IBase.loginUser.user.kpNum},下载地址：http://m.invite.example/index.html?invitecode=${IBase.loginUser.user.kpNum}"
    }

    override fun initWidget()
    {
        super.initWidget()
        baseTitle.text = "邀请好友送K币"
        baseTextButton.visibility = View.VISIBLE
        baseTextButton.text = "排行榜"
        baseTextButton.setOnClickListener {
            AnkoInternals.internalStartActivity(this, WebActivity::class.java, arrayOf(Pair("url", "http://app.invite.example/mobile/share/app2-5/inviteFriendsRank/index.html"), Pair("titleColor", "#f6503a")))
        }
    }

    /**
     * The clicked view is compared by identity with each layout view in turn, and a view that
     * matches none of them does nothing.
     */
    fun doClick(view: View)
    {
        when {
            view == findViewById<LinearLayout>(R.id.invitationMessage) -> {
                HttpApp.getInstance(this).functionReqNum("shareRecommendSms")
                // "smsto:" with no number opens a composer without a recipient, and the sms_body
                // extra pre-fills the message text.
                val uri = Uri.parse("smsto:")
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                intent.putExtra("sms_body", sms)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No messaging app on this device; nothing to open.
                }
            }
            view == findViewById<LinearLayout>(R.id.invitationWechat) -> {
                shareDialog()
            }
            view == findViewById<LinearLayout>(R.id.invitationQrCode) -> {
                HttpApp.getInstance(this).functionReqNum("shareRecommendQrcode")
                AnkoInternals.internalStartActivity(this, InvitationQRCodeActivity::class.java, arrayOf())
            }
        }
    }

    /**
     * Builds a bottom-anchored dialog holding close, timeline and chat buttons, and each share
     * button dismisses the dialog after sending.
     */
    private fun shareDialog()
    {
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_wechat, null)
        val closeDialog = view.findViewById<ImageView>(R.id.closed)
        val friendDialog = view.findViewById<ImageView>(R.id.friend)             //朋友圈
        val wechatDialog = view.findViewById<ImageView>(R.id.wechat)             //微信好友
        dialog.setContentView(view)
        // The non-null assertion throws if the dialog has no window.
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM) //底部菜单
        dialogWindow.attributes = dialogWindow.attributes
        dialog.show()

        closeDialog.setOnClickListener {
            dialog.dismiss()    //关闭dialog
        }

        // Both listeners share one editor, and commit writes "toFrom" synchronously before the
        // share request is built.
        val sharedPreferences = getSharedPreferences("share", MODE_PRIVATE) //share是SharePreferences的文件名
        val share = sharedPreferences.edit()
        friendDialog.setOnClickListener {
            HttpApp.getInstance(this).functionReqNum("peng_you_quan")
            share.putString("toFrom", "1").commit()
            shareWeiXinFriend()
            dialog.dismiss()    //关闭dialog
        }

        wechatDialog.setOnClickListener {
            HttpApp.getInstance(this).functionReqNum("shareRecommendWechat")
            share.putString("toFrom", "2").commit()
            shareWeiXin()
            dialog.dismiss()    //关闭dialog
        }

        share.commit()
    }

    /**
     * 分享微信
     */
    private fun shareWeiXin() {
        if (IBase.weixin_api != null) {     //分享微信好友
            DialogUtils.loadingDialog(this)
            val bmp = BitmapFactory.decodeResource(resources, R.drawable.share_img_default)
            val webPage = WXWebpageObject()
            webPage.webpageUrl = "http://m.invite.example/index.html?invitecode=${IBase.loginUser.user.kpNum}"
            val msg = WXMediaMessage(webPage)
            msg.title = "汽车金融大全APP | 让汽车金融更快"
            msg.description = description
            // The default share image resource is decoded and converted to bytes to serve as the
            // link preview thumbnail.
            msg.thumbData = ImageUtils.bmpToByteArray(bmp, true)
            val req = SendMessageToWX.Req()
            // The millisecond suffix gives each request its own transaction string.
            req.transaction = "AppWXShare" + System.currentTimeMillis()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession
            IBase.weixin_api.sendReq(req)
            // The loading dialog is hidden as soon as sendReq returns, so it only covers building
            // and handing off the request.
            DialogUtils.hideLoadingDialog()
        }
    }

    /**
     * 分享微信朋友圈
     */
    private fun shareWeiXinFriend() {
        if (IBase.weixin_api != null) {
            DialogUtils.loadingDialog(this)
            val bmp = BitmapFactory.decodeResource(resources, R.drawable.share_img_default)
            val webPage = WXWebpageObject()
            webPage.webpageUrl = "http://m.invite.example/index.html?invitecode=${IBase.loginUser.user.kpNum}"
            val msg = WXMediaMessage(webPage)
            msg.title = "汽车金融大全APP | 让汽车金融更快"
            msg.description = description
            msg.thumbData = ImageUtils.bmpToByteArray(bmp, true)
            val req = SendMessageToWX.Req()
            req.transaction = "AppWXShare" + System.currentTimeMillis()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            IBase.weixin_api.sendReq(req)
            DialogUtils.hideLoadingDialog()
        }
    }

}
