/*
 * Fills the navigation menu list from a list of maps, one per entry, each holding an icon resource
 * under "img" and a title under "title". Recycled views keep their child views in a tagged holder,
 * so lookups happen only once per view. The item id is simply the position.
 */
package com.android.easy.analysis.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.storage.space.es.diskanalyzer.R;

import java.util.List;
import java.util.Map;

public class NavMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<Map<String, Object>> items;

    /**
     * Stored as the row view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView text;

        ViewHolder() {
        }
    }

    public NavMenuAdapter(Context context, List<Map<String, Object>> list) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list has no recycled view to offer. It is inflated
        // without a parent.
        if (view == null) {
            view = this.inflater.inflate(R.layout.nav_menu_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.nav_menu_icon);
            viewHolder.text = (TextView) view.findViewById(R.id.nav_menu_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // "img" must be an Integer resource id. A missing entry fails when unboxed, and any other
        // type fails the cast.
        viewHolder.icon.setBackgroundResource(((Integer) this.items.get(position).get("img")).intValue());
        viewHolder.text.setText((String) this.items.get(position).get("title"));
        return view;
    }
}
