/*
 * Wraps the small native-ad layout, with its call-to-action at the bottom, in a binding that keeps
 * only the root NativeAdView. Both inflate methods inflate the layout without attaching it, add it
 * to the parent when asked, then pass it to bind. bind checks six child views by resource ID in a
 * fixed order and either returns a binding or throws naming the first missing ID.
 */
package com.melnemex.whistle.lostphonefinder.clapping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melnemex.whistle.lostphonefinder.clapping.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import unnamed.ViewFinder;

public final class LayoutNativeSmallCtaBotBinding implements ViewBinding {
    /**
     * Sole field; the child views found in bind are checked but not stored on the binding.
     */
    public final NativeAdView rootView;

    public LayoutNativeSmallCtaBotBinding(NativeAdView rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNativeSmallCtaBotBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the layout's root params are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNativeSmallCtaBotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and attaches by addView below; a null parent with
        // attachToParent true throws there.
        View root = inflater.inflate(R.layout.layout_native_small_cta_bot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNativeSmallCtaBotBinding bind(@NonNull View rootView) {
        // Holds the ID being checked, so after a failed lookup the message names that view.
        int id = R.id.ad_app_icon;
        ImageView adAppIcon = (ImageView) ViewFinder.findChildViewById(R.id.ad_app_icon, rootView);
        if (adAppIcon != null) {
            id = R.id.ad_body;
            TextView adBody = (TextView) ViewFinder.findChildViewById(R.id.ad_body, rootView);
            if (adBody != null) {
                id = R.id.ad_call_to_action;
                TextView adCallToAction = (TextView) ViewFinder.findChildViewById(R.id.ad_call_to_action, rootView);
                if (adCallToAction != null) {
                    id = R.id.ad_headline;
                    TextView adHeadline = (TextView) ViewFinder.findChildViewById(R.id.ad_headline, rootView);
                    if (adHeadline != null) {
                        id = R.id.cvAppIcon;
                        CardView cvAppIcon = (CardView) ViewFinder.findChildViewById(R.id.cvAppIcon, rootView);
                        if (cvAppIcon != null) {
                            id = R.id.textView6;
                            TextView textView6 = (TextView) ViewFinder.findChildViewById(R.id.textView6, rootView);
                            if (textView6 != null) {
                                // The cast requires the root to be a NativeAdView, otherwise a
                                // ClassCastException is thrown.
                                return new LayoutNativeSmallCtaBotBinding((NativeAdView) rootView);
                            }
                        }
                    }
                }
            }
        }
        // For example, if ad_body is missing, id still holds R.id.ad_body, and its full resource
        // name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
