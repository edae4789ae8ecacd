/*
 * Declares a generic source of items with full, favorite and recent lists. loadItems fills the
 * source without callbacks, while loadItemsAndNotify also reports a category to a
 * CategoryListener. Extending java.util.Observer lets an implementation be registered with an
 * Observable and receive update calls. Orderable items can be sorted with ItemComparator.
 */
package com.mirino.collagemaker.hometask;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Comparator;
import java.util.List;
import java.util.Observer;

public interface HomeTaskDataSource<T> extends Observer {

    /**
     * Source-retained marker with no listed values, so it documents intent without restricting any
     * string.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RESOURCE_TYPE {
    }

    int DEFAULT_COUNT = 3;

    interface CategoryListener {
        String HOT = "hot";
        String BANNER = "banner";

        void onCategorySelected(@RESOURCE_TYPE String type);
    }

    List<T> getItems();

    List<T> getFavorites();

    List<T> getRecent();

    /**
     * no listener callback
     */
    void loadItems(Context context);

    /**
     * notify listener to change UI
     */
    void loadItemsAndNotify(Context context, CategoryListener listener);

    interface Orderable {
        void setOrder(int order);

        int getOrder();
    }

    /**
     * Sorts items by ascending order value
     */
    @SuppressWarnings("unused")
    final class ItemComparator<T extends Orderable> implements Comparator<T> {

        @Override
        public int compare(T c1, T c2) {
            int order1 = c1.getOrder();
            int order2 = c2.getOrder();
            // Comparing explicitly avoids the overflow that subtracting two ints could cause. For
            // example, orders 2 and 5 give -1, and two equal orders give 0.
            return (order1 < order2) ? -1 : ((order1 == order2) ? 0 : 1);
        }

    }

}
