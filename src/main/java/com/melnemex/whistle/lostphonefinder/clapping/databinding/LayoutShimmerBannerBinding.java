/*
 * Wraps the banner placeholder layout, a FrameLayout holding the shimmer container view. Parent
 * bindings build it with bind from their include, and code reaches the shimmer through this
 * holder. The shimmer is typed as a plain View, so only base View operations are available on it
 * without a cast.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ViewFinder;

public final class LayoutShimmerBannerBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final View shimmerContainerBanner;

    public LayoutShimmerBannerBinding(FrameLayout rootView, View shimmerContainerBanner) {
        this.rootView = rootView;
        this.shimmerContainerBanner = shimmerContainerBanner;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShimmerBannerBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout, and the shimmer container is found beneath it by id.
        return new LayoutShimmerBannerBinding(
            (FrameLayout) rootView,
            ViewFinder.require(rootView, R.id.shimmerContainerBanner)
        );
    }
}
