/*
 * Provides a FrameLayout subscription screen inflated from a layout, with a banner, title,
 * description, bottom tips, a back button, a pay button and three choice rows. setItems binds two
 * or three products to the rows, hides any unused row and preselects the last product. Tapping a
 * row calls selectItem, which records that product and marks only that row selected. Tapping pay
 * starts PaySdk.purchase with the selected product's id and title, but only when a listener is
 * set, an item is selected and the context is an Activity. The nested Builder passes each setting
 * straight to one view and refuses to build until both a close listener and a pay listener are
 * given.
 */
package com.prirevan.ad.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.ad.R;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.payment.widgets.ShakeButton;
import com.branefen.core.PayCallbacks;
import com.branefen.core.PaySdk;
import com.branefen.core.PayUtil;
import com.branefen.core.DimenUtil;
import com.branefen.core.ProductItem;

import java.util.ArrayList;

public class PaySubscriptionView extends FrameLayout implements View.OnClickListener {
    private ImageButton backBtn;
    private TextView titleTv, describeTv, tipsTv;
    private ShakeButton payBtn;
    private ImageView bannerIv;
    /**
     * Three slots, matching the three row ids in the layout; setItems accepts at most this many
     * products.
     */
    private PayCheckedRelativeLayout[] choiceItems = new PayCheckedRelativeLayout[3];

    /**
     * Null until setItems runs, and pay refuses to start while it is null.
     */
    private ProductItem selectedItem;
    private ArrayList<ProductItem> items;
    private PayCallbacks.PurchaseCallback payListener;

    public PaySubscriptionView(@NonNull Context context) {
        this(context, null);
    }

