/*
 * Shows a product category as swipeable tabs, one fragment page per FLInfo, with a tab strip and a
 * pop-up grid for jumping to a tab. The "fl" intent extra decides the source. A single FLInfo
 * triggers a POST for its child categories, and the tabs are built when the reply arrives. A
 * ready-made list is shown at once. initViewpage and MyAdapter both read infoList. savePos is
 * shared by the pager listener, the grid's highlighted row and the tab reselected on each rebuild.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.dd369.doying.fragment.ShopFlejFragment;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.dialog.ListDialog;
import com.duoying.sysuitils.DensityUtils;
import com.duoying.sysuitils.ScreenUtils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.shizhefei.view.indicator.IndicatorKeepViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShopFlEjActivity extends FragmentActivity {
	
	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.ll_tou)
	private LinearLayout ll_tou;
	@ViewInject(R.id.moretab_indicator)
	private ScrollIndicatorView scrollIndicatorView;
	@ViewInject(R.id.moretab_viewPager)
	private ViewPager moretab_viewPager;
	@ViewInject(R.id.fl_img_con)
	private FrameLayout fl_img_con;
	@ViewInject(R.id.pb_fl)
	private ProgressBar pb_fl;
	
	/**
	 * Replaced each time initViewpage runs, so the dialog's item click always drives the most
	 * recently built pager.
	 */
	private IndicatorKeepViewPager indicatorViewPager;
	private LayoutInflater inflate;
	
	/**
	 * Index of the current tab, updated by swipes and by grid taps, and used as the dialog's
	 * highlighted row.
	 */
	private int savePos = 0;
	/**
	 * Raw "fl" extra, kept so its runtime type can choose between the fetch path and the
	 * direct-list path.
	 */
	private Object object;
	private ArrayList<CateBean> titleDate = null;
	/**
	 * Starts empty, so the fallback branches in getlistData end up with exactly one tab.
	 */
	private ArrayList<FLInfo> infoList = new ArrayList<FLInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_flej);
		ViewUtils.inject(this);
		// Header and spinner stay hidden until there are tabs to show or a request is running.
		ll_tou.setVisibility(View.GONE);
		pb_fl.setVisibility(View.GONE);
		inflate = LayoutInflater.from(this.getApplicationContext());
		
		Intent intent = getIntent();
		Serializable obj = intent.getSerializableExtra("fl");
		object = obj;
		// The single-category path shows the spinner and defers building the pager until
		// getlistData gets a response.
		if(object instanceof FLInfo){
			FLInfo flInfo = (FLInfo) object;
			top_text_center.setText(flInfo.KIND_NAME);
			pb_fl.setVisibility(View.VISIBLE);
			getlistData(flInfo.KIND_ID);
			
		}else if(object instanceof ArrayList<?>){
			String name = intent.getStringExtra("name");
			top_text_center.setText(""+name);
			// The passed list is used as-is, with no extra leading entry added, unlike the fetch
			// path.
			infoList = (ArrayList<FLInfo>) object;
			ll_tou.setVisibility(View.VISIBLE);
			initViewpage();
			fl_img_con.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog(infoList);
				}
			});
		}
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Builds the tab-picker dialog at the header's screen position. Its grid highlights savePos, a
	 * tap jumps the pager to that index, and tapping the title row just closes it.
	 */
	private void dialog(final ArrayList<FLInfo> infoList) {
		final ListDialog.Builder builder = new ListDialog.Builder(this);
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.dialog_fl_group, null);
		RelativeLayout rl_title_group = (RelativeLayout)inflate.findViewById(R.id.rl_title_group);
		MyGridView gv_fl_list = (MyGridView)inflate.findViewById(R.id.gv_fl_list);
		final ListDialog dialog = builder.listDialog3(inflate,(int)ll_tou.getX(),(int)ll_tou.getY());
		final DialogAdapter dialogAdapter = new DialogAdapter(infoList);
		gv_fl_list.setAdapter(dialogAdapter);
		// Set before show(), so the first draw of the grid already marks the current tab.
		dialogAdapter.pos = savePos;
		rl_title_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.disMiss();
			}
		});
		gv_fl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FLInfo model = dialogAdapter.data.get(position);
				// Stored before setCurrentItem so the next dialog highlights this row even if no
				// page-change callback fires.
				savePos = position;
				indicatorViewPager.setCurrentItem(savePos, true);
				dialog.disMiss();
			}
		});
		dialog.show();
		
		// The window is only used after show(), so the animation style is applied afterwards.
		dialog.getWindow().setWindowAnimations(R.style.dialog_fl);
		// Limit the dialog to three quarters of the screen height
		int viewHeight = ScreenUtils.getViewHeight(gv_fl_list,true);
		// The cap is three quarters of MyApplication.height. For example, 1920 gives a 1440 cap,
		// and the dialog is resized only when the measured grid is taller than that.
		int height = MyApplication.height*3/4;
		if(viewHeight>height){
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
			params.height = height; 
			dialog.getWindow().setAttributes(params); 
		}
	}
	
	/**
	 * POSTs the category id with pid "2". The result always ends with an entry named "全部" carrying
	 * KIND_ID at index 0, then builds the pager.
	 */
	private void getlistData(final String KIND_ID) {
		PostRequest request = OkGo
				.post("http://www.shop-catalog.example/shopmobile/new/product_index_mobile.jsp?action=kind_list")
				.params("id", KIND_ID)
				.params("pid", "2");
		request.execute(new JsonCommCallback<FLListInfo>() {
			@Override
			public void onSuccess(FLListInfo infos, Call call, Response response) {
				// Only a STATE of "0002" replaces infoList with the returned root list and shows
				// the header. Any other state keeps the current list.
				if ("0002".equals(infos.STATE)) {
					ll_tou.setVisibility(View.VISIBLE);
					infoList =  infos.root;
					FLInfo flInfo = new FLInfo();
					flInfo.KIND_NAME = "全部";
					flInfo.KIND_ID = KIND_ID;
					// Inserting at index 0 makes the first tab the parent category itself and
					// shifts the returned entries to indices 1..n.
					infoList.add(0, flInfo);
				}else{
					FLInfo flInfo = new FLInfo();
					flInfo.KIND_NAME = "全部";
					flInfo.KIND_ID = KIND_ID;
					infoList.add(0,flInfo);
				}
				
				// The pager is built only here, so the tabs match the final infoList.
				initViewpage();
				fl_img_con.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog(infoList);
					}
				});
				pb_fl.setVisibility(View.GONE);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// On a failed request, the "全部" entry is still added so the screen shows at least
				// one tab.
				super.onError(call, response, e);
				pb_fl.setVisibility(View.GONE);
				FLInfo flInfo = new FLInfo();
				flInfo.KIND_NAME = "全部";
				flInfo.KIND_ID = KIND_ID;
				infoList.add(0,flInfo);
				initViewpage();
			}
		});
	}
	
	/**
	 * Selected tab text is red at size 15.4, other tabs black at 14, with a red bar of thickness 6
	 * under the selection.
	 */
	private void initViewpage() {
		scrollIndicatorView.setOnTransitionListener(
				new OnTransitionTextListener()
						.setColor(Color.RED, Color.BLACK)
						.setSize(15.400001f, 14));
		scrollIndicatorView.setScrollBar(new ColorBar(this, Color.RED, 5 + 1));
		
		indicatorViewPager = new IndicatorKeepViewPager(scrollIndicatorView,moretab_viewPager);
		indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// savePos is 0 on the first build, so the first tab is shown unless a position was already
		// saved.
		indicatorViewPager.setCurrentItem(savePos,true);
		// Keeps at most three pages alive on each side: 2 tabs give 2, while 7 tabs give 3.
		indicatorViewPager.setPageOffscreenLimit(infoList.size()<=3?infoList.size():3);
		moretab_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps savePos in step with swipes so the picker grid highlights the visible tab.
				savePos = position;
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
	 * Reads infoList live, so tab count and content follow whatever list is current when the pager
	 * asks.
	 */
	private class MyAdapter extends IndicatorKeepViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return infoList == null?0: infoList.size();
		}
		
		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				// tab_top's root view must be a TextView, because it is cast directly below.
				convertView = inflate.inflate(R.layout.tab_top, container,false);
			}
			FLInfo bean = infoList.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(bean.KIND_NAME);
            // Width is the text width times 1.3 plus 8dp. For example, 60px of text at density 2
            // gives 78 + 16 = 94px.
            int width = (int) (getTextWidth(textView) * 1.3f) +DensityUtils.dp2px(getApplicationContext(), 8);
            textView.setWidth(width);
            return convertView;
		}

		private int getTextWidth(TextView textView) {
			if (textView == null) {
				return 0;
			}
			Rect bounds = new Rect();
			String text = textView.getText().toString();
			Paint paint = textView.getPaint();
			paint.getTextBounds(text, 0, text.length(), bounds);
			// left plus width equals the right edge of the drawn glyph bounds, measured from the
			// text origin.
			int width = bounds.left + bounds.width();
			return width;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// A new fragment is created per page from that tab's FLInfo.
			return ShopFlejFragment.newInstance(infoList.get(position));
		}
	}
	
	/**
	 * pos marks the highlighted row, which shows its view_show marker.
	 */
	class DialogAdapter extends BaseAdapter<FLInfo>{
		public int pos = 0;
		public DialogAdapter(List<FLInfo> data) {
			super(data);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodlert holder;
			// A new row stores its views in a holder tag, and recycled rows reuse them without
			// another findViewById.
			if(convertView == null){
				holder = new ViewHodlert();
				convertView = LayoutInflater.from(ShopFlEjActivity.this).inflate(R.layout.item_flsj, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.tv_title);
				holder.viewline = convertView.findViewById(R.id.view_show);
				convertView.setTag(holder);
			}else{
				holder = (ViewHodlert) convertView.getTag();
			}
			FLInfo model = data.get(position);
			holder.text.setText(model.KIND_NAME);
			// Both branches are needed because a recycled row may still carry the previous row's
			// marker visibility.
			if(pos == position){
				holder.viewline.setVisibility(View.VISIBLE);
			}else{
				holder.viewline.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	class ViewHodlert{
		TextView text;
		View viewline;
	}
}
