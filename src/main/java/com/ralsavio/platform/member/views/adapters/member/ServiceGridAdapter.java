/*
 * Grid adapter for member service entries, built directly on BaseAdapter. It keeps the caller's
 * list by reference, so count and items reflect that list at each call. getView uses a tagged
 * ViewHolder so the title and icon lookups run only when a cell is first inflated.
 */
package com.ralsavio.platform.member.views.adapters.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.entities.MemberServiceItem;
import com.ralsavio.platform.member.utils.StringUtil;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Must be non-null, since getCount and getItem read it directly.
     */
    private List<MemberServiceItem> mOptionItems;

    public ServiceGridAdapter(Context context, List<MemberServiceItem> optionItems) {
        mContext = context;
        mOptionItems = optionItems;
    }

    @Override
    public int getCount() {
        return mOptionItems.size();
    }

    @Override
    public MemberServiceItem getItem(int position) {
        return mOptionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New cells inflate the fixed grid layout and store their looked-up views in the tag.
        // Recycled cells read the tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_account_biz, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.account_biz_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.account_biz_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberServiceItem item = getItem(position);
        // A null item leaves the cell's views as they were.
        if (item != null) {
            // An empty or null name skips setting the title.
            if (!StringUtil.isEmpty(item.getName())) {
                holder.title.setText(item.getName());
            }
            // Only a positive resource id is applied; zero or negative leaves the icon unchanged.
            if (item.getIcon() > 0) {
                holder.icon.setImageResource(item.getIcon());
            }
        }
        return convertView;
    }

    /**
     * Caches the two child views of one grid cell.
     */
    class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
