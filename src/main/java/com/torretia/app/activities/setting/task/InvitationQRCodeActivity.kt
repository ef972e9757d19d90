/*
 * Shows the logged-in user's invitation card, with their portrait, a greeting that includes their
 * nickname, and a 300x300 QR code for their invite link built with the app logo bitmap. Tapping
 * the title image button or long-pressing the card saves a snapshot of the card layout as a PNG
 * under the public DCIM folder. After a successful save, the saved image is shown in an overlay
 * layout. A countdown started on mHandler later delivers message 265, which hides the overlay
 * again.
 */
package com.torretia.app.activities.setting.task

import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.base.IBase
import com.torretia.library.base.IBaseMethod
import com.torretia.library.utils.ImageUtils
import com.torretia.library.view.PortraitView
import com.torretia.library.view.ToastView
import com.uuzuche.lib_zxing.activity.CodeUtils

import java.io.File

/**
 * @Description 推荐二维码
 */
class InvitationQRCodeActivity: BaseActivity()
{
    override fun getContentLayoutId(): Int {
        return R.layout.activity_task_invitation_qr
    }

    /**
     * Handler() binds to the Looper of the constructing thread, the main thread for an activity,
     * so views can be changed here directly; codes other than 265 are ignored.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // sent by IBaseMethod.jumpCountdown when the countdown ends
                265 -> {
                    val invitationQrCodeImageLayout = findViewById<RelativeLayout>(R.id.invitationQrCodeImageLayout)
                    invitationQrCodeImageLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Both save triggers lead to Preservation, and every shown value is read from
     * IBase.loginUser.user when the widgets are set up.
     */
    override fun initWidget()
    {
        super.initWidget()
        baseTitle.text = "推荐二维码"
        val imgBt = baseImageButton
        imgBt.visibility = View.VISIBLE
        imgBt.setImageResource(R.drawable.share_qr_img)
        baseImageButton.setOnClickListener {
            Preservation()
        }
        findViewById<RelativeLayout>(R.id.invitationQrCodeLayout).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                Preservation()
                // Returning true consumes the long press, so no click is also delivered to the
                // card.
                return true
            }
        })
        findViewById<PortraitView>(R.id.invitationPortrait).setup(IBase.loginUser.user.headImg)
        findViewById<TextView>(R.id.invitationQrCode).text = "我是${IBase.loginUser.user.nickName}，邀请您也来使用汽车金融大全APP，可以看最及时的行业资讯，免费对接汽车金融产品、评估车辆&查询VIN码、学习汽车金融专业知识。"
        // The QR content is the invite page URL with kpNum as the invitecode query value, so kpNum
        // "A1" encodes "...index.html?invitecode=A1".
        val bitmap = CodeUtils.createImage("http://m.invite.example/index.html?invitecode=${IBase.loginUser.user.kpNum}", 300, 300, BitmapFactory.decodeResource(resources, R.drawable.logo))
        findViewById<ImageView>(R.id.invitationQr).setImageBitmap(bitmap)
    }

    /**
     * UI截图保存到手机
     */
    private fun Preservation(){
        val camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // Appending the current millisecond count gives each save its own file name instead of
        // overwriting the previous snapshot.
        val path = camera.absolutePath + "/Camera/InvitationImg" + System.currentTimeMillis() + ".png"
        // Only the captured card layout is saved, not the whole screen, and the returned flag
        // selects between showing the overlay and the warning toast.
        val isSaveBitmap = ImageUtils.loadBitmapFromView(findViewById<RelativeLayout>(R.id.invitationQrCodeLayout), path, this)
        if (isSaveBitmap){
            val invitationQrCodeImageLayout = findViewById<RelativeLayout>(R.id.invitationQrCodeImageLayout)
            invitationQrCodeImageLayout.visibility = View.VISIBLE
            Glide.with(this).load(File(path)).into(findViewById<ImageView>(R.id.invitationQrCodeImage))

            // The overlay stays visible until the countdown's 265 message reaches mHandler.
            IBaseMethod.jumpCountdown(3, mHandler)
        }else {
            ToastView.showWarningToast(this, "保存失败")
        }
    }

}
