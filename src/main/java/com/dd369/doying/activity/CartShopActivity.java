package com.dd369.doying.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.dd369.doying.fragment.CartNewFragment;
import com.example.doying.R;

public class CartShopActivity extends FragmentActivity {
	private FrameLayout fl_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_shop);

		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		// Places a new CartNewFragment, built with argument "1", into fl_content on a
		// fresh onCreate; a restored fragment is kept otherwise.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, CartNewFragment.newInstance("1")).commit();
		}


	}

	
}
