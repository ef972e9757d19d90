/*
 * Shows yellow-page enterprise search results, one layout per item, with the enterprise name and
 * registered address. Tapping the row sends the item's id and name to the listener. The list is
 * kept by reference, so caller changes need a notify call.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torretia.library.R;
import com.torretia.library.bean.BeanYellowPagesSearch;

import java.util.List;

public class CollegeYellowSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BeanYellowPagesSearch.ItemsBean> infos;
    private CollegeYellowSearchListener mListener;

    public CollegeYellowSearchAdapter(Context context, List<BeanYellowPagesSearch.ItemsBean> list) {
        this.mContext = context;
        this.infos = list;
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Only one view type exists, so the cast to YellowHolder always matches what
     * onCreateViewHolder returns.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ((YellowHolder) holder).bindHolder();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return new YellowHolder(LayoutInflater.from(mContext).inflate(R.layout.item_yellow_search,null));
    }

    public void setListener(CollegeYellowSearchListener listener){
        this.mListener = listener;
    }

    class YellowHolder extends RecyclerView.ViewHolder {
        TextView company,address;
        RelativeLayout layout;

        public YellowHolder(@NonNull View view) {
            super(view);
            company = view.findViewById(R.id.itemTypeCompany);
            address = view.findViewById(R.id.itemTypeAddress);
            layout = view.findViewById(R.id.itemTypeLayout);
        }

        public void bindHolder() {
            // Looks up the item by getLayoutPosition() at bind time, and the click handler
            // captures this item.
            BeanYellowPagesSearch.ItemsBean info = infos.get(getLayoutPosition());
            company.setText(info.getEnterpriseName());
            address.setText(info.getEnterpriseRegisterAddress());
            // A recycled holder gets a new listener on each bind, which replaces the old one so
            // the tap reports the current row.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener set, row taps do nothing.
                    if (mListener!=null){
                        mListener.goDetails(info.getId(), info.getEnterpriseName());
                    }
                }
            });
        }
    }

    public interface CollegeYellowSearchListener{
        void goDetails(int id, String companyName);

    }
}
