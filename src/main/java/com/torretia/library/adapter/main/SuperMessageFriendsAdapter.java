/*
 * Binds a list of friend entries to RecyclerView rows. Each row shows an avatar, a nickname, an
 * optional verification badge and an optional company name. The adapter holds the list and an
 * optional listener, and each created row gets a YellowHolder that looks up its views once. Every
 * bind reads the entry at the holder's current layout position and rewires the row's click so it
 * reports that entry's user id through goDetails.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torretia.library.R;
import com.torretia.library.bean.BeanMessageFriends;
import com.torretia.library.view.FrescoRoundImageView;

import java.util.List;

public class SuperMessageFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be non-null, since getItemCount reads its size directly.
     */
    private  List<BeanMessageFriends.ItemsBean> infos;
    private Context mContext;
    private SuperMessageFriendsListener mListener;

    public SuperMessageFriendsAdapter(Context mContext,  List<BeanMessageFriends.ItemsBean> infos) {
        this.mContext = mContext;
        this.infos = infos;
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       ((YellowHolder)holder).bindHolder();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return new YellowHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_friends,null));
    }

    class YellowHolder extends RecyclerView.ViewHolder{
        FrescoRoundImageView headImage;
        TextView nameText;
        ImageView realIcon;
        Drawable realNameDrawable;
        TextView companyText;
        LinearLayout Ll;
        public YellowHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.itemHead);
            nameText = itemView.findViewById(R.id.itemName);
            realIcon = itemView.findViewById(R.id.itemReal);
            // Keeps the icon the layout starts with, so a recycled row that last showed the
            // enterprise icon can switch back to it for a real-name entry.
            realNameDrawable = realIcon.getDrawable();
            companyText = itemView.findViewById(R.id.itemCompany);
            Ll = itemView.findViewById(R.id.Ll);
        }

        public void  bindHolder(){
            final BeanMessageFriends.ItemsBean itemBean = infos.get(getLayoutPosition());
            headImage.setImageURI(Uri.parse(itemBean.getHeadImg()));
            nameText.setText(itemBean.getNickName());
            // Corporation takes priority, so an entry with both flags set to "yes" shows only the
            // enterprise icon. Any value other than exactly "yes", including null, counts as no.
            if("yes".equals(itemBean.getIsCorporation())){
                realIcon.setVisibility(View.VISIBLE);
                realIcon.setImageResource(R.drawable.comment_icon_enterprise);
            }else if("yes".equals(itemBean.getIsRealName())){
                realIcon.setVisibility(View.VISIBLE);
                realIcon.setImageDrawable(realNameDrawable);
            }else{
                realIcon.setVisibility(View.GONE);
            }
            // An empty or null company name hides the view, so the row does not keep text from a
            // recycled entry.
            if(TextUtils.isEmpty(itemBean.getCompanyName())){
                companyText.setVisibility(View.GONE);
            }else{
                companyText.setVisibility(View.VISIBLE);
                companyText.setText(itemBean.getCompanyName());
            }
            Ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so a listener set after binding is still used.
                    if(mListener!=null){
                        mListener.goDetails(itemBean.getUserId());
                    }
                }
            });
        }
    }

    public void setListener(SuperMessageFriendsListener mListener) {
        this.mListener = mListener;
    }

    public interface SuperMessageFriendsListener{
        void goDetails(String userid);
    }
}
