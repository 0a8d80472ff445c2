/*
 * Stepper with minus and plus buttons around an EditText, holding a count between minValue and
 * maxValue (default 1 to 20000). Each press reads the text, clamps out-of-range values to the
 * nearest bound, steps by one when inside the range, and disables the button whose bound is
 * reached. getCheckValue reads the text and clamps it the same way.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.doying.R;

/**
 * 用于控制加减的数量
 * 	res\layout\layout_numberpicker.xml文件用于设计UI
 *
 */
public class NumberPicker extends LinearLayout{

	private ImageButton minus, plus;
	private EditText input;
	private int defaut = 1;
	private int maxValue = 20000;//最大输入值
	private int minValue = 1;//最小输入值
	/**
	 * Starts at defaut; getCheckValue overwrites it on each call.
	 */
	private int checkValue = defaut;//预制值
	private ImageButton good_detail_close_button,good_detail_confirm_button;

	
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.layout_numberpicker, this, true);

		minus = (ImageButton) view.findViewById(R.id.minus);
		plus = (ImageButton) view.findViewById(R.id.plus);
		input = (EditText) view.findViewById(R.id.input);
		
		// The field starts at the minimum.
		input.setText(minValue+"");
		minus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				minus();
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				plus();
			}
		});
		
	}
	public void minus(){
		// Stepping down always leaves room to step up again.
		plus.setEnabled(true);
		String inpuStr = input.getText().toString();
		if(inpuStr == null || "".equals(inpuStr)){
			input.setText(minValue+"");
			minus.setEnabled(false);
		}else{
			int inputi = Integer.valueOf(inpuStr);
			// At the minimum nothing changes except that minus is disabled; otherwise "5" becomes
			// "4".
			if(inputi >= minValue && inputi <= maxValue){
				if(inputi == minValue){
					minus.setEnabled(false);
				}else{
					input.setText((inputi-1)+"");
				}
			}else if(inputi > maxValue){
				input.setText(maxValue+"");
				plus.setEnabled(false);
			}else{
				input.setText(minValue+"");
				minus.setEnabled(false);
			}
		}
		
	}
	public void plus(){
		// Any plus press re-enables minus.
		minus.setEnabled(true);
		String inpuStr = input.getText().toString();
		if(inpuStr == null || "".equals(inpuStr)){
			input.setText(minValue+"");
			minus.setEnabled(false);
		}else{
			int inputi = Integer.valueOf(inpuStr);
			if(inputi >= minValue && inputi <= maxValue){
				// At the maximum the text stays and plus is disabled; below it "7" becomes "8".
				if(inputi == maxValue){
					plus.setEnabled(false);
				}else{
					input.setText((inputi+1)+"");
					plus.setEnabled(true);
				}
			}else if(inputi > maxValue){
				input.setText(maxValue+"");
				plus.setEnabled(false);
			}else{
				input.setText(minValue+"");
				minus.setEnabled(false);
			}
		}
	}
	/**
	 * 
	 * @return 最大值
	 */
	public int getMaxValue() {
		return maxValue;
	}
	/**
	 * 
	 * @param maxValue 设置最大值
	 */
	public void setMaxValue(int maxValue) {
		// Existing text and button states are not re-checked against the new bound.
		this.maxValue = maxValue;
	}
	/**
	 * 
	 * @return 返回最小值
	 */
	public int getMinValue() {
		return minValue;
	}
	/**
	 *
	 * @param minValue 设置最小值
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
		// Changing the minimum also resets the shown count to it.
		input.setText(minValue+"");
	}

	/**
	 * 
	 * 
	 * @return 返回检测数量，如果大于最大值，返回最大值
	 */
	public int getCheckValue() {
		// Empty text gives minValue; with defaults "25000" gives 20000 and "0" gives 1.
		// Non-numeric text makes Integer.valueOf throw NumberFormatException.
		String value = input.getText().toString();
		if(value != null && !"".equals(value)){
			checkValue = Integer.valueOf(value);
			if(checkValue >= minValue && checkValue <= maxValue){
			}else if(checkValue > maxValue){
				checkValue = maxValue;
			}else{
				checkValue = minValue;
			}
		}else{
			checkValue = minValue;
		}
		return checkValue;
	}

	/**
	 *
	 * @param checkValue 设置检测值
	 */
	public void setCheckValue(int checkValue) {
		// The next getCheckValue call replaces this value with one read from the text.
		this.checkValue = checkValue;
	}

}
