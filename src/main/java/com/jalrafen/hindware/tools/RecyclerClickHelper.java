/*
 * Declares callbacks for list items: one for a tapped position and its view, and one for an action
 * code with data.
 */
package com.jalrafen.hindware.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerClickHelper {
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, int position, View view);

        boolean onItemAction(int action, Object data);
    }
}
