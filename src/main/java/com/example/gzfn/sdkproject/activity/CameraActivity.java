/*
 * Drives a full-screen camera screen that steps through a list of PictureFile entries, capturing
 * one photo or one video per entry. onCreate sets up the window, reads the intent extras and
 * builds CameraView, which owns the SurfaceView and every on-screen control; onResume opens the
 * back camera, and the surface callbacks apply sizes, flash and focus and then start the preview.
 * A photo goes through TakePictureCallback to a temporary path and a preview screen; nextShot or
 * saveVideo then moves the file to its final path and records the entry, and finish() sends every
 * recorded entry as JSON to a WebViewActivity. While CAMERA_CONFIG_COMPLETE is not yet stored,
 * testConfig takes trial pictures to choose a JPEG quality first. Video goes through a
 * MediaRecorder, with a one-second Timer posting to handler to update the countdown and to stop at
 * the entry's limit.
 */
package com.example.gzfn.sdkproject.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.application.FileConfig;
import com.example.gzfn.sdkproject.entity.PictureFile;
import com.example.gzfn.sdkproject.listener.NoDoubleClickListener;
import com.example.gzfn.sdkproject.listener.ShakeListener;
import com.example.gzfn.sdkproject.manager.AppManager;
import com.example.gzfn.sdkproject.utils.CameraSizeUtils;
import com.example.gzfn.sdkproject.utils.FileSaveUtils;
import com.example.gzfn.sdkproject.utils.FileUtils;
import com.example.gzfn.sdkproject.widget.LoaddingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the camera's one-shot preview callback and autofocus callback; the camera
 * field, the current entry index and the temp path are shared by the inner view, the callbacks and
 * the recording code.
 */
public class CameraActivity extends BaseActivity implements Camera.PreviewCallback, Camera.AutoFocusCallback {


    /**
     * Starts at 2.0 and is replaced by the real display density in onCreate; every dp-style offset
     * in layout and drawing is multiplied by it.
     */
    private float mDensity = 2.0F;
    private int numberOfCameras;
    /**
     * Index of the camera opened in onResume; stays 0 when no camera is back-facing.
     */
    private int defaultCameraId;
    private CameraView mCameraView;
    /**
     * Temporary path where the current capture is written before it is renamed to the entry's
     * filePath.
     */
    private String filepath;
    /**
     * 1 selects photo behaviour and 2 selects video; other values fall through to photo-style
     * defaults in a few places.
     */
    private int shot_type;
    /**
     * Entries completed in this session, in the order they were finished; shotFinish turns them
     * into the JSON result.
     */
    private ArrayList<PictureFile> isTakedList;
    private String gid;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private Camera.Size mPictureSize;
    /**
     * Advanced by nextShot and moved back by reTakePer; after the last photo it equals
     * list.size().
     */
    private int index;   //照片所在序列
    private ArrayList<PictureFile> list;
    private List<Camera.Size> mSupportedPreviewSizes;
    private MediaRecorder mMediaRecorder;
    /**
     * True once quality calibration has finished, either loaded from preferences or set at the end
     * of the calibration loop; while false, each picture is handled as a calibration shot.
     */
    private boolean flag;
    /**
     * Seconds, copied from the entry's ilimit in video mode; 0 or less disables the automatic stop
     * in the timer task.
     */
    private int maxDuration;    //视频时长
    /**
     * Elapsed-second counter written by the timer thread; it starts at -1 so that the first tick
     * brings it to 0.
     */
    private int timeDuration;
    private boolean isRecording = false;
    /**
     * Set only when the user or the time limit stops a recording; the video preview screen opens
     * only in that case, so the stop that onPause triggers does not open it.
     */
    private boolean isClickVideoEnd = false;
    private Timer timer;
    /**
     * Set in surfaceCreated when a camera is open; until then startPreview does not attach the
     * surface or start the preview.
     */
    private boolean isCreate;
    private List<Camera.Size> supportedPictureSizes;
    /**
     * Counts consecutive calibration shots that did not need a lower quality; see
     * TakePictureCallback.
     */
    private int tryNum;
    private LoaddingDialog configDialog;
    /**
     * System brightness mode read before switching to manual; -1 means nothing was captured and
     * onDestroy restores nothing.
     */
    private int savedBrightnessMode = -1;

    //拍照的参数
    private int flashModel = FlashModel.FLASH_OFF;
    /**
     * JPEG quality from 0 to 100 applied by setCameraPictureSize; calibration lowers it in steps
     * of 5.
     */
    private int picQuality = 95;
    private String name;
    /**
     * Latest angle reported by the shake listener; values below 90 make the picture callback treat
     * the shot as landscape.
     */
    private int takePhotoOrientation = 90;


    /**
     * Sorts the supported size lists by descending width before CameraSizeUtils chooses from them
     * in onMeasure.
     */
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();

