/*
 * Hosts a web page in a WebView and bridges it to native photo, video, upload, delete, OCR and
 * config features. initData builds the page URL from intent extras and the environment type, and
 * initParame registers MyJavaScriptInterface as window.jsb. The page calls jsb.processJson with a
 * numeric code, and each code goes to one handler. Answers return either as processJson's string
 * or later through sendJS, which calls the page's acceptJson. allJsonObject (the last request) and
 * checkSn (the pending gallery sn) are shared between processJson and the later callbacks
 * onActivityResult and requestCodeCamera.
 */
package com.example.gzfn.sdkproject.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.application.AliConfig;
import com.example.gzfn.sdkproject.application.FileConfig;
import com.example.gzfn.sdkproject.entity.OCREntity;
import com.example.gzfn.sdkproject.entity.PictureFile;
import com.example.gzfn.sdkproject.entity.UploadEntity;
import com.example.gzfn.sdkproject.impl.IOCRInterface;
import com.example.gzfn.sdkproject.listener.NoDoubleClickListener;
import com.example.gzfn.sdkproject.manager.AppManager;
import com.example.gzfn.sdkproject.service.UploadService;
import com.example.gzfn.sdkproject.utils.DeviceUtils;
import com.example.gzfn.sdkproject.utils.FileUtils;
import com.example.gzfn.sdkproject.utils.OCRUtils;
import com.example.gzfn.sdkproject.utils.ServiceUtils;
import com.example.gzfn.sdkproject.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity{
	/**
	 * Set by getSource after every page load; while false the back key is not used for WebView
	 * history and the default handling applies.
	 */
	private boolean isBack = false;
	WebView webView;
	private RelativeLayout relativeLayout_noWifi;
	public  static final int REQUEST_CODE_CAMERA = 0;
	/**
	 * Holds the full page URL built in initData; the retry listener reloads this same string after
	 * a load error.
	 */
	private StringBuilder stringBuilder;
	/**
	 * Replaced on every processJson call, and read later by onActivityResult, savePicture,
	 * getChooseJson, requestCodeCamera and the upload launcher, so a newer bridge call made before
	 * those run changes the data they see.
	 */
	private JSONObject allJsonObject;
	/**
	 * Stays null if OCRUtils supplies no interface, in which case startScanVLC and scanOCRResult
	 * do nothing.
	 */
	private IOCRInterface iocrInterface;           //ocr识别借口

	//h5平台环境
	public static final int SERVICE_TYPE_TEST = 0;  //测试环境
	/**
	 * initData maps these three values to a base address; any other servicetype appends nothing,
	 * so the URL then begins with the query string.
	 */
	public static final int SERVICE_TYPE_FORMAL = 1;  //正式环境
	public static final int SERVICE_TYPE_DEV = 2;     //开发环境

	/**
	 * Request code for the gallery picker, matched in onActivityResult together with RESULT_OK.
	 */
	public static final int SELECT_PICTURE = 0x6666;
	/**
	 * sn taken from the code 2 request by choosePic, used to name the thumbnail and the answer in
	 * onActivityResult, and reset to 0 after a successful report.
	 */
	private int checkSn;


	/**
	 * Dereferences webView and relativeLayout_noWifi, so it must run after initView, as onCreate
	 * does.
	 */
	protected void initListener() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// After each load the page's cheeguReady is called, then the whole html innerHTML
				// is passed back to jsb.getSource so isBack follows the page now shown.
				super.onPageFinished(view, url);
				//调用js方法
				webView.loadUrl("javascript:cheeguReady()");
				view.loadUrl("javascript:window.jsb.getSource('<head>'+" +
						"document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// Any load error stops loading and swaps the WebView for the no-network layout;
				// clicking that layout reverses the swap and reloads.
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.e("访问异常404","3");
				view.stopLoading();
				if (relativeLayout_noWifi != null){
					webView.setVisibility(View.GONE);
					relativeLayout_noWifi.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler sslErrorHandler, SslError sslError) {
				// A page with a certificate error is never shown, because the load is cancelled
				// instead of proceeding.
				sslErrorHandler.cancel();
			}

			// URLs with the weixin pay prefix or an alipay prefix go to an external app via
			// ACTION_VIEW, and true is returned so the WebView does not load them itself. When no
			// app handles the intent, startActivity throws, and the catch shows an install prompt.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				//微信支付
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						new android.app.AlertDialog.Builder(WebViewActivity.this).setMessage("未检测到微信客户端，请安装后重试。")
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {//添加确定按钮//点击确定按钮后的操作
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNegativeButton("取消", null).show();
					}
					return true;
				}
				//支付宝支付
				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
						startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					} catch (Exception e) {
						new android.app.AlertDialog.Builder(WebViewActivity.this)
								.setMessage("未检测到支付宝客户端，请安装后重试。")
								.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {// 添加确定按钮
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {// 点击确定按钮后的操作
										// The install button opens the download page in whatever
										// app handles ACTION_VIEW for it.
										Uri alipayUrl = Uri.parse("https://d.alipay.com");
										startActivity(new Intent("android.intent.action.VIEW",
												alipayUrl));
									}
								}).setNegativeButton("取消", null).show();
					}
					return true;
				}

				// Every other URL falls through to the default, which lets the WebView load it.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// The first three overrides only defer to super; the loading view is null and hiding a
		// custom view does nothing.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);

			}

			@Override
			public View getVideoLoadingProgressView() {
				return null;
			}

			@Override
			public void onHideCustomView() {
			}
		});
		relativeLayout_noWifi.setOnClickListener(noWifiClickListener);
	}

	NoDoubleClickListener noWifiClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			// Reloads only when initData has already built a non-blank URL; otherwise the click
			// leaves both views as they are.
			if (v.getId() == R.id.relativeLayout_noWifi) {
				if (webView != null && !StringUtils.isBlank(stringBuilder.toString())){
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl(stringBuilder.toString());
					relativeLayout_noWifi.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery flow: the content URI is resolved to a file path through the DATA column. Only a
		// .jpg is accepted; it is copied into the app's own path, a thumbnail is made, and a code
		// 2.1 answer is sent to the page.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			Uri imgUri = data.getData();
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(imgUri, proj, null, null, null);
//将光标移至开头 ，这个很重要，不小心很容易引起越界
			if (cursor != null) {
				// The cursor starts before the first row, so it must be moved before getString
				// reads the path.
				cursor.moveToFirst();
				//最后根据索引值获取图片路径
				String path = cursor.getString(cursor.getColumnIndex(proj[0]));
				cursor.close();
				// The case-insensitive test means "IMG.JPG" passes while a ".jpeg" file is
				// rejected with a toast.
				if (path.toLowerCase().endsWith(".jpg")) {
					String result = savePicture(path);
					if (result != null && !result.equalsIgnoreCase("")) {//判断图片是否保存成功
						try {
							String imgPath = result;
							// The thumbnail is keyed by checkSn, while savePicture used the sn
							// from allJsonObject; both come from the same code 2 request unless
							// another bridge call arrived in between.
							FileUtils.compressPic(getGid(allJsonObject.getJSONObject("data")), checkSn, imgPath);
							sendJS(getChooseJson(imgPath));
							// Reset only after a successful report; on a failure the old sn stays
							// for the next pick.
							checkSn = 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(this, "图片保存失败，请重试.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请选择JPG格式图片", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "图片选择错误", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 保存选择的相册图片
	 *
	 * @param picPath
	 * @return 成功返回图片存储地址， 失败返回 null
	 */
	private String savePicture(String picPath) {
		// The target is FileConfig.getFilePath(gid, 1, sn), with type 1. Any old file there is
		// deleted first so the copy replaces it. A missing field or a rejected gid lands in the
		// catch and leaves the result null, which the caller reports as a failed save.
		String result = null;
		try {
			JSONObject infoJobject = allJsonObject.getJSONObject("data");
			int sn = infoJobject.getInt("sn");
			String gid = getGid(infoJobject);
			String imgPath = FileConfig.getFilePath(gid, 1, sn);
			FileUtils.deleteFile(imgPath);
			FileUtils.copyFile(picPath, imgPath);
			result = imgPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 选择相册图片Json
	 *
	 * @return
	 */
	private String getChooseJson(String path) {
		// Must run after compressPic and before checkSn is reset, because the base64 is read from
		// the thumbnail at getCompressPicPath(gid, checkSn). If any step throws, the JSON sent
		// holds only what was put before that step.
		JSONObject result = new JSONObject();
		try {
			// The code is a JSON number, 2.1, not a string.
			result.put("code", 2.1);
			String gid = getGid(allJsonObject.getJSONObject("data"));
			JSONObject data = new JSONObject();
			data.put("gid", gid);
			data.put("sn", checkSn);
			data.put("path", path);
			data.put("base64", "data:image/png;base64," + FileUtils.getBase64(FileConfig.getCompressPicPath(gid, checkSn)));
			data.put("path", path);
			result.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}


	//初始化数据
	private void initData() {

		// Runs before the URL is loaded so that JavaScript and the jsb object exist when the first
		// page script runs.
		initParame(webView);

		// The package name of the top activity in the current task is sent to the page as appid.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		ComponentName componentName = runningTaskInfos.get(0).topActivity;
		String AppName = componentName.getPackageName();

		Intent intent = getIntent();
		String token = intent.getStringExtra("token");
		String sp = intent.getStringExtra("sp");
		String tel = intent.getStringExtra("tel");
		int webServiceType = intent.getIntExtra("servicetype",0);      //h5平台服务器类型

		iocrInterface = OCRUtils.getIocrInterface();//初始化iocr解析，否则识别方法不调用
		stringBuilder = new StringBuilder();

		// Picks the base address by environment; TEST is also the default used when the extra is
		// absent.
		if (webServiceType==SERVICE_TYPE_FORMAL){
			stringBuilder.append("https://h5webpay.example");
		}else if (webServiceType==SERVICE_TYPE_TEST){
			stringBuilder.append("http://h5webpay.test.example");    //h5平台--测试环境
		}else if (webServiceType==SERVICE_TYPE_DEV){
			stringBuilder.append("http://h5web.dev.example");    //h5平台--开发环境
		}

		// Values are appended as given, without URL encoding; a missing extra appears as the text
		// null.
		stringBuilder.append("?" + "token" + "=" + token);
		stringBuilder.append("&" + "sp" + "=" + sp);
		stringBuilder.append("&" + "tel" + "=" + tel);
		// nextInt can be negative, for example random=-12345; the value only makes each launch's
		// URL differ.
		stringBuilder.append("&" + "random" + "=" + new Random().nextInt());
		stringBuilder.append("&" + "appid" + "=" + AppName);
		loadUrl(stringBuilder.toString());
		// The result is ignored here; this call only asks for the four permissions early, showing
		// a dialog or a system prompt if any is missing.
		isHaveCameraPermission();


		//判断service是否启动
		if(!ServiceUtils.serviceIsRunning(this, UploadService.class)){
			Intent service = new Intent(WebViewActivity.this, UploadService.class);
			startService(service);
		}else{
			//先关掉在重新打开
			Intent service = new Intent(WebViewActivity.this, UploadService.class);
			stopService(service);
			startService(service);
		}

	}

	//初始化视图
	private void initView() {
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webView);
		relativeLayout_noWifi = (RelativeLayout) findViewById(R.id.relativeLayout_noWifi);
	}

	/**
	 * Static launcher; the extra keys must match those read in initData, and the custom transition
	 * is applied right after the start.
	 */
	public static void into(Activity activity, String token, String sp, String tel, int serviceType) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("token", token);
		intent.putExtra("sp", sp);
		intent.putExtra("tel", tel);
		intent.putExtra("servicetype", serviceType);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.enter_translate, R.anim.exit_scale);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView finds the views, initListener attaches clients to them, initData
		// configures and loads the page, and initDeviceNum stores a device number if none exists.
		super.onCreate(savedInstanceState);
		AppManager.addActivity(this);
		initView();
		initListener();
		initData();
		initDeviceNum();
	}

	/**
	 * 配置webview中必须存在的参数
	 *
	 * @param mWebView
	 */
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface",
			"JavascriptInterface"})
	private void initParame(final WebView mWebView) {
		// JavaScript must be enabled for the jsb bridge and the javascript: calls to work. The two
		// file URL access flags are set only on API 17 and up, since SDK_INT must exceed
		// JELLY_BEAN.
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setDefaultTextEncodingName("utf-8");
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setDisplayZoomControls(false);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setUseWideViewPort(true);
		// 自适应屏幕
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			mWebSettings.setAllowFileAccessFromFileURLs(true);
			mWebSettings.setAllowUniversalAccessFromFileURLs(true);
		}
		// The name "jsb" must match the window.jsb calls in onPageFinished and in the page
		// scripts.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "jsb");
	}


	public void loadUrl(String s) {
		webView.loadUrl(s);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closing this screen also finishes every activity that AppManager tracks.
		AppManager.finishAllActivity();
		if (webView != null) {
			webView = null;
		}
	}

	public void executePermissionsRequest(String[] permissions, int requestCode) {
		// Results arrive in onRequestPermissionsResult with the given request code.
		ActivityCompat.requestPermissions(this, permissions, requestCode);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only REQUEST_CODE_CAMERA is handled; any other code is ignored.
		switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				requestCodeCamera(permissions,grantResults);
				break;
		}
	}
	private void requestCodeCamera(String[] permissions,int[] grantResults){
		boolean isOK = true;
		// The grants are checked only when exactly four permissions come back; with any other
		// length isOK stays true.
		if (permissions.length == 4) {
			for (int i : grantResults) {
				if (i == PackageManager.PERMISSION_DENIED) {
					isOK = false;
					break;
				}
			}
		}
		// When no bridge request has been made yet, as for the request sent at startup, nothing
		// follows. Otherwise the camera is reopened with the data of the last request.
		if (allJsonObject!= null){
			if (isOK) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = allJsonObject.getJSONObject("data");
							openCamera(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				Toast.makeText(this, "权限被拒，请打开权限。", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous WebView page only when there is history and the page set
		// isBack; otherwise the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			if (isBack) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	//检测权限
	private boolean isHaveCameraPermission() {
		// Returns true only when all four permissions are already granted. Otherwise it returns
		// false and asks for them, with a dialog first if a rationale applies to all four, so
		// callers such as openCamera stop here and continue from requestCodeCamera once the user
		// grants them.
		boolean havePermission = false;
		int cameraPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		int writePermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int recordPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.RECORD_AUDIO);
		int readPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		if (cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED &&
				recordPermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED)
			havePermission = true;
		else {
			// shouldShowRequestPermissionRationale is true only after an earlier denial that did
			// not suppress further prompts; all four must be true for the explanatory dialog to
			// appear.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA) && ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.RECORD_AUDIO) && ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {

				new AlertDialog.Builder(this)
						.setMessage("系统需要sd卡，录音，拍摄权限.")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								executePermissionsRequest(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_CAMERA);
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri mUri = Uri.fromParts("package", getPackageName(), null);
								mIntent.setData(mUri);
								// Opens this app's system settings page; onActivityResult ignores
								// request code 9527 because it only matches SELECT_PICTURE.
								startActivityForResult(mIntent, 9527);
								dialog.dismiss();
							}
						})
						.create()
						.show();
				return havePermission;
			} else
				executePermissionsRequest(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_CAMERA);
		}
		return havePermission;
	}

	/**
	 * The WebView calls these methods on a thread of its own, not the UI thread, which is why
	 * handlers wrap screen launches in runOnUiThread.
	 */
	@SuppressLint("JavascriptInterface")
	public class MyJavaScriptInterface {
		@JavascriptInterface
		public void getSource(String html) {
			// The page counts as one with back navigation when its HTML contains "mui-title".
			if (html.contains("mui-title")) {
				isBack = true;
			} else {
				isBack = false;
			}
		}

		@android.webkit.JavascriptInterface
		public String processJson(String json) {
			// Dispatches on the integer "code" of the parsed JSON. Codes 5, 15 and 99 return JSON
			// at once; the other codes return an empty string and reply later through sendJS, if
			// at all. An unknown code, a parse error or a missing "data" also gives an empty
			// string.
			String result = new String();
			try {
				allJsonObject = new JSONObject(json);
				int code = allJsonObject.getInt("code");
				switch (code) {
					// Codes 1 and 3 take the same camera path.
					case 1:  //调用照相
						JSONObject jsonObject1 = allJsonObject.getJSONObject("data");
						openCamera(jsonObject1);
						break;
					case 2: //调用相册
						JSONObject chooseJsonObject = allJsonObject.getJSONObject("data");
						choosePic(chooseJsonObject);
						break;
					case 3:  //外部拍照
						JSONObject jsonObject2 = allJsonObject.getJSONObject("data");
						openCamera(jsonObject2);
						break;
					case 5:   //获取文件状态
						JSONObject jsonObject = allJsonObject.getJSONObject("data");
						return getPictureInfo(jsonObject);
					// Codes 6 and 12 share one path; the original code is passed on to
					// UploadActivity so it can tell them apart.
					case 6:   //检测上传列表
					case 12:  //文件上传(离线处理一并上传)
						JSONObject uploadJobject = allJsonObject.getJSONObject("data");
						startUploadFile(uploadJobject);
						break;
					case 7:   //视频预览
						JSONObject videoJsonObject = allJsonObject.getJSONObject("data");
						checkVideo(videoJsonObject);
						break;
					case 8:   //文件集合预览
						JSONObject checkJsonObject = allJsonObject.getJSONObject("data");
						checkPicList(checkJsonObject);
						break;
					case 9:  //应用启动时获取阿里云key
						JSONObject keyJsonObject = allJsonObject.getJSONObject("data");
						getAliyunKey(keyJsonObject);
						break;
					case 10:  //本地文件删除
						JSONObject deleteJsonObject = allJsonObject.getJSONObject("data");
						deleteNativeFile(deleteJsonObject);
						break;
					case 13:  //删除客户下的所有图片
						JSONObject deleteAlljsonObject = allJsonObject.getJSONObject("data");
						deleteDir(deleteAlljsonObject);
						break;
					case 14:  //播放视频
						JSONObject singleVideojsonObject = allJsonObject.getJSONObject("data");
						playVideo(singleVideojsonObject);
						break;
					case 15:   //包名
						return getAppInfo();
					case 16:  //机动车行驶证OCR识别
						JSONObject jsonObject_ocr = allJsonObject.getJSONObject("data");
						startScanVLC(jsonObject_ocr);
						break;
					case 99:   //打印设备号
						String deviceNum = DeviceUtils.getDeviceNum(WebViewActivity.this);
						// Returns the device JSON, then on the UI thread sends {"code":9.1} to the
						// page; any answer the page gives comes back through processJson.
						result = getDeviceJson(deviceNum);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								WebViewActivity.this.getAliyunConfig();
							}
						});
						break;
					default:
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 打开相机
	 *
	 * @param jsonObject
	 */
	private void openCamera(JSONObject jsonObject) {
		// Reads sn, gid and the shotarr array into PictureFile entries, then opens CameraActivity
		// only if the permissions are already granted and the list is not empty. The first entry's
		// itype is the starting type. It is called from the bridge thread and also from
		// requestCodeCamera on the UI thread.
		try {
			final int sn = jsonObject.getInt("sn");
			final String gid = getGid(jsonObject);
			JSONArray jsonArray = jsonObject.getJSONArray("shotarr");//拍照数组
			final ArrayList<PictureFile> pictureFileList = processJsonArray(jsonArray, gid);
			boolean havePermission = isHaveCameraPermission();
			if (havePermission) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pictureFileList != null && pictureFileList.size() > 0) {
							//打开相机1-车辆照片（车头照片，车尾照片）
							//跳转到相机界面
							CameraActivity.intoCamera(WebViewActivity.this, gid, sn, pictureFileList, pictureFileList.get(0).itype);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<PictureFile> processJsonArray(JSONArray jsonArray, String gid) {
		// An entry is added only after all its fields are read, so a bad entry stops parsing but
		// keeps the ones before it: if the third entry lacks "name", two entries are returned.
		ArrayList<PictureFile> result = new ArrayList<>();
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					PictureFile pictureFile = new PictureFile();
					pictureFile.sn = jsonObject.getInt("sn");
					pictureFile.gid = gid;
					pictureFile.iexample = jsonObject.getString("iexample");
					pictureFile.ilimit = jsonObject.getInt("ilimit");
					pictureFile.itype = jsonObject.getInt("itype");
					pictureFile.name = jsonObject.getString("name");

					result.add(pictureFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取app应用下的包名和应用名称Json
	 *
	 * @return
	 */
	private String getAppInfo() {
		// Answers code 15 with code "15.1" as a string, the system name, the package of the top
		// running activity and this app's label. If a step throws, the JSON sent holds only what
		// was put before that step.
		JSONObject jsonObject = new JSONObject();
		try {
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
			ComponentName componentName = runningTaskInfos.get(0).topActivity;
			String packName = componentName.getPackageName();
			PackageManager pm = getPackageManager();
			String AppName = this.getApplicationInfo().loadLabel(pm).toString();

			jsonObject.put("code", "15.1");
			JSONObject data = new JSONObject();
			data.put("system", "Android");
			data.put("package_name", packName);
			data.put("app_name", AppName);
			jsonObject.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	private void startUploadFile(JSONObject jsonObject) {
		// Every list item becomes an UploadEntity whose path is getFilePath(gid, itype, sn). All
		// items are parsed before anything starts, so one bad item cancels the whole upload
		// screen. tid is passed on as a string.
		try {
			final String gid = getGid(jsonObject);
			final int tid = jsonObject.getInt("tid");
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			final ArrayList<UploadEntity> list = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				PictureFile pictureFile = new PictureFile();
				UploadEntity entity = new UploadEntity();
				JSONObject oChild = jsonArray.getJSONObject(i);
				String name = oChild.getString("name");
				int sn = oChild.getInt("sn");
				int itype = oChild.getInt("itype");
				pictureFile.sn = sn;
				pictureFile.itype = itype;
				pictureFile.name = name;
				pictureFile.filePath = FileConfig.getFilePath(gid, itype, sn);
				pictureFile.gid = gid;
				entity.setPictureFile(pictureFile);

				list.add(entity);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The code is read from allJsonObject when the runnable runs, not when the
						// request was parsed.
						UploadActivity.into(WebViewActivity.this, gid, "" + tid, list, allJsonObject.getInt("code"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * gid 客户or订单id
	 * sn 照片编号
	 * itype 照片（视频）类型
	 *
	 * @return
	 */
	private String getPictureInfo(JSONObject jsonObject) {
		// gid, sn, itype and needbase64 are all read before anything is written, so a missing
		// field returns "{}". With the file present, path and ctime are filled, and base64 holds
		// the thumbnail only when needbase64 is 1 and itype is not 2, the type checkVideo uses.
		// With no file, all three are empty strings.
		JSONObject result = new JSONObject();
		try {
			String gid = getGid(jsonObject);
			int sn = jsonObject.getInt("sn");
			int itype = jsonObject.getInt("itype");
			int needbase64 = jsonObject.getInt("needbase64");

			String filePath = FileConfig.getFilePath(gid, itype, sn);
			result.put("code", 5.1);
			JSONObject data = new JSONObject();
			data.put("gid", gid);
			data.put("sn", sn);
			String time = "";
			if (FileUtils.isExit(filePath)) {
				String base64 = FileUtils.getBase64(FileConfig.getCompressPicPath(gid, sn));
				if (needbase64 == 1 && itype != 2) {
					data.put("base64", "data:image/png;base64," + base64);
				} else {
					data.put("base64", "");
				}
				data.put("path", filePath);
				time = FileUtils.getLastFileDate(filePath);
				data.put("ctime", time);

			} else {
				data.put("ctime", time);
				data.put("path", "");
				data.put("base64", "");
			}

			result.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * 读取gid，gid作为单个文件名使用，不允许包含路径分隔符
	 */
	private static String getGid(JSONObject jsonObject) throws JSONException {
		// Every handler reads gid through this check, so a gid of ".", "..", or one containing
		// '/', '\\' or NUL makes that handler's catch end it before any path is built. For example
		// "a/b" is rejected while "a..b" passes.
		String gid = jsonObject.getString("gid");
		if (gid.equals(".") || gid.equals("..") || gid.indexOf('/') >= 0
				|| gid.indexOf('\\') >= 0 || gid.indexOf('\0') >= 0) {
			throw new JSONException("invalid gid: " + gid);
		}
		return gid;
	}

	/**
	 * JS回调方法
	 */
	public void sendJS(String jsonString) {
		// The JSON text is placed unquoted as the argument of acceptJson; each caller in this
		// class sends a string built by JSONObject.toString.
		webView.loadUrl("javascript:acceptJson(" + jsonString + ")");
	}

	//获取设备Json
	private String getDeviceJson(String deviceNum) {
		// The answer uses code 99 as a number, and phone_model joins manufacturer and model with
		// an underscore.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", 99);
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("phoneid", deviceNum);
			jsonObject1.put("device", "android");
			jsonObject1.put("phone_model", Build.MANUFACTURER + "_" + Build.MODEL);
			jsonObject.put("data", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 初始化设备号，不存在时保存
	 */
	private void initDeviceNum() {
		// A device number is saved only when none exists or the stored one is empty; an existing
		// number is never replaced.
		String deviceNum = DeviceUtils.getDeviceNum(this);
		if (deviceNum == null || deviceNum.equalsIgnoreCase("")) {
			DeviceUtils.saveDeviceNum(this);
		}
	}

	/**
	 * 文件夹中的图片以集合的形式显示
	 *
	 * @param jsonObject
	 */
	private void checkPicList(JSONObject jsonObject) {
		try {
			// The preview opens only when the entry matching sn has itype 1. An empty list makes
			// get(0) throw, the catch ends the call, and nothing opens.
			final String gid = getGid(jsonObject);
			final int sn = jsonObject.getInt("sn");
			JSONArray infoJsonArray = jsonObject.getJSONArray("list");
			final ArrayList<PictureFile> pictureFileList = processCheckPic(gid, infoJsonArray);
			//查出当前选择的sn
			int index = getCheckIndex(sn, pictureFileList);
			PictureFile pictureFile = pictureFileList.get(index);
			//只有图片才显示大图界面
			if (pictureFile.itype == 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PictureListPreviewActivity.into(WebViewActivity.this, sn, gid, pictureFileList);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * find中对应sn的角标
	 *
	 * @param sn
	 * @param pictureFileList
	 * @return
	 */
	private int getCheckIndex(int sn, ArrayList<PictureFile> pictureFileList) {
		// Returns the index of the first entry with this sn, or 0 when none matches; for example
		// sn 7 in a list with sns 3 and 5 gives 0, so the first entry is checked instead.
		int result = 0;
		try {
			for (int i = 0; i < pictureFileList.size(); i++) {
				int sn1 = pictureFileList.get(i).sn;
				if (sn1 == sn) {
					result = i;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * find中对应字段
	 *
	 * @param infoJsonArray
	 * @return
	 */
	private ArrayList<PictureFile> processCheckPic(String gid, JSONArray infoJsonArray) {
		// Each entry needs sn, name, itype, islocal and iexample. As in processJsonArray, a bad
		// entry stops parsing but keeps the entries before it.
		ArrayList<PictureFile> result = new ArrayList<>();
		try {
			for (int i = 0; i < infoJsonArray.length(); i++) {
				PictureFile pictureFile = new PictureFile();
				JSONObject jsonObject = infoJsonArray.getJSONObject(i);
				int sn = jsonObject.getInt("sn");
				String name = jsonObject.getString("name");
				int itype = jsonObject.getInt("itype");
				int islocal = jsonObject.getInt("islocal");
				String iexample = jsonObject.getString("iexample");
				pictureFile.iexample = iexample;
				pictureFile.gid = gid;
				pictureFile.sn = sn;
				pictureFile.name = name;
				pictureFile.itype = itype;
				pictureFile.islocal = islocal;
				pictureFile.filePath = FileConfig.getFilePath(gid, itype, sn);

				result.add(pictureFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取aliyun配置信息
	 */

	private void getAliyunConfig() {
		// Sends {"code":9.1} to the page through acceptJson; it is called on the UI thread after a
		// code 99 request.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", 9.1);
			sendJS(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * aliyun key
	 */
	private void getAliyunKey(JSONObject keyJsonObject) {
		// Copies four fields into the static AliConfig. imageAcessUrl is the http scheme, then the
		// bucket name, a dot and the host. The upload service is set up only on the first call;
		// later calls replace the AliConfig values but leave the existing setup as it is. A
		// missing field throws before any value is stored.
		try {
			String host = keyJsonObject.getString("Host");
			String accessKey = keyJsonObject.getString("AccessKey");
			String secretKey = keyJsonObject.getString("SecretKey");
			String bucketName = keyJsonObject.getString("bucketName");

			AliConfig.host = host;
			AliConfig.accessKey = accessKey;
			AliConfig.bucketName = bucketName;
			AliConfig.secretKey = secretKey;
			AliConfig.imageAcessUrl = "http://" + AliConfig.bucketName + "." + AliConfig.host;

			boolean isNotInitAliYunConfig = !UploadService.getInstance().ossIsInit();  //防止被重复调用
			if (isNotInitAliYunConfig) {
				UploadService.getInstance().initUploadConfig();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds the type 2 path for sn and opens the preview with it, whether or not the file exists.
	 */
	private void checkVideo(JSONObject jsonObject) {
		try {
			String gid = getGid(jsonObject);
			int sn = jsonObject.getInt("sn");
			final String filePath = FileConfig.getFilePath(gid, 2, sn);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VideoClickPreviewActivity.into(WebViewActivity.this, filePath);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除本地文件
	 */
	private void deleteNativeFile(JSONObject deleteJsonObject) {
		// Removes the temporary file, the thumbnail and the stored file for gid, itype and sn,
		// each only if present. The thumbnail path depends on gid and sn alone.
		try {
			String gid = getGid(deleteJsonObject);
			int sn = deleteJsonObject.getInt("sn");
			int itype = deleteJsonObject.getInt("itype");
			String filePath = FileConfig.getTempFilePath(gid, itype, sn);
			if (FileUtils.isExit(filePath)) {
				FileUtils.deleteFile(filePath);
			}
			String compressPath = FileConfig.getCompressPicPath(gid, sn);
			if (FileUtils.isExit(compressPath)) {
				FileUtils.deleteFile(compressPath);
			}
			String filePath1 = FileConfig.getFilePath(gid, itype, sn);
			if (FileUtils.isExit(filePath1)) {
				FileUtils.deleteFile(filePath1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除客户下的所有东西
	 */
	private void deleteDir(JSONObject deleteAlljsonObject) {
		try {
			// Clears everything under the directory from getCarTradeFileDir(gid); a toast is shown
			// only if recursionDelete returns false.
			String gid = getGid(deleteAlljsonObject);
			String carTradefiledir = FileConfig.getCarTradeFileDir(gid);
			boolean result = recursionDelete(carTradefiledir);
			if (!result) {
				Toast.makeText(this, "删除失败!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//递归删除文件夹内容
	private boolean recursionDelete(String filePath) {
		// Deletes files depth-first but leaves every directory, including filePath itself, in
		// place. A path that does not exist counts as done, and the return value of each delete is
		// not checked.
		try {
			File file = new File(filePath);
			//判断文件夹是否存在
			if (file.exists()) {
				//获取文件夹下面的所有文件
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					for (File file1 : files) {
						boolean result = recursionDelete(file1.getAbsolutePath());
						if (!result) {
							return false;
						}
					}
				} else if (file.isFile()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 单独播放一个视频
	 *
	 * @param singleVideojsonObject
	 */
	private void playVideo(JSONObject singleVideojsonObject) {
		// Opens the same preview screen as checkVideo, passing the url field as given instead of a
		// local path.
		try {
			final String url = singleVideojsonObject.getString("url");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VideoClickPreviewActivity.into(WebViewActivity.this, url);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 调用系统相册
	 */
	private void choosePic(JSONObject jsonObject) {
		// The picker opens even when sn is missing; checkSn then keeps its previous value. The
		// result comes back in onActivityResult under SELECT_PICTURE.
		try {
			int sn = jsonObject.getInt("sn");
			checkSn = sn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PICTURE);
	}

	/**
	 * 启动ocr识别功能
	 */
	private void startScanVLC(final JSONObject jsonObject_ocr) {
		// Stores action and gid on the OCR interface so scanOCRResult can echo them later. gid is
		// read first, so a rejected gid leaves both as empty strings.
		if (iocrInterface != null) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					String action = "";
					String gid = "";
					try {
						gid = getGid(jsonObject_ocr);
						action = jsonObject_ocr.getString("action");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					iocrInterface.setAction(action);
					iocrInterface.setGid(gid);
					iocrInterface.startScan(WebViewActivity.this);
				}
			});
		}
	}

	/**
	 * 返回ocr结果
	 * gid
	 * action
	 */
	public void scanOCRResult() {
		// Only a result whose sucess equals 1 takes the success path. A null result goes to
		// scanOCRFail; reading the null entity then throws inside createVlcScanJson's try, so the
		// page receives only code 16.1.
		if (iocrInterface != null) {
			OCREntity ocrEntity = iocrInterface.getResult();
			if (ocrEntity != null) {
				int sucess = ocrEntity.sucess;
				if (sucess == 1) {
					String gid = iocrInterface.getGid();
					String action = iocrInterface.getAction();
					scanOCRSuccess(ocrEntity, gid, action);
				} else {
					scanOCRFail(ocrEntity, iocrInterface.getGid(), iocrInterface.getAction());
				}
			} else {
				scanOCRFail(ocrEntity, iocrInterface.getGid(), iocrInterface.getAction());
			}
		}
	}

	/**
	 * ocr识别成功
	 *
	 * @param ocrEntity
	 * @param gid
	 * @param action
	 */
	private void scanOCRSuccess(OCREntity ocrEntity, String gid, String action) {
		// The scanned image is renamed to the type 1 path with sn 0 for this gid, so each scan for
		// the same gid replaces that one slot. If the rename or the thumbnail fails, the answer
		// has no image.
		String path = FileConfig.getFilePath(gid, 1, 0);
		String filePath = ocrEntity.getPath();
		boolean result = FileUtils.reName(filePath, path);
		if (result) {
			//记录图片名称
			int sn = 0;
			//生成缩略图
			boolean compress_result = FileUtils.compressPic(gid, sn, path);
			if (compress_result) {
				String imgPath = FileConfig.getCompressPicPath(gid, sn);
				String base64 = FileUtils.getBase64(imgPath);
				createVlcScanJson(ocrEntity, gid, action, base64);
			} else {
				createVlcScanJson(ocrEntity, gid, action, null);
			}
		} else {
			createVlcScanJson(ocrEntity, gid, action, null);
		}
	}

	private void scanOCRFail(OCREntity ocrEntity, String gid, String action) {
		// A failed scan is reported with the same JSON shape and no image.
		createVlcScanJson(ocrEntity, gid, action, null);
	}


	private void createVlcScanJson(OCREntity ocrEntity, String gid, String action, String base64) {
		// The code is the string "16.1". A null base64 given to JSONObject.put removes the key, so
		// "img" is then absent from data.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", "16.1");
			jsonObject.put("sucess", ocrEntity.getSucess());
			jsonObject.put("action", action);
			JSONObject data = new JSONObject();
			data.put("gid", gid);
			data.put("car_Licences", ocrEntity.getCar_Licences());
			data.put("car_Owner", ocrEntity.getCar_Owner());
			data.put("car_FactoryType", ocrEntity.getCar_FactoryType());
			data.put("car_Vin", ocrEntity.getCar_Vin());
			data.put("car_EngineNo", ocrEntity.getCar_EngineNo());
			data.put("car_RegDate", ocrEntity.getCar_RegDate());
			data.put("car_ReleaseDate", ocrEntity.getCar_ReleaseDate());
			data.put("car_Usetype", ocrEntity.getCar_Usetype());
			data.put("car_Cartype", ocrEntity.getCar_Cartype());
			data.put("car_Addr", ocrEntity.getCar_Addr());
			data.put("img", base64);
			jsonObject.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//H5接口
		sendJS(jsonObject.toString());
		//清空接口数据
		iocrInterface.setGid(null);
		iocrInterface.setAction(null);
	}


	public void showPictureList(ArrayList<PictureFile> result) {
		if (result != null && result.size() > 0) {
			// Reads the base64 of each file and keeps none of the results; nothing is returned or
			// sent.
			for (PictureFile pictureFile : result) {
				FileUtils.getBase64(pictureFile.filePath);
			}
		}
	}

	/**
	 * Takes sn from the last underscore-separated part of the file name. "/d/g_1_12.jpg" becomes
	 * "g_1_12", which gives sn 12. replace removes every ".jpg" or ".mp4" in the path, and a part
	 * that is not a number leaves sn at its default.
	 */
	private PictureFile splitPath(String filePath) {
		PictureFile pictureFile = new PictureFile();
		pictureFile.filePath = filePath;
		try {
			if (filePath.contains(".jpg")) {
				filePath = filePath.replace(".jpg", "");
			} else if (filePath.contains(".mp4")) {
				filePath = filePath.replace(".mp4", "");
			}
			String[] str = filePath.split("/");
			int length = str.length;
			String name = str[length - 1];
			String[] nameStr = name.split("_");
			int newLength = nameStr.length;
			pictureFile.sn = Integer.valueOf(nameStr[newLength - 1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pictureFile;
	}

}
