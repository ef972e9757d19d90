/*
 * Shows the device's images, newest first, in a grid, with an optional camera cell at position 0,
 * and returns the chosen file paths to the caller. In single mode a tap returns at once. In multi
 * mode taps toggle paths in mSelected up to mCount, and the commit button returns them in tap
 * order. A camera shot goes into a temp file shared through a FileProvider; when the capture
 * succeeds it replaces any selection and is returned alone.
 */
package com.torretia.library.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.imageselector.utils.ImageSelectorUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The picker that ImageSelector starts: the device's images (MediaStore, newest first) in a grid,
 * with an optional camera cell first. In single mode a tap returns that image; in multi mode taps
 * mark up to the count and "完成" returns them, in the order chosen.
 */
public class ImageSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * Marks the camera's return in onActivityResult so it is not mistaken for another result.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * Image paths in grid order: grid position p maps to index p-1 when the camera cell is shown,
     * otherwise to p.
     */
    private final ArrayList<String> mImages = new ArrayList<>();
    /**
     * Chosen paths in tap order; a path's index plus one is the number drawn on its cell, and this
     * list is what comes back as the result.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private boolean mShowCamera;
    private boolean mMulti;
    private int mCount;
    /**
     * The file the camera writes into; it is set only while a capture is pending and cleared after
     * its result arrives.
     */
    private File mTmpFile;
    private TextView mCommit;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity);
        mShowCamera = getIntent().getBooleanExtra(ImageSelector.EXTRA_SHOW_CAMERA, true);
        mMulti = getIntent().getBooleanExtra(ImageSelector.EXTRA_MULTI, true);
        // Counts below 1 are raised to 1, so a count of 0 or -3 allows one image.
        mCount = Math.max(1, getIntent().getIntExtra(ImageSelector.EXTRA_COUNT, 9));

        findViewById(R.id.imageSelectorBack).setOnClickListener(this);
        mCommit = findViewById(R.id.commit);
        mCommit.setOnClickListener(this);
        mCommit.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        // Runs before any tap so the button starts disabled with the bare label.
        updateCommit();

        // Images load synchronously before the adapter is attached, so its first getCount already
        // includes them.
        loadImages();
        GridView grid = findViewById(R.id.imageSelectorGrid);
        mAdapter = new ImagesAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    openCamera();
                    return;
                }
                // Subtracts one for the camera cell, e.g. position 3 with the camera shown reads
                // mImages[2].
                String path = mImages.get(mShowCamera ? position - 1 : position);
                if (!mMulti) {
                    mSelected.clear();
                    mSelected.add(path);
                    returnResult();
                } else if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= mCount) {
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + mCount + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    mSelected.add(path);
                }
                updateCommit();
                // Redraws every cell, because removing one path shifts the numbers shown on all
                // picks made after it.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists on disk are skipped.
                if (path != null && new File(path).exists()) mImages.add(path);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mTmpFile = ImageSelectorUtils.createTmpFile(this);
        } catch (IOException e) {
            Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // The camera app writes through a content URI from FileProvider; this authority has to
        // match the provider the app declares, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.torretia.library.fileProvider", mTmpFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no pending capture, are ignored.
        if (requestCode != REQUEST_CAMERA || mTmpFile == null) return;
        // A zero-length file means nothing was written; that case and a cancelled capture both
        // delete the temp file instead of returning it.
        if (resultCode == RESULT_OK && mTmpFile.length() > 0) {
            mSelected.clear();
            mSelected.add(mTmpFile.getAbsolutePath());
            returnResult();
        } else {
            mTmpFile.delete();
        }
        mTmpFile = null;
    }

    private void updateCommit() {
        mCommit.setEnabled(!mSelected.isEmpty());
        // For example, 2 picks with a limit of 9 give "完成(2/9)"; none gives the plain label.
        mCommit.setText(mSelected.isEmpty() ? "完成" : "完成(" + mSelected.size() + "/" + mCount + ")");
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ImageSelector.EXTRA_RESULT, mSelected);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageSelectorBack) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.commit && !mSelected.isEmpty()) {
            returnResult();
        }
    }

    private class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The camera cell adds one to the image count.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells built here always hold the ImageView at child 0 and the mark at child 1; the
            // reads below rely on that order for recycled cells.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                // Each cell's height is a third of the grid's width; before layout the width is 0,
                // so wrap_content is used instead.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
                cell = new FrameLayout(ImageSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(ImageSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(ImageSelectorActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            if (mShowCamera && position == 0) {
                // Clears any Glide load still pending for a recycled cell, so no image lands in
                // the camera cell later.
                Glide.with(ImageSelectorActivity.this).clear(image);
                image.setImageDrawable(null);
                cell.setBackgroundColor(Color.parseColor("#555555"));
                mark.setBackgroundColor(Color.TRANSPARENT);
                mark.setText("拍照");
                return cell;
            }
            String path = mImages.get(mShowCamera ? position - 1 : position);
            cell.setBackgroundColor(Color.TRANSPARENT);
            Glide.with(ImageSelectorActivity.this).load(new File(path)).into(image);
            // The pick order from mSelected becomes the number on the cell, e.g. the second pick
            // shows "2".
            int index = mSelected.indexOf(path);
            if (index >= 0) {
                mark.setBackgroundColor(Color.parseColor("#66000000"));
                mark.setText(String.valueOf(index + 1));
            } else {
                mark.setBackgroundColor(Color.TRANSPARENT);
                mark.setText("");
            }
            return cell;
        }
    }
}
