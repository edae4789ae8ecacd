package com.branefen.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elradex.payment.R;

import java.util.List;

/**
 * Single-product pay dialog: the item's price and period, up to three feature lines, a text
 * under the price and the pay button (bought through PayDialogFragment). It uses the pay dialog
 * layout without the struck-through original price. The feature views past the list's end are
 * hidden.
 */
public class SimplePayDialog extends PayDialogFragment {
    private TextView[] featureTexts = new TextView[4];
    private TextView priceText, unitText, bottomText;
    private String payText, bottom;
    private List<String> features;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simple2, container, false);
        priceText = view.findViewById(R.id.bigPriceTv);
        unitText = view.findViewById(R.id.unitTv);
        bottomText = view.findViewById(R.id.chanceTv);
        view.findViewById(R.id.smallPriceTv).setVisibility(View.GONE);
        view.findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        featureTexts[0] = view.findViewById(R.id.featureTv1);
        featureTexts[1] = view.findViewById(R.id.featureTv2);
        featureTexts[2] = view.findViewById(R.id.featureTv3);
        featureTexts[3] = view.findViewById(R.id.featureTv4);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (item != null) {
            priceText.setText(item.getFormattedPrice());
            unitText.setText(item.getPeriodUnit());
        }
        if (payText != null) {
            ((TextView) payButton).setText(payText);
        }
        bottomText.setText(bottom);
        for (int i = 0; i < featureTexts.length; i++) {
            if (features == null || i >= features.size()) {
                featureTexts[i].setVisibility(View.GONE);
            } else {
                featureTexts[i].setText(features.get(i));
            }
        }
    }

    public static class Builder {
        private SimplePayDialog dialog = new SimplePayDialog();

        public Builder setItem(ProductItem item) {
            dialog.setItem(item);
            return this;
        }

        public Builder setPayText(String text) {
            dialog.payText = text;
            return this;
        }

        public Builder setBottomText(String text) {
            dialog.bottom = text;
            return this;
        }

        public Builder setFeatures(List<String> features) {
            dialog.features = features;
            return this;
        }

        public Builder setPayListener(PayCallbacks.PurchaseCallback listener) {
            dialog.setPayListener(listener);
            return this;
        }

        public SimplePayDialog build() {
            return dialog;
        }
    }
}
