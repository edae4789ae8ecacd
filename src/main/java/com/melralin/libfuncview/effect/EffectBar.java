package com.melralin.libfuncview.effect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branefen.core.AddGroupName;
import com.branefen.core.BarControlListener;
import com.branefen.core.BaseItem;
import com.branefen.core.BaseStickerItem;
import com.branefen.core.BitmapCallback;
import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.EffectGroup;
import com.branefen.core.EffectGroupAdapter;
import com.branefen.core.EffectGroupRes;
import com.branefen.core.EffectLockManager;
import com.branefen.core.MaterialItem2;
import com.branefen.core.MosaicItemInfo;
import com.branefen.core.PayCallbacks;
import com.branefen.core.PayUtil;
import com.branefen.core.Purchase;
import com.melralin.libfuncview.R;
import com.melralin.libfuncview.effect.adjustview.EffectAdjustView;
import com.melralin.libfuncview.effect.onlinestore.OLSEffectActivity;
import com.melralin.libfuncview.effect.res.EffectRes;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The single editor's effect bar: the store link and the downloaded effect groups, which fold out
 * into their effects. A picked effect's overlay is blended over the picture with its blend type;
 * picking it again opens the strength/rotation panel. A locked effect shows the buy view and
 * cannot be confirmed. The store link opens OLSEffectActivity for REQUEST_CODE; its effect_apply
 * result is selected here.
 */
public class EffectBar extends FrameLayout {

    public static final int REQUEST_CODE = 4353;

    private Context context;
    private Bitmap bitmap;
    private TextView buyView;
    private BarControlListener controlListener;

    private ImageView imageView;
    private RecyclerView recyclerView;
    private FrameLayout adjustContainer;
    private EffectAdjustView adjustView;
    private EffectGroupAdapter adapter;
    private final List<MaterialItem2> items = new ArrayList<>();

    private EffectRes currentEffect;
    private Bitmap overlay;
    private Bitmap resultBitmap;
    /** 0..100, the blend's mix in percent */
    private int strength = 100;
    /** 0..360, the overlay's rotation in degrees */
    private int rotation = 0;

