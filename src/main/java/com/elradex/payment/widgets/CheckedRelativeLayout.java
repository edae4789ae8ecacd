/*
 * Renders one selectable product option: a centered column with the item's full price above its
 * period text, plus a check icon pinned to the right edge. The constructor builds the child views
 * in code, and setItem writes a ProductItem's text into them. setSelected passes the selection
 * state down to the children, so their color and drawable selectors switch together.
 */
package com.elradex.payment.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class CheckedRelativeLayout extends RelativeLayout {

    /**
     * Bound product; null until setItem is called, and read only by refreshText.
     */
    private ProductItem item;
    private TextView priceTv;
    private TextView monthTv;
    private ImageView checkIv;

    public CheckedRelativeLayout(Context context) {
        this(context, null);
    }

    public CheckedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Needs both the views made by initViews and a non-null item, so it runs only from setItem.
     */
    private void refreshText() {
        priceTv.setText(item.getFullPrice());
        monthTv.setText(item.getPeriodText());
    }

    private void initViews(Context context) {
        addTextViews(context);
        addCheckIcon(context);
    }

    /**
     * Wraps both labels in one vertical LinearLayout so the pair can be centered in this layout as
     * a single block.
     */
    private void addTextViews(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        priceTv = createPriceView(context);
        layout.addView(priceTv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        monthTv = createMonthView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Centers the period label horizontally under the price; the column is as wide as its
        // widest label.
        params.gravity = Gravity.CENTER;
        layout.addView(monthTv, params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params1.addRule(CENTER_IN_PARENT);
        addView(layout, params1);
    }

    private TextView createPriceView(Context context) {
        TextView textView = new TextView(context);
        // The color comes from a state list, so it follows the selected state set through
        // setSelected; setTextSize(float) takes sp.
        textView.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_price));
        textView.setTextSize(18);
        return textView;
    }

    private TextView createMonthView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_month));
        textView.setTextSize(14);
        return textView;
    }

    private void addCheckIcon(Context context) {
        checkIv = new ImageView(context);
        checkIv.setImageResource(R.drawable.selector_rb);

        // Fixed 20dp square icon, 15dp in from the right edge and centered vertically, so it sits
        // beside the centered text block.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DimenUtil.dp2px(context, 20),
                DimenUtil.dp2px(context, 20)
        );
        params.rightMargin = DimenUtil.dp2px(context, 15);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(checkIv, params);
    }

    public void setItem(ProductItem item) {
        this.item = item;
        refreshText();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Gives each direct child (the text column and the check icon) the same state, so the
        // state-based text colors and the selector_rb image switch along with the row.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (null != child) {
                child.setSelected(selected);
            }
        }
    }
}
