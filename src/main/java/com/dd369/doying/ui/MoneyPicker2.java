/*
 * Same picker as MoneyPicker, built on the same layout, but with presets of 50, 100, 150, 200 and
 * 300, a hint on the custom field and a floor of 50 for custom input. A preset tap stores its
 * amount and sets flag to false; focus on the custom field highlights it and sets flag to true;
 * losing that focus hides the soft keyboard. Only the two-argument constructor inflates and wires
 * the views.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.doying.R;

/**
 * 自定义一个 FrameLayout，等于说是组合控件，在他的里面放多个原生按钮，来设置图片等属性。
 *
 */
public class MoneyPicker2 extends FrameLayout implements View.OnClickListener{

	private TextView money0, money1, money2, money3, money4;
	private EditText input_money;
	/**
	 * Defaults to 50, the amount of money0, which init highlights.
	 */
	private int moneyNum = 50;
	/**
	 * Set to true when input_money gets focus, back to false on any preset tap.
	 */
	private boolean flag = false;
	/**
	 * Used by the focus listener to reach the input method service.
	 */
	private Context context;
	
	public MoneyPicker2(Context context) {
		super(context);
		this.context = context;
	}

	public MoneyPicker2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Attaches the inflated views to this container, so the lookups below find them.
		View view = layoutInflater.inflate(R.layout.layout_moneypicker, this,
				true);// 参数说明：（需要解析的布局 xml 文件，控件应该放其中的容器（也是一个控件），true 表示放在父控件中。）

		money0 = (TextView) view.findViewById(R.id.money0);
		money1 = (TextView) view.findViewById(R.id.money1);
		money2 = (TextView) view.findViewById(R.id.money2);
		money3 = (TextView) view.findViewById(R.id.money3);
		money4 = (TextView) view.findViewById(R.id.money4);
		input_money = (EditText) view.findViewById(R.id.input_money);
		// Has to follow the lookups because init uses all six views.
		init();
	}
	private void init(){
		money0.setText("50");
		money1.setText("100");
		money2.setText("150");
		money3.setText("200");
		money4.setText("300");
		// Layout is shared with MoneyPicker; only this picker sets a hint.
		input_money.setHint(R.string.bsj_otherMoney);
		money0.setBackgroundResource(R.drawable.bg_moneypicker_selected);
		flag = false;
		money0.setOnClickListener(this);
		money1.setOnClickListener(this);
		money2.setOnClickListener(this);
		money3.setOnClickListener(this);
		money4.setOnClickListener(this);
		// onClick has no branch for this id; selection of the custom field comes from the focus
		// listener.
		input_money.setOnClickListener(this);
		
		input_money.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// moneyNum keeps the last preset, so flag alone tells that the custom field was
				// picked.
				if(hasFocus){
					notChecked();
					input_money.setBackgroundResource(R.drawable.bg_moneypicker_selected);
					flag = true;
				}else{
					// Also reached when a preset tap clears focus, hiding the keyboard then too.
					if(context != null){
						InputMethodManager inputMethodManager = (InputMethodManager) MoneyPicker2.this.context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (inputMethodManager.isActive()
								&& input_money != null) {
							inputMethodManager.hideSoftInputFromWindow(
									input_money.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// All highlights are cleared first so that only the tapped item stays selected. A tap on
		// input_money clears nothing and changes neither moneyNum nor flag.
		if (id != R.id.input_money) {
			notChecked();
		}
		if (id == R.id.money0) {
			// Focus is cleared first; the loss branch only hides the keyboard, so the highlight
			// set on the next line survives.
			input_money.clearFocus();
			money0.setBackgroundResource(R.drawable.bg_moneypicker_selected);
			moneyNum = 50;
			flag = false;
		} else if (id == R.id.money1) {
			input_money.clearFocus();
			money1.setBackgroundResource(R.drawable.bg_moneypicker_selected);
			moneyNum = 100;
			flag = false;
		} else if (id == R.id.money2) {
			input_money.clearFocus();
			money2.setBackgroundResource(R.drawable.bg_moneypicker_selected);
			moneyNum = 150;
			flag = false;
		}else if (id == R.id.money3) {
			input_money.clearFocus();
			money3.setBackgroundResource(R.drawable.bg_moneypicker_selected);
			moneyNum = 200;
			flag = false;
		}else if (id == R.id.money4) {
			input_money.clearFocus();
			money4.setBackgroundResource(R.drawable.bg_moneypicker_selected);
			moneyNum = 300;
			flag = false;
		}
	}

	/**
	 * 
	 * 取消所有被选中的状态。
	 * 
	 */
	private void notChecked() {
		// The custom field is reset too, so only one item can stay highlighted.
		money0.setBackgroundResource(R.drawable.bg_moneypicker);
		money1.setBackgroundResource(R.drawable.bg_moneypicker);
		money2.setBackgroundResource(R.drawable.bg_moneypicker);
		money3.setBackgroundResource(R.drawable.bg_moneypicker);
		money4.setBackgroundResource(R.drawable.bg_moneypicker);
		input_money.setBackgroundResource(R.drawable.bg_moneypicker);
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		// Stores the value without changing which item is highlighted.
		this.moneyNum = moneyNum;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getNum() {
		// Returns -1 for empty text, else the number with a floor of 50: "30" gives 50, "120"
		// gives 120. Text that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		String inputMoney = input_money.getText().toString();
		int money = -1;
		if(inputMoney != null && !"".equals(inputMoney)){
			money = Integer.valueOf(inputMoney);
			if(money < 50){
				money = 50;
			}
		}
		return money;
	}
}
