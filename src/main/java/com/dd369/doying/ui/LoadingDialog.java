package com.dd369.doying.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 加载中的提示对话框，显示构造时传入的布局（如 view_tips_loading2），无标题、透明窗口背景。
 */
public class LoadingDialog extends Dialog {
	private int layoutRes;

	public LoadingDialog(Context context, int layoutRes) {
		super(context);
		this.layoutRes = layoutRes;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout draws its own box, so the window behind it is left transparent.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(layoutRes);
	}
}
