/*
 * Runs each SDK job end to end under Robolectric with native graphics and the JpegCamera shadow. A
 * test opens the workspace web activity and sends JSON commands through page() as the H5 page
 * would. It builds each screen the SDK starts from the captured intent, then checks files on disk,
 * shared preferences, dialogs, toasts and the JSON read back through reply(). Private helpers
 * cover calibration, shooting, permission answers, OSS settings and the upload screen. Recording
 * and uploading complete asynchronously, so those tests poll with short sleeps and idle() for a
 * bounded number of rounds.
 */
package com.example.gzfn.sdkproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.gzfn.sdkproject.activity.CameraActivity;
import com.example.gzfn.sdkproject.activity.LegendActivity;
import com.example.gzfn.sdkproject.activity.PerPicPireviewActivity;
import com.example.gzfn.sdkproject.activity.PictureListPreviewActivity;
import com.example.gzfn.sdkproject.activity.PicturePreviewActivity;
import com.example.gzfn.sdkproject.activity.UploadActivity;
import com.example.gzfn.sdkproject.activity.VideoClickPreviewActivity;
import com.example.gzfn.sdkproject.activity.VideoPreviewActivity;
import com.example.gzfn.sdkproject.application.AliConfig;
import com.example.gzfn.sdkproject.application.FileConfig;
import com.example.gzfn.sdkproject.entity.OCREntity;
import com.example.gzfn.sdkproject.impl.OCRInterface;
import com.example.gzfn.sdkproject.service.UploadService;
import com.example.gzfn.sdkproject.utils.DeviceUtils;
import com.example.gzfn.sdkproject.utils.FileUtils;
import com.example.gzfn.sdkproject.utils.OCRUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** One test per job A1-1 … A1-16 (spec/A1.md), driven as the host app and the H5 page drive the SDK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SdkTestBase.JpegCamera.class)
public class SdkJobsTest extends SdkTestBase {

    /**
     * One photo item whose example image URL the legend test expects to be handed on; its itype
     * reappears as the middle argument of the FileConfig paths, 1 for photos and 2 for video.
     */
    private static final String ONE_PHOTO = "[{\"sn\":1,\"iexample\":\"https://img.example/front.jpg\",\"ilimit\":1,\"itype\":1,\"name\":\"车头\"}]";
    /**
     * Two photo items with empty example URLs, so a shot sequence has a next item and, after the
     * first keep, a previous thumbnail.
     */
    private static final String TWO_PHOTOS = "[{\"sn\":1,\"iexample\":\"\",\"ilimit\":1,\"itype\":1,\"name\":\"车头\"},"
            + "{\"sn\":2,\"iexample\":\"\",\"ilimit\":1,\"itype\":1,\"name\":\"车尾\"}]";

    /**
     * Seeds the CAMERACONFIG flag that the reset test later expects to be removed; commit writes
     * it synchronously, before any activity reads the preferences.
     */
    private void calibrated() {
        app.getSharedPreferences("CAMERACONFIG", Context.MODE_PRIVATE).edit().putBoolean("CAMERA_CONFIG_COMPLETE", true).commit();
    }

    /** Take button (1 s apart, NoDoubleClickListener) → JPEG saved to the temp file → preview → OK. */
    private void shootAndKeep(CameraActivity camera) throws InterruptedException {
        // Sleeping first keeps two calls in a row, as in the two-photo tests, outside the
        // one-second double-click window.
        Thread.sleep(1001);
        // The camera controls are reached by child index (1 take, 3 legend, 8 reset, 9 previous
        // thumbnail), so reordering that layout changes what these tests click.
        click(cameraView(camera).getChildAt(1));
        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Robolectric records started activities without launching them, so each next screen is
        // built from the captured intent.
        PicturePreviewActivity activity = Robolectric.buildActivity(PicturePreviewActivity.class, preview).setup().get();
        click(activity.findViewById(R.id.textView_ok));
    }

