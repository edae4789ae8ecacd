/*
 * Holds tab and category title styling read from JSON via Gson.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

/**
 * Nullable fields stay null when the JSON omits them, so a reader can tell an unset value from a
 * set one; autoHeight and background fall back to false and -1.
 */
class TabStyle {
    @SerializedName("categoryTitleColor")
    var categoryTitleColor: Int? = null

    @SerializedName("categoryTitleSize")
    var categoryTitleSize: Float? = null

    @SerializedName("tabIndicatorColor")
    var tabIndicatorColor: Int? = null

    @SerializedName("tabIndicatorHeight")
    var tabIndicatorHeight: Float? = null

    @SerializedName("tabIndicatorCornerRadius")
    var tabIndicatorCornerRadius: Float? = null

    @SerializedName("tabTitleTextSelectColor")
    var tabTitleTextSelectColor: Int? = null

    @SerializedName("tabTitleTextNotSelectColor")
    var tabTitleTextNotSelectColor: Int? = null

    @SerializedName("autoHeight")
    var autoHeight: Boolean = false

    @SerializedName("background")
    var background: Int = -1
}
