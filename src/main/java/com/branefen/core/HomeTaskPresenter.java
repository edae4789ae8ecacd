/*
 * Routes home-screen choices to the right screen and handles what those screens return.
 * onItemSelected sorts an item by its resource, readiness and type, then calls selectItem.
 * selectItem picks an activity from the category and item, fills the intent extras and starts it
 * for result with REQUEST_CODE. onActivityResult uses pendingItem to reload and re-select the
 * item, or relaunches the single-photo selector with a returned sticker or effect. The presenter
 * also acts as CategoryListener for two repositories: their "banner" and "hot" callbacks push
 * lists to the view, and every entry point does nothing unless a view is attached.
 */
package com.branefen.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mirino.collagemaker.activity.MyPhotoSelectActivity;
import com.mirino.collagemaker.activity.SinglePhotoSelectorActivity;
import com.mirino.collagemaker.activity.pip.PIPDetailActivity;
import com.mirino.collagemaker.activity.pip.PipMaterialLibActivity;
import com.mirino.collagemaker.activity.theme.download.DownloadActivity;
import com.mirino.collagemaker.hometask.HomeTaskContract;
import com.mirino.collagemaker.hometask.HomeTaskDataSource;
import com.mirino.collagemaker.material.ui.MagMaterialLib;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;
import com.melralin.libfuncview.effect.onlinestore.OLSEffectActivity;

import java.util.List;

public class HomeTaskPresenter extends HomeTaskContract.Presenter implements HomeTaskDataSource.CategoryListener{
    /**
     * selectItem puts the category under this key on every intent it starts. The other _KEY
     * constants are item type values compared with item.getType().
     */
    public final static String TASK_KEY = "EXTRA_TASK";
    public final static String EFFECT_KEY = "EXTRA_EFFECT";
    public final static String PIP_KEY = "EXTRA_PIP";
    public final static String MAG_KEY = "EXTRA_MAG";
    public final static String STICKER_KEY = "EXTRA_STICKER";
    public final static String AD_KEY = "EXTRA_AD";
    public final static String FILTER_KEY = "EXTRA_FILTER";
    public final static String BODYSHAPE_KEY = "EXTRA_BODYSHAP";
    /**
     * Every launch uses this code, and onActivityResult returns false for any other request code.
     */
    public final static int REQUEST_CODE = 1;

    private final HomeTaskRepository taskSource;
    private final HotMaterialRepository materialSource;

    /**
     * Set only for unlocked template items and for unlocked non-filter items in the item branch of
     * selectItem. onActivityResult resets it to null, then reloads it and selects it again.
     */
    private HomeItem pendingItem;

    public HomeTaskPresenter(HomeTaskRepository taskSource, HotMaterialRepository materialSource) {
        this.taskSource = taskSource;
        this.materialSource = materialSource;
    }

    @Override
    public void release() {
    }

    /**
     * While a view is attached, both repositories reload, and this presenter is passed in to
     * receive their category callbacks.
     */
    @Override
    public void onDestroy() {
        if(isViewAttached()) {
            taskSource.loadItemsAndNotify(getView().getContext(), this);
            materialSource.loadItemsAndNotify(getView().getContext(), this);
        }
    }

    @Override
    public void loadCategory(String category) {
        selectItem(category, null);
    }

    @Override
    public void onItemSelected(HomeItem item) {
        if(!isViewAttached()) {
            return;
        }
        // An item with no resource is routed by type alone. A MAG type goes to "template" with the
        // item. FILTER and BODYSHAPE go to "single" with the item, which ends in the single-photo
        // selector with their flag set. Any other type, null included, opens "single" with no
        // item.
        if(item.getResource() == null) {
            if(TextUtils.equals(item.getType(), MAG_KEY)) {
                selectItem("template", item);
            }
            else if (TextUtils.equals(item.getType(), FILTER_KEY)) {
                selectItem("single", item);
            }
            else if (TextUtils.equals(item.getType(),BODYSHAPE_KEY)){
                selectItem("single", item);
            }
            else {
                loadCategory("single");
            }
            return;
        }

        // An item whose resource is not ready only shows the update dialog.
        if(!item.isReady()) {
            UpdateDialog.show(getView().getContext());
            return;
        }

        // AD items that have a resource are ignored here; nothing is launched.
        if ( item.getType() != null && item.getType().equals(AD_KEY)  ){
            return;
        }

        // The type picks the category. For example, EXTRA_EFFECT maps to "single", so an unlocked
        // effect item takes the item branch and opens the effect activity. An unmapped type gives
        // a null category and reaches the same item-based branches.
        selectItem(mapExtraToCategory(item.getType()), item);
    }

