/*
 * Shows a CategorySummary of redundant files as a card with per-type sizes, a PercentageLineView,
 * a file count and a clean button. CleanClickListener calls startClean, which either starts the
 * animations and runs DeferredDetailOpener in the background, or requests document tree access
 * with UriGrantCallback retrying startClean. showDetailList flattens the cached grouped result and
 * hands it to DeleteHelper, whose DetailResultListener clears isCleaning. When the percentage view
 * ends its clean animation, CleanAnimationListener shows the finish panel and zeroes the summary.
 */
package com.android.easy.analysis.ui.home.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.category.summary.CategorySummary;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.analyzer.result.GroupedAnalysisResult;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathUtil;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;
import com.android.easy.analysis.ui.AnalysisSingleCardActivity;
import com.android.easy.analysis.ui.CardDataManager;
import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.detail.DeleteHelper;
import com.android.easy.analysis.ui.home.views.PercentageLineView;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.ScreenUtils;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedundantCard extends CardViewHolder {

  TextView titleView;
  TextView descView;
  TextView titleNumberView;
  private LinearLayout contentLayout;
  private TextView cleanButton;
  private TextView photoSizeView, musicSizeView, documentSizeView, appSizeView,
      videoSizeView;
  TextView otherSizeView;
  private PercentageLineView percentView;

  private TextView sdcardNameView, sdcardNameBracketsView;

  /** clean finish views*/
  private View cleanFinishView;
  private TextView cleanFinishTextView;
  private View scanningView;
  /**
   * Created once in initViews and shared by startScanAnimation and stopScanAnimation; the finish
   * slides use their own local sets, so they never touch this one.
   */
  private AnimatorSet animatorSet;

  /**
   * Set by startCleaning and cleared only by DetailResultListener. While it is true, startClean
   * returns at once, so a second click cannot start a second delete.
   */
  boolean isCleaning = false;

  public RedundantCard(Context context) {
    super(context, R.layout.analysis_card_redundant_file_size);
  }

  @Override protected void initViews(View view) {
    titleView = (TextView) view.findViewById(R.id.file_card_title);
    descView = (TextView) view.findViewById(R.id.tv_card_dec);
    titleNumberView = (TextView) view.findViewById(R.id.tv_title_number);
    contentLayout = (LinearLayout) view.findViewById(R.id.card_content);
    cleanButton = (TextView) view.findViewById(R.id.tv_clean_up);
    photoSizeView = (TextView) view.findViewById(R.id.photo_size);
    musicSizeView = (TextView) view.findViewById(R.id.music_size);
    documentSizeView = (TextView) view.findViewById(R.id.document_size);
    appSizeView = (TextView) view.findViewById(R.id.app_size);
    videoSizeView = (TextView) view.findViewById(R.id.video_size);
    otherSizeView = (TextView) view.findViewById(R.id.other_size);
    percentView = (PercentageLineView) view.findViewById(R.id.percent_view);

    cleanFinishView = view.findViewById(R.id.ll_clean_finish);
    cleanFinishTextView = (TextView) view.findViewById(R.id.text_clean_finish);

    sdcardNameView = (TextView) view.findViewById(R.id.file_sdcard_name);
    sdcardNameBracketsView = (TextView) view.findViewById(R.id.file_sdcard_name_brackets);

    scanningView = view.findViewById(R.id.img_scanning);
    animatorSet = new AnimatorSet();
  }

  @Override public void bind(final BaseCard card, Context context) {

    if (!(card instanceof CategorySummary)) {
      return;
    }

    final CategorySummary cleanData = (CategorySummary) card;

    String title = cleanData.getTitle();
    // Show the storage name in brackets after the title
    if (context instanceof AnalysisSingleCardActivity) {
      String sdcardName = PathUtil.getStorageName(cleanData.getKey());
      title += "(";
      sdcardNameView.setText(sdcardName);
      sdcardNameBracketsView.setText(")");
    }

    titleView.setText(title);

    Bundle bundle = cleanData.getBundle();
    if (bundle != null) {
      // The bundle carries a cleaned fraction, and only values in (0, 1] remove lines: 0.25
      // passes, while 0 or 1.5 is ignored.
      float percentScale = bundle.getFloat("analysis_result_cleaned_number_percent", 0.f);
      if (percentScale > 0.f && percentScale <= 1.f) {
        percentView.removeRandomLines(percentScale);
      }
      // The bundle is cleared after one use, so later binds of the same summary do not remove
      // lines again.
      cleanData.setBundle(null);
    }

    updateCleanCount(cleanData);

    if (!cleanData.isLoaded()) {
      showLoading();
      contentLayout.setVisibility(View.GONE);
    } else {
      hideLoading();
      contentLayout.setVisibility(View.VISIBLE);
    }

    percentView.setNocleanFlag(cleanData.selected);
    long fileNum = cleanData.fileCount;
    // No line is drawn when the file count is 0. Up to 10 files the maximum equals the count, so 7
    // files give at most 7 lines; above 10 it is -1.
    percentView.setDrawnLine(fileNum > 0);
    if (fileNum <= 10) {
      percentView.setMaxLineNumber((int) fileNum);
    } else {
      percentView.setMaxLineNumber(-1);
    }

    List<Float> percentList = cleanData.getPercentages();
    if (percentList.size() > 0) {
      percentView.setData(percentList, cleanData.colors);
    }

    photoSizeView.setText(buildSizeText(R.string.redundant_photos, cleanData.getPicSize()));
    musicSizeView.setText(buildSizeText(R.string.redundant_music, cleanData.getMusicSize()));
    documentSizeView.setText(buildSizeText(R.string.redundant_document, cleanData.getBookSize()));
    appSizeView.setText(buildSizeText(R.string.redundant_apps, cleanData.getApkSize()));
    videoSizeView.setText(buildSizeText(R.string.redundant_video, cleanData.getVideoSize()));
    // The others line shows the summary's total size, which CleanAnimationListener later resets to
    // zero.
    otherSizeView.setText(buildSizeText(R.string.redundant_others, cleanData.size));

    // Both listeners are recreated on every bind, so they capture the summary bound now and
    // replace those from an earlier bind.
    cleanButton.setOnClickListener(new CleanClickListener(this, cleanData, context));

    descView.setText(cleanData.label);
    percentView.setCleanAnimationFinishListener(new CleanAnimationListener(this, cleanData));
  }

  /**
   * Switches the button to the deleting text, starts the percentage view's clean and the scan
   * sweep, then marks the card busy. startClean calls it just before the background delete is
   * scheduled.
   */
  private void startCleaning() {
    cleanButton.setText(R.string.delete_ing_str);
    percentView.startClean();
    startScanAnimation();
    isCleaning = true;
  }

  /**
   * Must run before fileCount is zeroed, because the message is formatted with it: 12 files put 12
   * into clean_finish_msg. The panel slides from 50dp below its place to 0 in 500 ms.
   */
  void showCleanFinish(CategorySummary cleanData) {
    cleanButton.setText(R.string.clean_finish);
    cleanButton.setVisibility(View.GONE);
    cleanFinishView.setVisibility(View.VISIBLE);
    String str =
        AnalysisApplication.getInstance().getResources().getString(R.string.clean_finish_msg);
    cleanFinishTextView.setText(String.format(str, cleanData.fileCount));

    AnimatorSet animatorSet = new AnimatorSet();
    int distance = ScreenUtils.dip2px(AnalysisApplication.getInstance(),
        50);
    ObjectAnimator translationYAnimator =
        ObjectAnimator.ofFloat(cleanFinishView, "translationY", distance, 0);
    translationYAnimator.setDuration(500);
    animatorSet.play(translationYAnimator);
    animatorSet.start();
  }


  /**
   * Used for an unselected summary. It has the same 50dp, 500 ms slide as showCleanFinish, but
   * shows the fixed no_clean_msg text with no count.
   */
  final void showNoCleanFinish() {
    cleanButton.setVisibility(View.GONE);
    cleanFinishView.setVisibility(View.VISIBLE);
    String str =
        AnalysisApplication.getInstance().getResources().getString(R.string.no_clean_msg);
    cleanFinishTextView.setText(str);
    AnimatorSet animatorSet = new AnimatorSet();
    int distance = ScreenUtils.dip2px(AnalysisApplication.getInstance(),
        50);
    ObjectAnimator translationYAnimator =
        ObjectAnimator.ofFloat(cleanFinishView, "translationY", distance, 0);
    translationYAnimator.setDuration(500);
    animatorSet.play(translationYAnimator);
    animatorSet.start();
  }

  private void showCleanButton() {
    cleanButton.setVisibility(View.VISIBLE);
    cleanFinishView.setVisibility(View.GONE);
  }

  /**
   * Joins the resource label, a colon and FileSizeFormatter's text for the size; 2048 bytes give
   * the label, ":", then the formatted 2048.
   */
  String buildSizeText(int res, long size) {
    final String label = AnalysisApplication.getInstance().getResources().getString(res);
    return label + ":" + FileSizeFormatter.formatSize(
        size);
  }

  /**
   * The count and the clean button appear only when the summary is selected and has at least one
   * file. Otherwise only the count is hidden; the button and finish panel are left as they are.
   */
  final void updateCleanCount(CategorySummary cleanData) {
    long fileNum = cleanData.fileCount;
    if (fileNum > 0 && cleanData.selected) {
      titleNumberView.setVisibility(View.VISIBLE);
      titleNumberView.setText(fileNum + "");
      showCleanButton();
    } else {
      titleNumberView.setVisibility(View.GONE);
    }
  }

  /**
   * path and cardKey are the summary's key and card key from CleanClickListener; the same values
   * travel on to DeferredDetailOpener or UriGrantCallback.
   */
  final void startClean(final Activity context, final String path, final int cardKey) {

    if (isCleaning) {
      return;
    }

    // A true result starts cleaning at once. False asks for tree access instead, and only an
    // AbsBaseActivity can take that request; for other activities nothing happens.
    if (CommonUtils.deleteLogFiles()) {
      startCleaning();
      CommonUtils.runInBackground(new DeferredDetailOpener(this, context, path, cardKey));
    } else {
      DocumentTreeAccess.TreeSelectionListener callback = new UriGrantCallback(this, context, path, cardKey);
      if (context instanceof AbsBaseActivity) {
        ((AbsBaseActivity) context).requestTreeAccess(callback);
      }
    }
  }

  final void showDetailList(Activity context, String path, int cardKey) {
    AnalysisResult entry =
        CardDataManager.getCachedCard(path, cardKey, null);
    // Anything but a grouped result, including a null from the cache, ends here without calling
    // DeleteHelper.
    if (!(entry instanceof GroupedAnalysisResult)) {
      return;
    }
    List<FileEntry> data = new ArrayList<>();
    Map<String, List<FileEntry>> catesGroup = ((GroupedAnalysisResult) entry).getGroups();

    if (catesGroup != null) {
      // Each group's files are appended in key-set order, and null or empty groups are skipped. A
      // null map yields an empty list, which is still handed to DeleteHelper.
      for (String s : catesGroup.keySet()) {
        List<FileEntry> catesResult = catesGroup.get(s);
        if (catesResult != null && catesResult.size() != 0) {
          data.addAll(catesResult);
        }
      }
    }

    DeleteHelper dh = new DeleteHelper(new DetailResultListener(this));
    dh.executeDelete(context, data, false);
  }

  private void startScanAnimation() {
    stopScanAnimation();
    scanningView.setVisibility(View.VISIBLE);
    // The height is read at start: for a 200 px view the image moves from -200 to 200 each second,
    // restarting forever until stopped. A view of height 0 does not move.
    int deviceHeight = scanningView.getHeight();
    ObjectAnimator translateYAnimator =
        ObjectAnimator.ofFloat(scanningView, "translationY", -deviceHeight, deviceHeight);
    translateYAnimator.setDuration(1000);
    translateYAnimator.setRepeatMode(ValueAnimator.RESTART);
    translateYAnimator.setRepeatCount(ValueAnimator.INFINITE);
    animatorSet.play(translateYAnimator);
    animatorSet.start();
  }

  final void stopScanAnimation() {
    // INVISIBLE keeps the view's space. The set is cancelled only while running, so calling this
    // with no sweep active just hides the image.
    scanningView.setVisibility(View.INVISIBLE);
    if (animatorSet.isRunning()) {
      animatorSet.cancel();
    }
  }
}
