package com.branefen.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Symbols of the common store currencies, by ISO 4217 code.
 */
public final class CurrencySymbols {
    private static final Map<String, String> SYMBOLS = new HashMap<>();

    static {
        SYMBOLS.put("USD", "$");
        SYMBOLS.put("EUR", "€");
        SYMBOLS.put("GBP", "£");
        SYMBOLS.put("JPY", "¥");
        SYMBOLS.put("CNY", "¥");
        SYMBOLS.put("INR", "₹");
        SYMBOLS.put("KRW", "₩");
        SYMBOLS.put("RUB", "₽");
        SYMBOLS.put("BRL", "R$");
        SYMBOLS.put("TRY", "₺");
        SYMBOLS.put("VND", "₫");
        SYMBOLS.put("THB", "฿");
        SYMBOLS.put("PHP", "₱");
        SYMBOLS.put("ILS", "₪");
    }

    private CurrencySymbols() {
    }

    /** The symbol, or null for a code with none here. */
    public static String getSymbol(String currencyCode) {
        return currencyCode == null ? null : SYMBOLS.get(currencyCode);
    }
}
