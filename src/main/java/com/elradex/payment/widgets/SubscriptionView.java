/*
 * Subscription purchase screen: it inflates a layout with a banner, title, description, three
 * product rows, a shaking pay button, bottom tips and a back button. setItems binds two or three
 * ProductItems to the rows and preselects the last one. Clicking a row moves the selection, and
 * clicking the pay button starts PaySdk.purchase for the selected item with the stored callback.
 * The nested Builder applies each setting to the view as soon as it is called and refuses to
 * return the view until both a close and a pay listener are set.
 */
package com.elradex.payment.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.payment.R;
import com.branefen.core.DimenUtil;
import com.branefen.core.PayCallbacks;
import com.branefen.core.PaySdk;
import com.branefen.core.ProductItem;

import java.util.ArrayList;

public class SubscriptionView extends FrameLayout implements View.OnClickListener {

    private ImageView bannerIv;
    private PayCallbacks.PurchaseCallback payListener;
    /**
     * Rows fixed by the layout ids choiceItem1..3; row i shows items.get(i).
     */
    private CheckedRelativeLayout[] choiceItems = new CheckedRelativeLayout[3];
    private ShakeButton payBtn;
    private ArrayList<ProductItem> items;
    /**
     * Product that pay() buys; set only by selectItem.
     */
    private ProductItem selectedItem;
    private TextView tipsTv;
    private TextView describeTv;
    private ImageButton backBtn;
    private TextView titleTv;

    public SubscriptionView(Context context) {
        this(context, null);
    }

    public SubscriptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Precondition: items is set and i is within it. Afterwards exactly one row, row i, is
     * selected, and every other row is cleared.
     */
    private void selectItem(int i) {
        selectedItem = items.get(i);
        for (int j = 0; j < choiceItems.length; j++) {
            choiceItems[j].setSelected(j == i);
        }
    }

    private void initViews(Context context) {
        // Inflates into this FrameLayout, so the ids below are found among its own children; the
        // casts require the layout to declare these view types.
        inflate(context, R.layout.view_subscription, this);
        bannerIv = (ImageView) findViewById(R.id.bannerIv);
        payBtn = (ShakeButton) findViewById(R.id.payBtn);
        choiceItems[0] = (CheckedRelativeLayout) findViewById(R.id.choiceItem1);
        choiceItems[1] = (CheckedRelativeLayout) findViewById(R.id.choiceItem2);
        choiceItems[2] = (CheckedRelativeLayout) findViewById(R.id.choiceItem3);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
        describeTv = (TextView) findViewById(R.id.describeTv);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleTv = (TextView) findViewById(R.id.titleTv);

        choiceItems[0].setOnClickListener(this);
        choiceItems[1].setOnClickListener(this);
        choiceItems[2].setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    /**
     * Checks in order: first a purchase callback, then a selected item and an Activity context,
     * because PaySdk.purchase takes an Activity. Each failure only logs a warning and returns
     * without buying.
     */
    private void pay() {
        if (null == payListener) {
            LogUtils.w("SubscriptionView", "you must set up a listener first.");
            return;
        }
        if (null == selectedItem || !(getContext() instanceof Activity)) {
            LogUtils.w("SubscriptionView", "payment failed, internal error.");
            return;
        }

        PaySdk.purchase((Activity) getContext(), selectedItem.getProductId(), selectedItem.getTitle(), payListener);
    }

    public void hideBackButton() {
        backBtn.setVisibility(GONE);
    }

    /**
     * Dispatches by view id. A row click changes only the selection; nothing is bought until the
     * pay button is clicked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choiceItem1) {
            selectItem(0);
        } else if (v.getId() == R.id.choiceItem2) {
            selectItem(1);
        } else if (v.getId() == R.id.choiceItem3) {
            selectItem(2);
        } else if (v.getId() == R.id.payBtn) {
            pay();
        }
    }

    public void setBackIconRes(@DrawableRes int res) {
        backBtn.setImageResource(res);
    }

    public void setBackListener(OnClickListener l) {
        backBtn.setOnClickListener(l);
    }

    public void setBannerRes(@DrawableRes int res) {
        bannerIv.setImageResource(res);
    }

    public void setBottomTips(String tips) {
        tipsTv.setText(tips);
    }

    /**
     * Same target as setBackListener: both replace the back button's click listener, so the later
     * call wins.
     */
    public void setCloseListener(OnClickListener l) {
        backBtn.setOnClickListener(l);
    }

    public void setDesc(String desc) {
        describeTv.setText(desc);
    }

    /**
     * Accepts 2 or 3 items; null or any other count throws before any state changes. Example with
     * two items: rows 0 and 1 are shown and bound, row 2 is hidden, and selectItem(1) picks the
     * second item. The list is kept by reference.
     */
    public void setItems(ArrayList<ProductItem> items) {
        if (null == items || items.size() < 2) {
            throw new IllegalArgumentException("you need at least two items.");
        }
        if (items.size() > 3) {
            throw new IllegalArgumentException("three items at most.");
        }

        this.items = items;

        for (int i = 0; i < choiceItems.length; i++) {
            // Cleared first so no row keeps a selection from an earlier call; selectItem then
            // picks the single row to mark.
            choiceItems[i].setSelected(false);

            if (i >= items.size()) {
                choiceItems[i].setVisibility(GONE);
                continue;
            }

            choiceItems[i].setVisibility(VISIBLE);
            choiceItems[i].setItem(items.get(i));
        }

        selectItem(items.size() - 1);
    }

    /**
     * Builds a new 4dp rounded solid background on each call, replacing whatever background the
     * button had, including one from the layout.
     */
    public void setPayBtnColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DimenUtil.dp2px(ContextUtils.application, 4));
        bg.setColor(color);

