/*
 * Abstract contract for a view source: a count, the data item at a position, and a ready view for
 * that position inside a parent.
 */
package com.dd369.doying.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAutoAdapter {
    public abstract int getCounts();
    
    public abstract Object getItem(int position);
    
    public abstract View getItemView(int position, ViewGroup parent);
}