    @Test
    public void a1_01_openWorkspace() {
        openWorkspace(1);
        String url = shadowOf(webView()).getLastLoadedUrl();
        // Only the prefix and suffix are fixed, because a random value sits between the session
        // fields and appid, which is the package name.
        assertTrue(url, url.startsWith("https://h5webpay.example?token=tok&sp=sp1&tel=13800000000&random="));
        assertTrue(url, url.endsWith("&appid=" + app.getPackageName()));
        assertTrue(webView().getSettings().getJavaScriptEnabled());
        // Opening the workspace also starts UploadService, read from the next started service.
        assertEquals(UploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(DeviceUtils.getDeviceNum(app).isEmpty());

        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error shows the no-network panel, and
        // clicking the panel hides it and loads the same URL again.
        client.onReceivedError(webView(), -2, "offline", url);
        View noWifi = web.findViewById(R.id.relativeLayout_noWifi);
        assertEquals(View.VISIBLE, noWifi.getVisibility());
        click(noWifi);
        assertEquals(View.GONE, noWifi.getVisibility());
        assertEquals(url, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void a1_02_tellPageWhoTheClientIs() throws Exception {
        openWorkspace(0);
        // Code 99 returns the device data straight from page(); reply() read afterwards carries
        // code 9.1.
        JSONObject device = new JSONObject(page("{\"code\":99}"));
        assertEquals(DeviceUtils.getDeviceNum(app), device.getJSONObject("data").getString("phoneid"));
        assertEquals("android", device.getJSONObject("data").getString("device"));
        assertEquals(9.1, reply().getDouble("code"), 0);

        JSONObject info = new JSONObject(page("{\"code\":15}"));
        // This answer's code is the string 15.1, so it is compared as text rather than read with
        // getDouble.
        assertEquals("15.1", info.getString("code"));
        assertEquals(app.getPackageName(), info.getJSONObject("data").getString("package_name"));
        assertEquals("车金融", info.getJSONObject("data").getString("app_name"));
    }

    @Test
    public void a1_03_configureOssCredentials() {
        // The service runs before the page sends credentials, so the test sees its OSS state
        // change from uninitialised to initialised.
        UploadService service = runUploadService();
        openWorkspace(0);
        assertFalse(service.ossIsInit());
        page("{\"code\":9,\"data\":{\"Host\":\"oss.example\",\"AccessKey\":\"ak\",\"SecretKey\":\"sk\",\"bucketName\":\"cars\"}}");
        assertEquals("http://cars.oss.example", AliConfig.imageAcessUrl);
        assertEquals("ak", AliConfig.accessKey);
        assertTrue(service.ossIsInit());
    }

    @Test
    public void a1_04_handPaymentLinkToWallet() {
        openWorkspace(0);
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView(), "weixin://wap/pay?prepayid=42"));
        Intent wechat = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=42", wechat.getDataString());

        shadowOf(app).checkActivities(true); // no Alipay app installed
        assertTrue(client.shouldOverrideUrlLoading(webView(), "alipays://platformapi/startapp?x=1"));
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The user answers the system's permission screen that the workspace opened: the camera refused, the rest allowed. */
    private void refuseCamera() {
        // Answers the pending permission request as the system screen would, denying only CAMERA;
        // exactly four permissions are expected in it.
        Intent asked = shadowOf(web).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(4, names.length);
        int[] answers = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            answers[i] = names[i].equals(Manifest.permission.CAMERA) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        shadowOf(web).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers));
        // idle() runs the result callbacks queued on the main looper before the caller checks
        // their effects.
        idle();
    }

    @Test
    public void a1_05_guidedPhotoShoot() throws Exception {
        calibrated();
        // Denying CAMERA makes the SDK request it both when the workspace opens and again for code
        // 1, so refuseCamera has a request to answer each time.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        openWorkspace(0);
        refuseCamera(); // asked when the workspace opens
        // Code 1 asks for a guided shoot of the two items of order G5.
        page("{\"code\":1,\"data\":{\"sn\":1,\"gid\":\"G5\",\"shotarr\":" + TWO_PHOTOS + "}}");
        refuseCamera(); // asked again for the shot list
        assertEquals("权限被拒，请打开权限。", ShadowToast.getTextOfLatestToast());
        // Drains every activity started so far; none may carry an explicit component, so none can
        // be the camera screen.
        for (Intent started; (started = shadowOf(web).getNextStartedActivity()) != null; ) {
            assertNull("the camera opened without its permission", started.getComponent());
        }

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = openCamera("G5", TWO_PHOTOS);
        // Two keeps cover both items, after which the camera finishes.
        shootAndKeep(camera);
        shootAndKeep(camera);

        assertTrue(camera.isFinishing());
        for (int sn = 1; sn <= 2; sn++) {
            // Each kept shot leaves a final file 64 px wide, no temp file and a compressed copy.
            File photo = new File(FileConfig.getFilePath("G5", 1, sn));
            assertEquals(64, BitmapFactory.decodeFile(photo.getPath()).getWidth());
            assertFalse(new File(FileConfig.getTempFilePath("G5", 1, sn)).exists());
            assertTrue(new File(FileConfig.getCompressPicPath("G5", sn)).exists());
        }
        JSONObject reply = reply();
        assertEquals(1.1, reply.getDouble("code"), 0);
        // The answer lists both shots in sn order, each with its final path and a data URL.
        assertEquals(2, reply.getJSONArray("data").length());
        assertEquals(FileConfig.getFilePath("G5", 1, 2), reply.getJSONArray("data").getJSONObject(1).getString("path"));
        assertTrue(reply.getJSONArray("data").getJSONObject(0).getString("base64").startsWith("data:image/jpg;base64,/9j/"));
    }

