/*
 * Callback interface with a single notification, onBottom, for implementers.
 */
package com.dd369.doying.ui;

public interface OnBorderListener {
	public void onBottom();
}
