/*
 * Hosts an EdianFragment under a header showing the text_category_5 string. The back button closes
 * the screen. A search button, made visible here, opens ShopSearchActivity and is disabled on
 * click, then re-enabled in onResume, so quick repeat taps cannot launch the search screen twice.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.fragment.EdianFragment;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShopEdianActivity extends FragmentActivity {
    @ViewInject(R.id.top_back)
    private RelativeLayout top_back;
    @ViewInject(R.id.imgb_top_search)
    private RelativeLayout imgb_top_search;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    @ViewInject(R.id.yy_win_fragment)
    private FrameLayout yy_win_fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yy_win);
        ViewUtils.inject(this);
        top_text_center.setText(getResources().getString(R.string.text_category_5));
        imgb_top_search.setVisibility(View.VISIBLE);

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopEdianActivity.this.finish();
            }
        });

        imgb_top_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // startActivity returns without waiting for the search screen, so the button is
                // enabled again in onResume.
                imgb_top_search.setEnabled(false);
                Intent intent = new Intent(ShopEdianActivity.this, ShopSearchActivity.class);
                startActivity(intent);
            }
        });
        // On recreation the fragment manager restores the fragment already placed in
        // yy_win_fragment. Adding it only on a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.yy_win_fragment,new EdianFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, when the button is already enabled; after returning from the
        // search screen it undoes the disable set in the click handler.
        imgb_top_search.setEnabled(true);
    }
}
