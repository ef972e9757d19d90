/*
 * Backs a RecyclerView of images picked for a post, where the last cell is always an add button
 * and each earlier cell shows a local image file. Two parallel lists hold the local paths and
 * their upload keys; every add, remove and reorder changes both at the same index so they stay
 * aligned. attachToRecyclerView wires an ItemTouchHelper and a click listener: a long press starts
 * a drag, dragging reorders cells, and releasing a cell near the bottom of the list deletes it.
 * Callers read the results back as comma-joined strings or as UploadImage pairs.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.domain.UploadImage;
import com.torretia.library.listener.OnRecyclerItemClickListener;
import com.torretia.library.utils.UploadImageKeyHelper;
import com.torretia.library.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReleaseImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Local file paths, one per image cell. Always the same length and order as keys.
     */
    private ArrayList<String> images;
    /**
     * Upload keys, index-aligned with images.
     */
    private ArrayList<String> keys;
    private Context mContext;

    private ItemTouchHelper itemTouchHelper;

    private DragListener mListener;

    private boolean up; //手指是否已松开（拖拽结束动画开始时置为true）

    public ReleaseImagesAdapter(Context mContext) {
        images = new ArrayList<String>();
        keys = new ArrayList<String>();

        //给ItemTouchHelper指定具体的回调实例
        itemTouchHelper = new ItemTouchHelper(new MyCallBack());
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Tells the listener that neither delete mode nor dragging is active, and clears the released
     * flag. Called when a drag ends and after a delete.
     */
    private void initData() {
        if (mListener != null) {
            mListener.deleteState(false);
            mListener.dragState(false);
        }
        up = false;
    }

    /**
     * 绑定到指定的RecyclerView上
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Taps on any cell, including the add button, go to the listener together with the live
        // image list.
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                if (mListener != null) {
                    mListener.onItemClick(vh, images);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The add button in the last position is never dragged.
                if (vh.getLayoutPosition() != getItemCount() - 1) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
    }

    /**
     * 获取所有图片地址
     */
    public StringBuffer getImages() {
        // Returns an empty buffer when there are no images. For example, paths a and b give "a,b".
        StringBuffer sbf = new StringBuffer();
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                sbf.append(images.get(i));
                if (i != images.size() - 1) {
                    sbf.append(",");
                }
            }
        }
        return sbf;
    }

    /**
     * 获取图片数量
     */
    public int getImagesSize() {
        return images.size();
    }

    /**
     * 获取图片上传的key
     */
    public StringBuffer getImgUrls() {
        // Same joining as getImages, but over the upload keys.
        StringBuffer sbf = new StringBuffer();
        if (keys.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                sbf.append(keys.get(i));
                if (i != keys.size() - 1) {
                    sbf.append(",");
                }
            }
        }
        return sbf;
    }

    @Override
    public int getItemCount() {
        // One extra cell for the add button, so an empty adapter still shows one item.
        return images.size() + 1;
    }

    /**
     * 获取上传图片所需数据实体
     */
    public List<UploadImage> getUploadImage() {
        // Pairs images.get(i) with keys.get(i), which relies on both lists having the same length.
        List<UploadImage> list = new ArrayList<UploadImage>();
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                UploadImage image = new UploadImage();
                image.setUploadImg(images.get(i));
                image.setUploadKey(keys.get(i));
                list.add(image);
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReleaseImagesHolder) holder).bindHolder();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReleaseImagesHolder(mInflater.inflate(R.layout.item_release_image, null));
    }

    private class ReleaseImagesHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ReleaseImagesHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.itemReleaseImage);
        }

        /**
         * Uses the holder's layout position rather than the position passed to onBindViewHolder.
         * Visibility is restored because a cell hidden during a delete can be recycled.
         */
        public void bindHolder() {
            itemView.setVisibility(View.VISIBLE);
            int layoutPosition = getLayoutPosition();
            // Each position below the last shows its image file, with the same placeholder while
            // loading and on error.
            if (layoutPosition < (getItemCount() - 1)) {
                Log.e("bindHolder1", layoutPosition + "_____" + (getItemCount() - 1) + "___");
                Glide.with(mContext).load(new File(images.get(layoutPosition))).centerCrop()
                        .error(R.drawable.img_place_hold)
                        .placeholder(R.drawable.img_place_hold)
                        .into(imageView);
            } else {
                // 最后一项为添加按钮
                imageView.setImageResource(R.drawable.friends_release_icon_increase);
            }

        }
    }

    /**
     * 添加一张图片，参数为图片的本地路径
     */
    public void putImage(String image) {
        // The key is derived from the path and appended at the same index, keeping the two lists
        // aligned.
        this.images.add(image);
        keys.add(UploadImageKeyHelper.getCommunityImgKey(image));
        // After the add, the new image sits at size - 1, just before the add button, which moves
        // down one place.
        notifyItemInserted(getImagesSize() - 1);
    }

    /**
     * 添加多张图片
     */
    public void putImages(ArrayList<String> images) {
        for (String string : images) {
            putImage(string);
        }
    }

    /**
     * 设置初始化图片
     *
     * @param images 本地路径，逗号分隔
     * @param keys   上传key，逗号分隔
     */
    public void setImages(String images, String keys) {
        // Nothing is changed or refreshed if either string is empty.
        if (TextUtils.isEmpty(images) || TextUtils.isEmpty(keys)) {
            return;
        }
        String[] imgs = images.split(",");
        String[] ks = keys.split(",");
        // When the counts differ, both lists stay as they were, but the refresh below still runs.
        // Pairs whose file no longer exists are dropped together: paths a,b,c with b missing leave
        // images a,c and the keys of a and c.
        if (imgs.length == ks.length) {
            this.images.clear();
            this.keys.clear();
            for (int i = 0; i < imgs.length; i++) {
                if (new File(imgs[ i ]).exists()) {
                    this.images.add(imgs[ i ]);
                    this.keys.add(ks[ i ]);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(DragListener mListener) {
        this.mListener = mListener;
    }

    public interface DragListener {

        void deleteState(boolean delete);

        void dragState(boolean start);

        void onItemClick(RecyclerView.ViewHolder viewHolder, ArrayList<String> images);

    }

    public class MyCallBack extends ItemTouchHelper.Callback {

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            initData();
        }

        @Override
        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            // ItemTouchHelper requests this duration when it starts the settle animation after the
            // finger lifts, so onChildDraw can tell that a drop has happened.
            up = true;
            return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // Grids allow moves in all four directions; other layout managers allow only up and
            // down. Swipe flags are 0, so no swipe gesture is enabled.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            //长按拖动由attachToRecyclerView中的监听手动触发
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Without a listener, the method returns before super.onChildDraw, so the dragged cell
            // is not translated.
            if (mListener == null) {
                return;
            }
            //设置边界误差，50dp
            if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom() - ViewUtils.getPixelById(mContext, R.dimen.dp50)) {
                // Entered when the cell has moved down to within 50dp of the list's bottom edge.
                // For example, a list 1000px high, a cell bottom at 300px and 50dp equal to 150px
                // give a threshold of dY >= 550px.
                mListener.deleteState(true);
                if (up) { //拖到删除处
                    // The cell is made invisible first, then the entry at its layout position is
                    // removed from both lists so the paths and keys stay paired.
                    viewHolder.itemView.setVisibility(View.INVISIBLE);
                    images.remove(viewHolder.getLayoutPosition());
                    keys.remove(viewHolder.getLayoutPosition());
                    notifyItemRemoved(viewHolder.getLayoutPosition());
                    initData();
                    return;
                }
            } else {
                // An invisible cell drawn outside the delete zone reports dragging as stopped.
                if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                    mListener.dragState(false);
                }
                mListener.deleteState(false);
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the start of a drag is reported here. The end is reported through clearView and
            // initData.
            if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                if (mListener != null) {
                    mListener.dragState(true);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            //得到拖动ViewHolder的position
            int fromPosition = source.getAdapterPosition();
            //得到目标ViewHolder的position
            int toPosition = target.getAdapterPosition();
            // A move onto or from the add button changes no data, but still returns true.
            if (toPosition == getItemCount() - 1 || getItemCount() - 1 == fromPosition) { //拖动なし
                return true;
            }
            // The dragged entry moves one step at a time with adjacent swaps in both lists. Moving
            // from 0 to 2 swaps (0,1) and then (1,2), so the entry ends at 2 and the two it passed
            // shift up by one.
            if (fromPosition < toPosition) {
                //向下拖动
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(images, i, i + 1);
                    Collections.swap(keys, i, i + 1);
                }
            } else {
                //向上拖动
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(images, i, i - 1);
                    Collections.swap(keys, i, i - 1);
                }
            }
            // Both lists are already reordered, so only the move animation is requested.
            notifyItemMoved(fromPosition, toPosition);
            return true;
       }
    }
}
