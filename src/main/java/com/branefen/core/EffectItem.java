package com.branefen.core;

import com.melralin.libfuncview.effect.res.EffectRes;

/**
 * The effect step of the filter pipelines: one effect (an overlay and its blend type).
 */
public class EffectItem extends MaterialItem2 {

    private EffectRes effect;

    public EffectRes getEffect() {
        return effect;
    }

    public void setEffect(EffectRes effect) {
        this.effect = effect;
    }
}
