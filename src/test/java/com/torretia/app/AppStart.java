/*
 * Opens the app the way a user does and prints where it lands: the launcher intent starts
 * StartActivity, and the three asked-for permissions are granted and reported back to it. Up to
 * five hops follow; each one runs the main looper, advances the clock three seconds, and builds
 * the next started activity. Intents with no component are printed as leaving the app and skipped.
 * The last screen's class name and its visible texts are then printed.
 */
package com.torretia.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.app.activities.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): opens the app as a user does, with the backend stand-in running, and prints
 * the texts of the screen it reaches. Robolectric plays the device: it delivers the launcher intent, grants
 * the permissions the app asks for, and runs the clock.
 */
public class AppStart extends AppTestBase {

    @Test
    public void open() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Request code 0 is passed, with one grant result for each permission, in the same order.
        screen.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The loop stops early once a hop starts no activity, so a screen that stays put ends the
        // walk.
        for (int hop = 0; hop < 5; hop++) {
            settle();
            // Three seconds of clock time lets posts delayed up to that long run before the next
            // started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                System.out.println("(leaves the app: " + next + ")");
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            screen = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The loop above passes only intents whose component is set; a name that cannot be
            // loaded fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their non-empty texts are printed too, in
        // depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
