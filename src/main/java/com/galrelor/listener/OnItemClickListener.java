package com.galrelor.listener;

import android.view.View;

/**
 * A click on the list item at position; view is the clicked view.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
