/*
 * Shows one page of category icons and sends the user to a screen chosen by each item's page,
 * shopType and type fields. The list is handed in through newInstance or restored from the saved
 * state, and it becomes the adapter's data in onCreateView. That view sets the column count from
 * the list size and routes each tap through a nested switch on those codes. The list is saved
 * whole as a Serializable, so CateBean values must survive serialization.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.activity.HappyShoppingActivity;
import com.dd369.doying.activity.JinXunActivity;
import com.dd369.doying.activity.ScspActivity_new;
import com.dd369.doying.activity.ShopCityActivity;
import com.dd369.doying.activity.ShopEdianActivity;
import com.dd369.doying.activity.ShopFlActivity;
import com.dd369.doying.activity.ShopTypeClassifyActivity;
import com.dd369.doying.activity.ZSWebViewActivity;
import com.dd369.doying.activity.ZixunListActivity;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.BSJListNActivity;
import com.dd369.doying.domain.CateBean;
import com.dd369.doying.ui.MyGridView;
import com.example.doying.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class IndexCateFragment extends Fragment {
	private BitmapUtils bitUtil;
	@ViewInject(R.id.index_assortment_list)
	private MyGridView list;
	private ArrayList<CateBean> mContent = new ArrayList<CateBean>();
	/**
	 * Bundle key under which onSaveInstanceState stores the whole category list and onCreate
	 * restores it.
	 */
	private static final String KEY_CONTENT = "IndexCateFragment:Content";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation, newInstance is not called again, so this restore is the only way the
		// list comes back.
		if(savedInstanceState != null){
			if(savedInstanceState.containsKey(KEY_CONTENT))
				mContent = (ArrayList<CateBean>) savedInstanceState.getSerializable(KEY_CONTENT);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.flagment_assortment, null);
		ViewUtils.inject(this,mView);
		bitUtil = new BitmapUtils(getActivity());
		// The adapter was built over the original empty field list; this empties that old list
		// when it differs from mContent, and then points the adapter at mContent.
		if(adapter.data != null && adapter.data != mContent)
			adapter.data.clear();
		adapter.data = mContent;
		int size = mContent.size();
		// More than 6 items are laid out in 5 columns; otherwise one row holds them all. For
		// example, 8 items give 5 columns and two rows, and 4 items give 4 columns.
		if(size > 6)
			list.setNumColumns(5);
		else
			list.setNumColumns(size);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routing depends on page first. For page 111 the shopType picks a fixed screen,
				// and type or name is used otherwise. Page 112 does nothing. For page 113, type is
				// a flag from "1" to "4". Page 114 acts only when shopType is 111.
				CateBean temp = adapter.data.get(position);
				int page = temp.page;
				if(page == 111){
					int shopType = temp.shopType; 
					if(shopType == 112){
						Intent city = new Intent(getActivity(), ShopCityActivity.class);
						getActivity().startActivity(city);
					}else if(shopType == 113){
						Intent e = new Intent(getActivity(), ShopEdianActivity.class);
						getActivity().startActivity(e);
					}else if(shopType == 114){
						Intent happy = new Intent(getActivity(),HappyShoppingActivity.class);
						getActivity().startActivity(happy);
					}else{
						// For page 111 items with no special shopType, a non-empty type opens the
						// business list with that type as "bsjtype"; otherwise the name goes to
						// the service classification screen.
						String intentType = temp.type;
						String name  = temp.name;
						if(intentType != null && !"".equals(intentType)){
							//企事业列表
							Intent intent = new Intent(getActivity(), BSJListNActivity.class);
							intent.putExtra("bsjtype", intentType);
							intent.putExtra("name", name);
							getActivity().startActivity(intent);
						}else{
							//服务列表
							Intent intent = new Intent(getActivity(), ShopTypeClassifyActivity.class);
							intent.putExtra("shopName", name);
							getActivity().startActivity(intent);
						}
					}
				}else if(page == 112){
					
				}else if(page == 113){
					// For page 113, type is read as a flag; a value outside "1" to "4" launches
					// nothing.
					String FLAG = temp.type;
					String name  = temp.name;
					if("1".equals(FLAG)){
						Intent intent = new Intent(getActivity(), ScspActivity_new.class); 
						intent.putExtra("flag", "ecode");
						startActivity(intent);
					}else if("2".equals(FLAG)){
						 Intent intent = new Intent(getActivity(), ZSWebViewActivity.class); 
						 startActivity(intent);
					}else if("3".equals(FLAG)){
						Intent intent = new Intent(getActivity(), JinXunActivity.class);  
						startActivity(intent);
					}else if("4".equals(FLAG)){
						Intent intent = new Intent(getActivity(), ZixunListActivity.class);  
						startActivity(intent);
					}
				}else if(page == 114){
					String FLAG = temp.type;
					// The whole list and the tapped index are passed on, so the next screen can
					// show every category with this one selected; the cast holds because
					// adapter.data is mContent, an ArrayList.
					if(111 == temp.shopType){
						Intent intent = new Intent(getActivity(), ShopFlActivity.class); 
						intent.putExtra("data", (ArrayList<CateBean>)adapter.data);
						intent.putExtra("curpos", position);
						startActivity(intent);
					}
				}
			}
		});
		return mView;
	}
	public class HolderView{
		public ImageView img;
		public TextView text;
		public TextView text1;
	}
	/**
	 * getView reads mContent directly, which is the same list as adapter.data once onCreateView
	 * has run.
	 */
	private BaseAdapter<CateBean> adapter = new BaseAdapter<CateBean>(mContent) {
		
		@Override
		public View getView(int position, View v, ViewGroup group) {
			HolderView hv = null;
			if(v == null){
				hv = new HolderView();
				v = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_category, null);
				hv.img = (ImageView)v.findViewById(R.id.assortment_icon);
				hv.text = (TextView)v.findViewById(R.id.assortment_ad);
				hv.text1 = (TextView)v.findViewById(R.id.assortment_text);
				v.setTag(hv);
			}else{
				hv = (HolderView)v.getTag();
			}
			// An item's image comes from its url when one is set; otherwise a positive resId
			// supplies a bundled drawable, and with neither the recycled image is left as it was.
			CateBean item = mContent.get(position);
			String text = item.name;
			String url = item.url;
			int resId = item.resId;
			if(url == null){
				if(resId > 0)
					hv.img.setImageDrawable(getActivity().getResources().getDrawable(resId));
			}else{
				bitUtil.display(hv.img, url);
			}
			hv.text1.setText(text);
			return v;
		}
	};
	/**
	 * @param menu		  数据源
	 */
	public static IndexCateFragment newInstance(ArrayList<CateBean> menu){
		// The list is stored in the field, not in the arguments, so onSaveInstanceState must carry
		// it across recreation.
		IndexCateFragment f = new IndexCateFragment();
		f.mContent = menu;
		return f;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same list reference is saved that newInstance or onCreate supplied.
		outState.putSerializable(KEY_CONTENT, mContent);
	}

	
}