        payBtn.setBackground(bg);
    }

    public void setPayBtnText(String str) {
        payBtn.setText(str);
    }

    public void setPayListener(PayCallbacks.PurchaseCallback l) {
        this.payListener = l;
    }

    /**
     * Each row gets its own StateListDrawable: the selected state shows a recolored copy of
     * bg_radio_button_, and any other state shows bg_radio_button.
     */
    public void setRbColor(int color) {
        for (int i = 0; i < choiceItems.length; i++) {
            StateListDrawable stateListDrawable = new StateListDrawable();

            GradientDrawable downBg = (GradientDrawable) ContextCompat.getDrawable(ContextUtils.application, R.drawable.bg_radio_button);
            // mutate() gives this drawable its own state, so setColor does not change other
            // drawables loaded from the same resource.
            GradientDrawable selectedBg = (GradientDrawable) ContextCompat.getDrawable(ContextUtils.application, R.drawable.bg_radio_button_).mutate();
            selectedBg.setColor(color);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedBg);
            // The empty state set matches every state, and StateListDrawable uses the first match,
            // so this entry must be added after the selected one.
            stateListDrawable.addState(new int[0], downBg);

            choiceItems[i].setBackground(stateListDrawable);
        }
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Creates the view at construction, and each setter changes that view at once. A setter that
     * throws, such as setItems2 with a wrong count, does so when called, not in build.
     */
    public static class Builder {
        private SubscriptionView view;
        // [0]: pay listener set, [1]: close listener set
        private boolean[] payFlags = {false, false};

        public Builder(Context context) {
            this.view = new SubscriptionView(context);
        }

        public Builder hideBackButton() {
            view.hideBackButton();
            return this;
        }

        public Builder setBackIcon(@DrawableRes int res) {
            view.setBackIconRes(res);
            return this;
        }

        public Builder setCloseListener2(OnClickListener l) {
            payFlags[1] = true;
            view.setCloseListener(l);
            return this;
        }

        public Builder setPayListener2(PayCallbacks.PurchaseCallback l) {
            payFlags[0] = true;
            view.setPayListener(l);
            return this;
        }

        public Builder setTitle2(String title) {
            view.setTitle(title);
            return this;
        }

        public Builder setItems2(ArrayList<ProductItem> items) {
            view.setItems(items);
            return this;
        }

        public Builder setBanner(@DrawableRes int banner) {
            view.setBannerRes(banner);
            return this;
        }

        public Builder setDesc2(String desc) {
            view.setDesc(desc);
            return this;
        }

        /**
         * Checks the close listener first, so with neither listener set the close-listener message
         * is the one thrown.
         */
        public SubscriptionView build() {
            if (!payFlags[1]) {
                throw new IllegalArgumentException("you must set a closeListener.");
            }
            if (!payFlags[0]) {
                throw new IllegalArgumentException("you must set a payListener.");
            }

            return view;
        }

        public Builder setPayBtnColor2(int color) {
            view.setPayBtnColor(color);
            return this;
        }

        public Builder setBottomTips2(String str) {
            view.setBottomTips(str);
            return this;
        }

        public Builder setRbColor2(int color) {
            view.setRbColor(color);
            return this;
        }

        public Builder setPayBtnText2(String str) {
            view.setPayBtnText(str);
            return this;
        }
    }
}
