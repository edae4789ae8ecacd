/*
 * Shows a purchase dialog that sets a struck-through original price against a discounted price,
 * with feature lines and an animated hand icon. The nested Builder collects texts, items and
 * features into a string-keyed map and sets the pay and dismiss listeners straight on the dialog.
 * It refuses to build unless the original item, discount item and pay listener were given.
 * onCreateView binds the views, onViewCreated copies the map values into them, and 100 ms later
 * the gesture animation starts; onDestroyView cancels it.
 */
package com.branefen.core;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elradex.baseutil.ContextUtils;
import com.elradex.payment.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PriceDialog extends PayDialogFragment {

  private ValueAnimator gestureAnimator;
  private Drawable gestureDrawable, gestureNoLapDrawable;

  /**
   * Four rows are laid out, but the Builder allows at most three features, so at least one row
   * stays hidden when features are given.
   */
  private TextView[] featureTexts = new TextView[4];
  private HashMap<String, Object> extras;
  private ProductItem originalItem, discountItem;

  private ImageView closeIcon;
  private TextView chanceText, smallPriceText;
  private TextView bigPriceText, unitText;

  private ImageView handIcon;

  /**
   * Returns early when the fragment has no activity, because both hand drawables are loaded
   * through it. Otherwise it runs a 1-second animation from 10dp down to -5dp.
   */
  private void startGestureAnimation() {
    if (getActivity() == null) return;
    gestureDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_gesture);
    gestureNoLapDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_gesture_no_lap);
    int animation_duration = 1000;

    float begin = DimenUtil.dp2px(ContextUtils.application, 10.0F);
    float end = DimenUtil.dp2px(ContextUtils.application, -5.0F);
    gestureAnimator = ValueAnimator.ofFloat(begin, end);
    gestureAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // The hand moves only while the value is positive. From 0 to -5dp it holds its last offset
        // and shows the gesture drawable instead of the no-lap one.
        if (value > 0) handIcon.setTranslationY(value);
        handIcon.setImageDrawable(value <=0 ? gestureDrawable : gestureNoLapDrawable);
      }
    });
    // 动画执行
    gestureAnimator.setDuration(animation_duration);
    // The animation restarts from 10dp on every cycle until onDestroyView cancels it.
    gestureAnimator.setRepeatCount(ValueAnimator.INFINITE);
    gestureAnimator.start();
  }

  /**
   * Shows one row per feature and hides the rest. With two features, rows 3 and 4 are hidden; with
   * an empty list, all four are.
   */
  private void setFeatures(ArrayList<String> features) {
    for (int i=0; i<featureTexts.length; i++) {
      if (i >= features.size()) {
        featureTexts[i].setVisibility(View.GONE);
      } else {
        featureTexts[i].setVisibility(View.VISIBLE);
        featureTexts[i].setText(features.get(i));
      }
    }
  }

  private void setExtras(HashMap<String, Object> extras) {
    this.extras = extras;
  }

  /**
   * A null item is ignored. Otherwise the item's per-period price goes into the small text, which
   * onViewCreated strikes through.
   */
  private void setOriginalItem(ProductItem item) {
    if (item == null) return;
    originalItem = item;
    smallPriceText.setText(item.getFormattedPrice());
  }

  /**
   * The item goes to the base class before the null check. A non-null item shows its price as
   * "Only " plus the formatted price, with its unit, e.g. "/mo", beside it.
   */
  @Override
  protected void setItem(ProductItem item) {
    super.setItem(item);
    if (item == null) return;
    bigPriceText.setText("Only " + item.getFormattedPrice());
    unitText.setText(item.getPeriodUnit());
  }

  @Nullable
  @Override public View onCreateView(
          @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Views are only bound here. They are filled in onViewCreated, which relies on the extras
    // being set by then.
    View view = inflater.inflate(R.layout.dialog_simple2, container, false);

    closeIcon = view.findViewById(R.id.closeIv);
    bigPriceText = view.findViewById(R.id.bigPriceTv);
    smallPriceText = view.findViewById(R.id.smallPriceTv);

      handIcon = view.findViewById(R.id.handIv);
      chanceText = view.findViewById(R.id.chanceTv);
      unitText = view.findViewById(R.id.unitTv);

    featureTexts[0] = view.findViewById(R.id.featureTv1);
    featureTexts[1] = view.findViewById(R.id.featureTv2);
    featureTexts[2] = view.findViewById(R.id.featureTv3);
    featureTexts[3] = view.findViewById(R.id.featureTv4);

    return view;
  }

  @Override
  public void onDestroyView() {
    // Cancelling stops the endless animation from updating handIcon after the view is gone.
    if (gestureAnimator != null) gestureAnimator.cancel();
    super.onDestroyView();
  }

  /**
   * Sizes the window to 80% of the screen width with wrapping height, e.g. 864px on a 1080px-wide
   * display. The empty ColorDrawable replaces the window's default background.
   */
  @Override public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // setExtras is private and only the Builder calls it, so a dialog made without the Builder
    // keeps the layout's own texts.
    if (extras != null) {
      // payButton comes from the base class and is cast to TextView to take the custom label.
      if (extras.containsKey("pay_text")) ((TextView) payButton).setText((CharSequence) extras.get("pay_text"));
      if (extras.containsKey("center_text")) chanceText.setText((CharSequence) extras.get("center_text"));
      if (extras.containsKey("features")) setFeatures((ArrayList<String>) extras.get("features"));
      // Each item is stored in its field and then passed to the setter that fills the price texts.
      // A null item leaves those texts as they were laid out.
      if (extras.containsKey("original_item")) setOriginalItem(originalItem = (ProductItem) extras.get("original_item"));
      if (extras.containsKey("discount_item")) setItem(discountItem = (ProductItem) extras.get("discount_item"));
    }

    // The small price is struck through whether or not an original item was applied.
    smallPriceText.setPaintFlags(smallPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    // The animation is posted through the pay button to start 100 ms after view creation.
    // startGestureAnimation returns early if the activity is gone by then.
    payButton.postDelayed(new Runnable() {
      @Override public void run() {
        startGestureAnimation();
      }
    }, 100);
  }

  /**
   * Each Builder wraps one dialog created up front. Listeners are set on it at once, while the
   * other values wait in params until build.
   */
  public static class Builder {
    private HashMap<String, Object> params = new HashMap<>();
    private PriceDialog dialog = new PriceDialog();
    /**
     * The flags record whether the original item, the discount item and the pay listener were set.
     * A null item still counts as set.
     */
    private boolean[] setFlags = new boolean[]{false, false, false};

    public Builder setOriginalItem(ProductItem i) { setFlags[0] = true; params.put("original_item", i); return this; }
    public Builder setDiscountItem(ProductItem i) { setFlags[1] = true; params.put("discount_item", i); return this; }
    public Builder setPayListener(PayCallbacks.PurchaseCallback l) { setFlags[2] = true; dialog.setPayListener(l); return this; }

    public Builder setListener(DismissListener l) { dialog.setDismissListener(l); return this; }
    public Builder setCenterText(String text) { params.put("center_text", text); return this; }
    public Builder setPayText(String text) { params.put("pay_text", text); return this; }

    public Builder setFeatures(ArrayList<String> feats) {
      // A list of four or more features throws here, although the dialog has four rows.
      if (feats.size() > 3) throw new IllegalArgumentException("three features at most.");
      params.put("features", feats);
      return this;
    }

    /**
     * Checks the required setters in order and reports the first one missing. Calling build again
     * returns the same dialog with the same params map.
     */
    public PriceDialog build() {
      if (!setFlags[0]) throw new IllegalArgumentException("you must set a original item.");
      if (!setFlags[1]) throw new IllegalArgumentException("you must set a discount item.");
      if (!setFlags[2]) throw new IllegalArgumentException("you must set a payListener.");
      dialog.setExtras(params);
      return dialog;
    }
  }

}
