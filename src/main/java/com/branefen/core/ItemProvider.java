package com.branefen.core;

/**
 * A list of items, by position or by name.
 */
public interface ItemProvider {
    int getCount();

    MaterialItem2 getItem(int position);

    MaterialItem2 findItemByName(String name);

    boolean checkName(String name);
}
