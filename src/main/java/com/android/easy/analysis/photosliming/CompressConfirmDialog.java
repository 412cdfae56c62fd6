/*
 * Bottom dialog that asks the user to pick one of two compression levels for the checked photos or
 * albums. The caller passes the items with setPhotoItems and then shows the dialog. When
 * refreshViews runs, it takes the first item's file, shows it as the "before" thumbnail and starts
 * on level 0. Clicks on the two option rows reach onClickBtn and switch the level and its preview.
 * The left button cancels the dialog. The right button hands control to the right-click listener,
 * which can read the chosen level through getQuality.
 */
package com.android.easy.analysis.photosliming;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.albumart.ImageLoaderHelper;
import com.android.easy.analysis.photosliming.core.image.CompressPreviewLoader;
import com.android.easy.analysis.photosliming.core.model.Album;
import com.android.easy.analysis.photosliming.core.model.Item;
import com.android.easy.analysis.photosliming.core.model.Photo;
import com.android.easy.analysis.ui.dialog.CommonBottomDialog;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;

public class CompressConfirmDialog extends CommonBottomDialog {
    @BindView(R.id.compress_confirm_dialog_before_iv)
    ImageView beforeIv;
    @BindView(R.id.compress_confirm_dialog_after_iv)
    ImageView afterIv;
    @BindView(R.id.compress_confirm_dialog_after_quality_iv)
    ImageView qualityIv;
    @BindView(R.id.compress_confirm_dialog_high_quality_rl)
    RelativeLayout highQualityRl;
    @BindView(R.id.compress_confirm_dialog_low_quality_rl)
    RelativeLayout lowQualityRl;
    @BindView(R.id.high_quality_cb)
    CheckBox highQualityCb;
    @BindView(R.id.low_quality_cb)
    CheckBox lowQualityCb;
    @BindView(R.id.high_quality_des_tv)
    TextView highQualityDesTv;
    @BindView(R.id.low_quality_des_tv)
    TextView lowQualityDesTv;

    /**
     * Set in refreshViews from the first item. selectQuality reads it to load the preview, so
     * refreshViews must run before any level switch.
     */
    private FileEntry currentFile;
    private List<Item> photoItems;
    /**
     * Level 0 is high and 1 is low. selectQuality stores only these two values and maps any other
     * value to 0.
     */
    private int quality;

    public CompressConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.compress_confirm_dialog_layout;
    }

    @Override
    public void refreshViews() {
        // With no items there is nothing to preview. The views keep their layout defaults and
        // quality stays at its field default of 0.
        if (photoItems == null || photoItems.isEmpty()) {
            return;
        }

        Item item = photoItems.get(0);

        long size = 0;
        for (Item f : photoItems) {
            size += f.timestamp;
        }
        highQualityDesTv.setText(getContext().getString(R.string.compress_high_quality_msg, FileSizeFormatter.format((long) (size * 0.56f))));
        lowQualityDesTv.setText(getContext().getString(R.string.compress_low_quality_msg, FileSizeFormatter.format((long) (size * 0.89f))));

        // Only Album and Photo items are handled: anything that is not an Album is cast to Photo.
        if (item instanceof Album) {
            currentFile = ((Album) item).file;
        } else {
            currentFile = ((Photo) item).file;
        }
        ImageLoaderHelper.displayFileThumbnail(currentFile, beforeIv);

        // Every refresh resets the choice to the high level, whatever was selected before.
        selectQuality(0);
    }

    /**
     * One handler for all four bound views. It is reached through the debouncing listeners in the
     * binding and dispatches by view id.
     */
    @OnClick({R.id.compress_confirm_dialog_high_quality_rl, R.id.compress_confirm_dialog_low_quality_rl, R.id.bottom_dialog_left_btn, R.id.bottom_dialog_right_btn})
    void onClickBtn(View btn) {
        switch (btn.getId()) {
            case R.id.compress_confirm_dialog_high_quality_rl:
                selectQuality(0);
                break;
            case R.id.compress_confirm_dialog_low_quality_rl:
                selectQuality(1);
                break;
            case R.id.bottom_dialog_left_btn:
                cancel();
                break;
            case R.id.bottom_dialog_right_btn: {
                if (getRightClickListener() != null) {
                    // The listener receives this dialog and the constant 2. If no listener is set,
                    // the click does nothing here and the dialog is not dismissed by this method.
                    getRightClickListener().onClick(this, 2);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Keeps the caller's list reference. It must be set before refreshViews runs, otherwise the
     * dialog shows nothing.
     */
    public void setPhotoItems(List<Item> items) {
        photoItems = items;
    }

    private void selectQuality(int quality) {
        this.quality = quality;

        // Loads the preview of the requested level from the file chosen in refreshViews.
        CompressPreviewLoader.displayThumbnail(currentFile, afterIv, quality);
        // The two checkboxes behave as a radio pair: after each call exactly one is checked and
        // the quality badge matches it. For example, selectQuality(5) falls to the default case,
        // checks the high box and stores 0.
        switch (quality) {
            case 0:
                highQualityCb.setChecked(true);
                lowQualityCb.setChecked(false);
                qualityIv.setImageResource(R.drawable.img_compressor_h);
                break;
            case 1:
                highQualityCb.setChecked(false);
                lowQualityCb.setChecked(true);
                qualityIv.setImageResource(R.drawable.img_compressor_l);
                break;
            default:
                highQualityCb.setChecked(true);
                lowQualityCb.setChecked(false);
                this.quality = 0;
                qualityIv.setImageResource(R.drawable.img_compressor_h);
                break;
        }
    }

    /**
     * Valid after refreshViews or a row click; otherwise it is the field default 0.
     */
    public int getQuality() {
        return quality;
    }
}
