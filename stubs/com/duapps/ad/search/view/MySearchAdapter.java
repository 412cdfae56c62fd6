// Stand-in for the DU search SDK's com.duapps.ad.search.view.MySearchAdapter: the suggestions for
// the typed text, one text row each with the typed part in bold.
package com.duapps.ad.search.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duapps.ad.search.SearchRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MySearchAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<SearchRecord> items = new ArrayList<SearchRecord>();
    private String highlight = "";

    public MySearchAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Replaces the suggestions. */
    public void addItems(List<SearchRecord> records, String highlight) {
        items.clear();
        if (records != null) {
            items.addAll(records);
        }
        this.highlight = highlight == null ? "" : highlight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchRecord getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        String word = getItem(position).word;
        SpannableString text = new SpannableString(word);
        if (!highlight.isEmpty() && word.toLowerCase(Locale.getDefault())
                .startsWith(highlight.toLowerCase(Locale.getDefault()))) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        row.setText(text);
        return row;
    }
}
