// Stand-in for the Android Support Library's AppCompatActivity (support-v7, not on the class path: the app uses androidx), which JiaoZiVideoPlayer 6.2.12 tests contexts against; no activity here is one.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return null;
    }
}
