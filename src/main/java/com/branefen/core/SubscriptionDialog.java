/*
 * Purchase dialog built on PayDialogFragment. DialogBuilder gathers options into a string-keyed
 * map plus a purchase callback, and build() hands the map to the dialog. onCreateView inflates the
 * layout and, when PayUtil knows the yearly ad-free product, labels the first subscription button
 * and wires it to PaySdk.purchase. onViewCreated applies the map, and onStart sizes the window to
 * 80% of the screen width. PayUtil.application must be set before these run, since drawable
 * loading, scaling and dp conversion read it.
 */
package com.branefen.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevan.ad.R;
import com.elradex.baseutil.base.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("WrongConstant")
public class SubscriptionDialog extends PayDialogFragment {
    private View itemLayout;
    private FrameLayout subsContainer;
    private TextView trialText;
    private FrameLayout subsButton1;
    private FrameLayout subsButton2;
    private TextView titleText;
    private TextView priceText;
    private TextView payButton2;
    private TextView linkText;
    private TextView bottomText;
    private TextView timeText;
    /**
     * Set only by DialogBuilder.build(); when it is null, onViewCreated leaves the inflated
     * defaults in place.
     */
    private HashMap<String, Object> params;
    /**
     * Three slots each, matching the builder's limit of three features; slots past the list length
     * are hidden.
     */
    private TextView[] subsFeatureTexts = new TextView[3];
    private TextView[] featureTexts = new TextView[3];
    private TextView subsTitle1;
    private TextView subsTitle2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        itemLayout = view.findViewById(R.id.ll_item);
        subsContainer = view.findViewById(R.id.fl_subs);

        trialText = view.findViewById(R.id.tv_forist);
        subsButton1 = view.findViewById(R.id.fl_subsTv1);
        subsButton2 = view.findViewById(R.id.fl_subsTv2);
        titleText = view.findViewById(R.id.titleTv);
        priceText = view.findViewById(R.id.priceTv);
        payButton2 = view.findViewById(R.id.payTv);
        linkText = view.findViewById(R.id.moreTv);
        bottomText = view.findViewById(R.id.tipsTv);
        timeText = view.findViewById(R.id.timeTv);
        subsFeatureTexts[0] = view.findViewById(R.id.featureTv1);
        subsFeatureTexts[1] = view.findViewById(R.id.featureTv2);
        subsFeatureTexts[2] = view.findViewById(R.id.featureTv3);
        featureTexts[0] = view.findViewById(R.id.featureTv4);
        featureTexts[1] = view.findViewById(R.id.featureTv5);
        featureTexts[2] = view.findViewById(R.id.featureTv6);
        subsTitle1 = view.findViewById(R.id.subsTv1);
        subsTitle2 = view.findViewById(R.id.subsTv2);
        // The second subscription title is always hidden; nothing in this class shows it again.
        subsTitle2.setVisibility(View.GONE);