    @Override
    public void selectItem(String category, HomeItem item) {
        if(!isViewAttached()) {
            return;
        }
        // showAd has an empty body, so the "ad" category launches nothing.
        if(TextUtils.equals(category, "ad")){
            showAd();
            return;
        }

        Intent intent = new Intent();
        if(TextUtils.equals(category, "sticker")) {
            intent.setClass(getView().getContext(), MaterialLibraryActivity.class);
            intent.putExtra("for_result", true);
        }
        else if(TextUtils.equals(category, "filter")) {
            intent.setClass(getView().getContext(), OLSEffectActivity.class);
            intent.putExtra("effect_home_more", "true");
        }
        else if(TextUtils.equals(category, "template")) {
            // The resource must be a ResourceItem for this cast. Locked and unlocked items both go
            // to DownloadActivity, but only an unlocked item becomes pendingItem, so only it is
            // reloaded and re-selected when the result comes back.
            if(item != null) {
                intent.putExtra("magres", (ResourceItem) item.getResource());
                boolean isLocked = item.isLocked();
                if (isLocked){
                    intent.putExtra("theme_activity", false);
                    intent.setClass(getView().getContext(), DownloadActivity.class);
                } else {
                    intent.putExtra("theme_activity", false);
                    pendingItem = item;
                    intent.setClass(getView().getContext(), DownloadActivity.class);
                }
            } else {
                // With no item, the template category opens the material library to browse.
                intent.setClass(getView().getContext(), MagMaterialLib.class);
            }
        }
        else if(TextUtils.equals(category, "PIP")) {
            if(item != null) {
                // The resource must be an OverlayItem for this cast.
                intent.putExtra("PIPRes", (OverlayItem) item.getResource());
                intent.setClass(getView().getContext(), PIPDetailActivity.class);
            } else {
                intent.setClass(getView().getContext(), PipMaterialLibActivity.class);
            }
        }
        else if(TextUtils.equals(category, "makeup")) {
            // Makeup is passed to the shared single-photo selector as function 6.
            intent.putExtra("function", 6);
            intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
        }
        else if (isCollageTarget(category)) {
            intent.setClass(getView().getContext(), MyPhotoSelectActivity.class);
        }
        else if (item != null && !item.isLocked() && !TextUtils.equals(item.getType(), FILTER_KEY)) {
            pendingItem = item;
            if(TextUtils.equals(item.getType(), STICKER_KEY)) {
                intent.setClass(getView().getContext(), StickerMaterialDetailActivity.class);
                intent.putExtra("sticker", (StickerInfo) item.getResource());
            } else if (TextUtils.equals(item.getType(), BODYSHAPE_KEY)) {
                intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
                intent.putExtra("EXTRA_BODYSHAP", true);
            } else {
                intent.setClass(getView().getContext(), OLSEffectActivity.class);
                intent.putExtra("effect_home_select", (BaseStickerItem) item.getResource());
            }
        }
        else {
            // This is reached by locked items, filter items and calls with no item. It starts with
            // the single-photo selector, and the sticker and effect types swap in their own
            // screens.
            intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
            if(item != null ) {
                if(TextUtils.equals(item.getType(), STICKER_KEY)) {
                    intent.setClass(getView().getContext(), StickerMaterialDetailActivity.class);
                    intent.putExtra("sticker", (StickerInfo) item.getResource());
                }
                else if(TextUtils.equals(item.getType(), EFFECT_KEY)) {
                    intent.setClass(getView().getContext(), OLSEffectActivity.class);
                    intent.putExtra("effect_home_select", (BaseStickerItem) item.getResource());
                } else if (TextUtils.equals(item.getType(), FILTER_KEY)) {
                    intent.putExtra("EXTRA_FILTER", true);
                } else if (TextUtils.equals(item.getType(), BODYSHAPE_KEY)) {
                    intent.putExtra("EXTRA_BODYSHAP", true);
                }
            }
        }
        // This is attached even when the category is null.
        intent.putExtra(HomeTaskPresenter.TASK_KEY, category);
        // setFlags replaces any flags already on the intent, leaving only CLEAR_TOP. The next line
        // casts the view's context to Activity, so that context must be one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity)getView().getContext()).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public List<HomeItem> getItems() {
        return taskSource.getItems();
    }

