/*
 * Collects a feedback submission made of text, a type chosen from a picker and at most three
 * images, and shows a paged history of earlier feedback under it. initWidget wires the views and
 * starts a refresh; the refresh listener sets page and isRefresh, and initInfo then fetches that
 * page, with finishRefresh closing whichever spinner started the load. Images come in through the
 * select dialog's shot or selector callbacks, and their results arrive in onActivityResult under
 * request codes 512 to 514. On submit, onClick validates the input and either posts right away
 * through commit or hands off to UploadImageUtils with this activity as listener. In that upload
 * path, startUpload sends each image and onSuccess counts finished uploads in uploadSize until all
 * are done, then calls commit.
 */
package com.torretia.app.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider

import com.bigkoo.pickerview.OptionsPickerView
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.library.adapter.main.FeedBackImageAdapter
import com.torretia.library.adapter.main.FeedbackHistoryAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanConfigInfo
import com.torretia.library.bean.BeanFeedback
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.imageselector.ImageSelector
import com.torretia.library.imageselector.ImageSeletorBrowseActivity
import com.torretia.library.imageselector.listener.ImageSelectorListener
import com.torretia.library.imageselector.utils.ImageSelectorUtils
import com.torretia.library.listener.UploadImageListener
import com.torretia.library.utils.DBUtils
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.UploadImageUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import java.io.File
import java.io.IOException