    @Test
    public void a1_06_recordVideo() throws Exception {
        calibrated();
        openWorkspace(0);
        page("{\"code\":3,\"data\":{\"sn\":4,\"gid\":\"G6\",\"shotarr\":[{\"sn\":4,\"iexample\":\"\",\"ilimit\":1,\"itype\":2,\"name\":\"环车视频\"}]}}");
        CameraActivity camera = startCamera(shadowOf(web).getNextStartedActivity());
        click(cameraView(camera).getChildAt(1)); // start recording; stops itself at the 1 s limit
        Intent preview = null;
        // Polls at most 100 rounds of 50 ms, about five seconds, running the main looper each
        // round until the preview screen is started.
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(50);
            idle();
            preview = shadowOf(camera).getNextStartedActivity();
        }
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the temp path for itype 2 and sn 4; accepting it moves the recording to
        // the final path and deletes the temp file.
        assertEquals(FileConfig.getTempFilePath("G6", 2, 4), preview.getStringExtra("filepath"));
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        click(activity.findViewById(R.id.textView_ok));

        assertTrue(new File(FileConfig.getFilePath("G6", 2, 4)).exists());
        assertFalse(new File(FileConfig.getTempFilePath("G6", 2, 4)).exists());
        JSONObject reply = reply();
        assertEquals(3.1, reply.getDouble("code"), 0);
        assertEquals(FileConfig.getFilePath("G6", 2, 4), reply.getJSONObject("data").getString("path"));
    }

    @Test
    public void a1_07_seeLegend() {
        calibrated();
        openWorkspace(0);
        CameraActivity camera = openCamera("G7", ONE_PHOTO);
        // Child 3 opens the legend with the current item's example URL and name.
        click(cameraView(camera).getChildAt(3));
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals("https://img.example/front.jpg", intent.getStringExtra("url"));
        LegendActivity legend = Robolectric.buildActivity(LegendActivity.class, intent).setup().get();
        assertEquals("车头", ((TextView) legend.findViewById(R.id.textView_Title)).getText().toString());
        click(legend.findViewById(R.id.imageView_Back));
        assertTrue(legend.isFinishing());
    }

    @Test
    public void a1_08_reviewPreviousAndRetake() throws Exception {
        calibrated();
        openWorkspace(0);
        CameraActivity camera = openCamera("G8", TWO_PHOTOS);
        shootAndKeep(camera);
        // With item 1 kept, child 9 shows its thumbnail and opens the review on item 1's final
        // file.
        click(cameraView(camera).getChildAt(9)); // thumbnail of the previous shot
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(FileConfig.getFilePath("G8", 1, 1), intent.getStringExtra("filepath"));
        PerPicPireviewActivity review = Robolectric.buildActivity(PerPicPireviewActivity.class, intent).setup().get();
        // Retake closes the review; the next keep overwrites item 1 rather than advancing, which
        // the 80 px width and the still-open camera confirm.
        click(review.findViewById(R.id.textView_reTake));
        assertTrue(review.isFinishing());

        shotWidth = 80; // the retake is a different picture
        shootAndKeep(camera);
        assertEquals(80, BitmapFactory.decodeFile(FileConfig.getFilePath("G8", 1, 1)).getWidth());
        assertFalse(camera.isFinishing()); // back on item 2
    }

    @Test
    public void a1_09_resetCalibration() {
        calibrated();
        // A stored picture quality is seeded so the test can show that reset clears it along with
        // the calibration flag.
        app.getSharedPreferences("CAMERACONFIG", Context.MODE_PRIVATE).edit().putInt("PICQUALITY", 80).commit();
        openWorkspace(0);
        CameraActivity camera = openCamera("G9", ONE_PHOTO);
        // Child 8 asks for a reset; confirming the dialog clears both keys and closes the camera.
        click(cameraView(camera).getChildAt(8));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SharedPreferences sp = app.getSharedPreferences("CAMERACONFIG", Context.MODE_PRIVATE);
        assertFalse(sp.contains("CAMERA_CONFIG_COMPLETE"));
        assertFalse(sp.contains("PICQUALITY"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void a1_10_importGalleryPhoto() throws Exception {
        openWorkspace(0);
        page("{\"code\":2,\"data\":{\"sn\":3,\"gid\":\"G10\"}}");
        // Code 2 makes the web activity start an ACTION_PICK for a result, answered below with a
        // content URI.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri uri = galleryPhoto("DCIM_10.JPG", 120);
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();

        // The imported file under itype 1 and sn 3 has the picked picture's 120 px width, so it is
        // the gallery image and not a camera shot.
        assertEquals(120, BitmapFactory.decodeFile(FileConfig.getFilePath("G10", 1, 3)).getWidth());
        JSONObject reply = reply();
        assertEquals(2.1, reply.getDouble("code"), 0);
        assertEquals(3, reply.getJSONObject("data").getInt("sn"));
        assertTrue(reply.getJSONObject("data").getString("base64").startsWith("data:image/png;base64,/9j/"));
    }

    @Test
    public void a1_11_queryLocalFileStatus() throws Exception {
        openWorkspace(0);
        // Writes a stored photo and its compressed copy so code 5 finds both and can include
        // base64.
        writeJpeg(FileConfig.getFilePath("G11", 1, 2), 64);
        FileUtils.compressPic("G11", 2, FileConfig.getFilePath("G11", 1, 2));
        JSONObject status = new JSONObject(page("{\"code\":5,\"data\":{\"gid\":\"G11\",\"sn\":2,\"itype\":1,\"needbase64\":1}}"));
        assertEquals(5.1, status.getDouble("code"), 0);
        JSONObject data = status.getJSONObject("data");
        assertEquals(FileConfig.getFilePath("G11", 1, 2), data.getString("path"));
        assertTrue(data.getString("base64").startsWith("data:image/png;base64,/9j/"));
        // Only the yyyy-MM-dd HH:mm:ss shape of ctime is checked, not its value.
        assertTrue(data.getString("ctime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // An sn with no file still answers, with an empty path instead of an error.
        JSONObject missing = new JSONObject(page("{\"code\":5,\"data\":{\"gid\":\"G11\",\"sn\":9,\"itype\":1,\"needbase64\":1}}"));
        assertEquals("", missing.getJSONObject("data").getString("path"));
    }

    @Test
    public void a1_12_browseAndReplacePhoto() throws Exception {
        openWorkspace(0);
        writeJpeg(FileConfig.getFilePath("G12", 1, 1), 64);
        writeJpeg(FileConfig.getFilePath("G12", 1, 2), 64);
        // Code 8 opens the list preview positioned on sn 2, the last of two local items.
        page("{\"code\":8,\"data\":{\"gid\":\"G12\",\"sn\":2,\"list\":["
                + "{\"sn\":1,\"name\":\"车头\",\"itype\":1,\"islocal\":1,\"iexample\":\"\"},"
                + "{\"sn\":2,\"name\":\"车尾\",\"itype\":1,\"islocal\":1,\"iexample\":\"\"}]}}");
        PictureListPreviewActivity list = Robolectric.buildActivity(PictureListPreviewActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("车尾", ((TextView) list.findViewById(R.id.textView_Title)).getText().toString());
        // On the last item the next arrow is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.imageView_nextright).getVisibility());

        click(list.findViewById(R.id.textView_reTake));
        // The choice dialog's list has no id to look up, so find walks its decor view for the
        // first ListView.
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(null, 1, 1); // 从相册导入
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        Uri cloud = Uri.parse("content://cloud.gallery/photo/12"); // a cloud gallery gives no file path
        // This cursor reports column 0 for any name and a null string for it, so the URI resolves
        // to no file path and the SDK refuses it with the toast checked below.
        shadowOf(app.getContentResolver()).setCursor(cloud, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String name) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() {}
        });
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(cloud));
        assertEquals("请选择JPG格式图片", ShadowToast.getTextOfLatestToast());
        Uri uri = galleryPhoto("DCIM_12.jpg", 96);
        // The same pending pick is answered again, now with a 96 px picture that replaces item 2.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();

        assertEquals(96, BitmapFactory.decodeFile(FileConfig.getFilePath("G12", 1, 2)).getWidth());
        JSONObject reply = reply();
        assertEquals(2.1, reply.getDouble("code"), 0);
        assertEquals(2, reply.getJSONObject("data").getInt("sn"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void a1_13_playVideo() {
        openWorkspace(0);
        // Code 14 plays a remote URL; code 7 below instead passes the local video path for G13,
        // itype 2 and sn 5.
        page("{\"code\":14,\"data\":{\"url\":\"https://video.example/car.mp4\"}}");
        Intent intent = shadowOf(web).getNextStartedActivity();
        VideoClickPreviewActivity player = Robolectric.buildActivity(VideoClickPreviewActivity.class, intent).setup().get();
        cn.jzvd.JZVideoPlayerStandard view = player.findViewById(R.id.jZVideoPlayerStandard_preview);
        assertEquals("https://video.example/car.mp4", view.getCurrentUrl());
        click(player.findViewById(R.id.imageView_close));
        assertTrue(player.isFinishing());

        page("{\"code\":7,\"data\":{\"gid\":\"G13\",\"sn\":5}}");
        assertEquals(FileConfig.getFilePath("G13", 2, 5), shadowOf(web).getNextStartedActivity().getStringExtra("url"));
    }

    /** The page's OSS settings (code 9): the stand-in's endpoint and bucket, with the access key given. */
    private static String ossSettings(String accessKey) {
        // Only the access key varies, so the accepted and the refused upload use the same endpoint
        // and bucket.
        return "{\"code\":9,\"data\":{\"Host\":\"oss-cn-hangzhou.aliyuncs.com\",\"AccessKey\":\"" + accessKey
                + "\",\"SecretKey\":\"stand-in-oss-secret\",\"bucketName\":\"stand-in\"}}";
    }

    /** Code 6 for the order's photos, then the upload screen the SDK opens, until it finishes or asks what to do. */
    private UploadActivity uploadOrder(String json) throws InterruptedException {
        page(json);
        // The upload screen is built from the intent the web activity started for code 6.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        // Polls at most 200 rounds of 50 ms, about ten seconds, stopping once the screen finishes
        // or any alert dialog exists; the caller checks which happened.
        for (int i = 0; i < 200 && !upload.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return upload;
    }

    /** The status shown in each row of the upload list. */
    private static List<String> uploadStates(UploadActivity upload) {
        RecyclerView list = upload.findViewById(R.id.recyclerView_filelist);
        List<String> states = new ArrayList<>();
        // Only rows currently attached to the RecyclerView are read, each status being the first
        // child of the row's state frame.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup state = list.getChildAt(i).findViewById(R.id.frameLayout_State);
            states.add(((TextView) state.getChildAt(0)).getText().toString());
        }
        return states;
    }

    @Test
    public void a1_14_uploadToOss() throws Exception {
        UploadService service = runUploadService();
        openWorkspace(0);
        page(ossSettings("stand-in-oss-ak"));
        ossOverHttp(service);
        File front = writeJpeg(FileConfig.getFilePath("G14", 1, 1), 64);
        File back = writeJpeg(FileConfig.getFilePath("G14", 1, 2), 96);
        UploadActivity upload = uploadOrder("{\"code\":6,\"data\":{\"gid\":\"G14\",\"tid\":77,\"list\":["
                + "{\"name\":\"车头\",\"sn\":1,\"itype\":1},{\"name\":\"车尾\",\"sn\":2,\"itype\":1}]}}");

        assertEquals("系统单号:77", ((TextView) upload.findViewById(R.id.textView_Sysno)).getText().toString());
        assertEquals(List.of("上传完成", "上传完成"), uploadStates(upload));
        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
        // Object keys are tid/gid_sn.jpg, e.g. 77/G14_1.jpg, and each stored object must match its
        // local file byte for byte.
        assertArrayEquals(Files.readAllBytes(front.toPath()), (byte[]) backend.store.find("ossObjects", "key", "77/G14_1.jpg").get("bytes"));
        assertArrayEquals(Files.readAllBytes(back.toPath()), (byte[]) backend.store.find("ossObjects", "key", "77/G14_2.jpg").get("bytes"));
        JSONObject reply = reply();
        assertEquals(6.1, reply.getDouble("code"), 0);
        assertEquals(77, reply.getJSONObject("data").getInt("tid"));
        assertEquals("http://stand-in.oss-cn-hangzhou.aliyuncs.com/77/G14_2.jpg",
                reply.getJSONObject("data").getJSONArray("data").getJSONObject(1).getString("url"));
    }

    @Test
    public void a1_14_uploadRefusedByOss() throws Exception {
        UploadService service = runUploadService();
        openWorkspace(0);
        // This access key is not accepted, so the upload fails and the screen stops at the retry
        // dialog instead of finishing.
        page(ossSettings("ak-nobody-issued"));
        ossOverHttp(service);
        writeJpeg(FileConfig.getFilePath("G14", 1, 1), 64);
        UploadActivity upload = uploadOrder("{\"code\":6,\"data\":{\"gid\":\"G14\",\"tid\":78,\"list\":[{\"name\":\"车头\",\"sn\":1,\"itype\":1}]}}");

        assertEquals("文件上传失败，是否重新提交?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(List.of("上传失败"), uploadStates(upload));
        assertNull(backend.store.find("ossObjects", "key", "78/G14_1.jpg"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 放弃提交
        idle();
        JSONObject reply = reply();
        // Declining sends code 11 with the order's tid and closes the upload screen.
        assertEquals(11, reply.getInt("code"));
        assertEquals(78, reply.getJSONObject("data").getInt("tid"));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void a1_15_deleteLocalCaptures() throws Exception {
        openWorkspace(0);
        writeJpeg(FileConfig.getFilePath("G15", 1, 1), 64);
        // Code 10 must delete the final, temp and compressed files of sn 1 and leave sn 2 alone.
        writeJpeg(FileConfig.getTempFilePath("G15", 1, 1), 64);
        writeJpeg(FileConfig.getCompressPicPath("G15", 1), 32);
        writeJpeg(FileConfig.getFilePath("G15", 1, 2), 64);
        page("{\"code\":10,\"data\":{\"gid\":\"G15\",\"sn\":1,\"itype\":1}}");
        assertFalse(new File(FileConfig.getFilePath("G15", 1, 1)).exists());
        assertFalse(new File(FileConfig.getTempFilePath("G15", 1, 1)).exists());
        assertFalse(new File(FileConfig.getCompressPicPath("G15", 1)).exists());
        assertTrue(new File(FileConfig.getFilePath("G15", 1, 2)).exists());

        // Code 13 empties the order folder but keeps the folder itself.
        page("{\"code\":13,\"data\":{\"gid\":\"G15\"}}");
        File folder = new File(FileConfig.getCarTradeFileDir("G15"));
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
    }

    /** The host app's licence-OCR engine, as a host would plug one in. */
    public static class HostOcr extends OCRInterface {
        /**
         * Set by startScan to the instance the SDK created from the class given to OCRUtils.init,
         * so the test can read its gid.
         */
        static HostOcr started;

        @Override
        public boolean startScan(Context context) {
            started = this;
            return true;
        }
    }

    @Test
    public void a1_16_vehicleLicenceOcr() throws Exception {
        OCRUtils.init(HostOcr.class);
        openWorkspace(0);
        new File(FileConfig.getCarTradeFileDir("G16")).mkdirs(); // the order's folder (the rename does not create it)
        // Cleared so the next check shows that this code 16 started a scan.
        HostOcr.started = null;
        page("{\"code\":16,\"data\":{\"gid\":\"G16\",\"action\":\"front\"}}");
        assertNotNull(HostOcr.started);
        assertEquals("G16", HostOcr.started.getGid());

        OCREntity entity = new OCREntity();
        entity.sucess = OCREntity.SCAN_SUCCESS;
        entity.car_Vin = "LSVAM4187C2184847";
        entity.car_Licences = "粤B12345";
        entity.path = writeJpeg(app.getCacheDir() + "/ocr_shot.jpg", 64).getPath();
        // The result places the shot at the G16 file with itype 1 and sn 0, and the answer carries
        // the scanned fields and base64 without a data URL prefix.
        OCRUtils.responseResult(entity);
        idle();

        assertTrue(new File(FileConfig.getFilePath("G16", 1, 0)).exists());
        JSONObject reply = reply();
        assertEquals("16.1", reply.getString("code"));
        assertEquals(1, reply.getInt("sucess"));
        assertEquals("front", reply.getString("action"));
        assertEquals("LSVAM4187C2184847", reply.getJSONObject("data").getString("car_Vin"));
        assertTrue(reply.getJSONObject("data").getString("img").startsWith("/9j/"));
        // After answering, the engine's gid is back to null.
        assertEquals(null, HostOcr.started.getGid());
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when none matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