    @Override
    public List<HomeTaskItem> getGroups() {
        return materialSource.getItems();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // With a pending item, the item is reloaded and loading is shown before the result code is
        // checked. RESULT_OK re-runs onItemSelected, which may launch again. The pending item
        // is cleared first.
        if(isViewAttached() && pendingItem != null && requestCode == REQUEST_CODE) {
            HomeItem item = pendingItem;
            pendingItem = null;
            item.load(getView().getContext());
            getView().showLoading();
            if(resultCode == Activity.RESULT_OK) {
                onItemSelected(item);
            }
            else if (resultCode == 1638 && data != null) {
                Intent intent = new Intent();
                StickerInfo stickerInfo = (StickerInfo) data.getSerializableExtra("for_result");
                intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
                intent.putExtra("sticker_home", stickerInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)getView().getContext()).startActivityForResult(intent, REQUEST_CODE);
            }
            else if (resultCode == 113 && data != null) {
                Intent intent = new Intent();
                BaseStickerItem effectItem = (BaseStickerItem) data.getSerializableExtra("effect_home_select");
                intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
                intent.putExtra("effect_home_select", effectItem);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)getView().getContext()).startActivityForResult(intent, REQUEST_CODE);
            }

            // Once a pending item is handled, true is returned for any result code, cancellation
            // included.
            return true;
        } else if (isViewAttached() && requestCode == REQUEST_CODE && resultCode == 113 && data != null) {
            Intent intent = new Intent();
            BaseStickerItem effectItem = (BaseStickerItem) data.getSerializableExtra("effect_home_select");
            intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
            intent.putExtra("effect_home_select", effectItem);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity)getView().getContext()).startActivityForResult(intent, REQUEST_CODE);

            return true;
        } else if (isViewAttached() && requestCode == REQUEST_CODE && resultCode == 1638 && data != null) {
            Intent intent = new Intent();
            StickerInfo stickerInfo = (StickerInfo) data.getSerializableExtra("for_result");
            intent.setClass(getView().getContext(), SinglePhotoSelectorActivity.class);
            intent.putExtra("sticker_home", stickerInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity)getView().getContext()).startActivityForResult(intent, REQUEST_CODE);

            return true;
        }
        // Returning false leaves the result to the caller.
        return false;
    }

    @Override
    public void loadData() {
        if(isViewAttached()) {
            taskSource.loadItems(getView().getContext());
            materialSource.loadItems(getView().getContext());
            getView().hideLoading();
        }
    }

    private void showAd(){
    }

    @Override
    public void onCategorySelected(String category) {
        if(!isViewAttached()) {
            return;
        }
        // "banner" shows taskSource.getRecent(), which is the combined banner and default list.
        // "hot" shows the material groups. Any other category is ignored.
        if(TextUtils.equals(category, "banner")) {
            ((HomeTaskContract.HomeTaskView)getView()).showItems(taskSource.getRecent());
        }
        else if(TextUtils.equals(category, "hot")) {
            ((HomeTaskContract.HomeTaskView)getView()).showGroups(materialSource.getRecent());
        }
    }

    private boolean isCollageTarget(String key) {
        return TextUtils.equals(key, "collage") || TextUtils.equals(key, "scrapbook");
    }

    /**
     * EFFECT and STICKER map to "single", MAG to "template" and PIP to "PIP". Every other value,
     * including FILTER, BODYSHAPE, AD and null, maps to null.
     */
    public static String mapExtraToCategory(String extra) {
        if (TextUtils.equals(extra, HomeTaskPresenter.EFFECT_KEY) || TextUtils.equals(extra, HomeTaskPresenter.STICKER_KEY)) {
            return "single";
        }
        else if (TextUtils.equals(extra, HomeTaskPresenter.MAG_KEY)) {
            return "template";
        }
        else if (TextUtils.equals(extra, HomeTaskPresenter.PIP_KEY)) {
            return "PIP";
        }

        return null;
    }
}
