package com.branefen.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.elradex.baseutil.base.util.LogUtils;
import com.prirevan.ad.R;

/**
 * Base of the pay dialogs. Its pay button (the view with id payTv in the dialog's layout) buys
 * the dialog's item through PaySdk and reports to the pay listener; a dismiss is told to the
 * dismiss listener.
 */
public class PayDialogFragment extends DialogFragment {
    protected View payButton;
    protected ProductItem item;
    protected PayCallbacks.PurchaseCallback payListener;
    private DismissListener dismissListener;

    protected void setItem(ProductItem item) {
        this.item = item;
    }

    public void setPayListener(PayCallbacks.PurchaseCallback payListener) {
        this.payListener = payListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        payButton = view.findViewById(R.id.payTv);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (item == null || payListener == null) {
                    LogUtils.i("PayLog", "no item or payListener set.");
                    return;
                }
                PaySdk.purchase(getActivity(), item.getProductId(), item.getTitle(), payListener);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
