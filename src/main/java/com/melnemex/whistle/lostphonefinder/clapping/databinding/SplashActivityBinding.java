/*
 * Binds the splash_activity layout. The root LinearLayout holds a banner ad FrameLayout and two
 * native ad FrameLayouts, and each native slot sits next to an included loading layout. inflate
 * creates the tree and delegates to bind, which finds every child by id. bind also wraps the two
 * loading includes in separate LayoutLoadingBinding holders, so each one has its own ProgressBar
 * reference.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ViewFinder;

public final class SplashActivityBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayout frAdsBanner;
    public final FrameLayout frAdsNativeNoMedia;
    /**
     * This and layoutLoadingNative come from different include ids, so showing or hiding one
     * leaves the other alone.
     */
    public final LayoutLoadingBinding layoutLoadingNativeNoMedia;
    public final FrameLayout frAdsNative;
    public final LayoutLoadingBinding layoutLoadingNative;

    public SplashActivityBinding(LinearLayout rootView, FrameLayout frAdsBanner, FrameLayout frAdsNativeNoMedia, LayoutLoadingBinding layoutLoadingNativeNoMedia, FrameLayout frAdsNative, LayoutLoadingBinding layoutLoadingNative) {
        this.rootView = rootView;
        this.frAdsBanner = frAdsBanner;
        this.frAdsNativeNoMedia = frAdsNativeNoMedia;
        this.layoutLoadingNativeNoMedia = layoutLoadingNativeNoMedia;
        this.frAdsNative = frAdsNative;
        this.layoutLoadingNative = layoutLoadingNative;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The root comes back detached, with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to resolve layout params, and attaching happens below. So
        // passing true for attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.splash_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashActivityBinding bind(@NonNull View rootView) {
        // The top element must be a LinearLayout, and every loading include must have a
        // FrameLayout at its top for LayoutLoadingBinding.bind.
        return new SplashActivityBinding(
            (LinearLayout) rootView,
            ViewFinder.require(rootView, R.id.frAdsBanner),
            ViewFinder.require(rootView, R.id.frAdsNativeNoMedia),
            LayoutLoadingBinding.bind(ViewFinder.require(rootView, R.id.layoutLoadingNativeNoMedia)),
            ViewFinder.require(rootView, R.id.frAdsNative),
            LayoutLoadingBinding.bind(ViewFinder.require(rootView, R.id.layoutLoadingNative))
        );
    }
}
