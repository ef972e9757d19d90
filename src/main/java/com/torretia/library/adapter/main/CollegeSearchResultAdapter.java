/*
 * Shows search results of two kinds from one list. Items whose type is "video" get view type 256
 * and a layout with an image and title. All other items get 257 and an article layout.
 * onCreateViewHolder and onBindViewHolder branch on the same two codes, so each cast in binding
 * matches the holder created for that type. Taps on an article's type icon or name report its
 * autype and url through the listener. The list is kept by reference, so the caller must notify
 * the adapter after changing it.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.bean.BeanCollegeSearch;

import java.util.List;

public class CollegeSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BeanCollegeSearch.ItemsBean> infos;
    private CollegeSearchResultListener mListener;

    public CollegeSearchResultAdapter(Context context, List<BeanCollegeSearch.ItemsBean> list) {
        this.mContext = context;
        this.infos = list;
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * "video".equals(...) tolerates a null type: null, or any other value, maps to 257.
     */
    @Override
    public int getItemViewType(int position) {
        return "video".equals(infos.get(position).getType())? 256: 257;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Re-derives the type from the position instead of the holder, which relies on the list
        // not changing between create and bind.
        if (getItemViewType(i)==256){
            ((VideoHolder) holder).bindHolder();
        }else{
            ((ArticleHolder) holder).bindHolder();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type==256){
            return new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_search,null));
        }else{
            return new ArticleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_information,null));
        }
    }

    public void setListener(CollegeSearchResultListener listener){
        this.mListener = listener;
    }

    private class VideoHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;

        public VideoHolder(View view) {
            super(view);
            image = view.findViewById(R.id.itemHomeLiveImage);
            title = view.findViewById(R.id.itemHomeLiveTitle);
        }

        public void bindHolder() {
            // Reads the item by getLayoutPosition() rather than the bound index. Both agree while
            // no updates are pending.
            BeanCollegeSearch.ItemsBean info = infos.get(getLayoutPosition());
            title.setText(info.getTitle());
            Glide.with(mContext).load(info.getUrl()).into(image);
        }
    }

    class ArticleHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;
        TextView typeName,number,tag,title,content,date;

        public ArticleHolder(@NonNull View view) {
            super(view);
            typeIcon = view.findViewById(R.id.itemTypeIcon);
            typeName = view.findViewById(R.id.itemTypeName);
            tag = view.findViewById(R.id.itemTag);
            title = view.findViewById(R.id.itemTitle);
            content = view.findViewById(R.id.itemContent);
            date = view.findViewById(R.id.itemDate);
            number = view.findViewById(R.id.itemNum);
        }

        public void bindHolder() {
            BeanCollegeSearch.ItemsBean info = infos.get(getLayoutPosition());
            // The item's url is loaded as the type icon here, while the same url is passed to
            // goType below.
            Glide.with(mContext).load(info.getUrl()).into(typeIcon);
            typeName.setText(info.getAutype());
            // One listener instance serves both the icon and the name, so tapping either gives the
            // same goType call.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setListener has been called.
                    if (mListener!=null){
                        mListener.goType(info.getAutype(), info.getUrl());
                    }
                }
            };
            typeIcon.setOnClickListener(l);
            typeName.setOnClickListener(l);
            // The tag view from the shared article layout is hidden for every search result.
            tag.setVisibility(View.GONE);
            title.setText(info.getTitle());
            content.setText(info.getProfile());
            // Builds a line such as "author · time" and appends a read-count label to the number.
            date.setText(info.getAuthor()+" · "+info.getTime());
            number.setText(info.getNumber()+" 阅读");
        }
    }

    public interface CollegeSearchResultListener{
        void goType(String typeName, String url);
    }
}
