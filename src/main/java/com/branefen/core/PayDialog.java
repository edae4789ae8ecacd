/*
 * Shows a discounted-subscription offer and runs a countdown that all instances share through
 * static fields. show2 checks that both products exist and that ads are not already removed,
 * restarts the countdown, and builds a dialog through Builder only if none is showing. Builder
 * stores its values in an extras map, which onViewCreated reads to fill the prices, features and
 * pay button. Each countdown tick formats the remaining time into the static time view and
 * forwards it to the pay listener. It also saves the time with the tick's wall-clock moment in the
 * "pay" preferences, which startCountdown reads to resume later.
 */
package com.branefen.core;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevan.ad.R;
import com.elradex.baseutil.ContextUtils;
import com.mirino.collagemaker.application.CollageMakerApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class PayDialog extends PayDialogFragment {

    private ImageView closeButton;
    private TextView bigPriceText;
    private TextView smallPriceText;
    private TextView unitText;
    private TextView[] featureTexts = new TextView[4];
    private Drawable gestureDrawable;
    private Drawable gestureNoLapDrawable;
    private ImageView handImage;
    private ValueAnimator gestureAnimator;
    private HashMap<String, Object> extras;
    private ProductItem originalItem;
    private ProductItem discountItem;
    /**
     * Static so that countdown ticks reach it after the dialog is gone. It is set from extras in
     * onViewCreated, or directly by show2 when the dialog is not shown.
     */
    private static PayResultListener sPayListener;
    /**
     * Static link for the countdown task. It is set in onCreateView and cleared by the dismiss
     * listener, so ticks stop writing to a dismissed view.
     */
    private static TextView timeText;

    /**
     * Created with the Looper of the thread that loads this class; every countdown post and
     * removal goes through it.
     */
    static Handler handler = new Handler();
    static PayDialog dialogInstance;
    static boolean timerRunning;
    /**
     * Milliseconds left; the task subtracts 1000 per tick and clamps at zero.
     */
    static int remainingMillis;
    /**
     * Three hours: 3 × 60 × 60 × 1000 = 10,800,000 ms, well within int range.
     */
    static final int TRIAL_DURATION_MS = 3 * 60 * 60 * 1000;
    static Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before display, so a fresh start at 10,800,000 first shows
            // 2:59:59. On reaching exactly 0 the task still reschedules once. The next tick goes
            // below zero, clamps, clears timerRunning and stops, so the listener sees "0" on both
            // ticks.
            remainingMillis -= 1000;
            if (remainingMillis < 0) {
                remainingMillis = 0;
                timerRunning = false;
            } else {
                handler.postDelayed(countdownTask, 1000);
            }
            int remaining = remainingMillis;
            int q1 = remaining / 1000;
            int q2 = q1 / 60;
            int q3 = q2 / 60;
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(q3) + ":");
            // Hours appear only when non-zero. For example, 3,723,000 ms gives 3723 s, 62 min and
            // 1 h and formats as 1:02:03, while 125,000 ms formats as 02:05.
            String hour = q3 == 0 ? "" : sb.toString();
            int m = q2 % 60;
            String minute = String.valueOf(m);
            minute = m < 10 ? "0" + String.valueOf(m) : minute;
            int s = q1 % 60;
            String second = String.valueOf(s);
            second = s < 10 ? "0" + String.valueOf(s) : second;
            String remainingStr = hour + minute + ":" + second;
            if (timeText != null) {
                timeText.setText(remainingStr);
            }
            if (sPayListener != null) {
                // Uses the value after clamping, so a finished countdown reports "0" rather than
                // "00:00".
                if (remaining == 0) {
                    sPayListener.onTimeTick("0");
                } else {
                    sPayListener.onTimeTick(remainingStr);
                }
            }
            // Saved on every tick so that startCountdown can subtract the time since the last tick
            // (quittime) from the remaining time (deaytime).
            PrefsUtil.putString(CollageMakerApplication.getAppContext(), "pay", "deaytime", String.valueOf(remainingMillis));
            PrefsUtil.putString(CollageMakerApplication.getAppContext(), "pay", "quittime", String.valueOf(System.currentTimeMillis()));

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All views are looked up here, before onViewCreated fills them from extras.
        View view = inflater.inflate(R.layout.dialog_simple2, container, false);

        closeButton = view.findViewById(R.id.closeIv);
        bigPriceText = view.findViewById(R.id.bigPriceTv);
        smallPriceText = view.findViewById(R.id.smallPriceTv);
        handImage = view.findViewById(R.id.handIv);
        // Assigns the static time view, so the most recently created dialog receives the countdown
        // text.
        timeText = view.findViewById(R.id.chanceTv);
        unitText = view.findViewById(R.id.unitTv);
        featureTexts[0] = view.findViewById(com.melralin.libfuncview.R.id.featureTv1);
        featureTexts[1] = view.findViewById(com.melralin.libfuncview.R.id.featureTv2);
        featureTexts[2] = view.findViewById(com.melralin.libfuncview.R.id.featureTv3);
        featureTexts[3] = view.findViewById(com.melralin.libfuncview.R.id.featureTv4);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // extras is null unless the dialog came from Builder.build; without it, only the
        // strike-through and the animation run.
        if (extras != null) {
            if (extras.containsKey("pay_text")) {
                ((TextView) payButton).setText((CharSequence) extras.get("pay_text"));
            }
            extras.containsKey("center_text");
            if (extras.containsKey("features")) {
                // The unchecked cast assumes the Builder stored an ArrayList<String>.
                showFeatures((ArrayList<String>) extras.get("features"));
            }
            if (extras.containsKey("original_item")) {
                originalItem = (ProductItem) extras.get("original_item");
                showOriginalPrice(originalItem);
            }
            if (extras.containsKey("discount_item")) {
                discountItem = (ProductItem) extras.get("discount_item");
                setItem(discountItem);
            }
            if (extras.containsKey("IPayListener")) {
                // Throws ClassCastException if the Builder was given a callback that is not a
                // PayResultListener; show2 always passes one.
                sPayListener = (PayResultListener) extras.get("IPayListener");
            }
        }

        // ORs in the flag so the existing paint flags are kept.
        smallPriceText.setPaintFlags(smallPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Delayed 100 ms after view creation, which is why startGestureAnimation checks for a
        // detached fragment.
        payButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGestureAnimation();
            }
        }, 100);
    }

    private void showFeatures(ArrayList<String> features) {
        // Fills the four slots in order and hides the rest, so the three default features leave
        // the fourth slot GONE. features must not be null.
        for (int i = 0; i < featureTexts.length; i++) {
            if (i >= features.size()) {
                featureTexts[i].setVisibility(View.GONE);
            } else {
                featureTexts[i].setVisibility(View.VISIBLE);
                featureTexts[i].setText(features.get(i));
            }
        }
    }

    private void showOriginalPrice(ProductItem item) {
        // A null item leaves the text unchanged, even though Builder still counts it as set.
        if (item != null) {
            originalItem = item;
            String priceString = item.getFormattedPrice();
            smallPriceText.setText(priceString);
        }
    }

    @Override
    protected void setItem(ProductItem item) {
        super.setItem(item);
        if (item != null) {
            // Prefixes "Only " to the discounted price and puts the period unit in its own view.
            bigPriceText.setText("Only " + item.getFormattedPrice());
            unitText.setText(item.getPeriodUnit());
        }
    }

    private void startGestureAnimation() {
        // Returns when the fragment is no longer attached, which can happen in the 100 ms before
        // this runs.
        if (getActivity() == null) {
            return;
        }
        gestureDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_gesture);
        gestureNoLapDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_gesture_no_lap);
        // Animates from 10 dp down to -5 dp, converted to pixels.
        gestureAnimator = ValueAnimator.ofFloat(DimenUtil.dp2px(ContextUtils.application, 10.0F), DimenUtil.dp2px(ContextUtils.application, -5.0F));
        gestureAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translation = (float) animation.getAnimatedValue();
                // Translation follows only positive values. For the rest of each cycle the hand
                // stays at its last positive offset while the icon switches from the no-lap
                // drawable to the gesture drawable.
                if (translation > 0) {
                    handImage.setTranslationY(translation);
                }
                handImage.setImageDrawable(translation <= 0 ? gestureDrawable : gestureNoLapDrawable);
            }
        });
        gestureAnimator.setDuration(1000);
        // Repeats forever until onDestroyView cancels it.
        gestureAnimator.setRepeatCount(ValueAnimator.INFINITE);
        gestureAnimator.start();
    }

    private void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Uses 80% of the screen width, so 1080 px gives 864 px; the height wraps the content.
            int width = (int) (dm.widthPixels * 0.8);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty ColorDrawable has color 0, which makes the window background transparent.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        }
    }

    @Override
    public void onDestroyView() {
        // Null when the delayed start never ran.
        if (gestureAnimator != null) {
            gestureAnimator.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Collects values into a map that it hands to the dialog. build refuses unless the original
     * item, the discount item and the pay listener were each set.
     */
    public static class Builder {
        private PayDialog dialog;
        private HashMap<String, Object> extras = new HashMap<>();
        /**
         * Flags for, in order, the original item, the discount item and the pay listener.
         */
        private boolean[] requiredInputs = {false, false, false};

        public Builder() {
            dialog = new PayDialog();
        }

        public Builder setCenterText(String text) {
            extras.put("center_text", text);
            return this;
        }

        public Builder setPayText(String text) {
            extras.put("pay_text", text);
            return this;
        }

        public Builder setFeatures(ArrayList<String> features) {
            // Allows at most three entries, although the layout has four feature slots.
            if (features.size() > 3) {
                throw new IllegalArgumentException("three features at most.");
            }
            extras.put("features", features);
            return this;
        }

        public Builder setOriginalItem(ProductItem item) {
            requiredInputs[0] = true;
            extras.put("original_item", item);
            return this;
        }

        public Builder setDiscountItem(ProductItem item) {
            requiredInputs[1] = true;
            extras.put("discount_item", item);
            return this;
        }

        /**
         * Passed straight to the dialog rather than through extras.
         */
        public Builder setDismissListener(DismissListener listener) {
            dialog.setDismissListener(listener);
            return this;
        }

        public Builder setPayListener(PayCallbacks.PurchaseCallback payListener) {
            requiredInputs[2] = true;
            // Stored in extras for onViewCreated, which casts it to PayResultListener, and also
            // handed to the base class.
            extras.put("IPayListener", payListener);
            dialog.setPayListener(payListener);
            return this;
        }

        public PayDialog build() {
            if (!requiredInputs[0]) {
                throw new IllegalArgumentException("you must set a original item.");
            }
            if (!requiredInputs[1]) {
                throw new IllegalArgumentException("you must set a discount item.");
            }
            if (!requiredInputs[2]) {
                throw new IllegalArgumentException("you must set a payListener.");
            }
            // The same map object is handed over, not a copy.
            dialog.setExtras(extras);
            return dialog;
        }
    }

    /**
     * Three entries, which matches the Builder's limit.
     */
    public static ArrayList<String> defaultFeatures() {
        ArrayList<String> features = new ArrayList<>();
        features.add("Unlock all material");
        features.add("No Ads");
        features.add("Only 100 users/day");
        return features;
    }

    /**
     * Cleared when the countdown ends or when startCountdown finds the offer expired; the resume
     * path leaves it as it was.
     */
    public static boolean isTimerRunning() {
        return timerRunning;
    }

    public static void show2(FragmentActivity activity, PayCallbacks.PurchaseCallback listener, boolean showPay) {
        // Both products must be loaded and the user must not already be ad-free; otherwise nothing
        // happens, not even the countdown.
        if (PayUtil.getProduct("no_ad_res_year") == null || PayUtil.getProduct("new_sale_year") == null) {
            return;
        }
        if (PayUtil.isAdFree()) {
            return;
        }
        // Drops pending ticks from an earlier start before startCountdown schedules new ones.
        handler.removeCallbacksAndMessages(null);
        startCountdown();
        // A dialog already on screen keeps showing, although the countdown has still been
        // restarted above.
        if (dialogInstance != null) {
            if (dialogInstance.getDialog() != null && dialogInstance.getDialog().isShowing()) {
                return;
            }
        }
        dialogInstance = null;
        try {
            dialogInstance = new Builder()
                    .setPayText("Try Now")
                    .setFeatures(defaultFeatures())
                    .setCenterText("Only One Chance")
                    .setOriginalItem(PayUtil.getProduct("no_ad_res_year"))
                    .setDiscountItem(PayUtil.getProduct("new_sale_year"))
                    .setDismissListener(new DismissListener() {
                        @Override
                        public void onDismiss() {
                            timeText = null;
                        }
                    })
                    .setPayListener(new PayResultListener(activity, listener))
                    .build();

            // Shows the dialog only when the caller asks and the remote config value parses to 1.
            // A non-numeric value throws NumberFormatException, which the catch below logs, and
            // the analytics event is then skipped. Otherwise the listener is stored so that
            // countdown ticks still reach the caller.
            if (showPay && Integer.parseInt(RemoteConfigHelper.getConfigString(DesCipher.showPayKey)) == 1) {
                dialogInstance.show(activity.getSupportFragmentManager(), "dialog2");
            } else {
                sPayListener = new PayResultListener(activity, listener);
            }

            AnalyticsTracker.getInstance().logEvent( "pay_newid_show");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void startCountdown() {
        // Same gate as show2. When it fails, any running countdown keeps going, because the
        // handler is not cleared.
        if (PayUtil.getProduct("no_ad_res_year") == null || PayUtil.getProduct("new_sale_year") == null) {
            return;
        }

        if (PayUtil.isAdFree()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        String nowtime = String.valueOf(System.currentTimeMillis());
        String strLastTime = PrefsUtil.getString(CollageMakerApplication.getAppContext(), "pay", "lasttime");
        String deaytime = PrefsUtil.getString(CollageMakerApplication.getAppContext(), "pay", "deaytime");
        String quittime = PrefsUtil.getString(CollageMakerApplication.getAppContext(), "pay", "quittime");
        // No start time is saved, so this is the first offer and the full three hours start after
        // 20 ms.
        if (TextUtils.isEmpty(strLastTime)) {
            PrefsUtil.putString(CollageMakerApplication.getAppContext(), "pay", "lasttime", nowtime);
            remainingMillis = TRIAL_DURATION_MS;
            handler.postDelayed(countdownTask, 20);
            timerRunning = true;
        } else {
            // Milliseconds since the offer's saved start time.
            long d1 = Long.valueOf(nowtime) - Long.valueOf(strLastTime);
            // More than 16 hours since the last offer: start a new countdown
            if (d1 > 3600 * 5 * 3200) {
                PrefsUtil.putString(CollageMakerApplication.getAppContext(), "pay", "lasttime", nowtime);
                remainingMillis = TRIAL_DURATION_MS;
                handler.postDelayed(countdownTask, 20);
                timerRunning = true;
            } else if (d1 > TRIAL_DURATION_MS) {
                timerRunning = false;
            } else {
                // Resume from the stored remaining time minus the time spent away
                if (!TextUtils.isEmpty(deaytime)) {
                    // A stored value of zero or less restarts from the full duration, minus the
                    // time away.
                    if (Long.parseLong(deaytime) <= 0) {
                        remainingMillis =
                                (int) (TRIAL_DURATION_MS - (Long.parseLong(nowtime) - Long.parseLong(quittime)));
                    } else {
                        // For example, deaytime 600,000 with quittime 120,000 ms ago gives
                        // 480,000, and the first tick, run at once, shows 07:59. If the time away
                        // exceeds the stored value, the result is negative and the first tick
                        // clamps it to 0.
                        remainingMillis =
                                (int) (Long.parseLong(deaytime) - (Long.parseLong(nowtime) - Long.parseLong(quittime)));
                    }
                } else {
                    remainingMillis = TRIAL_DURATION_MS;
                }
                handler.postDelayed(countdownTask, 0);
            }
        }
    }

    /**
     * Wraps the caller's callback together with the activity used for toasts; countdown ticks
     * reach this object through sPayListener.
     */
    public static class PayResultListener implements PayCallbacks.PurchaseCallback {
        FragmentActivity activity;
        PayCallbacks.PurchaseCallback listener;

        public PayResultListener(FragmentActivity activity, PayCallbacks.PurchaseCallback listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onSuccess(Purchase purchase) {
            AnalyticsTracker.getInstance().logEvent( "pay_newid_success");
            Toast.makeText(activity, "payment success.", Toast.LENGTH_SHORT).show();
            // Dismisses the shared dialog instance when one exists.
            if (dialogInstance != null)
                dialogInstance.dismiss();
            listener.onError(0, "0");
        }

        @Override
        public void onError(int errCode, String errMsg) {
            AnalyticsTracker.getInstance().logEvent( "pay_newid_failed");
            Toast.makeText(activity, "payment failed.", Toast.LENGTH_SHORT).show();
        }

        public void onTimeTick(String deaytimes) {
            // Forwards each tick string through the wrapped callback's onError with code 0; "0"
            // marks the end.
            listener.onError(0, deaytimes);
        }
    }
}
