package com.welronex.aghanicartone.Utils;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A vertical divider between the rows of a list.
 */
public class DividerItem extends DividerItemDecoration {
    public DividerItem(Context ctx) {
        super(ctx, VERTICAL);
    }
}
