/*
 * Wraps the seek bar row: a FrameLayout root holding one SeekBar. There is no inflate method, so
 * the holder is built by bind on a view already in the tree, which here is the layoutSeekBar
 * include of the settings screen.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import unnamed.ViewFinder;

public final class LayoutSeekBarBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final SeekBar seekBar;

    public LayoutSeekBarBinding(FrameLayout rootView, SeekBar seekBar) {
        this.rootView = rootView;
        this.seekBar = seekBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSeekBarBinding bind(@NonNull View rootView) {
        // The cast fails on any root that is not a FrameLayout.
        return new LayoutSeekBarBinding(
            (FrameLayout) rootView,
            ViewFinder.require(rootView, R.id.seekBar)
        );
    }
}