import net.tsz.afinal.FinalDb

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class FeedbackActivity : BaseActivity(), View.OnClickListener, ImageSelectorListener, UploadImageListener {

	/**
	 * Filled from the local database in initWidget under the "new_required" key; the picker
	 * callback reads entries from it by the selected index.
	 */
	private val types = arrayListOf<BeanConfigInfo.RowsBean>()
	private var typeOptions: OptionsPickerView<BeanConfigInfo.RowsBean>? = null
	/**
	 * True for a pull refresh of page 1 and false for load-more; it decides which spinner
	 * finishRefresh stops and whether a failed request moves page back.
	 */
	private var isRefresh = true
	private var page = 1
	private lateinit var db: FinalDb
	/**
	 * Number of images uploaded so far in the current submission; onClick sets it to 0 before each
	 * upload batch.
	 */
	private var uploadSize = 0
	private var footerView: View? = null

	// 图片
	private var mAdapter: FeedBackImageAdapter? = null
	/**
	 * Camera output file, kept from shot until request 512 comes back.
	 */
	private var mTmpFile: File? = null
	// 反馈历史
	private var mHistoryAdapter: FeedbackHistoryAdapter? = null

	override fun getContentLayoutId(): Int {
		return R.layout.activity_feedback
	}

	override fun initData() {
		super.initData()
		// options1 is the index chosen in types; its businessValue becomes the label text that
		// onClick and onSuccess later read back as the submitted type.
		typeOptions = OptionsPickerView.Builder(this) { options1, option2, options3, v ->
			val feedbackAddType = findViewById<TextView>(R.id.feedbackAddType)
			feedbackAddType.text = types[options1].businessValue
		}.setCancelColor(Color.parseColor("#999999"))
			.setSubmitColor(Color.parseColor("#26B031"))
			.setTitleColor(Color.parseColor("#333333"))
			.setTitleBgColor(Color.parseColor("#F8F8F8"))
			.setSubCalSize(13)
			.setTitleSize(14)
			.setTitleText("类型")
			.build()
		typeOptions?.setPicker(types)
	}

	override fun initWidget() {
		super.initWidget()
		footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null)

		baseTitle.text = "APP问题我来说"
		baseTextButton.text = "提交"
		baseTextButton.setTextColor(Color.parseColor("#09BB07"))
		baseTextButton.visibility = View.VISIBLE
		baseTextButton.setOnClickListener(this)

		// The database must be open before DBUtils.getTypes reads the types from it.
		db = FinalDb.create(this, IBase.dbName, true)
		DBUtils.getTypes(types, "new_required", db)
		findViewById<TextView>(R.id.feedbackAddType).setOnClickListener(this)

		// 问题反馈
		findViewById<EditText>(R.id.feedbackAddContent).addTextChangedListener(
			object : TextWatcher {
				override fun afterTextChanged(s: Editable) {
					val feedbackAddContent = findViewById<EditText>(R.id.feedbackAddContent)
					// For example, 501 characters show "501/500" in red, and 500 or fewer show in
					// grey.
					val length = feedbackAddContent.text.toString().length
					findViewById<TextView>(R.id.feedbackAddError).text = "$length/500"
					findViewById<TextView>(R.id.feedbackAddError).setTextColor(
						if (length > 500) Color.RED else resources.getColor(R.color.grey)
					)
				}

				override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
				override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
			}
		)

		// 图片
		mAdapter = FeedBackImageAdapter(this)
		mAdapter?.setListener(object : FeedBackImageAdapter.FeedBackImageListener {
			// 选择照片
			override fun selectImages(position: Int, imageList: Collection<String>?) {
				// The code treats the grid's last cell as the add button; any other position opens
				// the browser on that image with deletion enabled, and its result comes back as
				// request 514.
				if (position == mAdapter!!.count - 1) {
					// With three images already chosen, the limit message is shown instead of the
					// picker.
					if (imageList!!.size < 3) {
						DialogUtils.imageSelectDialog(this@FeedbackActivity, this@FeedbackActivity)
					} else {
						Toast.makeText(this@FeedbackActivity, resources.getString(R.string.msg_amount_limit), Toast.LENGTH_SHORT).show()
					}
				} else {
					startActivityForResult<ImageSeletorBrowseActivity>(514, "index" to position, "show_delete" to true, "select_result" to imageList)
				}
			}
		})

		findViewById<GridView>(R.id.feedbackAddImages).adapter = mAdapter

		// 反馈历史
		mHistoryAdapter = FeedbackHistoryAdapter(this)
		mHistoryAdapter?.setListener(object : FeedbackHistoryAdapter.FeedBackListener{
			override fun goPersonal(userId: String?) {
				startActivity<CommunityPersonalActivity>("userId" to userId)
			}
		})
		findViewById<ListView>(R.id.feedbackHistories).adapter = mHistoryAdapter

		findViewById<TwinklingRefreshLayout>(R.id.feedbackHistoryRefresh).setHeaderView(mProgressLayout)
		findViewById<TwinklingRefreshLayout>(R.id.feedbackHistoryRefresh).setBottomView(mLoadingView)
		findViewById<TwinklingRefreshLayout>(R.id.feedbackHistoryRefresh).setOnRefreshListener(object : RefreshListenerAdapter() {
			override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
				super.onLoadMore(refreshLayout)
				// The page number is advanced before the request and is rolled back on a
				// network failure.
				isRefresh = false
				page += 1
				initInfo()
			}

			override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
				super.onRefresh(refreshLayout)
				isRefresh = true
				page = 1
				initInfo()
			}
		})

		// Starting the refresh calls onRefresh, so page 1 of the history loads when the screen
		// opens.
		findViewById<TwinklingRefreshLayout>(R.id.feedbackHistoryRefresh).startRefresh()
	}

	// 获取数据
	private fun initInfo() {
		HttpUser.getInstance(this).feedbackHistory(page, object : CallBack {
			override fun onFailure() {
				ToastView.showNetworkToast(this@FeedbackActivity)
				if (!isRefresh) page -= 1
				finishRefresh()
			}

			override fun onSuccess(response: String) {
				val beanFeedback = BeanFeedback.getJson(response)
				if (beanFeedback == null) {
					LogUtils.getInstance().writeLog(response)
					ToastView.showAccidentToast(this@FeedbackActivity)
					finishRefresh()
					return
				}
				if (beanFeedback.isSuccess) {
					// The first page replaces the list, and pull-to-refresh is then switched off,
					// so later loads only append.
					if (page == 1){
						mHistoryAdapter?.clear()
						findViewById<TwinklingRefreshLayout>(R.id.feedbackHistoryRefresh).setEnableRefresh(false)
					}
					if (beanFeedback.items != null && beanFeedback.items.isNotEmpty()) {
						mHistoryAdapter?.addAll(beanFeedback.items)
						mHistoryAdapter!!.notifyDataSetChanged()
					} else {
						// An empty page after the first one marks the end: the footer is added and
						// load-more is disabled. An empty first page leaves the list empty with no
						// footer.
						if (page != 1) {
							findViewById<ListView>(R.id.feedbackHistories).addFooterView(footerView)
							findViewById<TwinklingRefreshLayout>(R.id.feedbackHistoryRefresh).setEnableLoadmore(false)
						}
					}
				} else {
					DialogUtils.promptDialog(this@FeedbackActivity, beanFeedback.comment)
				}
				finishRefresh()
			}
		})
	}

	// 结束刷新
	private fun finishRefresh(){
		if (isRefresh){
			findViewById<TwinklingRefreshLayout>(R.id.feedbackHistoryRefresh).finishRefreshing()
		} else {
			findViewById<TwinklingRefreshLayout>(R.id.feedbackHistoryRefresh).finishLoadmore()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		var list: java.util.ArrayList<String>? = null
		// 拍照
		if (requestCode == 512 && resultCode == Activity.RESULT_OK) {
			// Request 512 relies on mTmpFile, which shot sets before it launches the camera.
			if (mTmpFile == null) return
			mAdapter?.putImage(mTmpFile!!.absolutePath)
			mAdapter?.notifyDataSetChanged()

		// 相册
		} else if (requestCode == 513 && resultCode == Activity.RESULT_OK) {
			if (data != null) list = data.getStringArrayListExtra("select_result")
			if (list != null && list.size > 0) {
				mAdapter?.putImages(list)
				mAdapter?.notifyDataSetChanged()
			}
		// 删除图片
		} else if (requestCode == 514 && resultCode == Activity.RESULT_OK){
			if (data != null) list = data.getStringArrayListExtra("select_result")
			// The browser returns the images that remain. The adapter is rebuilt only when the
			// count has changed; for example, 3 images in and 2 back clears the adapter and puts
			// back the 2.
			if (list != null){
				if (list.size != mAdapter?.imagesSize){
					mAdapter?.clearImages()
					mAdapter?.putImages(list)
					mAdapter?.notifyDataSetChanged()
				}
			}
		}
	}

	override fun onClick(v: View?) {
		when(v){
			// 提交
			baseTextButton -> {
				val feedbackAddContent = findViewById<EditText>(R.id.feedbackAddContent)
				val comment = feedbackAddContent.text.toString()
				val images = mAdapter?.keys
				val feedbackAddType = findViewById<TextView>(R.id.feedbackAddType)
				val type = feedbackAddType.text.toString()
				// A submission needs text or at least one image, and a type in both cases. Empty
				// text with images passes this check.
				if (TextUtils.isEmpty(comment)){
					if (images!!.isEmpty()){
						DialogUtils.promptDialog(this, "请输入内容或选择图片！")
						return
					}
				}
				if (TextUtils.isEmpty(type)){
					DialogUtils.promptDialog(this, "请选择类型！")
					return
				}
				DialogUtils.loadingDialog(this@FeedbackActivity)
				// With images, commit waits until every upload has finished. The loading dialog
				// stays up until commit's callback or an upload failure hides it.
				if (images!!.isNotEmpty()){
					uploadSize = 0
					UploadImageUtils.upload(this, this)
				} else {
					commit(comment, type, images)
				}
			}
			// 选择类型
			findViewById<TextView>(R.id.feedbackAddType) -> typeOptions?.show()
		}
	}

	// 提交反馈
	private fun commit(comment: String, type: String, images: MutableList<String>?){
		HttpUser.getInstance(this).feedbackAdd(comment, type, images, object : CallBack {
			override fun onFailure()  {
				DialogUtils.hideLoadingDialog()
				ToastView.showNetworkToast(this@FeedbackActivity)
			}

			override fun onSuccess(response: String) {
				DialogUtils.hideLoadingDialog()
				val bean = Result.getJson(response)
				if (bean == null){
					LogUtils.getInstance().writeLog(response)
					ToastView.showAccidentToast(this@FeedbackActivity)
					return
				}
				if (bean.isSuccess){
					ToastView.showSuccessToast(this@FeedbackActivity, "提交成功")
					this@FeedbackActivity.finish()
				} else DialogUtils.promptDialog(this@FeedbackActivity, bean.comment)
			}
		})
	}

	// 上传
	override fun onFailure(key: String?, status: Int) {
		DialogUtils.hideLoadingDialog()
		// Status codes 0 to 4 each get a message; any other status only closes the loading dialog.
		when(status){
			0-> ToastView.showNetworkToast(this)
			1-> DialogUtils.promptDialog(this, "服务器异常")
			2-> DialogUtils.promptDialog(this, "获取token为空")
			3-> DialogUtils.promptDialog(this, "获取token失败")
			4-> DialogUtils.promptDialog(this, "上传图片失败，请稍后再试")
		}
	}

	override fun onSuccess(key: String?) {
		// One call per finished upload. With 3 images, the third call makes uploadSize equal
		// imagesSize, and then the text, type and adapter keys are read again and posted.
		uploadSize += 1
		if (uploadSize == mAdapter?.imagesSize){
			val feedbackAddContent = findViewById<EditText>(R.id.feedbackAddContent)
			val comment = feedbackAddContent.text.toString()
			val feedbackAddType = findViewById<TextView>(R.id.feedbackAddType)
			val type = feedbackAddType.text.toString()
			val images = mAdapter!!.keys
			commit(comment, type, images)
		}
	}

	override fun selector() {
		val selector = ImageSelector.create(this)
		selector.showCamera(false)
		selector.multi()
		// The gallery may add only what is left of the three-image limit; for example, with 1
		// image already chosen it allows 2 more.
		selector.count(3 - mAdapter!!.getImagesSize())
		selector.start(this, 513)
	}

	override fun shot() {
		// The camera writes into a new temp file, shared through the FileProvider authority so the
		// camera app can write to it. A message is shown if no camera app resolves the intent or
		// the file could not be created.
		val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
		if (intent.resolveActivity(packageManager) != null) {
			try {
				mTmpFile = ImageSelectorUtils.createTmpFile(this)
			} catch (e: IOException) {
				e.printStackTrace()
			}
			if (mTmpFile != null && mTmpFile!!.exists()) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.torretia.library.fileProvider", mTmpFile!!))
				startActivityForResult(intent, 512)
			} else {
				Toast.makeText(this, R.string.error_image_not_exist, Toast.LENGTH_SHORT).show()
			}
		} else {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show()
		}
	}

	override fun startUpload() {
		// Each pending entry is uploaded from its local path uploadImg under its own uploadKey,
		// and every success or failure comes back to this activity's onSuccess or onFailure.
		for (images in mAdapter!!.uploadImage){
			UploadImageUtils.upload(File(images.uploadImg), images.uploadKey, this)
		}
	}
}
