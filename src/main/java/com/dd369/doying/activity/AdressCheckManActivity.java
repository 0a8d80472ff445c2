/*
 * Opens a screen whose top-bar back button just finishes the activity; initView looks up the title
 * text and progress bar but sets nothing on them.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.doying.R;

public class AdressCheckManActivity extends Activity {

	private ImageButton top_back;

	private TextView top_text_center;

	private ProgressBar pb_load;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adresscheckman);
		initView();
	}
	
	private void initView(){
		top_back=(ImageButton) findViewById(R.id.top_back);
		top_text_center=(TextView) findViewById(R.id.top_text_center);
		pb_load=(ProgressBar) findViewById(R.id.pb_load);
		

		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdressCheckManActivity.this.finish();
			}
		});
		
		
	}
}
