package com.torretia.app.college;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torretia.app.AppTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of area college's tests. Robolectric's application has no native-library folder, so the
 * application's Fresco.initialize fails at SoLoader.init (and is only logged); the college screens are
 * full of Fresco views, so Fresco is started again here with the cache folder as the native-library folder.
 * The keyboard answers as on a device (KeyboardShadow).
 */
@Config(shadows = KeyboardShadow.class)
public abstract class CollegeTestBase extends AppTestBase {

    @Before
    public void startFresco() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = app.getCacheDir().getPath();
        }
        try {
            Fresco.initialize(app);
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
    }
}