    public EffectBar(Context context, Bitmap bitmap, TextView buyView) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        this.buyView = buyView;
        setupViews();
    }

    public void setBarViewControlListener(BarControlListener controlListener) {
        this.controlListener = controlListener;
    }

    private void setupViews() {
        LayoutInflater.from(context).inflate(R.layout.view_bar_effect, this, true);
        // Taking focus lets onKeyDown receive the back key.
        setFocusableInTouchMode(true);
        requestFocusFromTouch();

        imageView = findViewById(R.id.img_effect);
        imageView.setImageBitmap(bitmap);
        adjustContainer = findViewById(R.id.ly_effect_adjust);
        recyclerView = findViewById(R.id.effect_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        loadGroups();

        findViewById(R.id.ly_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.ly_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        if (buyView != null) {
            buyView.setVisibility(GONE);
        }
    }

    /**
     * The store link, then every store item whose content is in its folder, all folded.
     */
    private void loadGroups() {
        items.clear();
        EffectGroup add = new EffectGroup();
        add.setName(AddGroupName.NAME);
        add.setShowText(context.getString(R.string.libui_effect_more));
        items.add(add);
        for (MosaicItemInfo info : EffectLockManager.getInstance().getItems()) {
            for (BaseStickerItem item : info.getItems()) {
                EffectGroupRes group = AddGroupName.getInstance().findRes(item.getUniqid());
                if (group != null && item.isContentExist()) {
                    group.setExpanded(false);
                    items.add(group);
                }
            }
        }
        adapter = new EffectGroupAdapter(items, context);
        adapter.setOnEffectActionListener(new EffectGroupAdapter.OnEffectActionListener() {
            @Override
            public void onEffectSelected(int position, int currentExpandedPosition, MaterialItem2 item) {
                if (item instanceof EffectGroup && TextUtils.equals(item.getName(), AddGroupName.NAME)) {
                    openStore();
                } else if (item instanceof EffectRes) {
                    if (item == currentEffect) {
                        showAdjustView();
                    } else {
                        applyEffect((EffectRes) item);
                    }
                }
            }

            @Override
            public void onGroupToggled(int position, boolean groupStatus) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void openStore() {
        Intent intent = new Intent(context, OLSEffectActivity.class);
        intent.putExtra("effectbar", "effectbar");
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Unfolds the item's group, if its content is here, and applies its first effect.
     */
    public void selectEffect(BaseStickerItem item) {
        if (item == null) {
            return;
        }
        loadGroups();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            MaterialItem2 row = items.get(i);
            if (row instanceof EffectGroupRes
                    && TextUtils.equals(((EffectGroupRes) row).getItem().getUniqid(), item.getUniqid())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        EffectGroupRes group = (EffectGroupRes) items.get(index);
        List<MaterialItem2> effects = group.getList_res();
        if (effects.isEmpty()) {
            return;
        }
        // the same unfolding and locking as a tap on the group
        boolean locked = EffectLockManager.getInstance().isGroupLocked(context, group.getName().toLowerCase());
        group.setExpanded(true);
        for (int i = 0; i < effects.size(); i++) {
            MaterialItem2 effect = effects.get(i);
            if (effect instanceof EffectRes) {
                ((EffectRes) effect).setShouldLock(locked && i >= effects.size() - 3);
            }
            items.add(index + 1 + i, effect);
        }
        adapter.setSelectedPosition(index + 1);
        recyclerView.scrollToPosition(index + 1);
        applyEffect((EffectRes) effects.get(0));
    }

    private void applyEffect(EffectRes effect) {
        currentEffect = effect;
        strength = 100;
        rotation = 0;
        removeAdjustView();
        effect.getImageBitmap(context, new BaseItem.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap b) {
                overlay = b;
                render();
            }

            @Override
            public void onBitmapFailed() {
                overlay = null;
                resultBitmap = null;
                imageView.setImageBitmap(bitmap);
            }
        });
        updateBuyView(effect);
    }

    /**
     * The picture with the current overlay, rotated and blended with the current strength.
     */
    private void render() {
        if (currentEffect == null || overlay == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap over = overlay;
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            over = Bitmap.createBitmap(overlay, 0, 0, overlay.getWidth(), overlay.getHeight(), matrix, true);
        }
        GPUImageFilter filter = BitmapFilterSaver.createFilter(context, currentEffect.getFilterType(), over);
        filter.b_(strength / 100f);
        BitmapFilterSaver.applyFilter(bitmap, filter, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap result) {
                resultBitmap = result;
                imageView.setImageBitmap(result);
            }
        });
    }

    private void updateBuyView(final EffectRes effect) {
        if (buyView == null) {
            return;
        }
        final EffectGroupRes group = groupOf(effect);
        if (!effect.isShouldLock() || group == null) {
            buyView.setVisibility(GONE);
            return;
        }
        final String payId = group.getItem().getPay_id();
        PayUtil.setPriceLabel(payId, buyView);
        buyView.setVisibility(VISIBLE);
        buyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUtil.purchase((Activity) context, PayUtil.getSubscription(payId), new PayCallbacks.PurchaseCallback() {
                    @Override
                    public void onSuccess(Purchase purchase) {
                        for (MaterialItem2 item : group.getList_res()) {
                            ((EffectRes) item).setShouldLock(false);
                        }
                        buyView.setVisibility(GONE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        });
    }

    private EffectGroupRes groupOf(EffectRes effect) {
        for (MaterialItem2 item : items) {
            if (item instanceof EffectGroupRes && ((EffectGroupRes) item).getList_res().contains(effect)) {
                return (EffectGroupRes) item;
            }
        }
        return null;
    }

    private void showAdjustView() {
        if (adjustView != null) {
            return;
        }
        adjustView = new EffectAdjustView(context);
        adjustContainer.addView(adjustView);
        // set before the listener, so this does not render again
        adjustView.applyAdjustment(strength, rotation, currentEffect.getFilterType());
        adjustView.setOnEffectAdjustViewListner(new EffectAdjustView.AdjustListener() {
            @Override
            public void onPanelClosed() {
                removeAdjustView();
            }

            @Override
            public void onRotationChanged(SeekBar seekBar) {
                rotation = seekBar.getProgress();
                render();
            }

            @Override
            public void onStrengthChanged(SeekBar seekBar) {
                strength = seekBar.getProgress();
                render();
            }

            @Override
            public void onEffectSelected(MaterialItem2 temInfo) {
            }
        });
    }

    private void removeAdjustView() {
        if (adjustView != null) {
            adjustContainer.removeView(adjustView);
            adjustView = null;
        }
    }

    private void confirm() {
        if (currentEffect != null && currentEffect.isShouldLock()) {
            // a locked effect stays a preview until it is bought
            updateBuyView(currentEffect);
            return;
        }
        if (buyView != null) {
            buyView.setVisibility(GONE);
        }
        if (controlListener == null) {
            return;
        }
        if (resultBitmap != null) {
            controlListener.onConfirm(resultBitmap);
        } else {
            controlListener.onCancel();
        }
    }

    private void cancel() {
        if (buyView != null) {
            buyView.setVisibility(GONE);
        }
        if (controlListener != null) {
            controlListener.onCancel();
        }
    }

    /**
     * The store's answer to REQUEST_CODE: RESULT_OK with the applied item under effect_apply.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            selectEffect((BaseStickerItem) data.getSerializableExtra("effect_apply"));
        }
    }

    /**
     * Returns true for every key, so all key events stop here; back also cancels.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
