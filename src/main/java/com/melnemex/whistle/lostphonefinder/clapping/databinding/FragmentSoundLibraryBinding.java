/*
 * Binds the fragment_sound_library layout: a toolbar ActionView, a CollectionView list, an ad
 * FrameLayout and an included native shimmer. Both inflate overloads end in bind. bind looks up
 * each child under the root and binds the shimmer include as its own LayoutShimmerNativeBinding.
 * Callers read the public final fields to reach the views.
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
import norririx.vn.mobile.presenter.widget.collection.CollectionView;
import unnamed.ActionView;
import unnamed.ViewFinder;

public final class FragmentSoundLibraryBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ActionView toolbar;
    /**
     * A RecyclerView subclass whose grid layout is set through CollectionView.setLayoutType.
     */
    public final CollectionView collectionView;
    public final FrameLayout frAds;
    public final LayoutShimmerNativeBinding layoutShimmer;

    public FragmentSoundLibraryBinding(LinearLayout rootView, ActionView toolbar, CollectionView collectionView, FrameLayout frAds, LayoutShimmerNativeBinding layoutShimmer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.collectionView = collectionView;
        this.frAds = frAds;
        this.layoutShimmer = layoutShimmer;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSoundLibraryBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSoundLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand after inflating, so a true attachToParent requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_sound_library, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSoundLibraryBinding bind(@NonNull View rootView) {
        // The root cast means the layout's top element must be a LinearLayout.
        return new FragmentSoundLibraryBinding(
            (LinearLayout) rootView,
            ViewFinder.require(rootView, R.id.toolbar),
            ViewFinder.require(rootView, R.id.collectionView),
            ViewFinder.require(rootView, R.id.frAds),
            LayoutShimmerNativeBinding.bind(ViewFinder.require(rootView, R.id.layoutShimmer))
        );
    }
}
