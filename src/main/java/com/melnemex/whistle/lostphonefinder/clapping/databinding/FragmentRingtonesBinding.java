/*
 * Gives typed access to the fragment_ringtones views, including the back and close TextViews, the
 * volume title and bar, the apply and done ActionViews, and an ad FrameLayout with a native
 * shimmer beside it. The inflate overloads build the tree and always finish in bind. bind looks up
 * every child under the root and builds the nested LayoutShimmerNativeBinding from the view found
 * under the layoutShimmerNative include id. A holder built once keeps these references for the
 * life of its views, so a new holder is needed whenever the layout is inflated again.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ActionView;
import unnamed.TitleView;
import unnamed.ViewFinder;
import unnamed.VolumeBar;

public final class FragmentRingtonesBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView ivBack;
    public final TitleView titleVolume;
    public final VolumeBar volumeBar;
    public final ActionView btnApply;
    public final ActionView btnDone;
    public final TextView btnClose;
    public final FrameLayout frAdsNativeNoMedia;
    public final LayoutShimmerNativeBinding layoutShimmerNative;

    public FragmentRingtonesBinding(LinearLayout rootView, TextView ivBack, TitleView titleVolume, VolumeBar volumeBar, ActionView btnApply, ActionView btnDone, TextView btnClose, FrameLayout frAdsNativeNoMedia, LayoutShimmerNativeBinding layoutShimmerNative) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.titleVolume = titleVolume;
        this.volumeBar = volumeBar;
        this.btnApply = btnApply;
        this.btnDone = btnDone;
        this.btnClose = btnClose;
        this.frAdsNativeNoMedia = frAdsNativeNoMedia;
        this.layoutShimmerNative = layoutShimmerNative;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRingtonesBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached root with no parent layout params; whoever calls this places the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRingtonesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching happens below only when
        // asked. So a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_ringtones, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRingtonesBinding bind(@NonNull View rootView) {
        // The arguments follow the constructor's order, and each lookup's type is taken from the
        // parameter it fills. The root must be a LinearLayout for the cast to hold.
        return new FragmentRingtonesBinding(
            (LinearLayout) rootView,
            ViewFinder.require(rootView, R.id.ivBack),
            ViewFinder.require(rootView, R.id.titleVolume),
            ViewFinder.require(rootView, R.id.volumeBar),
            ViewFinder.require(rootView, R.id.btnApply),
            ViewFinder.require(rootView, R.id.btnDone),
            ViewFinder.require(rootView, R.id.btnClose),
            ViewFinder.require(rootView, R.id.frAdsNativeNoMedia),
            LayoutShimmerNativeBinding.bind(ViewFinder.require(rootView, R.id.layoutShimmerNative))
        );
    }
}
