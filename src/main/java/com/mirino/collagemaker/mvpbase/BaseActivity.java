/*
 * Base activity for MVP screens. In onCreate it makes the window full screen, creates the
 * presenter through the subclass's createPresenter and attaches itself as the view. It detaches
 * the view in onDestroy.
 */
package com.mirino.collagemaker.mvpbase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.mirino.collagemaker.activity.buissact.BaseFAActivity;
import com.branefen.core.BasePresenter;
import com.branefen.core.MaterialMarker;

/**
 * Base{@link android.app.Activity} for MVP architecture
 *
 * @param <V> {@link MaterialMarker} view
 * @param <P> {@link BasePresenter} presenter of {@link MaterialMarker}
 */
public abstract class BaseActivity<V extends MaterialMarker, P extends BasePresenter<V>> extends BaseFAActivity {
    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        presenter = createPresenter();
        // The unchecked cast requires the subclass to implement V. Otherwise the presenter holds a
        // view of the wrong type.
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here keeps the presenter from calling a destroyed activity.
        presenter.detachView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract P createPresenter();

}
