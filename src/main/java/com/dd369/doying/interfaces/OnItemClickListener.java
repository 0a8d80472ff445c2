/*
 * Item click callback carrying the view, a position, a key object and an item position.
 */
package com.dd369.doying.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int postion, Object key, int positionItem);
}
