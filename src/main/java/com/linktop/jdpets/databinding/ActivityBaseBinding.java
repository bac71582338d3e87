/*
 * Looks up the three toolbar TextViews and the content frame of activity_base once. BaseActivity
 * can then set the inflated root as its content and fill baseContent and the toolbar without
 * further lookups.
 */
package com.linktop.jdpets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.linktop.jdpets.R;

/**
 * Hand-written view binding of activity_base.xml (what the view-binding compiler would generate):
 * the toolbar texts and the content frame that BaseActivity fills.
 */
public class ActivityBaseBinding implements ViewBinding {
    private final View rootView;
    public final TextView textLeft;
    public final TextView textTitle;
    public final TextView textRight;
    public final FrameLayout baseContent;

    /**
     * Each field is null if the layout lacks that id, since findViewById finds nothing.
     */
    private ActivityBaseBinding(View rootView) {
        this.rootView = rootView;
        textLeft = rootView.findViewById(R.id.text_left);
        textTitle = rootView.findViewById(R.id.text_title);
        textRight = rootView.findViewById(R.id.text_right);
        baseContent = rootView.findViewById(R.id.base_content);
    }

    public static ActivityBaseBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root is inflated unattached and the caller adds it, as
        // BaseActivity does with setContentView.
        return new ActivityBaseBinding(inflater.inflate(R.layout.activity_base, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
