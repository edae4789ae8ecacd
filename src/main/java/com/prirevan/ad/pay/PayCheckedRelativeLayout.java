/*
 * Builds a RelativeLayout row in code that shows one product choice. The row has a centered
 * vertical pair of price and period texts and a small selector image near the right edge. setItem
 * stores a ProductItem and fills both texts. When the item has a non-empty intro period, setItem
 * also inflates an extra view on the left that shows that period. setSelected passes the selected
 * flag to the row's children, so the text colors and the image drawable change along with the row.
 */
package com.prirevan.ad.pay;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elradex.payment.R;
import com.branefen.core.DimenUtil;
import com.branefen.core.ProductItem;
import com.branefen.core.ScreenUtils;

public class PayCheckedRelativeLayout extends RelativeLayout {
    /**
     * Holds the last item given to setItem, and bindItem reads its fields from here.
     */
    private ProductItem item;
    private TextView priceTv, monthTv;
    private ImageView radioIv;

    public PayCheckedRelativeLayout(Context context) {
        this(context, null);
    }

    public PayCheckedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayCheckedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The text container is added first, so it is child 0 and the image is child 1; any intro
        // view added later by bindItem comes after both.
        addTextViews(context);
        addRadioButton(context);
    }

    /**
     * 添加文本显示区域
     */
    private void addTextViews(Context context) {
        LinearLayout textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        priceTv = createPriceView(context);
        textContainer.addView(priceTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        monthTv = createMonthView(context);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER gravity centers the period text horizontally under the usually wider price inside
        // the vertical container.
        lp.gravity= Gravity.CENTER;
        textContainer.addView(monthTv,lp);

        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(CENTER_IN_PARENT);
        addView(textContainer, lp2);
    }

    private TextView createPriceView(Context context) {
        TextView tv = new TextView(context);
        // A color state list rather than a fixed color, so the price color follows the selected
        // state set in setSelected.
        tv.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_price));
        tv.setTextSize(18f);
        return tv;
    }

    private TextView createMonthView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_month));
        tv.setTextSize(14f);
        return tv;
    }

    /**
     * 在RelativeLayout最末端添加 RadioButton
     *
     * @param context 上下文
     */
    private void addRadioButton(Context context) {
        radioIv = new ImageView(context);
        radioIv.setImageResource(R.drawable.selector_rb);

        // A 20dp square image placed 15dp in from the right edge; the 15dp left margin of the
        // intro view in bindItem mirrors this margin.
        LayoutParams lp = new LayoutParams(DimenUtil.dp2px(context, 20), DimenUtil.dp2px(context, 20));
        lp.rightMargin = DimenUtil.dp2px(context, 15);
        //RadioButton在右边
        lp.addRule(ALIGN_PARENT_RIGHT);
        //竖直居中
        lp.addRule(CENTER_VERTICAL);
        addView(radioIv, lp);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Every direct child (text container, image, any intro view) gets the same flag, and
        // through the container it reaches the price and period texts.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null)
                child.setSelected(selected);
        }
    }

    public void setItem(ProductItem item) {
        this.item = item;
        bindItem();
    }

    private void bindItem() {
        // item must be non-null; setItem(null) makes this call throw a NullPointerException.
        String introPeriod = item.getIntroPeriod();

        // Both branches set the same price and period texts; the intro branch only adds the
        // inflated period view. Each call with an intro period adds another such view without
        // removing earlier ones.
        if (!TextUtils.isEmpty(introPeriod)) {
            View view = View.inflate(getContext(), com.prirevan.ad.R.layout.view_firstmouthitem, null);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.leftMargin = ScreenUtils.dip2px(getContext(),15f);
            addView(view, lp);
            TextView subsTv1 = view.findViewById(com.prirevan.ad.R.id.subsTv1);
            subsTv1.setText(introPeriod);
            priceTv.setText(item.getFullPrice());
            monthTv.setText(item.getPeriodText());
        } else {
            priceTv.setText(item.getFullPrice());
            monthTv.setText(item.getPeriodText());
        }
    }
}
