/*
 * Base fragment activity that forwards each resume and pause to Business right after the
 * template's own handling, so subclasses get those calls without extra code.
 */
package com.mirino.collagemaker.activity.buissact;

import com.extension.sight.init.Business;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

/**
 * 该类是统一的协议，继承于BMFragmentActivityTemplate类，并且添加了Business的Activity生命周期方法onResume,onPause
 */
public class BaseFAActivity extends BMFragmentActivityTemplate {
    @Override
    protected void onResume() {
        super.onResume();
        Business.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Business.onPause(this);
    }
}
