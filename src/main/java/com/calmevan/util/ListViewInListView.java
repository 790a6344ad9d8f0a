/*
 * A ListView that can only be built from XML, since it has just the Context plus AttributeSet
 * constructor.
 */
package com.calmevan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewInListView extends ListView {
    public ListViewInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
