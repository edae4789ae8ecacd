/*
 * Base for collage editing screens. onCreateView stores the inflater and container, calls
 * setupArguments and then createLayout, and returns the rootView that createLayout set through
 * inflateLayout. onViewCreated then calls bindViews. The host must be a
 * BMFragmentActivityTemplate, which supplies the loading overlay and the fragment manager.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.photoart.lib.activity.BMFragmentActivityTemplate;

public abstract class BaseCollageFragment extends Fragment {
    protected View rootView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private BMFragmentActivityTemplate activity;

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        setupArguments();
        createLayout();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host of any other type throws ClassCastException here.
        activity = (BMFragmentActivityTemplate) context;
    }

    protected abstract void setupArguments();
    public abstract void requestBitmap(BitmapCallback callback);
    protected abstract void createLayout();
    protected abstract void bindViews();
    public abstract boolean handleBack();

    /**
     * Works only inside createLayout or later, since the inflater and container are stored by
     * onCreateView.
     */
    protected void inflateLayout(int layoutResourceID) {
        rootView = inflater.inflate(layoutResourceID, container, false);
    }

    protected View findView(int id) {
        return (rootView != null ? rootView.findViewById(id) : null);
    }

    /** remove this fragment from the activity */
    protected void removeSelf() {
        // Posting defers the removal until the current lifecycle callback has returned, so this
        // can be called from setupArguments; a failing transaction is only logged.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.remove(BaseCollageFragment.this);
                        ft.commit();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }
    }

    protected void showOverlay() {
        activity.showLoading();
    }

    protected void hideOverlay() {
        activity.hideLoading();
    }

    @Override
    public Context getContext() {
        // Falls back to the activity stored in onAttach when the fragment itself returns no
        // context.
        Context context = super.getContext();
        if (context != null) {
            return context;
        } else {
            return (activity != null ? activity : null);
        }
    }

    /**
     * Receives the finished collage bitmap from requestBitmap.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }
}
