/*
 * Groups the fixed values the payment code uses: SKU type names, dialog style modes and analytics
 * event names.
 */
package com.elradex.payment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SKU_TYPE {
        String TYPE_SKU_INAPP = "inapp";
        String TYPE_SKU_SUBS = "subs";
    }

    public interface ProductMode {
        /**
         * Matched against PolicyConfig.dialogStyle in TapCommodity.load: 1 builds a single-product
         * dialog, 2 a sale-versus-original price dialog.
         */
        int modeSingle = 1;
        int modeBundle = 2;
    }

    public interface EventNames {
        String payFailEvent = "inpay_pay_fail";
        String paySuccessEvent = "inpay_pay_suc";
        String showCloseEvent = "inpay_show_close";
        String showFailEvent = "inpay_show_fail";
        String showSuccessEvent = "inpay_show_suc";
    }
}
