// Stand-in for the Android Support Library's ActionBar (support-v7, not on the class path), as JiaoZiVideoPlayer 6.2.12 calls it.
package android.support.v7.app;

public abstract class ActionBar {

    public abstract void show();

    public abstract void hide();

    public abstract void setShowHideAnimationEnabled(boolean enabled);
}
