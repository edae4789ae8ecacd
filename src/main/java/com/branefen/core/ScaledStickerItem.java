/*
 * A BaseItem subclass that adds nothing and inherits all its behaviour.
 */
package com.branefen.core;

public class ScaledStickerItem extends BaseItem {
}
