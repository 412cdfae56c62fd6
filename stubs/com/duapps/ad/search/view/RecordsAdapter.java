// Stand-in for the DU search SDK's com.duapps.ad.search.view.RecordsAdapter: the list of saved
// search records under the search bar, one text row each.
package com.duapps.ad.search.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duapps.ad.search.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class RecordsAdapter extends BaseAdapter {
    private final Activity activity;
    private List<SearchRecord> records;

    public RecordsAdapter(Activity activity, List<SearchRecord> records) {
        this.activity = activity;
        this.records = records != null ? records : new ArrayList<SearchRecord>();
    }

    public void setData(List<SearchRecord> records) {
        this.records = records != null ? records : new ArrayList<SearchRecord>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public SearchRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).word);
        return row;
    }
}
