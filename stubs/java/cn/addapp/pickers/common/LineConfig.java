// Stand-in for AddApp pickers' LineConfig (cn.addapp.pickers.common, not served): colour and alpha of a picker's divider lines.
package cn.addapp.pickers.common;

public class LineConfig {

    private int color = 0xFF83CDE6;
    private int alpha = 220;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** The line colour with the alpha applied. */
    public int getArgb() {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