        // Looked up through PayUtil rather than taken from params, so this button can show a
        // different product than the builder's item.
        final ProductItem yearItem = PayUtil.getSubscription(PayUtil.PAY_ID_YEAR_AD_FREE);
        if (yearItem != null) {
            String introPeriod = yearItem.getIntroPeriod();
            // With no intro period the title shows the formatted price and "/", e.g. "$9.99/", and
            // the trial text is hidden. Otherwise the title shows the intro period and ":", and
            // the link spells out the yearly price and trial.
            if (TextUtils.isEmpty(introPeriod)) {
                introPeriod = yearItem.getFormattedPrice();
                subsTitle1.setText(introPeriod + "/");
                trialText.setVisibility(View.GONE);
                setLinkButton("Subscription is more favorable", null);
            } else {
                subsTitle1.setText(introPeriod + ":");
                trialText.setVisibility(View.VISIBLE);
                setLinkButton("Yearly Subscription will be " + yearItem.getPriceString() + "/year and Trial will be " + introPeriod + " for the first month. Cancel anytime.", null);
            }
            subsButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps once the activity is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (payListener == null) {
                        LogUtils.i("please set a payListener first.");
                    } else {
                        PaySdk.purchase(getActivity(), yearItem.getProductId(), yearItem.getTitle(), payListener);
                    }
                }
            });
        } else {
            // Without a yearly product the title is hidden and subsButton1 gets no click listener.
            subsTitle1.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Scales by x/w and y/h, so a 48×48 drawable asked for 72×72 uses factor 1.5 on both axes.
     * Drawables without an intrinsic size report -1 and make bitmap creation throw.
     */
    private Drawable scaleDrawable(Drawable drawable, int x, int y) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap oldbmp = toBitmap(drawable);
        Matrix matrix = new Matrix();
        matrix.postScale((float) x / w, (float) y / h);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, w, h, matrix, true);
        BitmapDrawable drawable1 = new BitmapDrawable(PayUtil.application.getResources(), newbmp);
        return drawable1;
    }

    private Bitmap toBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // An opaque drawable needs no alpha channel, so it gets 16-bit RGB_565; anything else
        // keeps alpha in ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @SuppressLint("WrongConstant")
    private void bindSubsFeatures(ArrayList<String> features) {
        // Example: two features fill featureTv1 and featureTv2 and hide featureTv3; an empty list
        // hides all three.
        for (int i = 0; i < subsFeatureTexts.length; i++) {
            if (i >= features.size()) {
                subsFeatureTexts[i].setVisibility(View.GONE);
            } else {
                subsFeatureTexts[i].setVisibility(View.VISIBLE);
                subsFeatureTexts[i].setText(features.get(i));
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void bindFeatures(ArrayList<String> features) {
        // Same scheme as bindSubsFeatures, applied to featureTv4 through featureTv6.
        for (int i = 0; i < featureTexts.length; i++) {
            if (i >= features.size()) {
                featureTexts[i].setVisibility(View.GONE);
            } else {
                featureTexts[i].setVisibility(View.VISIBLE);
                featureTexts[i].setText(features.get(i));
            }
        }
    }

    /**
     * onViewCreated calls this only after setItem. With price "$1.99" and text ":" the button
     * reads "$1.99 :".
     */
    private void setPayText(String text) {
        payButton2.setText(item.getPriceString() + " " + text);
    }

    private void addSubsView(View view) {
        subsContainer.addView(view);
    }

    /**
     * Makes the link visible even if the layout hid it; a null listener removes any earlier click
     * handler.
     */
    private void setLinkButton(String text, View.OnClickListener onClickListener) {
        linkText.setVisibility(View.VISIBLE);
        linkText.setText(text);
        linkText.setOnClickListener(onClickListener);
    }

    private void setBottomText(String text) {
        bottomText.setText(text);
    }

    /**
     * Writes priceText and timeText, so it only works after onCreateView has assigned them. The
     * builder therefore just stores the item in params, and onViewCreated applies it.
     */
    @Override
    protected void setItem(ProductItem productItem) {
        super.setItem(productItem);
        priceText.setText(productItem.getFullPrice());
        timeText.setText(productItem.getPeriodText());
    }

    /**
     * Private but reachable from the nested DialogBuilder; the map is kept by reference.
     */
    private void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog. On a 1080-pixel-wide
        // screen the width becomes 864. The empty ColorDrawable is transparent, so only the
        // layout's own background shows.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (params == null) {
            return;
        }

        // A single GradientDrawable with a 6 dp corner radius backs payButton and both
        // subscription buttons. The stored value must be an Integer, which setPayColor ensures.
        if (params.containsKey("pay_color")) {
            GradientDrawable mDrawable = new GradientDrawable();
            mDrawable.setColor((Integer) params.get("pay_color"));
            mDrawable.setCornerRadius(DimenUtil.dp2px(PayUtil.application, 6f));
            payButton.setBackground(mDrawable);
            subsButton1.setBackground(mDrawable);
            subsButton2.setBackground(mDrawable);
        }
        // setSubsFeatures stores "featuresSubs", which fills featureTv4 to featureTv6 here.
        // "features" from setFeatures fills featureTv1 to featureTv3 further down.
        if (params.containsKey("featuresSubs")) {
            bindFeatures((ArrayList<String>) params.get("featuresSubs"));
        }
        // Applied only when both keys exist; setLink always writes both, and this replaces the
        // link text set in onCreateView.
        if (params.containsKey("link_text") && params.containsKey("link_listener")) {
            String text = (String) params.get("link_text");
            View.OnClickListener onClickListener = (View.OnClickListener) params.get("link_listener");
            setLinkButton(text, onClickListener);
        }

        // Without an item, the item section is hidden and every later option is skipped even if it
        // was set on the builder: subs view, pay text, features, bottom text, title and pay icon.
        if (!params.containsKey("item")) {
            itemLayout.setVisibility(View.GONE);
            return;
        }

        setItem((ProductItem) params.get("item"));
        if (params.containsKey("addSubsView")) {
            addSubsView((View) params.get("addSubsView"));
        }
        if (params.containsKey("pay_text")) {
            setPayText((String) params.get("pay_text"));
        }
        if (params.containsKey("features")) {
            bindSubsFeatures((ArrayList<String>) params.get("features"));
        }
        if (params.containsKey("bottom_text")) {
            setBottomText((String) params.get("bottom_text"));
        }
        if (params.containsKey("title")) {
            titleText.setText((String) params.get("title"));
        }
        if (params.containsKey("pay_icon")) {
            // The stored int is a drawable resource id; the icon is rescaled to a 24 dp square and
            // placed on the left of payButton2.
            Drawable drawable = ContextCompat.getDrawable(PayUtil.application, (int) params.get("pay_icon"));
            if (drawable != null) {
                Drawable drawable2 = scaleDrawable(drawable, DimenUtil.dp2px(PayUtil.application, 24f),
                        DimenUtil.dp2px(PayUtil.application, 24f));
                payButton2.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
            }
        }
    }

    /**
     * Creates its dialog up front: setHandler and setPurchaseCallback act on that instance
     * directly, while the other setters only fill params. Reusing one builder returns the same
     * dialog and map.
     */
    public static class DialogBuilder {
        SubscriptionDialog dialog = new SubscriptionDialog();
        HashMap<String, Object> params = new HashMap<>();
        /**
         * flags[0] records that an item was set and flags[1] that a purchase callback was set;
         * build() checks only flags[1].
         */
        boolean[] flags = new boolean[]{false, false};

        public DialogBuilder() {
        }

        /**
         * Accepts one to three entries; null, empty or more than three throws
         * IllegalArgumentException before anything is stored.
         */
        public DialogBuilder setSubsFeatures(ArrayList<String> features) {
            if (features == null || features.isEmpty()) {
                throw new IllegalArgumentException("features can not be empty.");
            }
            if (features.size() > 3) {
                throw new IllegalArgumentException("three features at most.");
            }
            params.put("featuresSubs", features);
            return this;
        }

        /**
         * Same limits as setSubsFeatures; the "features" entry is applied only when an item is
         * also set.
         */
        public DialogBuilder setFeatures(ArrayList<String> features) {
            if (features == null || features.isEmpty()) {
                throw new IllegalArgumentException("features can not be empty.");
            }
            if (features.size() > 3) {
                throw new IllegalArgumentException("three features at most.");
            }
            params.put("features", features);
            return this;
        }

        public DialogBuilder setPayText(String text) {
            params.put("pay_text", text);
            return this;
        }

        public DialogBuilder setPayColor(int color) {
            params.put("pay_color", color);
            return this;
        }

        public DialogBuilder setPayIcon(@DrawableRes int icon) {
            params.put("pay_icon", icon);
            return this;
        }

        /**
         * Without this, onViewCreated hides the item layout and skips every option that depends on
         * it.
         */
        public DialogBuilder setItem(ProductItem item) {
            flags[0] = true;
            params.put("item", item);
            return this;
        }

        public DialogBuilder setBottomText(String text) {
            params.put("bottom_text", text);
            return this;
        }

        public DialogBuilder setLink(String text, View.OnClickListener onClickListener) {
            params.put("link_text", text);
            params.put("link_listener", onClickListener);
            return this;
        }

        public DialogBuilder setTitle(String title) {
            params.put("title", title);
            return this;
        }

        public DialogBuilder setHandler(DismissListener handler) {
            dialog.setDismissListener(handler);
            return this;
        }

        public DialogBuilder setPurchaseCallback(PayCallbacks.PurchaseCallback callback) {
            flags[1] = true;
            dialog.setPayListener(callback);
            return this;
        }

        public DialogBuilder setSubsView(View view) {
            params.put("addSubsView", view);
            return this;
        }

        /**
         * Throws unless setPurchaseCallback was called. The params map is handed over as is, so
         * later builder calls still change it.
         */
        public SubscriptionDialog build() {
            if (!flags[1]) {
                throw new IllegalArgumentException("you must set a payListener.");
            }
            dialog.setParams(params);
            return dialog;
        }
    }
}
