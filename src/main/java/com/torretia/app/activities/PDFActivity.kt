/*
 * Shows a PDF report in a viewer, fetching it into a local file when it is not already there, and
 * lets the user record a paid download or share the file. initArgs fills the shared DownloadFile
 * from the intent. initWidget picks a folder and button set from prePage and resolves pdfFile.
 * getPDF then either sends message 519 at once or starts a background download that is given
 * mHandler, and the handler loads pdfFile into pdfView. The download button runs getPerAdd, which
 * may lead to addReport and then copyFileLocal, each waiting on the previous server callback.
 */
package com.torretia.app.activities

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.my.activity.ReportActivity
import com.torretia.library.base.IBase
import com.torretia.library.base.IBaseApplication
import com.torretia.library.base.IBaseMethod
import com.torretia.library.bean.BeanDownloadPDF
import com.torretia.library.bean.Result
import com.torretia.library.domain.DownloadFile
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.ToastView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

import java.io.File

import kotlinx.android.synthetic.main.activity_kaopu_pdf.*
import org.jetbrains.anko.startActivity

/**
 * Silences unused-parameter warnings, such as nbPages in loadComplete, which the listener
 * interfaces require but the bodies ignore.
 */
@Suppress("UNUSED_PARAMETER")
class PDFActivity : IBaseAppCompatActivity(), OnLoadCompleteListener, OnErrorListener, OnPageChangeListener {

    /**
     * Stays "Information" when the intent has no prePage extra; initWidget matches it against
     * "Information", "Report" and "web" to choose the folder and which buttons show.
     */
    private var prePage: String = "Information"     //上一个界面

    /**
     * Holds the folder first, then, once initWidget resolves pdfFile, that file's full path, which
     * the download thread writes to and shareWeiXin reads.
     */
    private var pdfFilePath: String? = null
    private var pdfFile: File? = null

    /**
     * Filled once in initArgs and sent unchanged to both userDownloadPreAdd and userDownloadAdd.
     */
    private val download = DownloadFile()

    override fun initArgs(intent: Intent): Boolean {
        intent.getStringExtra("prePage")?.let {
            prePage = it
        }

        download.fileId = intent.getStringExtra("informationId")
        // fileType is always "1" here; a missing pdfPrice extra becomes 0.0 points.
        download.fileType = "1"
        download.url = intent.getStringExtra("pdfUrl")
        download.name = intent.getStringExtra("pdfName")
        download.size = intent.getStringExtra("pdfSize")
        download.kpPoints = intent.getDoubleExtra("pdfPrice", 0.0)

        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()

        if ("Information" == prePage) {
            // The trailing separator matters because fileInFolder joins folder and name by plain
            // concatenation.
            pdfFilePath = IBaseApplication.getPDFFilePath() + "/"
        } else if ("Report" == prePage) { //我的报告进入
            pdfFilePath = FileUtils.getPDFPath()
            downloadPDF.visibility = View.GONE
            sharePDF.visibility = View.VISIBLE
        } else if ("web" == prePage) { //链接进入
            pdfFilePath = FileUtils.getPDFPath()
            downloadPDF.visibility = View.GONE
            sharePDF.visibility = View.GONE
        }

        baseTitle.text = download.name
        // Order matters: pdfFile and its full path must be set before getPDF checks existence and
        // hands the path to the download.
        pdfFile = fileInFolder(pdfFilePath, download.name)
        pdfFilePath = pdfFile!!.path
        this.getPDF()
    }

    /**
     * 在指定文件夹内生成文件，文件名不能跳出该文件夹
     */
    private fun fileInFolder(dir: String?, name: String?): File {
        val base = File(dir.toString()).canonicalFile
        // Plain concatenation, so dir is expected to end with a separator; otherwise the name
        // merges into the last folder name and the check below fails.
        val file = File(dir + name)
        // The separator suffix stops a sibling such as /a/pdfx from passing as inside /a/pdf.
        // Example: dir "/a/pdf/" and name "../x.pdf" resolve to /a/x.pdf, which fails the check.
        if (file.canonicalPath.startsWith(base.path + File.separator)) {
            return file
        }
        // Keeps only the last segment of name, with any ".." turned into "_", so the example above
        // becomes /a/pdf/x.pdf.
        return File(base, File(name.toString()).name.replace("..", "_"))
    }

