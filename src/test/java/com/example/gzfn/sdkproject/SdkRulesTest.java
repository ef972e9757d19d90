/*
 * These Robolectric tests, run with native graphics and the JPEG-delivering camera shadow, drive
 * the SDK as the H5 page does: they pass JSON through page() and then check files on disk,
 * preferences, toasts, started activities and the last acceptJson reply. Most tests first open the
 * workspace with service type 0; the upload test also empties the OSS host and lists UploadService
 * as running.
 */
package com.example.gzfn.sdkproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.example.gzfn.sdkproject.activity.CameraActivity;
import com.example.gzfn.sdkproject.application.FileConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Rules and error paths the A1 jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SdkTestBase.JpegCamera.class)
public class SdkRulesTest extends SdkTestBase {

    @Test
    public void gidThatLeavesTheOrderFolderIsRefused() throws Exception {
        openWorkspace(0);
        // This photo sits under the KEEP order folder, outside any ".." target, and it must
        // outlive the path-escaping calls below.
        File other = writeJpeg(FileConfig.getFilePath("KEEP", 1, 1), 64);
        // A refused code 5 call answers with an empty JSON object.
        assertEquals("{}", page("{\"code\":5,\"data\":{\"gid\":\"..\",\"sn\":1,\"itype\":1,\"needbase64\":1}}"));
        page("{\"code\":13,\"data\":{\"gid\":\"..\"}}");
        // "KEEP/.." names the parent of the order folders, not an order folder of its own.
        page("{\"code\":10,\"data\":{\"gid\":\"KEEP/..\",\"sn\":1,\"itype\":1}}");
        assertTrue(other.exists());
        // The Java literal becomes the JSON text "a\\b", so the parsed gid holds one backslash.
        page("{\"code\":1,\"data\":{\"sn\":1,\"gid\":\"a\\\\b\",\"shotarr\":[{\"sn\":1,\"iexample\":\"\",\"ilimit\":1,\"itype\":1,\"name\":\"x\"}]}}");
        // A refused shot list opens no camera and sends no reply to the page.
        assertNull(shadowOf(web).getNextStartedActivity());
        assertNull(reply());
    }

    @Test
    public void fileAndObjectKeysFollowOrderAndItem() {
        // With 1 as the middle argument, ("G1", 1, 3) gives one folder per gid and the file name
        // G1_3.jpg; with 2 the temp path ends in .mp4.temp.
        assertTrue(FileConfig.getFilePath("G1", 1, 3).endsWith("/CDTEcar2/trade/G1/G1_3.jpg"));
        assertTrue(FileConfig.getTempFilePath("G1", 2, 3).endsWith("/trade/G1/G1_3.mp4.temp"));
        assertTrue(FileConfig.getCompressPicPath("G1", 3).endsWith("/trade/G1/G1_3_compress.jpg"));
        // The upload key is the first argument, then a slash; for type 2 the item number is
        // replaced by "v".
        assertEquals("77/G1_3.jpg", FileConfig.getFileUploadFileName("77", "G1", 3, 1));
        assertEquals("77/G1_v.mp4", FileConfig.getFileUploadFileName("77", "G1", 3, 2));
    }

    @Test
    public void firstUseCalibratesAfterThreeSmallShots() {
        openWorkspace(0);
        CameraActivity camera = openCamera("C1", "[{\"sn\":1,\"iexample\":\"\",\"ilimit\":1,\"itype\":1,\"name\":\"车头\"}]");
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        // Each one-second advance of the paused main looper lets the next pending calibration shot
        // run.
        main.idleFor(Duration.ofSeconds(1)); // second shot after the camera is reopened
        main.idleFor(Duration.ofSeconds(1)); // third
        SharedPreferences sp = app.getSharedPreferences("CAMERACONFIG", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("CAMERA_CONFIG_COMPLETE", false));
        // With 64-pixel-wide shots, the stored picture quality settles at 95.
        assertEquals(95, sp.getInt("PICQUALITY", 0));
        assertFalse(camera.isFinishing());
    }

    @Test
    public void cameraWithoutShotListCloses() {
        // The intent carries a GID but no shot list extra.
        Intent intent = new Intent(app, CameraActivity.class).putExtra("GID", "E1");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).create().get();
        assertEquals("拍摄列表加载异常，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void galleryAcceptsOnlyJpg() throws Exception {
        openWorkspace(0);
        page("{\"code\":2,\"data\":{\"sn\":1,\"gid\":\"P1\"}}");
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        // The file written is a real JPEG, so the refusal rests on the ".png" name or its
        // image/png type, not on the bytes.
        Uri png = galleryPhoto("shot.png", 64);
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png));
        idle();
        assertEquals("请选择JPG格式图片", ShadowToast.getTextOfLatestToast());
        // Nothing is copied into item 1 of P1.
        assertFalse(new File(FileConfig.getFilePath("P1", 1, 1)).exists());
        assertNull(reply());
    }

    @Test
    public void uploadWithoutOssConfigIsReportedAsCode11() throws Exception {
        // An empty host stands for missing OSS settings.
        com.example.gzfn.sdkproject.application.AliConfig.host = "";
        runUploadService();
        openWorkspace(0);
        writeJpeg(FileConfig.getFilePath("U1", 1, 1), 64);
        page("{\"code\":12,\"data\":{\"gid\":\"U1\",\"tid\":5,\"list\":[{\"name\":\"车头\",\"sn\":1,\"itype\":1}]}}");
        Robolectric.buildActivity(com.example.gzfn.sdkproject.activity.UploadActivity.class,
                shadowOf(web).getNextStartedActivity()).setup();
        idle();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the dialog's negative button is what sends the failure reply to the page.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The wrapper is stripped so the reply can be compared as exact JSON, keeping the order's
        // gid and tid.
        assertEquals("{\"code\":11,\"data\":{\"gid\":\"U1\",\"tid\":5}}", shadowOf(webView()).getLastLoadedUrl()
                .replace("javascript:acceptJson(", "").replaceAll("\\)$", ""));
    }
}
