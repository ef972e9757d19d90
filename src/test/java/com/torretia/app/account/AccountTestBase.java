package com.torretia.app.account;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torretia.app.AppTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of area account's tests. A device gives the app a native-library folder; Robolectric leaves it
 * null, so the application's Fresco.initialize fails at SoLoader.init (it is only logged) and every
 * Fresco view (the round head images) fails to inflate. The folder is set and Fresco started again.
 */
public abstract class AccountTestBase extends AppTestBase {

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