    /**
     * Runs on the main thread so that the timer thread never touches views or the recorder
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips the display while the counter still reads -1, before the first tick
                    // has incremented it.
                    if (timeDuration > -1) {
                        if (mCameraView != null) {
                            mCameraView.setUration(timeDuration, View.VISIBLE);
                        }
                    }
                    break;
                // Sent by the timer task once the limit is reached; it counts as a deliberate stop
                // so that the preview screen opens.
                case 1:        //停止录像
                    isClickVideoEnd = true;
                    stopRecorderVideo();
                    break;
            }
        }
    };
    private int zoomFlag;


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViewSetting requests the no-title feature, which must happen
        // before initCamera calls setContentView, and initData must set list, index and shot_type
        // before CameraView reads them while building its controls.
        super.onCreate(savedInstanceState);
        mDensity = getResources().getDisplayMetrics().density;
        AppManager.addActivity(this);
        initViewSetting();
        initData();
        initCamera();
        initListener();
    }

    private void initListener() {

    }

    /**
     * Creates the view tree, picks the camera id and, from the second entry on, shows the previous
     * entry's saved photo as a thumbnail.
     */
    private void initCamera() {
        mCameraView = new CameraView(this);
        setContentView(mCameraView);
        numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The loop does not break, so with several back-facing cameras the highest index among
        // them wins.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                defaultCameraId = i;
            }
        }

        // The thumbnail uses the photo path (type 1) and is set only when that file exists on
        // disk.
        if(index>=1){
            PictureFile previousPicture = list.get(index - 1);
            String previewPicturePath = FileConfig.getFilePath(previousPicture.gid, 1, previousPicture.sn);
            if(FileUtils.isExit(previewPicturePath)){
                mCameraView.setPreviewPicture(previewPicturePath);
            }
        }
    }

    /**
     * Reads the launch extras written by intoCamera; a missing or empty list shows a toast and
     * finishes the activity.
     */
    private void initData() {
        Intent intent = getIntent();
        isTakedList = new ArrayList<PictureFile>();

        gid = intent.getStringExtra("GID");
        shot_type = intent.getIntExtra("SHOTTYPE", 1);

        list = (ArrayList<PictureFile>) intent.getSerializableExtra("PIC_LIST");
        if (list==null||list.size() == 0) {
            Toast.makeText(this, "拍摄列表加载异常，请重试！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // An sn that is not in the list starts at the first entry, because getPictureFile
            // returns 0.
            index = getPictureFile(intent.getIntExtra("CHECKED_SN", 0), list);
            // mCameraView is still null at this point, so the title refresh inside
            // setTakePictureFile is skipped; the title is drawn later when the view first draws.
            setTakePictureFile(list.get(index));
        }

        tryNum = 0;
        SharedPreferences perferences = getSharedPreferences("CAMERACONFIG", MODE_PRIVATE);
        // Calibration state and quality persist across launches; resetSetting removes both keys.
        flag = perferences.getBoolean("CAMERA_CONFIG_COMPLETE", false);
        picQuality = perferences.getInt("PICQUALITY", 95);
    }

    /**
     * Keeps the screen on, goes full screen without a title bar and forces maximum brightness for
     * this window.
     */
    private void initViewSetting() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置默认屏幕亮度
        try {
            // The previous mode is saved only after the write succeeds; if writing system settings
            // throws, for example when the app may not change them, savedBrightnessMode stays -1
            // and onDestroy leaves the setting untouched.
            int previousMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            savedBrightnessMode = previousMode;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 255 * (1/255) gives 1.0f, the maximum value for the window's screenBrightness.
        params.screenBrightness = Float.valueOf(255) * (1 / 255F);
        getWindow().setAttributes(params);
    }

    /**
     * Static launcher; the extra keys here must match the ones initData reads, and the list
     * travels as a Serializable extra.
     */
    public static void intoCamera(Activity context, String gid, int sn,
                                  ArrayList<PictureFile> list, int shottype) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("SHOTTYPE", shottype);
        intent.putExtra("GID", gid);
        intent.putExtra("CHECKED_SN", sn);
        intent.putExtra("PIC_LIST", list);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.enter_translate, R.anim.exit_scale);
    }

    /**
     * Puts back the brightness mode saved in initViewSetting, if one was saved.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.removeActivity(this);
        mMediaRecorder = null;
        if (savedBrightnessMode != -1) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, savedBrightnessMode);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取指定sn在列表中的下标，未找到时返回0
     *
     * @param sn
     * @param list
     * @return
     */
    private int getPictureFile(int sn, ArrayList<PictureFile> list) {
        // Linear search that returns the position of the first entry with the given sn. Example:
        // sns [3, 7, 9] and sn 7 give 1; sn 5 gives 0.
        int resultIndex = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (sn == list.get(i).sn) {
                    resultIndex = i;
                    break;
                }
            }
        }
        return resultIndex;
    }

    /**
     * Sends the back key through finish(), so the collected results still reach the web page, and
     * consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops any recording first, because the recorder is using the camera, then releases the
     * camera so it is not held while the activity is in the background, and detaches the shake
     * listener.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            stopRecorderVideo();
        }
        closeCamera();
        ShakeListener.newInstance().setOnShakeListener(null);
        ShakeListener.newInstance().stop();
    }

    /**
     * The camera is opened on every resume because onPause releases it. Sizes are applied here
     * only when an earlier measure pass has computed them; otherwise surfaceChanged applies them
     * once the surface exists. On any failure a dialog that finishes the activity is shown and the
     * method returns before touching the preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            isClickVideoEnd = false;
            mCamera = Camera.open(defaultCameraId);  //打开当前选中的摄像头
            if (mPreviewSize != null && mPictureSize != null) {
                setCameraPictureSize();            //设置照片参数
                setCameraPreviewSize();              //设置预览参数
            }
            if (mCameraView != null) {
                mCameraView.setUration(0, View.GONE);
                mCameraView.setFlashIcon(R.mipmap.flash_close);//默认关闭闪光灯
                setFlashModel(FlashModel.FLASH_OFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFailedDialogAndFinish();
            return;
        }
        ShakeListener.newInstance().setOnShakeListener(new CameraOnShakeListener());
        // setCamera caches the supported sizes and requests a layout, which makes onMeasure choose
        // mPreviewSize and mPictureSize.
        mCameraView.setCamera(mCamera);
        startPreview();

        if (shot_type == 1) {
            autoFocus();
        }
    }

    /**
     * 设置当前要拍摄的文件信息
     *
     * @param tk
     */
    private void setTakePictureFile(PictureFile tk) {
        // Sets the final path on the entry and the temporary capture path, copies the video limit
        // in video mode and keeps the entry name used by the title.
        tk.filePath = FileConfig.getFilePath(tk.gid, shot_type, tk.sn);
        filepath = FileConfig.getTempFilePath(tk.gid, shot_type, tk.sn);
        if (shot_type == 2) {
            maxDuration = tk.ilimit;
        }
        name = tk.name;
        if (mCameraView != null) {
            mCameraView.refreshTitle();
            mCameraView.refreshPerName();
        }
    }

    /**
     * 保存录制的视频
     */
    public void saveVideo() {
        // Moves the recorded video from the temp path to the entry's path, records the entry and
        // finishes, so a video session ends after one entry.
        PictureFile nextTaked = list.get(index);
        boolean reNameResult = FileUtils.reName(filepath, nextTaked.filePath);
        // The temp path is deleted only when FileUtils.reName reports success.
        if (reNameResult) {
            FileUtils.deleteFile(filepath);
        }
        if (index < list.size()) {
            isTakedList.add(nextTaked);
        }
        finish();
    }

    /**
     * 重拍的操作
     */
    public void cancelSave() {
        // Removes the temporary capture so the next shot writes it again.
        FileUtils.deleteFile(filepath);
    }

    /**
     * 下一张拍摄
     */
    public void nextShot() {
        // Commits the current photo and moves on. The temp file is renamed to the final path and
        // then compressed; a failed compression shows a toast and reselects the same entry so it
        // can be shot again. On success the thumbnail shows the new photo, the entry is recorded
        // and index advances. Example: three entries with index 2 become index 3, which is past
        // the end, so the activity finishes.
        PictureFile nextTaked = list.get(index);
        boolean reNameResult = FileUtils.reName(filepath, list.get(index).filePath);
        if (reNameResult) {
            FileUtils.deleteFile(filepath);
        }
        boolean isCompressedComplate = FileUtils.compressPic(nextTaked.gid, nextTaked.sn, nextTaked.filePath);
        if (!isCompressedComplate) {
            Toast.makeText(this, "照片保存失败，请重拍!", Toast.LENGTH_SHORT).show();
            setTakePictureFile(nextTaked);
            return;
        }
        if (mCameraView != null) {
            mCameraView.setPreviewPicture(nextTaked.filePath);
        }
        if (index < list.size()) {
            isTakedList.add(nextTaked);
        }
        index++;
        if (index < list.size()) {
            setTakePictureFile(list.get(index));
        } else {
            finish();
        }
    }

    /**
     * Results are sent before the activity finishes, and pending handler messages are removed so
     * that a queued stop from the timer cannot run afterwards.
     */
    @Override
    public void finish() {
        shotFinish();
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    /**
     * Builds the result JSON and passes it to the WebViewActivity that AppManager returns; any
     * exception here is printed and ignored so that finishing still completes.
     */
    private void shotFinish() {
        try {
            if (isTakedList != null && isTakedList.size() > 0) {
                JSONObject jsonObject = processJson(isTakedList);
                if (jsonObject != null) {
                    WebViewActivity web = (WebViewActivity) AppManager.getBaseActivity(WebViewActivity.class);
                    web.sendJS(jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 设置对焦模式
     *
     */
    private void setFocusModel(Camera camera) {
        // Chooses a focus mode by shot type and writes the parameters only when that mode differs
        // from the current one. Photo mode prefers auto, then continuous-picture, then keeps the
        // current mode; video mode prefers continuous-video, then auto, then the current mode;
        // other types get auto without checking support. Missing parameters end the activity with
        // a toast.
        Camera.Parameters parameters = getCameraParameters(camera);
        if (parameters == null) {
            Toast.makeText(this, "拍摄失败，请检查权限设置!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String focusmodel = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        if (shot_type == 1) {
            if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes())) {
                focusmodel = Camera.Parameters.FOCUS_MODE_AUTO;
            } else if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getSupportedFocusModes())) {
                focusmodel = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            } else {
                focusmodel = parameters.getFocusMode();
            }
        } else if (shot_type == 2) {
            focusmodel = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, parameters.getSupportedFocusModes())) {
                focusmodel = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            } else if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes())) {
                focusmodel = Camera.Parameters.FOCUS_MODE_AUTO;
            } else {
                focusmodel = parameters.getFocusMode();
            }
        } else {
            focusmodel = Camera.Parameters.FOCUS_MODE_AUTO;
        }
        if (!parameters.getFocusMode().equalsIgnoreCase(focusmodel)) {
            parameters.setFocusMode(focusmodel);
            setCameraParameters(camera, parameters);
        }
    }

    /**
     * A null list of supported values counts as unsupported.
     */
    private boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     *
     * 设置闪光灯模式
     *
     */
    private void changeFlashModel(int flashModel) {
        // Applies the requested flash mode only when the camera lists more than one flash mode and
        // supports that mode; otherwise the flash setting stays as it is. Unknown values are
        // treated as off.
        Camera cameraProxy = mCamera;
        if (cameraProxy == null) {
            return;
        }
        Camera.Parameters cameraParameters = getCameraParameters(cameraProxy);
        if (cameraParameters == null) {
            return;
        }
        List<String> flashModes = cameraParameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.size() > 1) {
            switch (flashModel) {
                case FlashModel.FLASH_OFF:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        setCameraParameters(mCamera, cameraParameters);
                    }
                    break;
                case FlashModel.FLASH_ON:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        setCameraParameters(mCamera, cameraParameters);
                    }
                    break;
                case FlashModel.FLASH_AUTO:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        setCameraParameters(mCamera, cameraParameters);
                    }
                    break;
                case FlashModel.FLASH_TORCH:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        setCameraParameters(mCamera, cameraParameters);
                    }
                    break;
                default:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        setCameraParameters(mCamera, cameraParameters);
                    }
                    break;
            }
        }
    }


    //设置曝光
    private void setcompen(Camera.Parameters parameters) {
        // When a range is reported, uses the midpoint, rounded up when the sum is odd and
        // positive, plus one step that is not taken if it would reach the maximum. Example: range
        // -3..4 gives avg 0 and par 1, so 1, then 2, which is set. Example: range -12..12 gives 0,
        // then 1. When max is not above min, max itself is set.
        boolean isExposure = isSupportCompensation(parameters);
        if (isExposure) {
            int offset = 1;
            int minCompensation = parameters.getMinExposureCompensation();
            int maxCompensation = parameters.getMaxExposureCompensation();
            if (maxCompensation > minCompensation) {
                int avg = (minCompensation + maxCompensation) / 2;
                int par = (minCompensation + maxCompensation) % 2;
                int currentCompensation = avg;
                if (par > 0) {
                    currentCompensation += 1;
                }
                for (int i = 0; i < offset; i++) {
                    currentCompensation = (currentCompensation + 1 < maxCompensation) ? currentCompensation + 1
                            : currentCompensation;
                }
                maxCompensation = currentCompensation;
            }
            parameters.setExposureCompensation(maxCompensation);
        }
    }

    /**
     * Both bounds must be non-zero; the platform reports 0 and 0 when compensation is unsupported,
     * and a range with one bound at 0 also counts as unsupported here.
     */
    private boolean isSupportCompensation(Camera.Parameters parameters) {
        boolean result = false;
        int maxCompensation = parameters.getMaxExposureCompensation();
        int minCompensation = parameters.getMinExposureCompensation();
        if (maxCompensation != 0 && minCompensation != 0) {
            result = true;
        }
        return result;
    }

    //预览界面的生命周期回调
    public class HolderListener implements SurfaceHolder.Callback {
        /**
         * Surface lifecycle drives camera setup: sizes, flash and preview can only be applied once
         * the surface exists, and the camera is released when the surface goes away.
         */
        private SurfaceHolder mHolder;

        public HolderListener(SurfaceHolder holder) {
            mHolder = holder;
        }


        /**
         * Called after surfaceCreated and on every size change. It re-applies sizes before
         * starting the preview and, while calibration has not completed, starts a calibration
         * shot. If either chosen size is still null, the exception is caught and the rest of the
         * block is skipped.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                mHolder = holder;
                mHolder.setKeepScreenOn(true);
                if (mCamera != null) {
                    setCameraPictureSize();            //设置照片参数
                    setCameraPreviewSize();              //设置预览参数
                    setFlashModel(FlashModel.FLASH_OFF);  //默认关闭闪光灯
                    startPreview();
                    if (shot_type == 1) {
                        autoFocus();
                    }
                    if (!flag) {
                        testConfig();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only marks the surface as ready when a camera is open; startPreview checks isCreate
         * before attaching the holder. The shake listener also starts here.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mDensity == 240) {
                zoomFlag = 10;
            }
            try {
                if (mCamera != null) {
                    isCreate = true;
                    ShakeListener.newInstance().start(CameraActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The camera is released here as well as in onPause; closeCamera clears mCamera, so a
         * second call does nothing.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            closeCamera();
        }
    }

    private void relaseAutoSetting() {

    }

    /**
     * Locks auto white balance where supported; if the parameters are null the exception is caught
     * and nothing is applied.
     */
    private void autoSetting() {
        try {
            Camera.Parameters parameters = getCameraParameters(mCamera);
            if (parameters.isAutoWhiteBalanceLockSupported()) {
                parameters.setAutoWhiteBalanceLock(true);
            }
            setCameraParameters(mCamera, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 触发一次自动对焦
     */
    private void autoFocus() {
        // The result arrives in onAutoFocus; a call made while the camera is not previewing
        // throws, and that exception is only printed.
        Camera camera = mCamera;
        if (camera != null) {
            try {
                camera.autoFocus(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the focus marker 1.2 s later whether or not focus succeeded.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        mCameraView.stopFocusAnimation();
    }

    /**
     * The field is cleared before releasing so that other code sees no camera while this runs; the
     * finally block keeps it null even if stopping or releasing throws.
     */
    private void closeCamera() {
        try {
            if (mCamera != null) {
                Camera mCameraProxy = mCamera;
                mCamera = null;
                mCameraView.setCamera(null);
                mCameraProxy.setOneShotPreviewCallback(null);
                mCameraProxy.stopPreview();
                relaseAutoSetting();
                mCameraProxy.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCamera = null;
        }
    }

    /**
     * Positions the preview and every control by hand at density-scaled offsets. Only the Context
     * constructor builds the children; the AttributeSet constructors leave them null.
     */
    public class CameraView extends ViewGroup {
        private ImageView take;
        private ImageView close;
        private TextView perPicName, videoTimeView, legend, title;
        private ViewGroup focusViewRegion;
        private ImageView picPreview, setting, focusDraw;
        private int previewWidth, previewHeight;

        public SurfaceHolder mHolder;
        private SurfaceView mSurfaceView;
        private Camera camera;
        private ImageView flashSwitch;
        private int uration;
        private ObjectAnimator anim;
        private String previewPicture;

        public CameraView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CameraView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public CameraView(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#000000"));
            initView(context);
            initCameraListener();
        }

        /**
         * 初始化布局
         *
         * @param context
         */
        private void initView(Context context) {
            // The SurfaceView is added first because onLayout positions child 0 as the preview.
            // Both shot types use the same shutter icon until recording changes it.
            mSurfaceView = new SurfaceView(context);
            addView(mSurfaceView);
            take = new ImageView(context);
            if (shot_type == 1) {
                take.setImageResource(R.mipmap.icon_cheyigu_shooting_camera);
            } else if (shot_type == 2) {
                take.setImageResource(R.mipmap.icon_cheyigu_shooting_camera);
            }
            addView(take);
            close = new ImageView(context);
            close.setImageResource(R.mipmap.icon_close);
            addView(close);
            // Draws its label with its own Paint, centred horizontally and shifted 5 dp below the
            // vertical centre.
            legend = new TextView(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    Paint paint = new Paint();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.WHITE);
                    paint.setTextSize((int) (12 * mDensity));
                    paint.setTypeface(Typeface.MONOSPACE);
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    canvas.drawText("查看图例", canvas.getWidth() / 2, canvas.getHeight() / 2 + 5 * mDensity, paint);
                }

            };
            addView(legend);
            title = new TextView(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    Paint p = new Paint();
                    p.setTextAlign(Paint.Align.CENTER);
                    p.setColor(Color.WHITE);
                    p.setTextSize((int) (15 * mDensity));
                    p.setTypeface(Typeface.MONOSPACE);
                    p.setFlags(Paint.ANTI_ALIAS_FLAG);
                    // Draws the current entry's name each time it draws, so setTakePictureFile
                    // only needs to refresh it.
                    canvas.drawText(name, canvas.getWidth() / 2 + 5 * mDensity, canvas.getHeight() / 2 + 6 * mDensity, p);
                }

            };
            addView(title);
            // Keeps the 66-dp focus image in this region's bottom-right corner; processFocusView
            // resizes the region so that this corner lands around the tap.
            focusViewRegion = new ViewGroup(context) {
                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    if (focusDraw != null) {
                        int width = r - l;
                        int height = b - t;
                        focusDraw.layout((int) (width - 66 * mDensity), (int) (height - 66 * mDensity), width, height);
                    }
                }
            };
            focusDraw = new ImageView(context);
            focusDraw.setBackgroundResource(R.mipmap.icon_shot_focus);
            focusViewRegion.addView(focusDraw);
            focusViewRegion.setClickable(false);
            focusDraw.setClickable(false);
            addView(focusViewRegion);
            videoTimeView = new TextView(context);
            videoTimeView.setText("00:00");
            videoTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5 * mDensity);
            videoTimeView.setTextColor(Color.RED);
            addView(videoTimeView);
            flashSwitch = new ImageView(context);
            flashSwitch.setImageResource(R.mipmap.flash_close);
            flashSwitch.setPadding((int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity));
            addView(flashSwitch);
            setting = new ImageView(context);
            setting.setImageResource(R.mipmap.icon_setting);
            setting.setPadding((int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity));
            addView(setting);
            picPreview = new ImageView(context);
            // Posted so that the thumbnail loads once the view is attached; Glide's memory and
            // disk caches are skipped so a photo rewritten at the same path shows its new content.
            picPreview.post(new Runnable() {
                @Override
                public void run() {
                    if (previewPicture != null && !previewPicture.equalsIgnoreCase("")) {
                        Glide.with(CameraActivity.this).load(previewPicture).centerCrop()
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(picPreview);
                    }
                }
            });
            addView(picPreview);
            perPicName = new TextView(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    Paint p = new Paint();
                    p.setTextAlign(Paint.Align.CENTER);
                    p.setColor(Color.WHITE);
                    p.setTextSize((int) (10 * mDensity));
                    p.setTypeface(Typeface.MONOSPACE);
                    p.setFlags(Paint.ANTI_ALIAS_FLAG);
                    String textName = "";
                    PictureFile previousPicture = null;
                    // Shows the previous entry's name only when index is between 1 and size-1 and
                    // that photo exists; after the last photo index equals size, so the label is
                    // blank.
                    if (index > 0 && index <= list.size() - 1 &&
                            FileUtils.isExit(FileConfig.getFilePath((previousPicture = list.get(index - 1)).gid,
                                    1, previousPicture.sn))) {
                        textName = previousPicture.name;
                    }
                    canvas.drawText(textName, canvas.getWidth() / 2, canvas.getHeight() / 2 + 5 * mDensity, p);
                }

            };
            addView(perPicName);
        }

        /**
         * Wires the surface callbacks, tap-to-focus and every button.
         */
        private void initCameraListener() {
            mHolder = mSurfaceView.getHolder();
            mHolder.addCallback(new HolderListener(mHolder));
            mSurfaceView.setOnTouchListener(new OnTouchSurfaceListener());

            take.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Photo mode takes a picture; in video mode the same button starts recording,
                    // and stops it only once the counter has reached 3 seconds, so earlier taps
                    // are ignored.
                    if (shot_type == 1) {
                        takePicture();
                    } else {
                        if (!isRecording) {
                            recorderVideo();
                        } else {
                            if (timeDuration >= 3) {
                                isClickVideoEnd = true;
                                stopRecorderVideo();
                            }
                        }
                    }
                }
            });
            close.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    finish();
                }
            });

            legend.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Opens the example screen for the entry currently being shot.
                    LegendActivity.into(CameraActivity.this,
                            list.get(index).name, list.get(index).iexample);
                }
            });
            flashSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchFlashBtnAndModel();
                }
            });
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetSetting();
                }
            });
            picPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full preview of the previous entry's photo when that file exists.
                    if (index > 0) {
                        PictureFile previousPicture = list.get(index - 1);
                        String previewPicturePath = FileConfig.getFilePath(previousPicture.gid, 1, previousPicture.sn);
                        if(FileUtils.isExit(previewPicturePath)) {
                            PerPicPireviewActivity.into(CameraActivity.this, previewPicturePath,
                                    previousPicture.name);
                        }
                    }
                }
            });
        }


        /**
         * 重置设置
         */
        private void resetSetting() {
            // After confirmation, removes the calibration flag and stored quality and finishes;
            // the next launch reads the flag as false and calibrates again.
            new AlertDialog.Builder(CameraActivity.this)
                    .setTitle("提示")
                    .setMessage("点击确认后将退出此页面，重新进入后将重新调整像素。是否重置?")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            SharedPreferences perferences = getSharedPreferences("CAMERACONFIG", MODE_PRIVATE);
                            perferences.edit().remove("CAMERA_CONFIG_COMPLETE").commit();
                            perferences.edit().remove("PICQUALITY").commit();
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int whichButton) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        }

        /**
         * Uses the camera reference set through setCamera, which is null while the camera is
         * closed, so a tap then does nothing; a failure shows a dialog that finishes the activity.
         */
        public final synchronized void takePicture() {
            if (camera != null) {
                try {
                    camera.takePicture(null, null, new TakePictureCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailDialog("拍摄失败，请检查权限设置!");
                }
            }
        }

        /**
         * Runs only when the bounds changed and a preview size is known. The preview fills the
         * width, and its height uses the landscape preview size with width and height swapped for
         * the portrait screen. Example: preview 1920x1080 on a 1080-px-wide screen gives 1920 *
         * 1080 / 1080 = 1920 px. The preview starts below a 40-dp top bar, and the controls are
         * placed relative to previewHeight.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (changed && getChildCount() > 0 && mPreviewSize != null) {
                int screenWidth = r - l;
                View child = getChildAt(0);
                previewWidth = screenWidth;
                previewHeight = mPreviewSize.width * screenWidth / mPreviewSize.height;
                child.layout(0, (int) (40 * mDensity), previewWidth, previewHeight + (int) (40 * mDensity));
                take.layout((int) ((screenWidth / 2) - 30 * mDensity), previewHeight + (int) (50 * mDensity),
                        (int) ((screenWidth / 2) + 30 * mDensity), previewHeight + (int) (110 * mDensity));
                close.layout((int) (11 * mDensity), (int) (9 * mDensity), (int) (34 * mDensity), (int) (32 * mDensity));
                legend.layout(screenWidth - (int) (67 * mDensity), (int) (9 * mDensity), screenWidth - (int) (17 * mDensity), (int) (32 * mDensity));
                title.layout((int) (32 * mDensity), 0, screenWidth - (int) (61 * mDensity), (int) (40 * mDensity));
                videoTimeView.layout((int) (screenWidth / 2 - 20 * mDensity), (int) (50 * mDensity), (int) (screenWidth / 2 + 20 * mDensity), (int) (70 * mDensity));
                flashSwitch.layout((int) (screenWidth - 114 * mDensity), previewHeight + (int) (68 * mDensity), (int) (screenWidth - 72 * mDensity), previewHeight + (int) (102 * mDensity));
                setting.layout((int) (screenWidth - 64 * mDensity), previewHeight + (int) (68 * mDensity), (int) (screenWidth - 22 * mDensity), previewHeight + (int) (102 * mDensity));
                picPreview.layout((int) (47 * mDensity), previewHeight + (int) (50 * mDensity), (int) (93 * mDensity), previewHeight + (int) (96 * mDensity));
                perPicName.layout((int) (25 * mDensity), previewHeight + (int) (99 * mDensity), (int) (115 * mDensity), previewHeight + (int) (115 * mDensity));
            }
        }

        /**
         * Takes the full size the parent allows and, while a camera is open, chooses the preview
         * and picture sizes from the width-sorted supported lists through CameraSizeUtils, so
         * these sizes are recomputed on each measure pass.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
            if (mCamera != null) {
                Camera.Parameters parameters = getCameraParameters(mCamera);
                if (parameters != null) {
                    if (mSupportedPreviewSizes != null && parameters != null) {
                        Collections.sort(mSupportedPreviewSizes, sizeComparator);
                        mPreviewSize = CameraSizeUtils.getCameraSize(mSupportedPreviewSizes,
                                parameters.getPreviewSize(), Build.MODEL, getContext(), CameraSizeUtils.GET_PREVIEW_SIZE);
                    }
                    if (supportedPictureSizes != null && parameters != null) {
                        Collections.sort(supportedPictureSizes, sizeComparator);
                        mPictureSize = CameraSizeUtils.getCameraSize(supportedPictureSizes,
                                parameters.getPictureSize(), Build.MODEL, getContext(), CameraSizeUtils.GET_PICTURE_SIZE);
                    }
                }
            }
        }

        /**
         * 开启对焦动画
         */
        public void startFocusAnimation() {
            // Cancels any running pulse and any pending hide, shows the region, then pulses the
            // marker's alpha 1 to 0.2 to 1 over 1150 ms; a repeat count of 2 gives three runs,
            // about 3.45 s, after which the region is hidden.
            if (focusDraw != null && focusViewRegion != null) {
                if (anim != null) {
                    anim.cancel();
                    anim = null;
                }
                focusViewRegion.setVisibility(View.VISIBLE);
                focusHandler.removeMessages(1);
                anim = ObjectAnimator.ofFloat(focusDraw, "alpha", 1.0F, 0.2F, 1.0F);
                anim.setDuration(1150);
                anim.setRepeatCount(2);
                anim.setRepeatMode(ValueAnimator.RESTART);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (anim != null) {
                            anim = null;
                        }
                        if (mCameraView != null) {
                            mCameraView.hindFocus();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                anim.start();
            }
        }

        /**
         * 结束对焦动画
         */
        public void stopFocusAnimation() {
            // Hides the marker 1200 ms later through focusHandler, unless startFocusAnimation
            // removes the message first.
            focusHandler.sendEmptyMessageDelayed(1, 1200);
        }

        /**
         * Message 1 ends the pulse, which also nulls anim and hides the region through the end
         * listener, and then hides the region directly.
         */
        Handler focusHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (anim != null) {
                            anim.end();
                            anim = null;
                        }
                        if (mCameraView != null) {
                            mCameraView.hindFocus();
                        }
                        break;
                }
            }
        };

        /**
         * 更新指定摄像机
         *
         * @param camera
         */
        public void setCamera(Camera camera) {
            // Supported sizes are read from the activity's mCamera rather than the argument;
            // requestLayout then triggers onMeasure to choose sizes. With a null camera only the
            // reference is cleared.
            this.camera = camera;
            try {
                if (mCamera != null) {
                    mSupportedPreviewSizes = getCameraParameters(mCamera).getSupportedPreviewSizes();    //获取可用预览尺寸
                    supportedPictureSizes = getCameraParameters(mCamera).getSupportedPictureSizes();
                    requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setFlashIcon(int r) {
            flashSwitch.setImageResource(r);
        }

        /**
         * Toggles between off and torch; any state other than off returns to off.
         */
        public void switchFlashBtnAndModel() {
            if (flashModel == FlashModel.FLASH_OFF) {
                setFlashModel(FlashModel.FLASH_TORCH);
                setFlashIcon(R.mipmap.flash_open);
            } else {
                setFlashModel(FlashModel.FLASH_OFF);
                setFlashIcon(R.mipmap.flash_close);
            }
        }

        /**
         * 设置时间
         *
         * @param timeValue
         * @param visibility
         */
        public void setUration(int timeValue, int visibility) {
            // Shows the remaining time, limit minus elapsed, as minutes and seconds; nothing is
            // updated once elapsed exceeds the limit. Example: limit 90 and elapsed 25 leave 65,
            // shown as 01:05. The local maxDuration shadows the field and holds the remaining
            // seconds.
            uration = timeValue;
            if (videoTimeView != null) {
                if (maxDuration >= timeValue) {
                    int maxDuration = CameraActivity.this.maxDuration;
                    maxDuration = maxDuration - uration;
                    if (maxDuration >= 60) {
                        int minue = maxDuration / 60;
                        int second = maxDuration % 60;
                        if (second >= 10) {
                            videoTimeView.setText("0" + minue + ":" + second);
                        } else {
                            videoTimeView.setText("0" + minue + ":0" + second);
                        }
                    } else if (maxDuration >= 10) {
                        videoTimeView.setText("00:" + maxDuration);
                    } else {
                        videoTimeView.setText("00:0" + maxDuration);
                    }
                    videoTimeView.setVisibility(visibility);
                }
            }
        }

        /**
         * Loads the image into the thumbnail without caches; reTakePer passes an empty path when
         * there is no earlier entry.
         */
        public void setPreviewPicture(String picturePath) {
            previewPicture = picturePath;
            if (picPreview != null) {
                Glide.with(CameraActivity.this).load(previewPicture).centerCrop()
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(picPreview);
            }
        }

        public void refreshTitle() {
            if (title != null) {
                title.requestLayout();
            }
        }

        public void refreshPerName() {
            if (perPicName != null) {
                perPicName.requestLayout();
            }
        }

        /**
         * Shows the recording icon while recording and the camera icon otherwise.
         */
        public void switchVideoBtnIcon() {
            if (isRecording && take != null) {
                take.setImageResource(R.mipmap.icon_cheyigu_shooting_shoot);
            } else if (take != null) {
                take.setImageResource(R.mipmap.icon_cheyigu_shooting_camera);
            }
        }

        /**
         * 处理点击聚焦区域的点击坐标
         *
         * @param event
         */
        private void processFocusView(MotionEvent event) {
            //1.当对焦区域在预览区域右下时
            if ((int) (event.getY() + 73 * mDensity) > previewHeight + (int) (40 * mDensity)
                    && (int) (event.getX() + 33 * mDensity) > previewWidth) {
                // Touch coordinates are relative to the preview, which sits 40 dp below the top,
                // so the region always starts at (0, 40 dp) and its right and bottom edges are set
                // to x + 33 dp and y + 73 dp, which centres the 66-dp marker on the tap. The
                // branches clamp those edges to the preview bounds. Example at density 2: a tap at
                // (300, 400) gives right 366 and bottom 546, so the marker spans 234..366 by
                // 414..546.
                focusViewRegion.layout(0, (int) (40 * mDensity), previewWidth, previewHeight + (int) (40 * mDensity));
                //2.当对焦区域在预览区域左上时
            } else if ((int) (event.getY() + 73 * mDensity) <= (int) (106 * mDensity)
                    && (int) (event.getX() - 33 * mDensity) <= (int) (66 * mDensity)) {
                focusViewRegion.layout(0, (int) (40 * mDensity), (int) (66 * mDensity), (int) (106 * mDensity));
                //3.当对焦区域超出预览区域右侧时
            } else if ((int) (event.getX() + 33 * mDensity) > previewWidth
                    && (int) (event.getY() + 33 * mDensity) < previewHeight) {
                if ((int) (event.getY()) <= (int) (33 * mDensity)) {  //不大于顶部
                    focusViewRegion.layout(0, (int) (40 * mDensity), previewWidth, (int) (106 * mDensity));
                } else {
                    focusViewRegion.layout(0, (int) (40 * mDensity), previewWidth, (int) (event.getY() + 73 * mDensity));
                }
                //4.当对焦区域超出预览区域底部时
            } else if ((int) (event.getX() + 33 * mDensity) < previewWidth
                    && (int) (event.getY() + 73 * mDensity) > previewHeight + (int) (40 * mDensity)) {
                if ((int) (event.getX() - 33 * mDensity) <= 0) {        //不大于超出左侧
                    focusViewRegion.layout(0, (int) (40 * mDensity), (int) (66 * mDensity), previewHeight + (int) (40 * mDensity));
                } else {
                    focusViewRegion.layout(0, (int) (40 * mDensity), (int) (event.getX() + 33 * mDensity), previewHeight + (int) (40 * mDensity));
                }
                //5.当对焦区域超出预览区域左侧时
            } else if ((int) (event.getY() + 73 * mDensity) > (int) (106 * mDensity)
                    && (int) (event.getX() - 33 * mDensity) <= 0) {
                focusViewRegion.layout(0, (int) (40 * mDensity), (int) (66 * mDensity), (int) (event.getY() + 73 * mDensity));
                //6.当对焦区域超出预览区域顶部时
            } else if ((int) (event.getY() + 73 * mDensity) <= (int) (106 * mDensity)
                    && (int) (event.getX() - 66 * mDensity) > 0) {
                focusViewRegion.layout(0, (int) (40 * mDensity), (int) (event.getX() + 33 * mDensity), (int) (106 * mDensity));
            } else {
                focusViewRegion.layout(0, (int) (40 * mDensity), (int) (event.getX() + 33 * mDensity), (int) (event.getY() + 73 * mDensity));
            }
        }

        /**
         * The focus area is 100 units wide and the metering area 200, both with weight 200; each
         * is set only when the camera supports at least one area of that kind.
         */
        private void autoAre(MotionEvent event) {
            Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1f);
            Rect meteringRect = calculateTapArea(event.getX(), event.getY(), 2f);

            Camera.Parameters parameters = getCameraParameters(camera);

            if (parameters != null) {
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    focusAreas.add(new Camera.Area(focusRect, 200));
                    parameters.setFocusAreas(focusAreas);
                }

                if (parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                    meteringAreas.add(new Camera.Area(meteringRect, 200));
                    parameters.setMeteringAreas(meteringAreas);
                }
                setCameraParameters(camera, parameters);
            }
        }

        /**
         * Maps a tap to the camera's -1000..1000 coordinate space. Example: on a 1080x1920
         * preview, a tap at (540, 960) with coefficient 1 gives both normalised values as 0.5, so
         * left and top are 0 - 50 = -50 and right and bottom are 50. Near an edge, clamping
         * shrinks the rectangle instead of shifting it.
         */
        private Rect calculateTapArea(float x, float y, float coefficient) {
            int focusAreaSize = Float.valueOf(100 * coefficient).intValue();
            float nowPreviewPointX = (x / previewWidth);
            float nowPreviewPointY = y / previewHeight;
            // Uses the on-screen preview size as the divisor, and the rotated mapping below lines
            // up the landscape preview axes with the portrait screen.
            int left = clamp((int) (nowPreviewPointY * 2000 - 1000) - focusAreaSize / 2, -1000, 1000);
            int top = clamp((int) ((1 - nowPreviewPointX) * 2000 - 1000) - focusAreaSize / 2, -1000, 1000);
            int right = clamp(left + focusAreaSize, -1000, 1000);
            int bottom = clamp(top + focusAreaSize, -1000, 1000);
            return new Rect(left, top, right, bottom);
        }

        /**
         * Limits x to the inclusive range min..max.
         */
        private int clamp(int x, int min, int max) {
            if (x > max) {
                return max;
            } else if (x < min) {
                return min;
            }
            return x;
        }

        /**
         * 隐藏聚焦区域
         */

        public void hindFocus() {
            // Hides the whole focus region, including the marker.
            if (focusViewRegion != null) {
                focusViewRegion.setVisibility(View.GONE);
            }
        }

        /**
         * Handles only ACTION_DOWN and consumes every event.
         */
        public class OnTouchSurfaceListener implements OnTouchListener {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    processFocusView(event);
                    Camera.Parameters parameters = getCameraParameters(mCamera);
                    if (shot_type == 1) {
                        // In video mode areas are set only when continuous video focus is
                        // unsupported, because in that mode the camera focuses on its own.
                        autoAre(event);
                        autoFocus();
                    } else if (shot_type == 2) {
                        if (!isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, parameters.getSupportedFocusModes())) {
                            autoAre(event);
                            autoFocus();
                        }
                    }
                    // The stop posts a delayed hide that startFocusAnimation removes at once, so
                    // after a tap the marker is hidden by onAutoFocus or by the end of the pulse.
                    stopFocusAnimation();
                    startFocusAnimation();
                }
                return true;
            }
        }
    }

    /**
     * Handles both normal shots and calibration shots, chosen by flag.
     */
    public class TakePictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera paramCamera) {
            try {
                // The preview is stopped for both kinds of shot; normal flow continues in another
                // activity, and calibration restarts the camera through onResume.
                paramCamera.stopPreview();
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        || takePhotoOrientation < 90;
                // takePictureSuccess returns false in this class, so by default the JPEG is
                // written to the temp path and the preview screen opens once the save completes.
                if (flag) {
                    boolean result = takePictureSuccess(data, isLandscape);
                    if (!result) {
                        FileSaveUtils.saveFile(data, filepath, new FileSaveUtils.SaveListener() {
                            @Override
                            public void saveComplete() {
                                System.currentTimeMillis();
                                PicturePreviewActivity.intoPreviewPicture(CameraActivity.this,
                                        filepath, list.get(index).name);
                            }
                        });
                    }
                } else {
                    // Calibration: a capture above 3 * 512 * 1024 = 1,572,864 bytes lowers the
                    // quality by 5 and resets the counter; a smaller capture only counts. Either
                    // way the camera is reopened and another trial runs after one second.
                    // Calibration ends after three smaller captures in a row or once the quality
                    // is 5 or less. Example: starting at 95, two large captures give 85, then
                    // three small ones end it at 85.
                    tryNum += 1;
                    if ((tryNum < 3) && (picQuality > 5)) {
                        if (data.length > 3 * 512 * 1024) {
                            tryNum = 0;
                            setPicQuality(picQuality - 5);
                            closeCamera();
                            CameraActivity.this.onResume();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    testConfig();
                                }
                            }, 1000);
                        } else {
                            closeCamera();
                            CameraActivity.this.onResume();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    testConfig();
                                }
                            }, 1000);
                        }
                    } else {
                        // Stores the chosen quality and the completion flag, closes the dialog and
                        // reopens the camera so that the new quality takes effect.
                        flag = true;
                        SharedPreferences perferences = getSharedPreferences("CAMERACONFIG", MODE_PRIVATE);

                        SharedPreferences.Editor qualityEditor = perferences.edit();
                        qualityEditor.putInt("PICQUALITY", picQuality);
                        qualityEditor.commit();
                        SharedPreferences.Editor editor = perferences.edit();
                        editor.putBoolean("CAMERA_CONFIG_COMPLETE", flag);
                        editor.commit();

                        if (!isFinishing()&&configDialog != null && configDialog.isShowing()) {
                            configDialog.dismiss();
                            configDialog = null;
                        }
                        closeCamera();
                        CameraActivity.this.onResume();
                    }
                }
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
                showFailDialog("拍摄异常，请重试.");
            }

        }
    }




    /**
     * 拍照完成后的处理，返回false时按默认流程保存并预览
     *
     * @param data
     * @param isLandscape
     */
    protected boolean takePictureSuccess(byte[] data, boolean isLandscape) {
        // Hook for a subclass; returning true skips the default save and preview.
        return false;
    }

    /**
     * 返回数据处理
     *
     * @return
     */
    private JSONObject processJson(ArrayList<PictureFile> list) {
        // Photo mode produces code 1.1 with an array holding every taken entry, with a base64 data
        // URI of the compressed copy for entries of itype 1. Any other mode produces code 3.1 with
        // a single object for the first entry. If an exception occurs, the partly filled object is
        // still returned.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONArray array = null;
            if (shot_type == 1) {
                jsonObject.put("code", 1.1);
                array = new JSONArray();
                for (PictureFile pf : list) {
                    JSONObject obj = new JSONObject();
                    obj.put("gid", gid);
                    obj.put("sn", pf.sn);
                    obj.put("path", pf.filePath);
                    obj.put("name", pf.name);
                    if (pf.itype == 1) {  //照片
                        obj.put("base64", "data:image/jpg;base64," + FileUtils.getBase64(FileConfig.getCompressPicPath(pf.gid, pf.sn)));
                    }
                    array.put(obj);
                }
                jsonObject.put("data", array);
            } else {
                jsonObject.put("code", 3.1);
                PictureFile pf = list.get(0);
                JSONObject obj = new JSONObject();
                obj.put("gid", gid);
                obj.put("sn", pf.sn);
                obj.put("path", pf.filePath);
                obj.put("name", pf.name);
                jsonObject.put("data", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 重拍
     */
    public void reTakePer() {
        // Steps back one entry so it can be shot again and points the thumbnail at the entry
        // before it, or clears it when back at the first entry; at index 0 it does nothing.
        if (index > 0) {
            index--;
            setTakePictureFile(list.get(index));
            if (index > 0) {
                mCameraView.setPreviewPicture(list.get(index-1).filePath);
            } else {
                mCameraView.setPreviewPicture("");
            }
        }
    }

    /**
     * 录像
     */
    public synchronized void recorderVideo() {
        // Creates missing parent folders and the output file before recording starts; a failure to
        // create the file is only printed and startRecorder still runs.
        if (isRecording) {   //录制中事不需要录制
            return;
        }
        if (filepath == null || filepath.trim().equals("")) {
            showFailDialog("拍摄路径为空,请重试！");
            return;
        }
        File file = new File(filepath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        startRecorder();
    }


    /**
     * 录像结束后的处理
     *
     * @param path
     * @param duration
     * @return
     */
    protected boolean recorderProcess(String path, int duration) {
        // Hook for a subclass; returning true stops the preview screen from opening after
        // recording.
        return false;
    }


    /**
     * 设置拍摄参数
     *
     * @return
     */
    private boolean isReadyOk(String path) {
        // Configures the recorder in the order MediaRecorder requires: the camera is unlocked
        // before being handed over, the sources are set before the output format, and the encoder,
        // size and bit rate come after the format and before prepare. Returns false without a
        // camera, and finishes the activity when parameters are unavailable.
        if (mCamera == null) {
            return false;
        }
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            mMediaRecorder.reset();
        }
        Camera.Parameters parameters = getCameraParameters(mCamera);
        if (parameters == null) {
            finish();
            return false;
        }
        Camera.Size size;
        List<Camera.Size> suport = parameters.getSupportedVideoSizes();
        // A supported-size list lets CameraSizeUtils choose with 640x480 as the reference; without
        // such a list the size is 640x480.
        if (suport != null) {
            size = CameraSizeUtils.getCameraSize(suport, mCamera.new Size(640, 480), Build.MODEL, this, CameraSizeUtils.GET_VIDEO_SIZE);
        } else {
            if (Build.MODEL.equalsIgnoreCase("SM-G9008W")) {
                size = mCamera.new Size(640, 480);
            } else {
                size = mCamera.new Size(640, 480);
            }
        }
        //设置方向
        int oriention = getResources().getConfiguration().orientation;
        // Portrait recordings get a 90-degree orientation hint so that players show them upright.
        if (oriention != Configuration.ORIENTATION_LANDSCAPE) {
            mMediaRecorder.setOrientationHint(90);
        } else {
            mMediaRecorder.setOrientationHint(0);
        }
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setPreviewDisplay(mCameraView.mHolder.getSurface());
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        long px = size.height * size.width;
        mMediaRecorder.setVideoSize(size.width, size.height);
        // Bit rate by pixel count: above 640x480 (307,200) up to 1440x1080 (1,555,200) uses 4
        // MiB/s, larger sizes use 3 MiB/s and 640x480 or smaller uses 5 MiB/s. Example: 1280x720
        // is 921,600 pixels, so 4,194,304 bps.
        if (px > 640 * 480 && px <= 1440 * 1080) {
            mMediaRecorder.setVideoEncodingBitRate(4 * 1024 * 1024);
        } else if (px > 1440 * 1080) {
            mMediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
        } else {
            mMediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        }
        CamcorderProfile camcorderProfile = null;
        // The frame rate comes from the low-quality camcorder profile when one is available,
        // otherwise 25 fps.
        try {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (camcorderProfile != null) {
            mMediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
        } else {
            mMediaRecorder.setVideoFrameRate(25);
        }
        mMediaRecorder.setOutputFile(path);
        try {
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Resets and releases the recorder, then clears the field so the next isReadyOk creates a new
     * one.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Switches the focus mode once recording has started, then starts a timer that fires
     * immediately and every second on a timer thread. isRecording becomes true only after start
     * succeeds.
     */
    private void startRecorder() {
        try {
            // initialize video camera
            if (isReadyOk(filepath)) {
                // A start failure releases the recorder and shows a dialog that finishes the
                // activity.
                try {
                    mMediaRecorder.start();
                    setFocusModel(mCamera);
                } catch (Exception e) {
                    e.printStackTrace();
                    releaseMediaRecorder();
                    showFailDialog("视频拍摄初始化失败,请检查权限.");
                    return;
                }
                timeDuration = -1;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // At each tick the counter is read before being incremented, so at t
                        // seconds the check sees t - 1. Example: a 10-second limit posts the stop
                        // message at about 11 seconds.
                        handler.sendEmptyMessage(0);
                        if (maxDuration > 0 && maxDuration <= timeDuration) {
                            handler.sendEmptyMessage(1);
                        }
                        timeDuration++;
                    }
                }, 0, 1000);
                isRecording = true;
                mCameraView.switchVideoBtnIcon();
            } else {
                releaseMediaRecorder();
                showFailDialog("视频拍摄初始化失败,请检查权限.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFailDialog("视频拍摄初始化失败,请检查权限.");
        }
    }

    /**
     * 停止录像
     */
    public void stopRecorderVideo() {
        // Does nothing unless recording. The timer is cancelled first so no more stop messages are
        // posted, and a failing stop (for example, a very short recording) is only printed. The
        // preview screen opens only after a deliberate stop and only when recorderProcess returns
        // false.
        if (!isRecording) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mMediaRecorder.setOnErrorListener(null);
        mMediaRecorder.setOnInfoListener(null);
        mMediaRecorder.setPreviewDisplay(null);
        try {
            mMediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        releaseMediaRecorder();
        isRecording = false;
        mCameraView.switchVideoBtnIcon();
        boolean process = recorderProcess(filepath, timeDuration);
        if (!process && isClickVideoEnd) {
            VideoPreviewActivity.into(CameraActivity.this, filepath,list.get(index).name);
        }
    }

    /**
     * Standard back-camera formula. Example: a sensor orientation of 90 gives 90 at rotation 0 and
     * 0 at rotation 90. The focus mode is applied on each preview start as well.
     */
    private void setDisplayOrientation() {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(defaultCameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result = (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(result);
        setFocusModel(mCamera);
    }

    /**
     * 设置照片的尺寸及质量
     */
    private void setCameraPictureSize() {
        // Needs mPictureSize to be set; rotation is fixed at 90 whatever takePhotoOrientation
        // holds.
        Camera.Parameters parameters = getCameraParameters(mCamera);
        if (parameters == null) {
            return;
        }
        parameters.setPictureSize(mPictureSize.width, mPictureSize.height);
        parameters.setJpegQuality(picQuality);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.set("rotation", 90);
        setCameraParameters(mCamera, parameters);
    }

    /**
     * 设置预览界面的尺寸
     */
    private void setCameraPreviewSize() {
        // Requests a new layout so CameraView sizes the preview for the new aspect ratio.
        Camera.Parameters parameters = getCameraParameters(mCamera);
        if (parameters == null) {
            return;
        }
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        setCameraParameters(mCamera, parameters);
        mCameraView.requestLayout();
    }

    /**
     * 设置相机参数，对异常进行捕获
     *
     * @param camera
     * @param parameters
     */
    private void setCameraParameters(Camera camera, Camera.Parameters parameters) {
        // Failures are printed and ignored, so a rejected parameter set leaves the camera's
        // previous settings in place.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取相机参数，对异常进行捕获
     *
     * @param camera
     * @return
     */
    private Camera.Parameters getCameraParameters(Camera camera) {
        // Returns null when there is no camera or reading fails; callers check for null before
        // use.
        Camera.Parameters parameters = null;
        if (camera != null) {
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parameters;
    }

    /**
     * 开启预览
     */
    private void startPreview() {
        // A missing camera finishes the activity. Until the surface exists only orientation and
        // focus are applied, and the later surfaceChanged call starts the preview. Once the
        // surface is attached, the current parameters are written back and the preview starts.
        if (mCamera == null) {   //防组件为空时报空
            finish();
            return;
        }
        try {
            setDisplayOrientation();
            mCamera.setOneShotPreviewCallback(this);   //设置预览时的图像数据在此回调返回
            if (isCreate) {
                if (mCamera != null) {
                    try {
                        mCamera.setPreviewDisplay(mCameraView.mHolder);  //设置预览界面
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Camera.Parameters parameters = getCameraParameters(mCamera);
                if (parameters != null) {
                    mCameraView.requestLayout();
                    setCameraParameters(mCamera, parameters);
                    mCamera.startPreview();         //开始预览
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无法打开相机时给出dialog提示
     */
    private void showFailedDialogAndFinish() {
        // Delegates to showFailDialog, whose OK button finishes the activity.
        showFailDialog("无法连接到相机,请检查权限设置");
    }

    /**
     * 设置闪关灯模式
     *
     * @param model
     */
    public void setFlashModel(int model) {
        // The field is stored even when the camera ignores the mode, so the flash toggle follows
        // this value rather than the camera's state.
        this.flashModel = model;
        changeFlashModel(flashModel);
    }

    /**
     * 设置照片质量
     *
     * @param newQuality
     */
    public void setPicQuality(int newQuality) {
        // Takes effect the next time setCameraPictureSize runs, which happens when the camera is
        // reopened.
        this.picQuality = newQuality;
    }

    /**
     * Empty; the one-shot registration in startPreview only delivers one frame here per preview
     * start.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

    /**
     * 配置机型，获得相应的最佳像素
     */
    private void testConfig() {
        // The dialog is created once and stays open through every trial; each picture is handled
        // by the calibration branch of TakePictureCallback while flag is false. Without an open
        // camera the exception is caught and nothing is taken.
        try {
            if (configDialog == null) {
                configDialog = new LoaddingDialog(CameraActivity.this, "正在适配最佳像素，请将摄像头朝向明亮处保持不动...");
                configDialog.setCanceledOnTouchOutside(false);
                configDialog.show();
            }
            mCamera.takePicture(null, null, new TakePictureCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, and OK finishes the activity; if the dialog cannot be shown,
     * a toast is shown instead.
     */
    public void showFailDialog(String content) {
        try {
            new AlertDialog.Builder(this)
                    .setMessage(content)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取Camera.Size 尺寸比较器
     */
    public static class CameraSizeComparator implements Comparator<Camera.Size> {
        /**
         * Orders by descending width only; sizes of equal width compare as 0, and Collections.sort
         * is stable, so they keep their original relative order.
         */
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            if (size1.width == size2.width) {
                return 0;
            } else if (size1.width < size2.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Values passed to setFlashModel; changeFlashModel maps each to the matching Camera.Parameters
     * flash mode.
     */
    interface FlashModel {
        /**
         * 闪光灯关闭
         */
        int FLASH_OFF = 0;
        /**
         * 闪光灯打开
         */
        int FLASH_ON = 1;
        /**
         * 闪关灯自动
         */
        int FLASH_AUTO = 2;
        /**
         * 闪光灯常亮
         */
        int FLASH_TORCH = 3;
    }

    //加速角度监听器
    public class CameraOnShakeListener implements ShakeListener.OnShakeListener {
        /**
         * Registered in onResume and cleared in onPause; it stores each reported angle for the
         * picture callback.
         */
        @Override
        public void onShake(int degree) {
            takePhotoOrientation = degree;
        }

        @Override
        public void onShakeChange() {

        }
    }

}
