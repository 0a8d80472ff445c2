/*
 * Works the same way as the three-option payment selector in CustomBanks, but inflates
 * layout_banks_new. The String tag of the checked radio button is recorded in tag and returned by
 * getTag. setCheck and setCheckU preselect options through the same change callback, and the
 * weixinBank1 option can be hidden or shown.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.doying.R;

public class CustomBanks1 extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private RadioButton weixinBank1;
	private RadioButton defaultBank;
	private RadioButton alipayBank;
	/**
	 * Empty before any button is checked; it becomes null if the checked button has no tag.
	 */
	private String tag="";

	/**
	 * Does not inflate anything, so the radio fields stay null; use the XML (two-argument)
	 * constructor before calling the other methods.
	 */
	public CustomBanks1(Context context) {
		super(context);
	}

	public CustomBanks1(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_banks_new, this, true);

		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		weixinBank1 = (RadioButton) view.findViewById(R.id.weixinBank1);
		defaultBank = (RadioButton) view.findViewById(R.id.defaultBank);
		alipayBank = (RadioButton) view.findViewById(R.id.alipayBank);
		
		radioGroup.setOnCheckedChangeListener(this);

	}
	
	public void setCheck(){
		weixinBank1.setChecked(true);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id that matches none of the three buttons keeps the previous tag.
		if(checkedId==weixinBank1.getId()){
			tag = (String) weixinBank1.getTag() ;
		}else if(checkedId==defaultBank.getId()){
			tag = (String) defaultBank.getTag() ;
		}else if(checkedId==alipayBank.getId()){
			tag = (String) alipayBank.getTag() ;
		}
		
	}
	/**
	 * Overrides View.getTag covariantly, returning the selected button's tag rather than anything
	 * stored with setTag.
	 */
	public String getTag(){
		return tag;
	}

	
	public void setWXShow(){
		weixinBank1.setVisibility(View.VISIBLE);
	}
	public void setWXHide(){
		weixinBank1.setVisibility(View.GONE);
	}


	public void setCheckU() {
		defaultBank.setChecked(true);
		
	}
	
}
