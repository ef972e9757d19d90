/*
 * Builds the launch intent for ImageSelectorActivity. create returns a Builder preset to show the
 * camera cell, allow multiple picks and cap them at nine, the chained setters change those values,
 * and start writes them as extras and opens the picker for a result.
 */
package com.torretia.library.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the image picker (ImageSelectorActivity). The chosen paths come back to
 * onActivityResult as the ArrayList&lt;String&gt; extra EXTRA_RESULT ("select_result").
 */
public class ImageSelector {

    public static final String EXTRA_RESULT = "select_result";
    /**
     * Package-private extra keys that ImageSelectorActivity reads back in onCreate.
     */
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_COUNT = "count";

    public static Builder create(Activity activity) {
        return new Builder();
    }

    public static class Builder {
        private boolean showCamera = true;
        private boolean multi = true;
        private int count = 9;

        public Builder showCamera(boolean show) {
            this.showCamera = show;
            return this;
        }

        public Builder single() {
            this.multi = false;
            return this;
        }

        public Builder multi() {
            this.multi = true;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(EXTRA_MULTI, multi);
            // Single mode always sends a count of 1, e.g. single().count(5) still sends 1; the
            // activity raises any count below 1 to 1.
            intent.putExtra(EXTRA_COUNT, multi ? count : 1);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
