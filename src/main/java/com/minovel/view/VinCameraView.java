/*
 * A camera preview surface that reads VINs from live frames and hands the result back to its
 * Activity. When the surface is created, the camera is opened on a handler thread and the caller
 * waits for it. The preview is then sized through CameraManager and a recognition region is set
 * for the chosen size. Each frame that passes the isStopRecog gate goes to a one-thread executor.
 * On success the view vibrates, saves a thumbnail and a crop of the region, sets the Activity
 * result and finishes it. setActivity, setScreenWidth and setFullHeight must be called before the
 * surface is created.
 */
package com.minovel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.minovel.utils.CameraManager;
import com.minovel.utils.ConstantConfig;
import com.minovel.utils.NV21ToARGBUtil;
import com.minovel.utils.StreamUtil;
import com.minovel.vin.VINAPI;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VinCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private CameraHandlerThread cameraHandlerThread;
	private SurfaceHolder mHolder;
	private ProcessWithThreadPool processFrameThreadPool;
	/**
	 * Chosen preview size, passed to the recognizer and used to derive borders; these stay 0 until
	 * startPreview finds a size.
	 */
	public int preWidth = 0;
	public int preHeight = 0;
	private int screenWidth, fullHeight;
	private boolean isVertical = true;// 是否竖向
	private int stateCode; // VIN引擎的初始化值
	/**
	 * Gate on frames: true while one frame is being recognized, after a success, or after a user
	 * stop; it is written from both the camera callback thread and the worker thread.
	 */
	private volatile boolean isStopRecog = false; //是否要停止识别
	private boolean isUserStop = false;
	private VINAPI vinapi = VINAPI.getVinInstance();
	/**
	 * Sent to the recognizer with every frame; set only by setIsVerticalRecog.
	 */
	private int orientation; //  0 横向   1  纵向
	private Activity activity;
	private String imagePath;


	/**
	 * Needs an open camera; returns false without touching parameters if the device reports no
	 * flash, otherwise switches torch on or off.
	 */
	public boolean alterFlash(boolean flash) {
		Camera.Parameters parameters = mCamera.getParameters();
		PackageManager pm = getContext().getPackageManager();
		boolean hashFlash = false;

		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
			hashFlash = true;
		} else {
			return false;
		}
		return hashFlash;
	}

	public void focus() {
		if (mCamera != null)
			mCamera.autoFocus(null);
	}

	/**
	 * Blocks the caller until the camera thread has tried to open the camera; mCamera is still
	 * null afterwards if opening failed.
	 */
	public Camera getCameraInstance() {
		if (mCamera == null) {
			if (cameraHandlerThread != null)
				cameraHandlerThread.quit();
			cameraHandlerThread = new CameraHandlerThread("camera thread");
			// wait() needs the thread's monitor. Because the caller holds it from before posting
			// until wait releases it, the synchronized wakeWaiter cannot notify before the caller
			// is waiting.
			synchronized (cameraHandlerThread) {
				cameraHandlerThread.openCameraAndWait();
			}
		}
		return mCamera;
	}

	private class CameraHandlerThread extends HandlerThread {

		Handler handler;

		public CameraHandlerThread(String name) {
			super(name);
			// Started before getLooper, which waits for the thread's looper to exist.
			start();
			handler = new Handler(getLooper());
		}

		synchronized void wakeWaiter() {
			notify();
		}

		// 在后台线程打开相机，并等待其完成
		void openCameraAndWait() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					openCameraOriginal();
					wakeWaiter();
				}
			});
			try {
				// An interrupt ends the wait silently, so the caller may continue before the
				// camera is open.
				wait();
			} catch (InterruptedException e) {

			}
		}
	}

	/**
	 * On failure the camera is released and nulled, so callers see null instead of a half-opened
	 * camera.
	 */
	private void openCameraOriginal(){
		try {
			mCamera = Camera.open();
			Camera.Parameters parametersCloseFlash = mCamera.getParameters();
			mCamera.setParameters(parametersCloseFlash);
		} catch (Exception e) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		}
	}

	// 开始预览
	public void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			Camera.Parameters p = mCamera.getParameters();
			List<Camera.Size> sizeList = p.getSupportedPreviewSizes();
			CameraManager cameraManager = new CameraManager();
			// Worked example for a vertical 1280x720 preview: borders become {0, 473, 720, 652}
			// (1280*0.37 and 1280*0.51 truncated). If no size is found, the previous preWidth and
			// preHeight are kept.
			Camera.Size size = cameraManager.getAdapterPreviewSize(sizeList, screenWidth, fullHeight);
			if (size != null) {
				preWidth = size.width;
				preHeight = size.height;
				if (isVertical) {
					// Recomputes borders and the recognizer's region, since both depend on the new
					// preview size.
					setIsVerticalRecog(true);
				} else {
					setIsVerticalRecog(false);
				}
			}
			p.setPictureFormat(ImageFormat.JPEG);
			p.setPreviewSize(preWidth, preHeight);
			p.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			// 增加对聚焦模式的判断
			if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else {
				// Falls back to continuous video focus whenever continuous picture focus is not
				// listed.
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mCamera.setDisplayOrientation(90);
			} else {
				mCamera.setDisplayOrientation(0);
			}
			// Registered before startPreview so that every frame reaches onPreviewFrame.
			mCamera.setPreviewCallback(this);
			mCamera.setParameters(p);
			mCamera.startPreview();
		} catch (Exception e) {
			// If any step fails, the preview is restarted with the camera's current parameters,
			// changing only display orientation; if that also fails, the camera is released and
			// nulled.
			try {
				Camera.Parameters p = mCamera.getParameters();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mCamera.setDisplayOrientation(90);
				} else {
					mCamera.setDisplayOrientation(0);
				}
				mCamera.setParameters(p);
				mCamera.startPreview();
				focus();
			} catch (Exception ex) {
				e.printStackTrace();
				mCamera.release();
				mCamera = null;
			}
		}
	}

	// 释放摄像头
	private void release() {
		if (mCamera != null) {
			// The callback is cleared first so that no frame is posted to the worker while the
			// camera is stopping.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (cameraHandlerThread != null) {
			cameraHandlerThread.quit();
			cameraHandlerThread = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		getCameraInstance();
		if (mCamera != null)
			startPreview(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null)
			return;
		// Stopped before restarting so the size and orientation are chosen again for the changed
		// surface.
		mCamera.stopPreview();
		startPreview(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	/**
	 * Recognition region as {left, top, right, bottom} in frame coordinates; in vertical mode the
	 * first two axes are swapped. It is passed to VinSetROI and reused to crop the saved image.
	 */
	private int[] borders;

	/**
	 * 核心处理类 任务队列形式： 核心线程数是1. 最大线程数是1. 等待队列类型是无界队列
	 */
	private class ProcessWithThreadPool {
		private ThreadPoolExecutor mThreadPool;
		private static final String TAG = "ThreadPool";

		public ProcessWithThreadPool() {
			// One worker and an unbounded queue, so frames are handled in order. Core timeout lets
			// the worker exit after 1 second idle; the onPreviewFrame gate keeps at most one frame
			// pending.
			mThreadPool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			mThreadPool.allowCoreThreadTimeOut(true);
		}

		public synchronized void post(final byte[] data) {
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					processFrame(data);
				}
			});
		}

		private void processFrame(byte[] data) {
			char[] vinCode = new char[30];
			// 32000 = 400 x 80, the size of the thumbnail bitmap built from it on success.
			int[] thumbPixels = new int[32000];
			int recogCode = vinapi.VinRecognizeNV21Android(data, preWidth, preHeight,vinCode ,30, thumbPixels, orientation);
			String strResult = "" + recogCode;
			String vinAreaPath = "";
			if (strResult.equals("0")) {
				// 识别成功
				isStopRecog = true;
				Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				// 保存VIN码
				String vinResult = vinapi.VinGetResult();
				Log.e("recogResult", vinResult);
				String vinThumbPath = "";
				File ff = new File(ConstantConfig.saveImgPath);
				// Images are written only if the folder already exists; otherwise the result paths
				// stay empty strings.
				if (ff.exists() && ff.isDirectory()) {
					Bitmap bitmap= Bitmap.createBitmap(thumbPixels, 400,
							80, Bitmap.Config.RGB_565);
					vinThumbPath = new StreamUtil().saveBitmapFile(bitmap,
							ConstantConfig.saveImgPath, "VIN");// 保存图片
					bitmap.recycle();
				}
				if (ff.exists() && ff.isDirectory()) {
					NV21ToARGBUtil conversion = new NV21ToARGBUtil();
					int[] pixels = conversion.convertYUV420_NV21toARGB8888(data,
							preWidth, preHeight);
					Bitmap yuv = Bitmap.createBitmap(pixels, preWidth,
							preHeight, Bitmap.Config.RGB_565);
					if (orientation == 0) {
						// 横向
						Bitmap area = Bitmap.createBitmap(yuv, borders[0],
								borders[1], borders[2] - borders[0], borders[3] - borders[1]);
						yuv.recycle();
						vinAreaPath = new StreamUtil().saveBitmapFile(area,
								ConstantConfig.saveImgPath, "VIN_Y");// 保存图片
					} else {
						// 竖向
						Bitmap area = Bitmap.createBitmap(yuv, borders[1],
								borders[0], borders[3] - borders[1], borders[2] - borders[0]);
						yuv.recycle();
						vinAreaPath = new StreamUtil().saveBitmapFile2(area,
								ConstantConfig.saveImgPath, "VIN_Y");// 保存图片
					}
				}
				Intent intent = new Intent();
				intent.putExtra("vinResult", vinResult);
				intent.putExtra("vinThumbPath", vinThumbPath);
				intent.putExtra("vinAreaPath", vinAreaPath);
				// The Activity set through setActivity receives the result under the keys
				// vinResult, vinThumbPath and vinAreaPath.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else {
				synchronized (VinCameraView.this) {
					// After a failed frame the gate reopens unless the user stopped recognition;
					// the lock shared with setIsStopRecog makes the latest stop request win.
					isStopRecog = isUserStop;
				}
			}
		}

	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 当上一帧识别完成前，不再开始处理下一帧数据。
		if (!isStopRecog) {
			// Checked and set on the camera callback thread before handing the frame array to the
			// worker.
			isStopRecog = true;
			processFrameThreadPool.post(data);
		}
	}

	public VinCameraView(Context context) {
		this(context, null);
	}

	public VinCameraView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public VinCameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 // Recognition parameters are set only when engine initialization returns 0; the code is
		 // kept for getInitKernalCode.
		 stateCode = vinapi.initVinKernal(context);
		 Log.e("stateCode","" + stateCode);
		 if (stateCode == 0) {
			 vinapi.VinSetRecogParam(0);
		 }
		 mHolder = getHolder();
		 // Registering the callback is what later opens the camera, in surfaceCreated.
		 mHolder.addCallback(this);
		processFrameThreadPool = new ProcessWithThreadPool();
	
	}

	/**
	 * 设置Activity对象
	 */
	public void setActivity(Activity activity){
		this.activity = activity;


	}

	/**
	 * 设置屏幕宽度
	 */
	public  void setScreenWidth(int width){
		this.screenWidth = width;
	}

	/**
	 * 设置屏幕高度
	 */
	public void setFullHeight(int full){
		this.fullHeight = full;
	}

	/**
	 * 设置是否竖向识别
	 */
	public void setIsVerticalRecog(boolean is){
		// Uses the current preWidth and preHeight, so it only gives a usable region after
		// startPreview has chosen a size.
		isVertical = is;
		// 设置ROI
		if(is){
			orientation = 1;

			borders = new int[]{0,(int)(preWidth*0.37),preHeight,(int)(preWidth*0.51)};
			vinapi.VinSetROI(borders, preWidth, preHeight);
		}else{
			orientation = 0;

			int top = (int)(preHeight*0.4);
			// Horizontal region: 12% to 82% of the width, with top at 40% of the height and bottom
			// mirrored from it.
			borders = new int[]{(int)(preWidth*0.12),top,(int)(preWidth*0.82),preHeight-top};
			vinapi.VinSetROI(borders, preWidth, preHeight);
		}
	}

	/**
	 * 获得VIN引擎的初始化值
	 */
	public int getInitKernalCode(){
		return stateCode;
	}
	
	/**
	 * 设置停止识别，或是点击重试
	 */
    public void setIsStopRecog(boolean isStop){
    	synchronized (this) {
    		// True pauses recognition; false restarts it for a retry. isUserStop keeps a pause in
    		// force across failed frames.
    		this.isUserStop = isStop;
    		this.isStopRecog = isStop;
    	}
    }

}
