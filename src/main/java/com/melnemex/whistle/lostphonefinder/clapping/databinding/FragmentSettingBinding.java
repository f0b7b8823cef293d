/*
 * Binds the fragment_setting layout. The root LinearLayout holds a toolbar and a bottom
 * ActionView, an ad FrameLayout, and five included rows, each wrapped in its own small binding.
 * inflate creates the tree and defers to bind, which resolves every include by id and binds it in
 * the same call, so all nested holders exist as soon as this one does. Two rows share the option
 * layout, so they are two separate LayoutOptionBinding instances, each with its own option
 * TextView. Nothing is cached between calls; each bind makes a new holder.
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
import unnamed.ActionView;
import unnamed.ViewFinder;

public final class FragmentSettingBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ActionView toolbar;
    public final LayoutSeekBarBinding layoutSeekBar;
    /**
     * Each of these two fields comes from its own include id, so their option views are distinct
     * even though the layouts match.
     */
    public final LayoutOptionBinding layoutOptionPrimary;
    public final LayoutOptionBinding layoutOptionSecondary;
    public final LayoutSwitchBinding layoutSwitch;
    public final LayoutRateBinding layoutRate;
    public final ActionView bottomBar;
    public final FrameLayout frAds;
    public final LayoutShimmerBannerBinding layoutShimmer;

    public FragmentSettingBinding(LinearLayout rootView, ActionView toolbar, LayoutSeekBarBinding layoutSeekBar, LayoutOptionBinding layoutOptionPrimary, LayoutOptionBinding layoutOptionSecondary, LayoutSwitchBinding layoutSwitch, LayoutRateBinding layoutRate, ActionView bottomBar, FrameLayout frAds, LayoutShimmerBannerBinding layoutShimmer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.layoutSeekBar = layoutSeekBar;
        this.layoutOptionPrimary = layoutOptionPrimary;
        this.layoutOptionSecondary = layoutOptionSecondary;
        this.layoutSwitch = layoutSwitch;
        this.layoutRate = layoutRate;
        this.bottomBar = bottomBar;
        this.frAds = frAds;
        this.layoutShimmer = layoutShimmer;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a root with no parent and no parent layout params, left for the caller to
        // attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, and the manual addView below does the
        // attaching. This keeps one code path whichever flag is passed, but a true flag needs a
        // real parent.
        View root = inflater.inflate(R.layout.fragment_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingBinding bind(@NonNull View rootView) {
        // The include ids are resolved against the root first, and each result becomes the root of
        // its nested binding. The nested bind methods cast that view to FrameLayout, so each
        // included layout must have a FrameLayout at its top.
        return new FragmentSettingBinding(
            (LinearLayout) rootView,
            ViewFinder.require(rootView, R.id.toolbar),
            LayoutSeekBarBinding.bind(ViewFinder.require(rootView, R.id.layoutSeekBar)),
            LayoutOptionBinding.bind(ViewFinder.require(rootView, R.id.layoutOptionPrimary)),
            LayoutOptionBinding.bind(ViewFinder.require(rootView, R.id.layoutOptionSecondary)),
            LayoutSwitchBinding.bind(ViewFinder.require(rootView, R.id.layoutSwitch)),
            LayoutRateBinding.bind(ViewFinder.require(rootView, R.id.layoutRate)),
            ViewFinder.require(rootView, R.id.bottomBar),
            ViewFinder.require(rootView, R.id.frAds),
            LayoutShimmerBannerBinding.bind(ViewFinder.require(rootView, R.id.layoutShimmer))
        );
    }
}
