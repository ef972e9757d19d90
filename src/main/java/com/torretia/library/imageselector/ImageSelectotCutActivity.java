/*
 * Lets the user crop an image file to a chosen aspect and saves the crop as a JPEG at an output
 * path, returning RESULT_OK with the launching intent. A caller fills a ClipOptions, whose
 * startForResult packs the settings into intent extras; onCreate reads them back through
 * createFromBundle, configures the CutImageView, then posts setImageAndClipParams to decode a
 * downsampled, EXIF-rotated preview. On commit, clipImage runs createClippedBitmap in a background
 * task, which maps the on-screen clip border back to source pixels using the fields mDegree,
 * mSampleSize, mSourceWidth and mSourceHeight. Those fields are set only by the posted preview
 * decode, so cropping relies on that runnable having run first.
 */
package com.torretia.library.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torretia.library.R;
import com.torretia.library.imageselector.utils.ImageSelectorUtils;
import com.torretia.library.imageselector.view.CutImageView;
import com.torretia.library.utils.DialogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSelectotCutActivity extends Activity implements View.OnClickListener {

    private CutImageView cutImageView;
    private String mOutput;
    private String mInput;
    /**
     * Upper bound on output width in pixels; 0, the default from createFromBundle, means no limit,
     * since createClippedBitmap only downscales when this is above zero.
     */
    private int mMaxWidth;
    private Intent data;
    /**
     * Dimensions of the input file as stored, before EXIF rotation; getRealRect uses them to undo
     * the rotation of the crop rectangle.
     */
    private int mSourceWidth;
    private int mSourceHeight;
    /**
     * EXIF rotation of the input, one of 0, 90, 180 or 270, set when the preview is decoded.
     */
    private int mDegree;
    /**
     * Power-of-two subsample used for the preview bitmap; 1 means the preview holds the full
     * resolution.
     */
    private int mSampleSize;

    /**
     * Returns an empty builder for the caller to fill and launch with startForResult.
     */
    public static ClipOptions prepare() {
        return new ClipOptions();
    }

    @Override
    public void onBackPressed() {
        // Cancels with the launching intent, so the caller still gets its extras back as the
        // result data.
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.imageSelectorBack) {
            onBackPressed();
        } else if (view.getId() == R.id.commit) {
            clipImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_cut_activity);
        findViewById(R.id.imageSelectorBack).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        cutImageView = (CutImageView) findViewById(R.id.cutImageView);
        data = getIntent();
        ClipOptions clipOpts = ClipOptions.createFromBundle(data);
        mOutput = clipOpts.getOutputPath();
        mInput = clipOpts.getInputPath();
        mMaxWidth = clipOpts.getMaxWidth();
        cutImageView.setAspect(clipOpts.getAspectX(), clipOpts.getAspectY());
        cutImageView.setTip(clipOpts.getTip());
        cutImageView.setmPaintCircleFlag(clipOpts.isMode());
        cutImageView.setMaxOutputWidth(mMaxWidth);
        // The decode is posted to the view's queue, so it runs after onCreate returns; it reads
        // getClipBorder to choose the sample size.
        setImageAndClipParams();
    }

    private void clipImage() {
        // With no output path there is nothing to write, so the activity just closes with the
        // default result.
        if (null != mOutput) {
            DialogUtils.loadingDialog(this);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    FileOutputStream fos = null;
                    try {
                        // The file is opened before the crop is built, so an unwritable path goes
                        // straight to the catch; the stream is closed in finally on every path.
                        fos = new FileOutputStream(mOutput);
                        Bitmap bitmap = createClippedBitmap();
                        // Quality 100 keeps the JPEG as close to the crop as the format allows;
                        // the bitmap is recycled right after, since only the file is kept.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // The result is the launching intent unchanged; the caller reads the image
                        // from the output path it chose.
                        setResult(RESULT_OK, data);
                    } catch (Exception e1) {
                        DialogUtils.promptDialog(ImageSelectotCutActivity.this, "无法保存图片");
                    }finally {
                        ImageSelectorUtils.close(fos);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    DialogUtils.hideLoadingDialog();
                    // Runs on the main thread after the background work, whether or not the write
                    // succeeded, so the loading dialog is dismissed and the activity closed.
                    finish();
                }
            }.execute();
        } else {
            finish();
        }
    }

    /**
     * If {@link #mSampleSize} is not larger than 1,
     * then the whole image is already decoded,
     * and the view's own clip is used.
     *
     * Otherwise {@link BitmapRegionDecoder}
     * is used, for it only decodes the clipRect area of the whole picture.
     * The bitmap's memory will decrease a lot.
     */
    private Bitmap createClippedBitmap() {
        if (mSampleSize <= 1) {
            return cutImageView.clip();
        }
        // Matrix values [0], [2] and [5] are the x scale and the x and y translation; inverting
        // them maps the clip border from view coordinates onto the preview bitmap. For example,
        // scale 0.5, transX 20 and clip.left 120 give srcLeft (120 - 20) / 0.5 = 200.
        float[] values = cutImageView.getClipMatrixValues();
        float scale = values[0];
        float transX = values[2];
        float transY = values[5];
        Rect clip = cutImageView.getClipBorder();
        float srcLeft = (clip.left - transX) / scale;
        float srcTop = (clip.top - transY) / scale;
        float width = clip.width() / scale;
        float height = clip.height() / scale;
        // The cache bmp is rotated and sampled,
        // so we should transfer the params to the original values
        srcLeft *= mSampleSize;
        // With mSampleSize 4, a preview-space left of 200 becomes 800 in the rotated full-size
        // image; top, width and height scale the same way.
        srcTop *= mSampleSize;
        width *= mSampleSize;
        height *= mSampleSize;

        // Transfer the rotated rect to the original value.
        Rect rect = getRealRect(new RectF(srcLeft, srcTop, srcLeft + width, srcTop + height));

        BitmapFactory.Options opt = new BitmapFactory.Options();

        Matrix matrix = new Matrix();
        // The region decoder reads the file in its stored orientation, so the decoded region is
        // rotated by mDegree to match what the user saw.
        matrix.setRotate(mDegree);
        // A crop wider than mMaxWidth is decoded with a power-of-two subsample and then scaled by
        // the remaining ratio. For width 3000 and mMaxWidth 1000, findBestSample gives 2, the
        // decoded width is 1500, and scaleRatio is 1000 / 1500, about 0.667, so the output is 1000
        // wide.
        if (mMaxWidth > 0 && width > mMaxWidth) {
            opt.inSampleSize = findBestSample((int) width, mMaxWidth);
            float scaleRatio = mMaxWidth / (width / opt.inSampleSize);
            matrix.postScale(scaleRatio, scaleRatio);
        }

        BitmapRegionDecoder decoder = null;
        try {
                decoder = BitmapRegionDecoder.newInstance(mInput, false);
                Bitmap sampleBitmap = decoder.decodeRegion(rect, opt);
                // Clears the preview from the view through a posted call, since this code runs off
                // the main thread.
                recycleImageViewBitmap();
                return Bitmap.createBitmap(sampleBitmap, 0, 0, sampleBitmap.getWidth(), sampleBitmap.getHeight(), matrix, false);
            } catch (Exception e) {
                // If region decoding fails, falls back to the view's own crop of the downsampled
                // preview, which has a lower resolution.
                return cutImageView.clip();
            } finally {
                if (null != decoder && !decoder.isRecycled()) {
                    decoder.recycle();
                }
            }
    }

    /**
     * Doubles sample for as long as halving the length still leaves it greater than destLength.
     * For 4000 and 900, the length passes through 2000 and then 1000, and 500 would be too small,
     * so 4 is returned; any destLength at or above half the source gives 1.
     */
    private static int findBestSample(int sourceLength, int destLength) {
        int sample = 1;
        while (sourceLength / 2 > destLength) {
            sourceLength /= 2;
            sample *= 2;
        }
        return sample;
    }

    /**
     * Maps a rect in the rotated image back to stored-orientation coordinates by undoing the
     * mDegree rotation. For 90 with mSourceHeight 3000, the rotated rect (100, 200, 500, 600)
     * becomes (200, 2500, 600, 2900): x comes from top and bottom, y from the source height minus
     * right and left. Any other degree is handled like 0.
     */
    private Rect getRealRect(RectF rect) {
        switch (mDegree) {
            default:
            case 0:
                return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            case 90:
                return new Rect((int) rect.top, (int) (mSourceHeight - rect.right), (int) rect.bottom, (int) (mSourceHeight - rect.left));
            case 180:
                return new Rect((int) (mSourceWidth - rect.right), (int) (mSourceHeight - rect.bottom),
                        (int) (mSourceWidth - rect.left), (int) (mSourceHeight - rect.top));
            case 270:
                return new Rect((int) (mSourceWidth - rect.bottom), (int) rect.left, (int) (mSourceWidth - rect.top), (int) rect.right);
        }
    }

    /**
     * Returns 90, 180 or 270 for the three plain rotation tags; an unreadable file, a missing tag
     * or any other orientation value gives 0.
     */
    public static int readPictureDegree(String path) {
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        if (exif == null)
            return 0;
        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                digree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                digree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                digree = 270;
                break;
        }
        return digree;
    }

    private void recycleImageViewBitmap() {
        // Posted so the view is changed on the main thread, because the caller runs inside the
        // background task.
        cutImageView.post(new Runnable() {
            @Override
            public void run() {
                cutImageView.setImageBitmap(null);
            }
        });
    }

    private void setImageAndClipParams() {
        cutImageView.post(new Runnable() {
            @Override
            public void run() {
                cutImageView.setMaxOutputWidth(mMaxWidth);
                mDegree = readPictureDegree(mInput);
                boolean isExchange = false;
                if (mDegree == 90 || mDegree == 270) {
                    isExchange = true;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the header, which gives the stored dimensions without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mInput, options);
                mSourceWidth = options.outWidth;
                mSourceHeight = options.outHeight;

                // The displayed width is the source height
                // when the image is rotated by 90 or 270 degrees.
                int width = options.outWidth;
                if (isExchange) {
                    width = options.outHeight;
                }

                // Subsamples so the preview is near the clip border's width. A 3000-wide image
                // with a 1080-wide border gives 2, a 1500-wide preview.
                mSampleSize = findBestSample(width, cutImageView.getClipBorder().width());

                options.inJustDecodeBounds = false;
                options.inSampleSize = mSampleSize;
                // This is just the cache bmp,
                // only for show,
                // no need to be larger than the ImageView
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The second pass decodes the pixels; createClippedBitmap later multiplies by this
                // same mSampleSize to get back to full-size coordinates.
                Bitmap bitmap = BitmapFactory.decodeFile(mInput, options);
                if (mDegree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(mDegree);
                    Bitmap rotatingBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    // createBitmap can return its source object, so the source is recycled only
                    // when a new bitmap was made.
                    if (rotatingBmp != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = rotatingBmp;
                }
                cutImageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Builder for the crop settings. startForResult writes them as intent extras and
     * createFromBundle reads them back under the same keys, so both key lists must stay in step.
     */
    public static class ClipOptions {
        private String inputPath;
        private String outputPath;
        private String tip;
        private int aspectX;
        private int aspectY;
        /**
         * Passed to CutImageView.setmPaintCircleFlag in onCreate.
         */
        private boolean mode;
        private int maxWidth;

        /**
         * Private, so instances come only from prepare or createFromBundle.
         */
        private ClipOptions() {
            super();
        }

        public ClipOptions aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public ClipOptions aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        /**
         * Only the two paths are required; aspect, tip, mode and maxWidth may stay at their zero,
         * false or null defaults.
         */
        private void checkValues() {
            if (TextUtils.isEmpty(inputPath)) {
                throw new IllegalArgumentException("The input path could not be empty");
            }
            if (TextUtils.isEmpty(outputPath)) {
                throw new IllegalArgumentException("The output path could not be empty");
            }
        }

        public int getAspectX() {
            return aspectX;
        }

        public int getAspectY() {
            return aspectY;
        }

        public String getInputPath() {
            return inputPath;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public String getTip() {
            return tip;
        }

        public ClipOptions inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public boolean isMode() {
            return mode;
        }

        public ClipOptions maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public ClipOptions mode(boolean mode) {
            this.mode = mode;
            return this;
        }

        public ClipOptions outputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        /**
         * Throws IllegalArgumentException before launching if either path is empty.
         */
        public void startForResult(Activity activity, int requestCode) {
            checkValues();
            Intent cropIntent = new Intent(activity, ImageSelectotCutActivity.class);
            cropIntent.putExtra("aspectX", aspectX)
                    .putExtra("aspectY", aspectY)
                    .putExtra("maxWidth", maxWidth)
                    .putExtra("tip", tip)
                    .putExtra("mode", mode)
                    .putExtra("inputPath", inputPath)
                    .putExtra("outputPath", outputPath);
            activity.startActivityForResult(cropIntent, requestCode);
        }

        public ClipOptions tip(String tip) {
            this.tip = tip;
            return this;
        }

        /**
         * Missing extras give a 1:1 aspect, maxWidth 0 (no limit), mode false and null strings.
         */
        public static ClipOptions createFromBundle(Intent intent) {
            return new ClipOptions()
                    .aspectX(intent.getIntExtra("aspectX", 1))
                    .aspectY(intent.getIntExtra("aspectY", 1))
                    .maxWidth(intent.getIntExtra("maxWidth", 0))
                    .tip(intent.getStringExtra("tip"))
                    .mode(intent.getBooleanExtra("mode", false))
                    .inputPath(intent.getStringExtra("inputPath"))
                    .outputPath(intent.getStringExtra("outputPath"));
        }
    }
}
