package com.branefen.core;

/**
 * One product as billing tracks it: the id, type and price the product server listed, the store
 * details once known (skuDetails) and the store purchase, if any.
 */
public class Product {
    String productId;
    String subType;
    String price;
    ProductItem skuDetails;
    Purchase purchase;

    /** A product as the product server lists it, before the store details are known. */
    public Product(String productId, String subType, String price) {
        this.productId = productId;
        this.subType = subType;
        this.price = price;
    }

    /** A product known from the store: its details (may be null) and its purchase (may be null). */
    public Product(ProductItem skuDetails, Purchase purchase) {
        this.skuDetails = skuDetails;
        this.purchase = purchase;
        if (skuDetails != null) {
            productId = skuDetails.getProductId();
            subType = skuDetails.getTitle();
            price = skuDetails.getPriceString();
        } else if (purchase != null) {
            productId = purchase.getSku();
        }
    }

    public boolean isSubscription() {
        return "subs".equals(subType);
    }

    @Override
    public String toString() {
        return "Product{productId=" + productId + ", subType=" + subType + ", price=" + price
                + ", purchase=" + purchase + "}";
    }
}
