/*
 * Shows review photos full screen in a swipeable pager, opened at a given index, with a page
 * counter above the photos and the review's rating, attribute and text below them. The image list,
 * start index and review record come from the launching intent under data, index and info. A tap
 * on any photo, relayed by ImageAdapter, hides or shows both bars together. While they are hidden
 * a second back button stays visible, so the screen can still be closed.
 */
package com.dd369.doying.activity.shopdir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.domain.RatedInfo;
import com.example.doying.R;
import com.lzy.imagepicker.view.ViewPagerFixed;

import java.util.ArrayList;

public class ShopImgSeeActivity extends FragmentActivity{
	
	private RelativeLayout rl_title;
	private RelativeLayout rl_buttom ;
	private ImageButton top_back;
	private ImageButton top_back_copy;
	private ViewPagerFixed viewpagerfixed;

	    private TextView tv_title;
	    private RatingBar rb_o2o_scoler;

	    private TextView tv_attr;

        private TextView tv_content;

	    private ArrayList<String> mImageItems;              //跳转进图片浏览界面的时候将整个图片集跟着传过来，就可以在这里使用了
	    private int index = 0;

	    protected ImageAdapter mAdapter;
	    protected int mCurrentPosition = 0;
	    
	    private RatedInfo info;

	
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		 	//全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_shopradit_chakan);
			
			Intent intent=this.getIntent();
			// The cast is unchecked; a missing extra leaves the list null, which the adapter shows
			// as zero pages.
			mImageItems = (ArrayList<String>) intent.getSerializableExtra("data");				//跳转进行时的数据集合
			// Without an index extra the viewer opens at the first image.
			mCurrentPosition = intent.getIntExtra("index", 0);
			info =(RatedInfo) intent.getSerializableExtra("info");
			
			viewpagerfixed = (ViewPagerFixed)findViewById(R.id.viewpagerfixed);
	        	top_back=(ImageButton) findViewById(R.id.top_back);
		        tv_title = (TextView)findViewById(R.id.tv_title);
		        rb_o2o_scoler=(RatingBar) findViewById(R.id.rb_o2o_scoler);
		        tv_attr = (TextView)findViewById(R.id.tv_attr);
                tv_content=(TextView) findViewById(R.id.etEvaluation);
		        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		        rl_buttom = (RelativeLayout) findViewById(R.id.rl_buttom);
		        top_back_copy = (ImageButton) findViewById(R.id.top_back_copy);
		        // Starts hidden because the bars are shown at launch; the tap listener keeps it
		        // visible exactly while the bars are hidden.
		        top_back_copy.setVisibility(View.GONE);

		    	//设置适配器
		        mAdapter = new ImageAdapter(ShopImgSeeActivity.this,mImageItems);
		        viewpagerfixed.setAdapter(mAdapter);
		        viewpagerfixed.setCurrentItem(mCurrentPosition, true);
		        
		        if (mImageItems != null && mImageItems.size()>0) {
		        	// The counter is 1-based: a start index of 2 in a list of 5 shows 3/5. With a
		        	// null or empty list the counter keeps its layout text.
		        	tv_title.setText(mCurrentPosition+1+"/"+mImageItems.size());
				}
		        if (info!=null) {
		        	String proLevel=info.PRO_LEVEL;
		        	String attr=info.ATTR;
		        	String content=info.CONTENT;
		            try {
		            	// PRO_LEVEL arrives as text. A null or non-numeric value throws and is
		            	// ignored, which leaves the rating bar at its default while the attribute
		            	// and content are still set.
		            	float floatValue = Float.valueOf(proLevel);
						rb_o2o_scoler.setRating(floatValue);
					} catch (Exception e) {
					}
			            tv_attr.setText(attr);
			            tv_content.setText(content);
				}


		        
		        //单击大图
		        mAdapter.setPhotoViewClickListener(new ImageAdapter.PhotoViewClickListener() {
					@Override
					public void OnPhotoTapListener(View view, float v, float v1) {
						// The title bar's visibility decides the toggle; both bars change together
						// in each branch, so checking one is enough.
						if (rl_title.getVisibility()==View.VISIBLE) {
							rl_title.setAnimation(AnimationUtils.loadAnimation(ShopImgSeeActivity.this, R.anim.fade_out));
							rl_buttom.setAnimation(AnimationUtils.loadAnimation(ShopImgSeeActivity.this, R.anim.anim_exit_bottom));
							rl_title.setVisibility(View.GONE);
							rl_buttom.setVisibility(View.GONE);
							top_back_copy.setVisibility(View.VISIBLE);
						}else {
							rl_title.setAnimation(AnimationUtils.loadAnimation(ShopImgSeeActivity.this, R.anim.fade_in));
							rl_buttom.setAnimation(AnimationUtils.loadAnimation(ShopImgSeeActivity.this, R.anim.anim_enter_bottom));
							rl_title.setVisibility(View.VISIBLE);
							rl_buttom.setVisibility(View.VISIBLE);
							top_back_copy.setVisibility(View.GONE);
						}
					}
				});
		        viewpagerfixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Keeps mCurrentPosition and the counter in step with swipes, using the
						// same 1-based form as at launch.
						mCurrentPosition = position;
						tv_title.setText(mCurrentPosition+1+"/"+mImageItems.size());
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		        
		        top_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Both back buttons close the screen; only one of them is visible at a
						// time.
						ShopImgSeeActivity.this.finish();
					}
				});
		        
		        top_back_copy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ShopImgSeeActivity.this.finish();
					}
				});
		}
}
