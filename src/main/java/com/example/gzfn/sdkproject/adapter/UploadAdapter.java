/*
 * Binds UploadEntity rows into a RecyclerView, showing each entity's progress bar, status text,
 * compressed thumbnail and file name. The progress bar and status TextView are stored on the
 * entity, not the row: each bind detaches them from whatever parent held them and attaches them to
 * this row's frames, so later setProgress and setState calls on the entity reach the row now
 * showing it. setNewData swaps the whole list and redraws every row.
 */
package com.example.gzfn.sdkproject.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.application.FileConfig;
import com.example.gzfn.sdkproject.entity.UploadEntity;
import com.example.gzfn.sdkproject.utils.DensityUtils;
import com.example.gzfn.sdkproject.utils.FileUtils;
import com.example.gzfn.sdkproject.widget.DiyProgressBar;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.UpLoadHolder> {
    private List<UploadEntity> list;

    public UploadAdapter(List<UploadEntity> data) {
        this.list = data;

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return list == null ? 0 : list.size();
    }


    @Override
    public void onBindViewHolder(UpLoadHolder holder, int position) {
        UploadEntity uploadEntity = list.get(position);
        FrameLayout frameLayout_group = holder.frameLayout_group;
        // Clearing first keeps a recycled row from showing another entity's progress bar.
        for (int i = frameLayout_group.getChildCount() - 1; i >= 0; i--) {
            // Iterates backwards so removing a child doesn't shift the indices still to be
            // checked.
            if (frameLayout_group.getChildAt(i) instanceof DiyProgressBar)
                frameLayout_group.removeViewAt(i);
        }
        // A fresh bar is built on every bind but is only kept when the entity has none yet.
        DiyProgressBar diyProgressBar = new DiyProgressBar(holder.itemView.getContext());
        if (uploadEntity.getProgressBar() == null) {
            frameLayout_group.addView(diyProgressBar);
            uploadEntity.setProgressBar(diyProgressBar);
        } else {
            // A view may have just one parent and addView throws if it already has one, so the
            // entity's bar is first pulled out of its old row.
            ViewGroup parent = (ViewGroup) uploadEntity.getProgressBar().getParent();
            if (parent != null)
                parent.removeView(uploadEntity.getProgressBar());
            frameLayout_group.addView(uploadEntity.getProgressBar());
        }
        // The maximum is set after the bar is attached because setprogressMax only reaches a bar
        // that is already stored on the entity.
        uploadEntity.setprogressMax(FileUtils.getFileSize(uploadEntity.getPictureFile().filePath));
        // Setting the stored progress again posts an update that pushes the value into the bar now
        // in this row.
        uploadEntity.setProgress(uploadEntity.getProgress()); //设置进度状态
        FrameLayout frameLayout_state = holder.frameLayout_state;
        // Clearing the state frame drops whatever text view a recycled row held for another
        // entity.
        frameLayout_state.removeAllViews();
        if (uploadEntity.getTextView() == null) {
            TextView textView = new TextView(holder.itemView.getContext());
            // sp2px turns 5 sp into pixels, which is why the unit passed is COMPLEX_UNIT_PX.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(holder.itemView.getContext(), 5.0F));
            uploadEntity.setTextView(textView);

        } else {
            ViewGroup parent = (ViewGroup) uploadEntity.getTextView().getParent();
            if (parent != null)
                parent.removeView(uploadEntity.getTextView());
        }
        uploadEntity.getTextView().setText(uploadEntity.getStateStr());
        frameLayout_state.addView(uploadEntity.getTextView());
        // The thumbnail comes from the compressed copy built from gid and sn, not from filePath;
        // if that file is missing the error icon shows.
        String compressPicPath = FileConfig.getCompressPicPath(uploadEntity.getPictureFile().gid, uploadEntity.getPictureFile().sn);
        Glide.with(holder.itemView.getContext())
                .load(compressPicPath)
                .transition(DrawableTransitionOptions.withCrossFade()).error(R.mipmap.icon_video_defult).fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.imageView_picture);
        holder.textView_fileName.setText(uploadEntity.getPictureFile().name);
    }

    @Override
    public UpLoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_upload, parent, false);
        return new UpLoadHolder(view);
    }

    public void setNewData(ArrayList<UploadEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the row's four views once per inflated layout so binds don't search the tree again.
     */
    public class UpLoadHolder extends RecyclerView.ViewHolder {
        public FrameLayout frameLayout_group;
        public FrameLayout frameLayout_state;
        public TextView textView_fileName;
        public ImageView imageView_picture;

        public UpLoadHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            frameLayout_group = (FrameLayout) itemView.findViewById(R.id.frameLayout_Group);
            frameLayout_state = (FrameLayout) itemView.findViewById(R.id.frameLayout_State);
            textView_fileName = (TextView) itemView.findViewById(R.id.textView_FileName);
            imageView_picture = (ImageView) itemView.findViewById(R.id.imageView_Picture);
        }
    }
}
