/*
 * Shows the categories passed in under the "key" extra as a horizontal strip, and opens the shop
 * search screen from the search bar. Each CateBean adds one inflated item to gallery, showing its
 * resId image and name. The search bar is disabled when tapped and re-enabled in onResume, so only
 * one search screen is launched per visit.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.domain.CateBean;
import com.dd369.doying.ui.GridViewWithHeaderAndFooter;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

//e商城二级分类
public class EQSCerjiActivity extends Activity {
	private LayoutInflater mInflater;
	@ViewInject(R.id.id_gallery)private LinearLayout gallery;
	@ViewInject(R.id.iv_pic)private View tv_bott;
	@ViewInject(R.id.iv_pic)private TextView tv1;
	@ViewInject(R.id.gv1)private GridView gv;
	@ViewInject(R.id.iv_pic)private ImageView iv_pic;
	@ViewInject(R.id.ecode_index_grid)private GridViewWithHeaderAndFooter ecode_index_grid;
	@ViewInject(R.id.ss_quanju)private RelativeLayout ss;
	private ArrayList<CateBean> arrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equan_erji);
		ViewUtils.inject(this);
		mInflater = LayoutInflater.from(this);
		
		ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabled before launching so a quick second tap cannot start another search
				// activity; onResume enables it again on return.
				ss.setEnabled(false);
				Intent intent=new Intent(getApplication(),ShopSearchActivity.class);
				startActivity(intent);
			}
		});
		
		getIntent();
		// The caller must put a serializable ArrayList of CateBean under "key"; a missing extra
		// gives null and the loop below throws.
		arrayList=(ArrayList<CateBean>) getIntent().getSerializableExtra("key");
		for (CateBean cateBean : arrayList) {
			// Inflating with gallery as parent but attachToRoot false gives the item gallery's
			// layout params; addView then attaches it.
			View view1 = mInflater.inflate(R.layout.activity_equan_erji_item, gallery, false);
			((ImageView) view1.findViewById(R.id.iv_pic)).setImageResource(cateBean.resId);
			((TextView) view1.findViewById(R.id.tv1)).setText(cateBean.name);
			gallery.addView(view1);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		ss.setEnabled(true);
	}
}
