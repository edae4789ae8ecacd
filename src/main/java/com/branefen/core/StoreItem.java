package com.branefen.core;

/**
 * A tapped row of the effect store's detail list, as its click listener receives it.
 */
public class StoreItem extends MaterialItem2 {
}
