// Stand-in for UnionPay's safety keyboard (com.unionpay.tsmservice.widget): the state and listeners that its message
// callback (MessageCallback: show, hide and editor-change messages) uses.
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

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
	static void afterHide(UPSaftyKeyboard keyboard) {
	}

	static final class MessageCallback
		implements Handler.Callback
	{
		final UPSaftyKeyboard keyboard;

		MessageCallback(UPSaftyKeyboard keyboard)
		{
			this.keyboard = keyboard;
		}

		@Override
		public final boolean handleMessage(Message message)
		{
			switch (message.what)
			{
			// Returning false lets the Handler pass unknown message codes on to its own handleMessage.
			default:
				return false;
			case 0:
				if (this.keyboard.onShowListener != null)
					this.keyboard.onShowListener.onShow();
				return true;
			case 1:
				if (this.keyboard.onHideListener != null)
					this.keyboard.onHideListener.onHide();
				UPSaftyKeyboard.afterHide(this.keyboard);
				return true;
			case 2:
				// arg1 carries the editor's new state, stored on the keyboard before notifying
				this.keyboard.editorState = message.arg1;
				if (this.keyboard.onEditorChangedListener != null)
				{
					this.keyboard.onEditorChangedListener.onEditorChanged(this.keyboard.editorState);
				}
				return true;
			}
		}
	}
}
