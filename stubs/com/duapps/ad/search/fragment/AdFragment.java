// Stand-in for the DU search SDK's com.duapps.ad.search.fragment.AdFragment, the ad/hot-word page of
// the search screen: without the SDK's ad and hot-word server it lists the saved search records as
// the hot words; a tap opens the word's search page through the listener, and being offline is
// reported to the listener.
package com.duapps.ad.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dianxinos.ads.res.R;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.search.RecordStore;
import com.duapps.ad.search.ReloadRunnable;
import com.duapps.ad.search.SearchEngine;
import com.duapps.ad.search.SearchRecord;

public class AdFragment extends Fragment {

    public interface FileEventListener {
        void onWordClick(String url);

        void onNoNetwork();
    }

    private FileEventListener listener;
    private LinearLayout wordsLayout;

    public void setListener(FileEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        wordsLayout = new LinearLayout(getActivity());
        wordsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(wordsLayout);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(getActivity())) {
            if (listener != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && isAdded()) {
                            listener.onNoNetwork();
                        }
                    }
                });
            }
            return;
        }
        showWords();
    }

    private void showWords() {
        wordsLayout.removeAllViews();
        TextView title = new TextView(getActivity());
        title.setText(R.string.search_hot_words_title);
        wordsLayout.addView(title);
        for (SearchRecord record : RecordStore.getInstance(getActivity()).getAllRecords()) {
            TextView word = new TextView(getActivity());
            word.setText(record.word);
            word.setMinHeight(getResources().getDimensionPixelSize(R.dimen.search_row_height));
            final String text = record.word;
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWordClick(buildUrl(text));
                    }
                }
            });
            wordsLayout.addView(word);
        }
    }

    private String buildUrl(String word) {
        SearchEngine engine = ReloadRunnable.getInstance(getActivity())
                .getEngine(AdUtils.getCountryCode(getActivity()));
        String url = engine.baseUrl + Uri.encode(word);
        if ("Yahoo".equals(engine.name)) {
            Bundle args = getArguments();
            url = url + "&type=" + (args == null ? null : args.getString("sourceTagKey"));
        }
        return url;
    }
}
