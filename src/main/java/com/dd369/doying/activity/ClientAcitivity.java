/*
 * Shows the customer-service screen from activity_client with its centre title set to 客服 and a
 * back control that simply closes the screen.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.doying.R;

public class ClientAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client);
		
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView top_text_center = (TextView) findViewById(R.id.top_text_center);
		top_text_center.setText("客服");
		
	}
	
}
