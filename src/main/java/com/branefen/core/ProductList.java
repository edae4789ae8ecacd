package com.branefen.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The product server's list: {"products":[{"productId","subType","price"}, ...]}. A body that is
 * not such JSON gives an empty list.
 */
public class ProductList {
    public final List<Entry> products = new ArrayList<>();

    public ProductList(String json) {
        try {
            JSONArray array = new JSONObject(json).optJSONArray("products");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    products.add(new Entry(item.optString("productId"), item.optString("subType"),
                            item.optString("price")));
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    public static class Entry {
        public final String productId;
        public final String subType;
        public final String price;

        Entry(String productId, String subType, String price) {
            this.productId = productId;
            this.subType = subType;
            this.price = price;
        }
    }
}
