/*
 * Displays the third-level category layout with its views bound by xUtils injection. Only the back
 * button is wired; it finishes the activity.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.ui.GridViewWithHeaderAndFooter;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class EQSCsanjiActivity extends Activity {
	@ViewInject(R.id.gv1)private GridView gv;
	@ViewInject(R.id.rly_up)private RelativeLayout rly_up;
	@ViewInject(R.id.ly_down)private LinearLayout ly_down;
	@ViewInject(R.id.iv_down)private ImageView iv_down;
	@ViewInject(R.id.iv_up)private ImageView iv_up;
	@ViewInject(R.id.id_gallery)private LinearLayout id_gallery;
	@ViewInject(R.id.top_back)private ImageButton top_back;
	@ViewInject(R.id.top_text_center)private TextView top_text_center;
	@ViewInject(R.id.ecode_index_grid)private GridViewWithHeaderAndFooter ecode_index_grid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equan_sanji);
		// Injection must follow setContentView, because the annotated ids are looked up in the
		// layout just set; before that the fields would stay null.
		ViewUtils.inject(this);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
