/*
 * Adds nothing to ImageView: both constructors pass straight to the superclass, so it measures and
 * draws as a plain ImageView.
 */
package com.lannevel.adx.sdk.source.adx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The app icon of an ad. */
public class ProportionImageView extends ImageView {

    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
