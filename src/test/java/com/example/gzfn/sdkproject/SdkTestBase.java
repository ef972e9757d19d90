package com.example.gzfn.sdkproject;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.example.gzfn.sdkproject.activity.CameraActivity;
import com.example.gzfn.sdkproject.activity.WebViewActivity;
import com.example.gzfn.sdkproject.application.AliConfig;
import com.example.gzfn.sdkproject.manager.AppManager;
import com.example.gzfn.sdkproject.service.UploadService;
import com.example.gzfn.sdkproject.utils.OCRUtils;
import com.torretia.app.AppTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Collections;

import stub.backend.BackendServer;

/** The host app's part: opens the SDK's workspace and talks to it as the H5 page does. */
public abstract class SdkTestBase {

    /** Robolectric's camera, delivering a real JPEG (width {@link #shotWidth}) instead of no bytes. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (jpeg != null) jpeg.onPictureTaken(jpeg(shotWidth, 48), real);
        }
    }

    static int shotWidth = 64;
    /** The backend stand-in, which plays Aliyun OSS for the uploads: the OSS SDK reaches it as its http proxy. */
    static BackendServer backend;
    Application app;
    WebViewActivity web;

    /** Started as for the app's tests (AppTestBase): on a free port, and as the JVM's http proxy. */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestBase.startBackend();
        backend = AppTestBase.backend;
    }

    @AfterClass
    public static void stopBackend() {
        AppTestBase.stopBackend();
    }

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "HostActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        OCRUtils.iocrInterface = null;
        shotWidth = 64;
    }

    @After
    public void tearDownHost() {
        AppManager.finishAllActivity();
    }

    /** As the host app: WebViewActivity.into(...) from its own screen, then the started intent runs. */
    WebViewActivity openWorkspace(int serviceType) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.into(host, "tok", "sp1", "13800000000", serviceType);
        web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return web;
    }

    /** UploadService as the system would have it: created and listed as running. */
    UploadService runUploadService() {
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, UploadService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return service;
    }

    /**
     * The served OSS SDK (2.9) puts https:// before an endpoint given without its scheme, as the page gives it (code 9's
     * Host); the stand-in can't answer https, so the client made from the page's settings sends over http instead,
     * through the proxy.
     */
    static void ossOverHttp(UploadService service) {
        Object client = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "asyncUpload"), "oss");
        Object requests = ReflectionHelpers.getField(ReflectionHelpers.getField(client, "mOss"), "internalRequestOperation");
        ReflectionHelpers.setField(requests, "endpoint", URI.create("http://" + AliConfig.host));
    }

    WebView webView() {
        return web.findViewById(R.id.webView);
    }

    /** The page's call: window.jsb.processJson(json). */
    String page(String json) {
        String result = ((WebViewActivity.MyJavaScriptInterface) shadowOf(webView()).getJavascriptInterface("jsb")).processJson(json);
        idle();
        return result;
    }

    /** The last acceptJson(...) the SDK sent to the page. */
    JSONObject reply() throws Exception {
        String url = shadowOf(webView()).getLastLoadedUrl();
        String prefix = "javascript:acceptJson(";
        if (url == null || !url.startsWith(prefix)) return null;
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    /** Opens the camera for a shot list (code 1) and brings its preview surface up. */
    CameraActivity openCamera(String gid, String shotarr) {
        page("{\"code\":1,\"data\":{\"sn\":1,\"gid\":\"" + gid + "\",\"shotarr\":" + shotarr + "}}");
        return startCamera(shadowOf(web).getNextStartedActivity());
    }

    CameraActivity startCamera(Intent intent) {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        idle();
        SurfaceView surface = (SurfaceView) cameraView(camera).getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        idle();
        return camera;
    }

    /** Children: [0]surface [1]take [2]close [3]legend [4]title [5]focus [6]time [7]flash [8]setting [9]thumbnail [10]name. */
    static ViewGroup cameraView(Activity camera) {
        return (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static File writeJpeg(String path, int width) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(width, 48));
        }
        return file;
    }

    /** A photo in the device gallery: a media-store row, its file at the row's _data path. */
    Uri galleryPhoto(String displayName, int width) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, displayName.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (android.database.Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            writeJpeg(cursor.getString(0), width);
        }
        return uri;
    }
}
