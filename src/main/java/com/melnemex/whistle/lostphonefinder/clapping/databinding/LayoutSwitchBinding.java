/*
 * Wraps the switch row layout: a FrameLayout root with a platform Switch. The holder is built only
 * by bind on an existing view, namely the layoutSwitch include of the settings screen.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ViewFinder;

public final class LayoutSwitchBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final Switch switchOption;

    public LayoutSwitchBinding(FrameLayout rootView, Switch switchOption) {
        this.rootView = rootView;
        this.switchOption = switchOption;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSwitchBinding bind(@NonNull View rootView) {
        // The root is cast before the lookup, so it must be a FrameLayout.
        return new LayoutSwitchBinding(
            (FrameLayout) rootView,
            ViewFinder.require(rootView, R.id.switchOption)
        );
    }
}
