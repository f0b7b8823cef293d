/*
 * Wraps the rate row: a FrameLayout root holding a rate TextView. The holder is made only through
 * bind on an already inflated view, which FragmentSettingBinding does for its layoutRate include.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ViewFinder;

public final class LayoutRateBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final TextView rate;

    public LayoutRateBinding(FrameLayout rootView, TextView rate) {
        this.rootView = rootView;
        this.rate = rate;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRateBinding bind(@NonNull View rootView) {
        // The view passed in must be a FrameLayout, because it is cast before the lookup.
        return new LayoutRateBinding(
            (FrameLayout) rootView,
            ViewFinder.require(rootView, R.id.rate)
        );
    }
}
