/*
 * An ImageView subclass with only the context constructor, so it can be built in code.
 */
package com.drasaro.sahife;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view that help builds in code and that the animations step.
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }
}
