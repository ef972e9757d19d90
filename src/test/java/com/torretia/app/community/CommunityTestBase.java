package com.torretia.app.community;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torretia.app.AppTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of area community's tests. Robolectric's application has no native-library folder, so the
 * application's Fresco.initialize fails at SoLoader.init (and is only logged); the community screens are
 * full of Fresco views, so Fresco is started again here with the cache folder as the native-library folder.
 */
public abstract class CommunityTestBase extends AppTestBase {

    @Before
    public void startFresco() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = app.getCacheDir().getPath();
        }
        Fresco.initialize(app);
    }
}
