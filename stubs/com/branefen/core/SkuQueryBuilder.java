// Stand-in for the billing library's SkuDetailsParams (under the local name the code uses): the
// product ids and the type of a store details query, made by its builder.
package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

public class SkuQueryBuilder {
    private final List<String> skus;
    private final String type;

    private SkuQueryBuilder(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getType() {
        return type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus = new ArrayList<>();
        private String type;

        public Builder setSkus(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuQueryBuilder build() {
            return new SkuQueryBuilder(skus, type);
        }
    }
}
