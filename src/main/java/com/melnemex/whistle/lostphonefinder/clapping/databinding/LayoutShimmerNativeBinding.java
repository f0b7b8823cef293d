/*
 * Wraps the native ad placeholder layout, a FrameLayout holding the native shimmer container. It
 * is created only through bind on an included view, and the screens with native slots nest it in
 * their own bindings. The shimmer is kept as a plain View.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ViewFinder;

public final class LayoutShimmerNativeBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final View shimmerContainerNative;

    public LayoutShimmerNativeBinding(FrameLayout rootView, View shimmerContainerNative) {
        this.rootView = rootView;
        this.shimmerContainerNative = shimmerContainerNative;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShimmerNativeBinding bind(@NonNull View rootView) {
        // The cast needs the include's top element to be a FrameLayout.
        return new LayoutShimmerNativeBinding(
            (FrameLayout) rootView,
            ViewFinder.require(rootView, R.id.shimmerContainerNative)
        );
    }
}
