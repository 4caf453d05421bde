/*
 * Adds nothing to the library's divider decoration and takes the same context and orientation.
 */
package contacts.adapter;

import android.content.Context;

/**
 * The theme's list divider between rows.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
