/*
 * Shows a second-level category screen: a scrolling tab strip over a ViewPager, with one
 * ShopHpFlejFragment per entry in infoList. The list comes straight from the launching intent when
 * its "fl" extra is an ArrayList. When that extra is a single FLInfo, the list is fetched with a
 * POST keyed by its KIND_ID, and an "全部" entry carrying that parent id is put at index 0. infoList
 * is shared by the pager adapter, the tab views and a grid dialog opened from fl_img_con. savePos
 * keeps the selected page in step between swipes and dialog picks. initViewpage must run only
 * after infoList is filled, because the adapter reads it for the count, the tabs and the
 * fragments.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.CateBean;
import com.dd369.doying.domain.FLInfo;
import com.dd369.doying.domain.FLListInfo;
import com.dd369.doying.fragment.ShopHpFlejFragment;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.dialog.ListDialog;
import com.duoying.sysuitils.DensityUtils;
import com.duoying.sysuitils.ScreenUtils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.shizhefei.view.indicator.IndicatorKeepViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//二级分类页
public class ShopHpFlEjActivity extends FragmentActivity{

	@ViewInject(R.id.top_back)
	private ImageButton top_back;

	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;

	@ViewInject(R.id.moretab_viewPager)
	private ViewPager moretab_viewPager;
	
	@ViewInject(R.id.moretab_indicator)
	private ScrollIndicatorView scrollIndicatorView;
	
	private LayoutInflater inflate;
	
	private ArrayList<CateBean> titleDate;
	
	@ViewInject(R.id.fl_img_con)
	private FrameLayout fl_img_con;
	@ViewInject(R.id.ll_tou)
	private LinearLayout ll_tou;
	private IndicatorKeepViewPager indicatorViewPager;
	/**
	 * Holds the "fl" intent extra; onCreate tells by its runtime type whether the list must be
	 * fetched or is already given.
	 */
	private Object object;
	/**
	 * Index of the selected page. It is written by onPageSelected and by dialog picks, and read
	 * when the pager is built and when the dialog marks its current row.
	 */
	private int savePos=0;
	/**
	 * Starts empty rather than null so the fetch's failure and non-matching-state paths can insert
	 * the "全部" entry at index 0.
	 */
	private ArrayList<FLInfo> infoList =new ArrayList<FLInfo>();
	@ViewInject(R.id.pb_fl)
	private ProgressBar pb_fl;
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.activity_shop_flej);
		ViewUtils.inject(this);
		// The header row stays hidden until a list is known, and the progress bar shows only while
		// a fetch runs.
		ll_tou.setVisibility(View.GONE);
		pb_fl.setVisibility(View.GONE);
		inflate = LayoutInflater.from(getApplicationContext());
		Intent intent = getIntent();
		object = intent.getSerializableExtra("fl");
		// If the extra is neither type, no list is loaded and the pager is never set up.
		if (object instanceof FLInfo) {
			FLInfo fl=(FLInfo) object;
			top_text_center.setText(fl.KIND_NAME);
			pb_fl.setVisibility(View.VISIBLE);
			// The request is asynchronous, so the pager is built later in its callback, not here.
			getlistData(fl.KIND_ID);
		}else if(object instanceof ArrayList){
			String name = intent.getStringExtra("name");
			top_text_center.setText(""+name);
			// The cast is unchecked; its elements are treated as FLInfo only when the adapters
			// read them.
			infoList=(ArrayList<FLInfo>) object;
			ll_tou.setVisibility(View.VISIBLE);
			initViewpage();
			fl_img_con.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog(infoList);
				}
			});
		}

		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens a grid of all categories anchored at ll_tou's x and y, with savePos marked. Tapping a
	 * row moves the pager there and closes the dialog. The height is capped at three quarters of
	 * MyApplication.height: with 1920 the cap is 1440, so a grid measuring 1600 gets 1440 while
	 * one at 1200 keeps its own height.
	 */
	private void dialog(ArrayList<FLInfo> list) {
		ListDialog.Builder builder=new ListDialog.Builder(this);
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_fl_group, null);
		RelativeLayout rl_title_group=(RelativeLayout) view.findViewById(R.id.rl_title_group);
		MyGridView gv_fl_list=(MyGridView) view.findViewById(R.id.gv_fl_list);
		final ListDialog dialogg = builder.listDialog3(view,(int)ll_tou.getX(),(int)ll_tou.getY());
		final DialogAdapter dialogAdapter = new DialogAdapter(list);
		gv_fl_list.setAdapter(dialogAdapter);
		// Set after setAdapter but before show, so the first drawn rows already mark the current
		// page.
		dialogAdapter.pos=savePos;
		rl_title_group.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogg.disMiss();
			}
		});
		gv_fl_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FLInfo fl= dialogAdapter.data.get(position); 
				// savePos is updated before the pager moves; onPageSelected then writes the same
				// value again.
				savePos=position;
				indicatorViewPager.setCurrentItem(savePos, true);
				dialogg.disMiss();
			}
		});
		dialogg.show();
		// Window animations are applied to the dialog's window after show has been called.
		dialogg.getWindow().setWindowAnimations(R.style.dialog_fl);
		int viewHeight = ScreenUtils.getViewHeight(gv_fl_list, true);
		int sheight=MyApplication.height*3/4;
		if (viewHeight>sheight) {
			WindowManager.LayoutParams params = dialogg.getWindow().getAttributes();
			params.height=sheight;
			dialogg.getWindow().setAttributes(params);
		}
	}
	
	//获取数据
	private void getlistData(final String fl) {
		String url="http://www.shop.example/shopmobile/new/product_index_mobile.jsp?action=kind_list";
		OkGo.post(url).params("id", fl).params("pid", "2").execute(new JsonCommCallback<FLListInfo>() {

			@Override
			public void onSuccess(FLListInfo info, Call call, Response response) {
				// Only state "0002" adopts the server list and reveals the header. Otherwise
				// infoList keeps its empty start and ends with the single added entry. For
				// example, 4 returned kinds give 5 tabs, while another state gives 1 tab.
				if ("0002".equals(info.STATE)) {
					ll_tou.setVisibility(View.VISIBLE);
					infoList=info.root;
					FLInfo fl1 = new FLInfo();
					fl1.KIND_NAME="全部";
					fl1.KIND_ID=fl;
					infoList.add(0, fl1);
				}else{
					FLInfo fl1 = new FLInfo();
					fl1.KIND_NAME="全部";
					fl1.KIND_ID=fl;
					infoList.add(0, fl1);
				}
				initViewpage();
				fl_img_con.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog(infoList);
					}
				});
				pb_fl.setVisibility(View.GONE);
			}
			

			@Override
			public void onError(Call call, Response response, Exception e) {
				// On this path ll_tou stays hidden, so the dialog trigger is not shown.
				super.onError(call, response, e);
				pb_fl.setVisibility(View.GONE);
				FLInfo fl1 = new FLInfo();
				fl1.KIND_NAME="全部";
				fl1.KIND_ID=fl;
				infoList.add(0, fl1);
				initViewpage();
			}
		});

	}

	/**
	 * Wires the tab text transition and a red bar of thickness 6 into the indicator, binds it to
	 * the ViewPager through MyAdapter and restores savePos. The offscreen limit is min(size, 3): 2
	 * entries give 2 and 7 entries give 3.
	 */
	private void initViewpage() {
			scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED, Color.BLACK)
					.setSize(15.400001f, 14));
			scrollIndicatorView.setScrollBar(new ColorBar(this, Color.RED, 6));
			indicatorViewPager = new IndicatorKeepViewPager(scrollIndicatorView, moretab_viewPager);
			indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
			indicatorViewPager.setCurrentItem(savePos, true);
			 final int offsetPage = infoList.size()<=3 ? infoList.size() : 3;
			indicatorViewPager.setPageOffscreenLimit(offsetPage);
			
			// Keeps savePos in step with swipes so the dialog marks the page actually shown.
			moretab_viewPager.addOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					savePos=position;
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
	}
	/**
	 * Caches the two row views on the recycled row's tag so getView skips repeated findViewById
	 * calls.
	 */
	class ViewHodlert{
		TextView text;
		View viewline;
	}
	
	/**
	 * Grid adapter for the dialog; pos is the row whose marker line is shown.
	 */
	class DialogAdapter extends BaseAdapter<FLInfo> {
		public int pos=0;
	    public DialogAdapter(List<FLInfo> data) {
			super(data);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodlert hodlert;
			if (convertView==null) {
				hodlert=new ViewHodlert();
				View view = LayoutInflater.from(ShopHpFlEjActivity.this).inflate(R.layout.item_flsj, parent,false);
				hodlert.text = (TextView) view.findViewById(R.id.tv_title);
				hodlert.viewline=view.findViewById(R.id.view_show);
				view.setTag(hodlert);
				convertView=view;
			}else{
				hodlert=(ViewHodlert) convertView.getTag();
			}
			FLInfo fl = data.get(position);
			hodlert.text.setText(fl.KIND_NAME);
			// Rows are recycled, so both branches are needed to reset the marker's visibility on
			// reused views.
			if (pos==position) {
				hodlert.viewline.setVisibility(View.VISIBLE);
			}else{
				hodlert.viewline.setVisibility(View.GONE);
			}
	
			return convertView;
		}
		
		
	}
	/**
	 * Builds tabs and pages from infoList by the same position, so tab i and page i describe the
	 * same category.
	 */
	private class MyAdapter extends IndicatorKeepViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
        	// A null list is reported as zero pages.
        	if (infoList==null) {
        		return 0;
			}
            return infoList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The inflated tab_top root is cast to TextView below, so that layout's root must
                // be a TextView.
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }

            FLInfo info=infoList.get(position);
            
            TextView textView = (TextView) convertView;
            textView.setText(info.KIND_NAME);
            int width = getTextWidth(textView);
            // Width is the text width times 1.3 plus 8dp. For example, 100px of text and 8dp =
            // 24px at 3x density give 130 + 24 = 154px.
            textView.setWidth((int) (width*1.3f)+DensityUtils.dp2px(getApplicationContext(), 8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
        	// Each page fragment is built from the category at that position of infoList.
        	ShopHpFlejFragment newInstance = ShopHpFlejFragment.newInstance(infoList.get(position));
            return newInstance;
        }
        
        /**
         * Measures the current text with the view's own Paint. It returns bounds.left + width, the
         * right edge of the drawn glyphs, and 0 for a null view.
         */
        private int getTextWidth(TextView textView) {
    		if (textView == null) {
    			return 0;
    		}
    		Rect bounds = new Rect();
    		String text = textView.getText().toString();
    		Paint paint = textView.getPaint();
    		paint.getTextBounds(text, 0, text.length(), bounds);
    		int width = bounds.left + bounds.width();
    		return width;
    	}
    }
	
}