    public PaySubscriptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaySubscriptionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context,R.layout.view_paysubscription,this);
        bannerIv = findViewById(R.id.bannerIv);
        payBtn = findViewById(R.id.payBtn);
        choiceItems[0] = findViewById(R.id.choiceItem1);
        choiceItems[1] = findViewById(R.id.choiceItem2);
        choiceItems[2] = findViewById(R.id.choiceItem3);
        tipsTv = findViewById(R.id.tipsTv);
        describeTv = findViewById(R.id.describeTv);
        backBtn = findViewById(R.id.backBtn);
        titleTv = findViewById(R.id.titleTv);
        // The three rows and the pay button share this view as their click listener, and onClick
        // tells them apart by id. The back button is wired only through setBackListener or
        // setCloseListener.
        choiceItems[0].setOnClickListener(this);
        choiceItems[1].setOnClickListener(this);
        choiceItems[2].setOnClickListener(this);

        payBtn.setOnClickListener(this);
    }

    /**
     * 设置RadioButton选中时状态颜色
     *
     * @param color 颜色值
     */
    public void setRbColor(int color) {
        StateListDrawable drawable;
        GradientDrawable checkable, unCheckable;

        for (int i = 0; i < choiceItems.length; i++) {
            drawable = new StateListDrawable();
            unCheckable = (GradientDrawable) ContextCompat.getDrawable(PayUtil.application, R.drawable.bg_radio_button);
            // mutate() gives this drawable its own state, so setColor does not recolor other
            // drawables loaded from the same resource; the unselected drawable is never changed,
            // so it is not mutated.
            checkable = (GradientDrawable) ContextCompat.getDrawable(PayUtil.application, R.drawable.bg_radio_button_).mutate();
            checkable.setColor(color);

            // The order of states matters: a StateListDrawable uses the first matching state set,
            // and the empty set added next matches any state, so the selected entry must come
            // first.
            drawable.addState(new int[]{android.R.attr.state_selected}, checkable);

            drawable.addState(new int[]{}, unCheckable);
            choiceItems[i].setBackground(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        // Row ids map in order to list indexes 0, 1 and 2.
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

    private void selectItem(int index) {
        // Needs setItems first, because items is null before then. The index stays below
        // items.size() because setItems hides the rows past the list.
        selectedItem = items.get(index);
        for (int i = 0; i < choiceItems.length; i++) {
            choiceItems[i].setSelected(i == index);
        }
    }

    private void pay() {
        if (payListener == null) {
            LogUtils.i("PaySubscriptionView", "you must set up a listener first.");
            return;
        }

        // The purchase needs an Activity; a view built with a non-Activity context only logs here.
        if (selectedItem == null || !(getContext() instanceof Activity)) {
            LogUtils.i("PaySubscriptionView", "payment failed, internal error.");
            return;
        }

        PaySdk.purchase((Activity) getContext(), selectedItem.getProductId(), selectedItem.getTitle(), payListener);
    }

    public void setPayListener(PayCallbacks.PurchaseCallback listener) {
        this.payListener = listener;
    }

    public void setBackListener(OnClickListener listener) {
        // Sets the same button listener as setCloseListener, so whichever of the two is called
        // last wins.
        backBtn.setOnClickListener(listener);
    }

    public void hideBackButton() {
        backBtn.setVisibility(View.GONE);
    }

    public void setBackIconRes(@DrawableRes int backRes) {
        backBtn.setImageResource(backRes);
    }

    public void setCloseListener(OnClickListener listener) {
        backBtn.setOnClickListener(listener);
    }

    public void setBannerRes(@DrawableRes int bannerRes) {
        bannerIv.setImageResource(bannerRes);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setDesc(String desc) {
        describeTv.setText(desc);
    }

    public void setBottomTips(String bottomTips) {
        tipsTv.setText(bottomTips);
    }

    public void setPayBtnText(String btnText) {
        payBtn.setText(btnText);
    }

    public void setPayBtnColor(int color) {
        GradientDrawable bgDrawable = new GradientDrawable();
        // Replaces the layout's pay button background with a 4dp rounded shape filled with the
        // given color.
        bgDrawable.setCornerRadius(DimenUtil.dp2px(PayUtil.application, 4f));
        bgDrawable.setColor(color);
        payBtn.setBackground(bgDrawable);
    }

    public void setItems(ArrayList<ProductItem> items) {
        // Only two or three items are accepted. For example, two items leave the third row GONE
        // and preselect index 1.
        if (items == null || items.size() < 2)
            throw new IllegalArgumentException("you need at least two items.");

        if (items.size() > 3)
            throw new IllegalArgumentException("three items at most.");

        this.items = items;

        for (int i = 0; i < choiceItems.length; i++) {
            // Clears any selection left from a previous list; selectItem below then selects
            // exactly one row.
            choiceItems[i].setSelected(false);
            if (i >= items.size())
                choiceItems[i].setVisibility(View.GONE);
            else {
                choiceItems[i].setVisibility(View.VISIBLE);
                choiceItems[i].setItem(items.get(i));
            }
        }

        //默认选中最后一个
        selectItem(items.size() - 1);
    }

    /**
     * The view is created at once in the constructor, so each chained call changes it right away,
     * in the order the calls are made.
     */
    public static class Builder {
        private PaySubscriptionView view;
        //支付回调设置flag[0]   关闭回调设置 flag[1]
        private boolean[] flags = {false, false};

        public Builder(Context context) {
            view = new PaySubscriptionView(context);
        }

        public Builder hideBackButton() {
            view.hideBackButton();
            return this;
        }

        public Builder backIcon(@DrawableRes int res) {
            view.setBackIconRes(res);
            return this;
        }

        public Builder banner(@DrawableRes int res) {
            view.setBannerRes(res);
            return this;
        }

        public Builder title(String res) {
            view.setTitle(res);
            return this;
        }

        public Builder desc(String res) {
            view.setDesc(res);
            return this;
        }

        public Builder bottomTips(String res) {
            view.setBottomTips(res);
            return this;
        }

        public Builder payBtnText(String res) {
            view.setPayBtnText(res);
            return this;
        }

        public Builder payBtnColor(int res) {
            view.setPayBtnColor(res);
            return this;
        }

        public Builder rbColor(int color) {
            view.setRbColor(color);
            return this;
        }

        public Builder items(ArrayList<ProductItem> items) {
            view.setItems(items);
            return this;
        }

        public Builder payListener(PayCallbacks.PurchaseCallback payListener) {
            flags[0] = true;
            view.setPayListener(payListener);
            return this;
        }

        public Builder closeListener(OnClickListener closeListener) {
            flags[1] = true;
            view.setCloseListener(closeListener);
            return this;
        }

        /**
         * The close listener is checked before the pay listener, so when neither is set the close
         * message is the one thrown.
         */
        public PaySubscriptionView build() {
            if (!flags[1])
                throw new IllegalArgumentException("you must set a closeListener.");
            if (!flags[0])
                throw new IllegalArgumentException("you must set a payListener.");
            return view;
        }
    }
}
