/*
 * Holds typed references to the views of the fragment_result layout, so callers reach them without
 * looking them up by id. Both inflate overloads create the view tree and pass its root to bind,
 * which finds each child by id and builds the holder in one step. The included shimmer banner gets
 * its own nested binding, built from the view found under its include id. The fields are final, so
 * a holder always points at the views found when it was built.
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
import unnamed.StateView;
import unnamed.ViewFinder;

public final class FragmentResultBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final StateView stateView;
    public final ActionView btnScanAgain;
    public final TextView ivHome;
    public final FrameLayout frAds;
    public final LayoutShimmerBannerBinding layoutShimmerBanner;

    public FragmentResultBinding(LinearLayout rootView, StateView stateView, ActionView btnScanAgain, TextView ivHome, FrameLayout frAds, LayoutShimmerBannerBinding layoutShimmerBanner) {
        this.rootView = rootView;
        this.stateView = stateView;
        this.btnScanAgain = btnScanAgain;
        this.ivHome = ivHome;
        this.frAds = frAds;
        this.layoutShimmerBanner = layoutShimmerBanner;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout attributes are not applied and the root stays
        // detached, so the caller must add it to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout attributes are resolved against it.
        // Attaching is done by hand below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentResultBinding bind(@NonNull View rootView) {
        // The cast needs the layout's top element to be a LinearLayout. The shimmer banner include
        // is found by its include id and then bound as a layout of its own.
        return new FragmentResultBinding(
            (LinearLayout) rootView,
            ViewFinder.require(rootView, R.id.stateView),
            ViewFinder.require(rootView, R.id.btnScanAgain),
            ViewFinder.require(rootView, R.id.ivHome),
            ViewFinder.require(rootView, R.id.frAds),
            LayoutShimmerBannerBinding.bind(ViewFinder.require(rootView, R.id.layoutShimmerBanner))
        );
    }
}
