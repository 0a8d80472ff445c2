/*
 * Shows an order-information screen: onCreate binds the title bar, sets its text, lets the return
 * icon close the screen, and toasts the label of whichever spinner entry is chosen. onResume and
 * onPause report the screen's visibility to the analytics agent.
 */
package com.dd369.doying.bsj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单信息
 */
public class BsjOrderActivity extends Activity {

	private ImageView person_title_return;
	private TextView person_title_text;
	private EditText bsj_order_edit;
	private Spinner bsj_spinnerstye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjorder);
		person_title_return = (ImageView) findViewById(R.id.person_title_return);
		person_title_text = (TextView) findViewById(R.id.person_title_text);
		bsj_order_edit = (EditText) findViewById(R.id.bsj_order_edit);
		bsj_spinnerstye = (Spinner) findViewById(R.id.bsj_spinnerstye);
		
		person_title_text.setText("订单信息");
		person_title_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BsjOrderActivity.this.finish();
				
			}
		});
		// Read once and captured by the listener below. The selected position indexes this array
		// directly, so the spinner must not offer more entries than the bsjorder array holds, or
		// the lookup throws.
		final String[] bsjorderstyles = getResources().getStringArray(R.array.bsjorder);
		bsj_spinnerstye.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(BsjOrderActivity.this, bsjorderstyles[position], Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so analytics records each visible period as a start
		// and an end.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
