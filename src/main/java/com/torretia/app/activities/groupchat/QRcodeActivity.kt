/*
 * Shows a group's QR code card and lets the user save it as an image. initWidget draws the code at
 * once from the intent's name and targetId extras. It then asks HttpApp for the group info and, on
 * success, sets the title and avatar and redraws the code with the group image as its centre icon.
 * The save button calls Preservation, which writes a snapshot of invitationQrCodeLayout and shows
 * it until a countdown ends with mHandler hiding the preview.
 */
package com.torretia.app.activities.groupchat

import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.base.IBaseMethod
import com.torretia.library.bean.groupchat.BeanGroupInfo
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.ImageUtils
import com.torretia.library.view.ToastView
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_qrcode.*

import java.io.File

class QRcodeActivity : BaseActivity() {
    /**
     * Group image reference from the server; it stays null until getGroupInfo succeeds, so the
     * first code drawn in initWidget passes null to convertStringToIcon.
     */
    private var img: String?=null

    // Saves a snapshot of the QR card to the camera folder and previews it briefly
    private fun Preservation() {
        val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // The millisecond timestamp gives each save its own file name, so an earlier snapshot is
        // not overwritten.
        val photoName = file.getAbsolutePath() + "/Camera/InvitationImg" + System.currentTimeMillis() + ".png"
        if (ImageUtils.loadBitmapFromView(invitationQrCodeLayout, photoName, this)) {
            invitationQrCodeImageLayout.visibility = View.VISIBLE
            Glide.with(this).load(File(photoName)).into(invitationQrCodeImage)
            IBaseMethod.jumpCountdown(3, mHandler)
        } else {
            ToastView.showWarningToast(this, "保存失败")
        }
    }


    /**
     * Created with the thread that builds the activity, so handleMessage runs there and may touch
     * views; it is passed to jumpCountdown as the target of its messages.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // 265 is the countdown-finished message: hide the saved-image preview
            if (msg.what == 265) invitationQrCodeImageLayout.visibility = View.GONE
        }
    }
    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init()
        val groupName = intent.getStringExtra("name")
        val targetId = intent.getStringExtra("targetId")
            HttpApp.getInstance(this).getGroupInfo(targetId,object :CallBack{
                override fun onFailure() {
                }

                override fun onSuccess(data: String) {
                    val json=BeanGroupInfo.getJson(data)
                    if (json!=null&&json.isSuccess){
                        tv_title!!.text=json.rows.groupName
                        img=json.rows.groupImg
                        Glide.with(this@QRcodeActivity).load(json.rows.groupImg).into(photo!!)
                        // The code text uses the groupName extra from the intent rather than
                        // json.rows.groupName, so it matches the version drawn before the reply.
                        invitationPortrait!!.setImageBitmap(CodeUtils.createImage("scavengingGroup,$targetId,$groupName", 450, 450, ImageUtils.convertStringToIcon(img)))
                    }
                }
            })

        baseBack.setOnClickListener { finish() }
        baseButton.setOnClickListener { Preservation() }
        val qr = "scavengingGroup,$targetId,$groupName"
        baseTitle!!.text="群二维码名片"
        // Drawn before the network reply with img still null; a successful reply replaces it, and
        // a failed request leaves this version in place.
        val bitmap: Bitmap = CodeUtils.createImage(qr, 450, 450, ImageUtils.convertStringToIcon(img))
        invitationPortrait!!.setImageBitmap(bitmap)
    }



    override fun getContentLayoutId(): Int=R.layout.activity_qrcode


}
