// Stand-in for UnionPay's safety keyboard (com.unionpay.tsmservice.widget): the state and listeners its message callback uses.
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {

	public interface OnShowListener {
		void onShow();
	}

	public interface OnHideListener {
		void onHide();
	}

	public interface OnEditorChangedListener {
		void onEditorChanged(int state);
	}

	OnShowListener onShowListener;
	OnHideListener onHideListener;
	OnEditorChangedListener onEditorChangedListener;
	int editorState;

	/** Called once the keyboard has hidden; the stand-in holds nothing to release. */
	static void access$11200(UPSaftyKeyboard keyboard) {
	}
}
