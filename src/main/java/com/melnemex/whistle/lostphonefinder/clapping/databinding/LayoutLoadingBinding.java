/*
 * Wraps the loading layout, a FrameLayout holding one ProgressBar. There is no inflate method, so
 * the holder is only built through bind on a view that already exists, as SplashActivityBinding
 * does for its loading includes. Each call makes a new holder around that view.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ViewFinder;

public final class LayoutLoadingBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ProgressBar loadingView;

    public LayoutLoadingBinding(FrameLayout rootView, ProgressBar loadingView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLoadingBinding bind(@NonNull View rootView) {
        // The given view must be a FrameLayout, and the progress bar is looked up beneath it by
        // id.
        return new LayoutLoadingBinding(
            (FrameLayout) rootView,
            ViewFinder.require(rootView, R.id.loadingView)
        );
    }
}
