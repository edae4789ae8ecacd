/*
 * Shows a purchase dialog for one payment placement (payId) and reports the outcome both to a
 * caller-supplied BillingCallback and to analytics events. load checks SDK readiness and the show
 * policy, builds a single or bundle price dialog from the placement's PolicyConfig, and registers
 * this object as a lifecycle observer of the dialog. The dialog's first resume after load counts
 * as a successful show and its destroy as a close. Purchase outcomes arrive through sdkCallback as
 * BillingResults. setCommodityListener must be called before load.
 */
package com.elradex.payment.open;

import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elradex.baseutil.PolicyAnalysis;
import com.elradex.payment.Constants;
import com.branefen.core.BillingCallback;
import com.branefen.core.BillingResponseMessages;
import com.branefen.core.BillingResult;
import com.branefen.core.PayCallbacks;
import com.branefen.core.PayDialogFragment;
import com.branefen.core.PayPolicyManager;
import com.branefen.core.PayShowResult;
import com.branefen.core.PaySdk;
import com.branefen.core.PriceDialog;
import com.branefen.core.ProductItem;
import com.branefen.core.Purchase;
import com.branefen.core.SimplePayDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;

public class TapCommodity implements LifecycleObserver {
    private String payId;
    private BillingCallback listener;
    private PayDialogFragment dialogFragment;
    /**
     * Makes onResume record only one show per load, even if the dialog resumes several times; load
     * resets it to false before attaching the observer.
     */
    boolean started = false;

    public TapCommodity(String payId) {
        this.payId = payId;
    }

    /**
     * Wraps the caller's listener: each callback forwards to it when one is set, then logs an
     * analytics event keyed by payId plus the plan id or the error message.
     */
    private BillingCallback eventListener = new BillingCallback() {
        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
            Bundle data = new Bundle();
            data.putString("suc_source", payId + "-" + PayPolicyManager.getInstance().getConfig(payId).iapPlanId);
            PolicyAnalysis.getInstance().logEvent(Constants.EventNames.showSuccessEvent, data);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
             if (listener != null) {
                listener.onError(errorCode, errorMessage);
            }
            Bundle data = new Bundle();
            data.putString("fail_source", payId + "-" + errorMessage);
            PolicyAnalysis.getInstance().logEvent(Constants.EventNames.showFailEvent, data);
        }

        @Override
        public void onResult(BillingResult result) {
            if (listener != null) {
                listener.onResult(result);
            }
            // Response code 0 means success, the same code sdkCallback uses for a completed
            // purchase.
            if (result.getResponseCode() == 0) {
                Bundle data = new Bundle();
                data.putString("pay_suc", payId + "-" + PayPolicyManager.getInstance().getConfig(payId).iapPlanId);
                PolicyAnalysis.getInstance().logEvent(Constants.EventNames.paySuccessEvent, data);
            } else {
                Bundle data = new Bundle();
                data.putString("pay_fail", payId + "-" + PayPolicyManager.getInstance().getConfig(payId).iapPlanId + "-" + result.getMessage());
                PolicyAnalysis.getInstance().logEvent(Constants.EventNames.payFailEvent, data);
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
            Bundle data = new Bundle();
            data.putString("close_source", payId + "-" + PayPolicyManager.getInstance().getConfig(payId).iapPlanId);
            PolicyAnalysis.getInstance().logEvent(Constants.EventNames.showCloseEvent, data);
        }
    };

    /**
     * Turns both dialog purchase outcomes into onResult calls, so eventListener's onSuccess and
     * onError are left to report whether the dialog could be shown.
     */
    private PayCallbacks.PurchaseCallback sdkCallback = new PayCallbacks.PurchaseCallback() {
        @Override
        public void onError(int errorCode, String errorMessage) {
            eventListener.onResult(new BillingResult(null, errorCode, errorMessage));
        }

        @Override
        public void onSuccess(Purchase purchase) {
            eventListener.onResult(new BillingResult(purchase, 0, BillingResponseMessages.getMessage(0)));
        }
    };

    /**
     * Reports onCancel on every dialog destroy, whatever the purchase result, then stops observing
     * the dialog and drops the reference.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        eventListener.onCancel();
        if (dialogFragment != null) {
            dialogFragment.getLifecycle().removeObserver(this);
            dialogFragment = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        if (!started) {
            started = true;
            PayPolicyManager.getInstance().recordShow(payId);
            eventListener.onSuccess();
        }
    }

    /**
     * Throws only when no listener is set; every other failure is reported through
     * eventListener.onError and returns without showing a dialog.
     */
    public void load(AppCompatActivity activity) {
        if (listener == null) {
            throw new IllegalArgumentException("Please call method setCommodityListener before load.");
        }

        if (!PaySdk.isReady()) {
            eventListener.onError(-1, BillingResponseMessages.getMessage(-1));
            return;
        }
        PayShowResult.Status showResult = PayPolicyManager.getInstance().canShowPay(payId);
        if (showResult != PayShowResult.Status.OK) {
            eventListener.onError(showResult.code, showResult.message);
            return;
        }

        PayPolicyManager.PolicyConfig config = PayPolicyManager.getInstance().getConfig(payId);
        ProductItem saleItem = PaySdk.getProduct(config.saleProductId);
        dialogFragment = null;
        if (saleItem != null) {
            // A dialogStyle other than the two modes, a missing sale product, or a missing
            // original product in bundle mode leaves dialogFragment null, which ends in
            // ERROR_NOT_FOUND below.
            switch (config.dialogStyle) {
                case Constants.ProductMode.modeSingle:
                    dialogFragment = new SimplePayDialog.Builder()
                            .setItem(saleItem)
                            .setPayText(config.purchaseButton)
                            .setBottomText(config.tips)
                            .setFeatures(config.listItems)
                            .setPayListener(sdkCallback)
                            .build();
                    break;
                case Constants.ProductMode.modeBundle:
                    ProductItem originalItem = PaySdk.getProduct(config.originalProductId);
                    if (originalItem != null) {
                        dialogFragment = new PriceDialog.Builder()
                                .setDiscountItem(saleItem)
                                .setOriginalItem(originalItem)
                                .setPayText(config.purchaseButton)
                                .setFeatures(config.listItems)
                                .setCenterText(config.tips)
                                .setPayListener(sdkCallback)
                                .build();
                    }
                    break;
            }
        }
        if (dialogFragment == null) {
            eventListener.onError(PayShowResult.Status.ERROR_NOT_FOUND.code, PayShowResult.Status.ERROR_NOT_FOUND.message);
            return;
        }
        // The payId and plan id are passed to the dialog as fragment arguments.
        Bundle data = new Bundle();
        data.putString("payId", payId);
        data.putInt("planId", config.iapPlanId);
        dialogFragment.setArguments(data);
        // started is reset and the observer attached before show, so the dialog's first ON_RESUME
        // counts as this load's one show.
        started = false;
        dialogFragment.getLifecycle().addObserver(this);
        dialogFragment.show(activity.getSupportFragmentManager(), "TapCommodity");
    }

    public void setCommodityListener(BillingCallback listener) {
        this.listener = listener;
    }
}
