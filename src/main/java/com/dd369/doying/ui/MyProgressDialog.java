/*
 * Progress dialog that shows a loading layout with a message and an image whose background
 * animation starts on window focus changes. Its window is sized to a quarter of the display in
 * each dimension, e.g. 1080 by 1920 gives 270 by 480.
 */
package com.dd369.doying.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doying.R;

public class MyProgressDialog extends Dialog {
	private TextView tvMsg;
	ImageView animationIV;
	public MyProgressDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);

	}

	public MyProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// 窗口大小设为屏幕宽高的四分之一
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = (int) (0.25 * (display.getHeight()));
		params.width = (int) (0.25 * (display.getWidth()));
		getWindow().setAttributes(params);
		// The window size is set on the attributes before the content view is inflated.
		super.onCreate(savedInstanceState);
		// 添加子布局文件
		setContentView(R.layout.u_loading);
		// These fields exist only after onCreate, so setMessage needs the dialog to have been
		// created first.
		tvMsg = (TextView) findViewById(R.id.tv_message);
		animationIV = (ImageView) findViewById(R.id.animationIV);

	}
	/**
	 * 设置内容
	 * @param msg
	 */
	public void setMessage(String msg){
		tvMsg.setText(msg);
	}

	@Override  
	public void onWindowFocusChanged(boolean hasFocus)  
	{  
		try{
			// The cast needs the layout to give animationIV an AnimationDrawable background; any
			// failure is caught and printed. start runs on both gaining and losing focus.
			AnimationDrawable animationDrawable = (AnimationDrawable) animationIV
					.getBackground();  
			animationDrawable.start();  
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
}
