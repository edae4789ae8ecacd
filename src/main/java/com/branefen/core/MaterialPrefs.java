/*
 * Pairs preference file names with keys that hold stored material paths, one pair each for the
 * pip, splash and blend materials.
 */
package com.branefen.core;

public class MaterialPrefs {
    /*** 已添加的素材 ***/

    // 相框背景素材
    public static final String PIP_PREF = "sp_pip";
    public static final String KEY_PIP_MATERIAL_PATH = "key_pip_material_path";

    public static final String SPLASH_PREF = "sp_splash";
    public static final String KEY_SPLASH_MATERIAL_PATH = "key_splash_material_path";

    // Blend
    public static final String BLEND_PREF = "sp_blend";
    public static final String KEY_BLEND_MATERIAL_PATH = "key_blend_material_path";
}