    /**
     * 提交下载记录，成功后复制到本地
     */
    private fun addReport() {
        DialogUtils.loadingDialog(this)

        // Only a successful result leads to copyFileLocal; a null parse logs the raw response, and
        // a failed result shows the server message.
        HttpApp.getInstance(this).userDownloadAdd(download, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@PDFActivity)
            }

            override fun onSuccess(o: String) {
                DialogUtils.hideLoadingDialog()

                val json = Result.getJson(o)
                if (json == null) {
                    LogUtils.getInstance().writeLog(o)
                    ToastView.showAccidentToast(this@PDFActivity)
                } else if (json.isSuccess) {
                    this@PDFActivity.copyFileLocal()
                } else {
                    DialogUtils.promptDialog(this@PDFActivity, json.message)
                }
            }

        })

    }

    /**
     * 复制临时文件到本地文件夹里
     */
    private fun copyFileLocal() {
        val file = fileInFolder(FileUtils.getPDFPath(), download.name)

        // An existing copy skips copyFile, so a repeated download reuses the earlier file and
        // still reports success.
        if (file.exists() || FileUtils.copyFile(pdfFile, file)) {
            DialogUtils.promptDialog(this, resources.getString(R.string.reportHasBeenDownloaded), "去我的报告",
                    object : DialogButtonListener {
                        override fun confirm() {
                            startActivity<ReportActivity>()
                        }
                    })
        } else {
            DialogUtils.promptDialog(this, resources.getString(R.string.ReportDownloadingFailure))
        }
    }


    /**
     * 获取PDF文件
     */
    private fun getPDF() {
        // A cached file skips the network and is shown right away through the handler.
        if (pdfFile!!.exists()) {
            mHandler.sendEmptyMessage(519)
        } else {
            // With no file and no URL there is nothing to show, so confirming the prompt closes
            // the activity.
            if (TextUtils.isEmpty(download.url)) {
                DialogUtils.promptDialog(this, "PDF文件路径出错！", object : DialogButtonListener {
                    override fun confirm() {
                        this@PDFActivity.finish()
                    }
                })
            } else {
                DialogUtils.loadingDialog(this)

                // The download runs off the main thread and is given mHandler; the loading dialog
                // opened above is hidden by the handler or loadComplete.
                Thread(Runnable {
                    IBaseMethod.downloadFile(this, download.url, pdfFilePath, mHandler, null)
                }).start()
            }
        }
    }


    /**
     * 下载前检查：已下载、VIP 或按K币余额提示
     */
    private fun getPerAdd() {
        DialogUtils.loadingDialog(this)

        // The server result splits three ways: already downloaded, VIP, or a points check.
        HttpApp.getInstance(this).userDownloadPreAdd(download, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@PDFActivity)
            }

            override fun onSuccess(o: String) {
                DialogUtils.hideLoadingDialog()

                val result = BeanDownloadPDF.getJson(o)
                if (result == null) {
                    ToastView.showAccidentToast(this@PDFActivity)
                } else if (result.isSuccess) {
                    // Already downloaded: copies the cached file into the report folder only if it
                    // is not there yet, then offers to open ReportActivity.
                    if (result.data.isDownload) {
                        val file = fileInFolder(FileUtils.getPDFPath(), download.name)

                        if (!file.exists())
                            FileUtils.copyFile(pdfFile, file)

                        DialogUtils.promptDialog(this@PDFActivity, resources.getString(R.string.reportHasBeenDownloaded), "去我的报告",
                                object : DialogButtonListener {
                                    override fun confirm() {
                                        startActivity<ReportActivity>()
                                    }
                                })
                    } else {
                        if (result.data.isVip) {
                            this@PDFActivity.addReport()
                        } else {
                            var message = "抱歉，您的K币不足，下载此报告需要消费${download.kpPoints}K币！"
                            var info = "去赚K币"

                            // Example: balance 50 and price 30 give the "下载" button, whose confirm
                            // calls addReport; balance 20 keeps the earn-points text, and confirm
                            // opens WebActivity. An equal balance counts as enough.
                            if (result.data.kpPoints >= download.kpPoints) {
                                message = "下载此报告需要消费${download.kpPoints}K币哦~"
                                info = "下载"
                            }

                            DialogUtils.downloadFileDialog(this@PDFActivity, "我的K币：${result.data.kpPoints}",
                                    message, info, object : DialogButtonListener {
                                override fun confirm() {
                                    // The button text doubles as the branch flag, so it must match
                                    // the string set above.
                                    if ("下载" == info) {
                                        this@PDFActivity.addReport()
                                    } else {
                                        startActivity<WebActivity>("url" to "http://app.sample-host.example/mobile/share/app1-4-2/integral/index.html?headImg=${IBase.loginUser.user.headImg}")
                                    }
                                }
                            })
                        }
                    }
                } else {
                    DialogUtils.promptDialog(this@PDFActivity, result.message)
                }
            }

        })

    }

    /**
     * 分享到微信好友
     */
    private fun shareWeiXin() {
        // Does nothing when the API object is absent.
        if (null != IBase.weixin_api) {
            // 10 * 1024 * 1024 is 10485760 bytes; the comparison is strict, so a file of exactly
            // that size is refused, and the same limit is passed to the SDK below.
            if (File(pdfFilePath).length() < 10 * 1024 * 1024) {
                DialogUtils.loadingDialog(this)

                val fileObject = WXFileObject()
                fileObject.setContentLengthLimit(10 * 1024 * 1024)
                fileObject.filePath = pdfFilePath

                val message = WXMediaMessage()
                message.mediaObject = fileObject
                message.title = download.name
                val req = SendMessageToWX.Req()
                // The timestamp makes each request's transaction string distinct.
                req.transaction = "SampleWXShare" + System.currentTimeMillis()
                req.message = message
                req.scene = SendMessageToWX.Req.WXSceneSession
                IBase.weixin_api.sendReq(req)

                DialogUtils.hideLoadingDialog()
            } else {
                DialogUtils.promptDialog(this, "文件过大，分享失败！")
            }
        }
    }

    /**
     * Created with the activity on the main thread, so Handler() binds to that looper and messages
     * posted from the download thread run on the UI thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // getPDF sends 519 directly when pdfFile already exists.
                519 -> {
                    DialogUtils.hideLoadingDialog()

                    pdfView.run {
                        this.fromFile(this@PDFActivity.pdfFile)
                            .defaultPage(0)
                            .enableAnnotationRendering(true)     // render annotations (such as comments, colors or forms)
                            .spacing(10) // in dp
                            .onPageChange(this@PDFActivity)
                            .onLoad(this@PDFActivity)
                            .onError(this@PDFActivity)
                            .load()
                    }
                }
            }
        }
    }

    override fun loadComplete(nbPages: Int) {
        DialogUtils.hideLoadingDialog()
    }

    override fun onError(t: Throwable?) {
        // A load error deletes the file so that getPDF fetches it again; a failed delete shows a
        // toast, and with no file present nothing happens.
        if (pdfFile != null && pdfFile!!.exists()) {
            if (pdfFile!!.delete()) {
                this.getPDF()
            } else {
                ToastView.showAccidentToast(this)
            }
        }
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // page is zero-based, so the fourth of ten pages reads as "name 4 / 10".
        baseTitle.text = String.format("%s %s / %s", download.name, page + 1, pageCount)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_kaopu_pdf
    }

    fun pdfViewClick(view: View) {
        // Compares the clicked view with the synthetic layout references; any other view is
        // ignored.
        when (view) {
            baseBack -> {
                finish()
            }
            downloadPDF -> {
                this.getPerAdd()
            }

            sharePDF -> {
                this.shareWeiXin()
            }
        }
    }

}
