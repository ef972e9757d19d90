/*
 * Expandable list adapter over a list of areas, where each group is a province and its children
 * are that province's cities with their codes. Group and child views reuse holders kept in the
 * view tag. The group view switches between an up and a down arrow according to isExpanded, and
 * the child view shows the code and the name. Group ids are the group position and child ids are
 * the child position.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.domain.Area;

import java.util.LinkedList;

public class LicensePlateInfoAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The list is kept as passed in, and counts and lookups read it directly, so a change to it
     * shows up the next time the list asks for its views.
     */
    private LinkedList<Area.AreaBean> areas;

    public LicensePlateInfoAdapter(Context mContext, LinkedList<Area.AreaBean> areas) {
        this.mContext = mContext;
        this.areas = areas;
    }

    @Override
    public int getGroupCount() {
        return areas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of that province's city list.
        return areas.get(groupPosition).getCity().size();
    }

    @Override
    public Area.AreaBean getGroup(int groupPosition) {
        return areas.get(groupPosition);
    }

    @Override
    public Area.AreaBean.CityBean getChild(int groupPosition, int childPosition) {
        return areas.get(groupPosition).getCity().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only childPosition is used, so child ids repeat across groups; for example, the first
        // city of every province has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LicensePlateTitleHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_license_plate_title, null);
            holder = new LicensePlateTitleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LicensePlateTitleHolder) convertView.getTag();
        }

        Area.AreaBean group = getGroup(groupPosition);
        holder.title.setText(group.getProvince());
        // The arrow follows the expansion state passed in, so it flips each time the list redraws
        // a group after a toggle.
        if (isExpanded) {
            holder.icon.setImageResource(R.drawable.enter_icon_up);
        } else {
            holder.icon.setImageResource(R.drawable.enter_icon_down);
        }

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LicensePlateInfoHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_license_plate_info, null);
            holder = new LicensePlateInfoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LicensePlateInfoHolder) convertView.getTag();
        }

        Area.AreaBean.CityBean child = getChild(groupPosition, childPosition);
        // Code and name are joined by two spaces, so a city with code X and name Y shows as "X
        // Y".
        holder.info.setText(child.getCity_code() + "  " + child.getCity_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is reported selectable, so child clicks reach the expandable list's child
        // click listener.
        return true;
    }

    class LicensePlateTitleHolder {
        TextView title;
        ImageView icon;

        public LicensePlateTitleHolder(View itemView) {
            title = itemView.findViewById(R.id.itemLicensePlateTitle);
            icon = itemView.findViewById(R.id.itemLicensePlateTitleIcon);
        }
    }

    class LicensePlateInfoHolder {
        TextView info;

        public LicensePlateInfoHolder(View itemView) {
            info = itemView.findViewById(R.id.itemLicensePlateInfo);
        }
    }
}
