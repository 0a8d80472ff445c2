/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * contains text, and empties itself when a touch is released on that icon. Focus changes and text
 * changes both go through setClearIconVisible, which swaps only the right drawable and keeps the
 * other three. Every edit, including the clearing itself, is also passed as a string to an
 * optional TextChange listener.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.doying.R;

/**
 * 自定义一个带删除按钮的EditText
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener,
		TextWatcher {

	/**
	 * 删除按钮
	 */
	private Drawable mClearDrawable;
	/**
	 * 当输入框得到和失去焦点时
	 */
	private boolean hasFoucs;

	/**
	 * Optional listener set through setTextChange; while null, text after each change is not
	 * reported.
	 */
	private TextChange mTextChange;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setTextColor(getResources().getColor(R.color.black));
		setHintTextColor(getResources().getColor(R.color.gray));
		/**
		 * 获取图片，这里主要使用左边和右边的图片 也可以四个方向都指定图片 getCompoundDrawables获取的是一个数组
		 * drawableLeft,drawableTop,drawableRight,drawableBottom
		 * 
		 * 上面几个是对应xml中的属性
		 */
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		mClearDrawable = getCompoundDrawables()[2];
		// Falls back to edit_delete when the layout supplied no drawableRight.
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					R.drawable.edit_delete);
		}
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set once
		// here from the intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());

		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
		
		setTextColor(getResources().getColor(R.color.black));
		setHintTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 -
	 * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，
	 * 竖直方向须落在图标的高度范围之内
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {

				// Horizontal hit test: x must lie between width minus totalPaddingRight (the
				// icon's left edge) and width minus paddingRight (its right edge). Example: width
				// 400, paddingRight 10 and a 40-pixel icon with no drawable padding give
				// totalPaddingRight 50, so x must fall in (350, 390).
				boolean touchable = (int) event.getX() > (getWidth()
						- getTotalPaddingRight())
						&& ((int) event.getX() < ((getWidth() - getPaddingRight())));

				boolean tran = false ;
				
				// Vertical hit test treats the icon as centred vertically. Example: height 100 and
				// icon height 40 give ll = 30, so y must fall in (30, 70).
				int hei  = getCompoundDrawables()[2].getBounds().height() ;
				int ll = (getHeight() - hei)/2 ;
				
				if( (int) event.getY() > ll && (int) event.getY() < (ll + hei) )
					tran = true ;
				
				if (touchable&&tran) {
					setText("") ;
				}
			}
		}

		// The event still reaches EditText, so cursor placement and focus handling happen even
		// when the text was just cleared.
		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		// Stored so that onTextChanged shows the icon only while the field is focused.
		this.hasFoucs = hasFocus;

		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 * 
	 * @param visible
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;

		/**
		 * setCompoundDrawables(Drawable left, Drawable top, Drawable right,
		 * Drawable bottom) 设置EditText的左上右下的图片,必须要指明这四个位置
		 */
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * This also runs after setText("") from the icon, so the listener receives an empty string
	 * when the field is cleared.
	 */
	public void afterTextChanged(Editable s) {
		if (mTextChange != null) {
			String str= s.toString() ;
			mTextChange.onTextChangeAfetr(str);
		}
	}

	public interface TextChange {
		public void onTextChangeAfetr(String text);
	}

	public void setTextChange(TextChange mTextChange) {
		this.mTextChange = mTextChange;
	}

}
