/*
 * Shows a fixed-size, non-cancelable five-star rating dialog. Tapping star n fills stars 1 to n
 * with a staggered fade-and-bounce animation, driven by delayed Runnables on one shared Handler.
 * Stars 1 to 4 switch the dialog to a feedback button; star 5 switches it to a rate button with a
 * thank-you message. show() selects five stars 100 ms after opening. The feedback and rate buttons
 * start sharing or the Play Store, store a value in the "collage_maker_share" preferences, then
 * dismiss.
 */
package com.branefen.core;

import android.view.Gravity;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.collagemaker.R;

import java.util.HashMap;

public class RateDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RateDialog";
    private ImageView closeView;
    private TextView messageView;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private View tapReminderView;
    private View feedbackView;
    private View rateView;
    private Context context;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * dialog. Every star task and the show() delay run there.
     */
    private Handler handler = new Handler();

    /**
     * Each star has its own task so that animateStars can cancel it by identity with
     * removeCallbacks. Each task plays a 248 ms scale bounce and marks its star checked.
     */
    private Runnable star1AnimateTask = new Runnable() {
        @Override
        public void run() {
            animateStar(star1, 248);
        }
    };
    private Runnable star2AnimateTask = new Runnable() {
        @Override
        public void run() {
            animateStar(star2, 248);
        }
    };
    private Runnable star3AnimateTask = new Runnable() {
        @Override
        public void run() {
            animateStar(star3, 248);
        }
    };
    private Runnable star4AnimateTask = new Runnable() {
        @Override
        public void run() {
            animateStar(star4, 248);
        }
    };
    private Runnable star5AnimateTask = new Runnable() {
        @Override
        public void run() {
            animateStar(star5, 248);
        }
    };

    /**
     * The context is kept for inflating, sizing and preferences. The feedback and rate buttons
     * also cast it to Activity.
     */
    protected RateDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        View rootView = View.inflate(context, R.layout.layout_rate_dialog, null);
        closeView = (ImageView) rootView.findViewById(R.id.iv_rate_close);
        closeView.setOnClickListener(this);
        messageView = (TextView) rootView.findViewById(R.id.tv_rate_message);
        star1 = (ImageView) rootView.findViewById(R.id.iv_star_1);
        star1.setOnClickListener(this);
        star2 = (ImageView) rootView.findViewById(R.id.iv_star_2);
        star2.setOnClickListener(this);
        star3 = (ImageView) rootView.findViewById(R.id.iv_star_3);
        star3.setOnClickListener(this);
        star4 = (ImageView) rootView.findViewById(R.id.iv_star_4);
        star4.setOnClickListener(this);
        star5 = (ImageView) rootView.findViewById(R.id.iv_star_5);
        star5.setOnClickListener(this);
        tapReminderView = rootView.findViewById(R.id.iv_tap_reminder);
        feedbackView = rootView.findViewById(R.id.iv_feedback);
        feedbackView.setOnClickListener(this);
        rateView = rootView.findViewById(R.id.iv_rate);
        rateView.setOnClickListener(this);
        setContentView(rootView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The dialog is 280 x 302 dp, converted to pixels for the current density and centred on
        // screen.
        layoutParams.width = ScreenUtils.dip2px(context.getApplicationContext(), 280.0F);
        layoutParams.height = ScreenUtils.dip2px(context.getApplicationContext(), 302.0F);
        window.setAttributes(layoutParams);
        // Back presses and outside touches do not close the dialog; only the close, feedback and
        // rate buttons call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_rate_close:
                dismiss();
                break;
            // Stars above the tapped one are reset to unchecked at once; those up to it are
            // checked later by their delayed tasks. For example, tapping star 2 unchecks stars 3
            // to 5 immediately, checks star 1 at 186 ms and checks star 2 at 248 ms.
            case R.id.iv_star_1:
                star2.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminderView.setVisibility(View.GONE);
                rateView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.rate_suggestion);
                animateStars(1);
                break;
            case R.id.iv_star_2:
                star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminderView.setVisibility(View.GONE);
                rateView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.rate_suggestion);
                animateStars(2);
                break;
            case R.id.iv_star_3:
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminderView.setVisibility(View.GONE);
                rateView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.rate_suggestion);
                animateStars(3);
                break;
            case R.id.iv_star_4:
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminderView.setVisibility(View.GONE);
                rateView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.rate_suggestion);
                animateStars(4);
                break;
            // Five stars take the thank-you path instead of the feedback path.
            case R.id.iv_star_5:
                showThanks();
                break;
            case R.id.iv_feedback:
                try {
                    // A non-Activity context makes the cast throw ClassCastException, which is
                    // caught and logged like any other failure.
                    new ShareHelper((Activity) context).share();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    // The value is the string "100", written through PrefsUtil.putStrings; the
                    // rate branch below writes the same key and value.
                    HashMap<String, String> kvs = new HashMap<>();
                    kvs.put("collage_maker_share_into_num", String.valueOf(100));
                    PrefsUtil.putStrings(context.getApplicationContext(), "collage_maker_share", kvs);
                    dismiss();
                }
                break;
            case R.id.iv_rate:
                try {
                    RateHelper.openPlayStore((Activity) context);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    HashMap<String, String> kvs = new HashMap<>();
                    kvs.put("collage_maker_share_into_num", String.valueOf(100));
                    PrefsUtil.putStrings(context.getApplicationContext(), "collage_maker_share", kvs);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves only the rate button visible and animates all five stars. Both the fifth star and
     * show() use it.
     */
    private void showThanks() {
        tapReminderView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        rateView.setVisibility(View.VISIBLE);
        feedbackView.setVisibility(View.GONE);
        messageView.setText(R.string.rate_thx);
        animateStars(5);
    }

    private void animateStars(int starNumber) {
        // Pending star tasks from an earlier tap are cancelled first. Otherwise, after rapid taps,
        // a stale task could re-check a star that the new selection has unchecked.
        handler.removeCallbacks(star1AnimateTask);
        handler.removeCallbacks(star2AnimateTask);
        handler.removeCallbacks(star3AnimateTask);
        handler.removeCallbacks(star4AnimateTask);
        handler.removeCallbacks(star5AnimateTask);
        // Alpha is restored to 1 because an earlier fade may have left a star at 0.
        star1.setAlpha(1.0F);
        star2.setAlpha(1.0F);
        star3.setAlpha(1.0F);
        star4.setAlpha(1.0F);
        star5.setAlpha(1.0F);
        // Star i's bounce starts at 186 + 62 * (i - 1) ms, giving 186, 248, 310, 372 and 434. Any
        // starNumber other than 1 to 4 is handled as 5.
        if (starNumber == 1) {
            fadeStars(186, star1);
            handler.postDelayed(star1AnimateTask, 186L);
        } else if (starNumber == 2) {
            fadeStars(186, star1, star2);
            handler.postDelayed(star1AnimateTask, 186L);
            handler.postDelayed(star2AnimateTask, 248L);
        } else if (starNumber == 3) {
            fadeStars(186, star1, star2, star3);
            handler.postDelayed(star1AnimateTask, 186L);
            handler.postDelayed(star2AnimateTask, 248L);
            handler.postDelayed(star3AnimateTask, 310L);
        } else if (starNumber == 4) {
            fadeStars(186, star1, star2, star3, star4);
            handler.postDelayed(star1AnimateTask, 186L);
            handler.postDelayed(star2AnimateTask, 248L);
            handler.postDelayed(star3AnimateTask, 310L);
            handler.postDelayed(star4AnimateTask, 372L);
        } else {
            fadeStars(186, star1, star2, star3, star4, star5);
            handler.postDelayed(star1AnimateTask, 186L);
            handler.postDelayed(star2AnimateTask, 248L);
            handler.postDelayed(star3AnimateTask, 310L);
            handler.postDelayed(star4AnimateTask, 372L);
            handler.postDelayed(star5AnimateTask, 434L);
        }
    }

    /**
     * 放缩动画
     */
    private void animateStar(ImageView view, long duration) {
        AnimatorSet animatorSet;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.9F, 1.2F, 1.0F});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.9F, 1.2F, 1.0F});
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator2);
        animatorSet.setDuration(duration);
        animatorSet.start();
        // Setting the checked image and full alpha here, after the fade has played, is what makes
        // a faded star reappear filled.
        view.setImageResource(R.drawable.rate_dialog_star_checked);
        view.setAlpha(1.0F);
    }

    /**
     * 渐入渐出
     */
    private void fadeStars(long duration, ImageView... stars) {
        if (stars != null && stars.length != 0) {
            for (ImageView star : stars) {
                // Star 1 fades out and back in within the duration. The others end at alpha 0 and
                // stay hidden until their task resets alpha at 248 ms or later, after the 186 ms
                // fade has ended.
                if (star == star1) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0F, 0.0F, 1.0F});
                    objectAnimator.setDuration(duration);
                    objectAnimator.start();
                } else {
                    ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0F, 0.0F}).setDuration(duration).start();
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on first display, so the views exist before showThanks runs
        // 100 ms later.
        handler.postDelayed(() -> {
            showThanks();
        }, 100L);
    }
}
