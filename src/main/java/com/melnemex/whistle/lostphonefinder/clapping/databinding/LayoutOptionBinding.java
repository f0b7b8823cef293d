/*
 * Wraps the option row layout: a FrameLayout holding a single option TextView. The holder can only
 * be built through bind on an existing view, such as an include found by a parent binding.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ViewFinder;

public final class LayoutOptionBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final TextView option;

    public LayoutOptionBinding(FrameLayout rootView, TextView option) {
        this.rootView = rootView;
        this.option = option;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOptionBinding bind(@NonNull View rootView) {
        // Each call binds one row, so FragmentSettingBinding builds two independent holders from
        // its two option includes.
        return new LayoutOptionBinding(
            (FrameLayout) rootView,
            ViewFinder.require(rootView, R.id.option)
        );
    }
}
