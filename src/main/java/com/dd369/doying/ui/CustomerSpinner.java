/*
 * A Spinner that carries a list of strings for callers to store and read back.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;

/** A Spinner that also keeps the list of texts it offers. */
public class CustomerSpinner extends Spinner {
    /**
     * Only stored here and never passed to the spinner's adapter; null until setList.
     */
    private ArrayList<String> list;

    public CustomerSpinner(Context context) {
        super(context);
    }

    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }
}
