/*
 * A TextView subclass that adds only the constructor used when inflating from XML.
 */
package com.lordarex.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The login page's text links.
 */
public class ExtendTextView extends TextView {

    public ExtendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
