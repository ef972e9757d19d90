// Stand-in for the Android Support Library's ContextThemeWrapper (support-v7, not on the class path), which JiaoZiVideoPlayer 6.2.12 tests contexts against.
package android.support.v7.view;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
}
