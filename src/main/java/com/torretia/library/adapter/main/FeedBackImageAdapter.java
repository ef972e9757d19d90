/*
 * Backs an AdapterView of chosen feedback images, followed by one add-image cell, and pairs each
 * image path with an upload key. putImage appends the path to the inherited data list and a key
 * from UploadImageKeyHelper to imgKeys in the same step, so index i in both lists refers to the
 * same image. getUploadImage relies on that pairing. getCount reports one more than the image
 * count, and the last position shows a fixed add icon instead of a file. Tapping any cell passes
 * its position and the current path list to the FeedBackImageListener.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.domain.UploadImage;
import com.torretia.library.utils.UploadImageKeyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 反馈图片适配器
 */
public class FeedBackImageAdapter extends IBaseAdapter<String> {

    /**
     * Attached to each cell at bind time; cells bound before setListener get no click handler.
     */
    private FeedBackImageListener mListener;

    public interface FeedBackImageListener {
        /**
         * 选择图片
         *
         * @param pos  添加图片位置
         * @param list 选择图片集合
         */
        void selectImages(int pos, Collection<String> list);
    }

    /**
     * 上传资源秘钥
     */
    private ArrayList<String> imgKeys = new ArrayList<>();

    public FeedBackImageAdapter(Context context) {
        super(context);
    }

    /**
     * 清除所有图片
     */
    public void clearImages() {
        // Both lists are cleared together so paths and keys stay index-aligned.
        clear();
        imgKeys.clear();
    }

    @Override
    public int getCount() {
        // The extra slot is the add-image cell, so with no images getCount is 1.
        return mDataList.size() + 1;
    }

    public int getImagesSize() {
        // The real image count, excluding the add cell.
        return mDataList.size();
    }

    public List<String> getKeys() {
        // Returns the live key list, so the caller also sees later additions.
        return imgKeys;
    }

    /**
     * 获取上传的信息(图片本地地址,上传秘钥)
     */
    public List<UploadImage> getUploadImage() {
        List<UploadImage> list = new ArrayList<>();
        if (mDataList.size() > 0) {
            // Builds one UploadImage per path by pairing mDataList.get(i) with imgKeys.get(i). For
            // example, three putImage calls give three entries in insertion order.
            for (int i = 0; i < mDataList.size(); i++) {
                UploadImage image = new UploadImage();
                image.setUploadImg(mDataList.get(i));
                image.setUploadKey(imgKeys.get(i));
                list.add(image);
            }
        }
        return list;
    }

    public void setListener(FeedBackImageListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_release_image, null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        holder.bindView(position);
        return convertView;
    }

    private class MyHolder {
        ImageView imageView;

        public MyHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.itemReleaseImage);
        }

        private void bindView(final int position) {

            // The last position is the add cell, so getItem is not called for it because it has no
            // path.
            if (position == getCount() - 1) {
                Glide.with(mContext).load(R.drawable.friends_release_icon_increase).into(imageView);
            } else {
                // Every other position holds a local file path, which Glide loads from disk.
                File file = new File(getItem(position));
                Glide.with(mContext).load(file).into(imageView);
            }
            if (null != mListener) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the live mDataList. A pos equal to getImagesSize()
                        // therefore means the add cell was tapped.
                        mListener.selectImages(position, mDataList);
                    }
                });
            }
        }
    }

    /**
     * 添加上传资源
     */
    public void putImage(String file) {
        // The path and its key are added together, keeping both lists the same length.
        add(file);
        imgKeys.add(UploadImageKeyHelper.getFeedBackKey(file));
    }

    /**
     * 添加上传资源
     */
    public void putImages(ArrayList<String> files) {
        // Each path goes through putImage so that every path gets its key.
        for (String path : files) {
            putImage(path);
        }
    }
}
