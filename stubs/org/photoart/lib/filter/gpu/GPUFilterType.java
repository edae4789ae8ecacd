/*
 * Replacement for the photo library's filter-type list (org.photoart.lib.filter.gpu): the filter names
 * the project's code uses. BitmapFilterSaver.createFilter turns each into a CPU filter.
 */
package org.photoart.lib.filter.gpu;

public enum GPUFilterType {
    NOFILTER,

    // blend modes over an overlay bitmap
    BLEND_NORMAL,
    BLEND_SCREEN,
    BLEND_MULTIPLY,
    BLEND_SOFT_LIGHT,
    BLEND_HARD_LIGHT,
    BLEND_COLOR_BURN,
    BLEND_LINEAR_BURN,
    BLEND_OVERLAY,

    // named looks (placeholders: plain colour adjustments)
    AMARO,
    BRANNAN,
    HUDSON,
    KELVIN,
    LOFI,
    Y1970,
    CLARENDON,
    DOGPATCH,
    SURI,
    TAYLOR,
    MONROE,
    SHIRLEY,
    HEPBURN,
    LILIANE,
    ALSA,
    GARBO,
    INGRID,
    MIHO,
    BETTY,
    SOPHIA,
    VIVIEN,
    AUDREY,
    ABAO,
    RIXI,
    DAT_FENNEN,
    DAT_HEIBAI,
    DAT_LANDIAO,
    DAT_LOMO,
    DAT_QINGXIN,
    DAT_WEIMEI,
    DAT_XIAOZHEN
}
