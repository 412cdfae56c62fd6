package com.android.easy.analysis.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.easy.analysis.engine.util.PathUtil;
import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide;
import com.storage.space.es.diskanalyzer.R;

/**
 * The result cards of one storage volume, opened from a volume row of the home screen's header.
 */
public class AnalysisSingleCardActivity extends AbsBaseActivity {
    private static final String EXTRA_PATH = "analysis_single_card_path";

    private RecyclerView recyclerView;
    private CardLoader cardLoader;
    private String path;

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, AnalysisSingleCardActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_single_card_activity;
    }

    @Override
    protected void initViews() {
        getToolbar().setNavigationOnClickListener(new SingleCardBackClickListener(this));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new SingleCardScrollListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        path = getIntent().getStringExtra(EXTRA_PATH);
        setTitle(PathUtil.getDisplayName(path));
        UsageAccessGuide.getInstance().setCallback(new SingleCardPermissionListener(this));
        cardLoader = new CardLoader(this, recyclerView, false);
        cardLoader.load(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UsageAccessGuide guide = UsageAccessGuide.getInstance();
        guide.setCallback(new SingleCardPermissionListener(this));
        guide.dismissToast(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && cardLoader != null) {
            cardLoader.loadCardAsync(data.getStringExtra("analysis_result_card_path"),
                    data.getIntExtra("analysis_result_card_key", -1), data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cardLoader != null) {
            cardLoader.destroy();
        }
        UsageAccessGuide.getInstance().clearCallback();
    }
}
