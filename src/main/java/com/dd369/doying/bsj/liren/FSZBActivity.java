/*
 * Shows a shop page for a fixed duoduoId with three parts: an auto-advancing image carousel under
 * the shop title, a grid of four menu cells, and three headline rows with summaries. Each part is
 * filled by its own HTTP loader (getData, getejhome and getListData), and onCreate starts all
 * three at once when a connection exists. Their Handler callbacks run on the main thread, parse
 * the JSON and write into the shared lists that the adapters and click listeners read. Taps start
 * HomeNewMessage or HomeNewMessageList with an ID taken from those lists. Every request handle
 * goes into htpHs so onDestroy can cancel it, and the carousel timer is shut down in onStop and
 * rebuilt in onResume.
 */
package com.dd369.doying.bsj.liren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.domain.BSJhomenewerjiListinfo;
import com.dd369.doying.domain.BSJhomenewerjiinfo;
import com.dd369.doying.domain.BSJhomenewlistRootinfo;
import com.dd369.doying.domain.BSJhomenewlistinfo;
import com.dd369.doying.domain.LunboInfo2;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.utils.Utils;
import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class FSZBActivity extends Activity {

	/**
	 * 轮播图相关
	 */
	private ArrayList<LunboInfo2> datalist = new ArrayList<LunboInfo2>();
	/**
	 * Shows one page per datalist entry; getData sets its adapter only after it has parsed the
	 * pages.
	 */
	private ViewPager viewpager;
	/**
	 * Timer that advances the carousel. It is null until getData first succeeds, and onResume
	 * replaces it after onStop has shut it down.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private int mCurSel;
	private int mViewCount;
	/**
	 * Index of the carousel page to show next. ViewPagerTask writes it on the timer thread and
	 * mHandler reads it on the main thread.
	 */
	int currentItem;
	private TextView  text_title1, text_title2, text_title3, text_title_message1, text_title_message2, text_title_message3,shop_title;

	// 图片加载对象
	private ImageFetcher mImageFetcher;

	private MyGridView gridView;
	/**
	 * 项目ddid
	 */
	public String ddid="";
	private View flag;
	private  FrameLayout net_conn_err;
	private  Button loading_error_but;
	private  ProgressBar ebq_progress;
	private LinearLayout bsjaddviewlinear;
	private FragmentManager mFragmentManager;//碎片管理器
	/**
	 * The four menu entries that getejhome picks. The grid adapter and the grid's click listener
	 * both index into this list, so grid positions match list positions.
	 */
	private ArrayList<BSJhomenewerjiinfo> bsJhomenewerjiinfos=new ArrayList<BSJhomenewerjiinfo>();
	/**
	 * Headline entries from getListData, replaced as a whole on success. The row click listeners
	 * check its size before reading indexes 0 to 2.
	 */
	private ArrayList<BSJhomenewlistRootinfo> bsJhomenewlistRootinfos=new ArrayList<BSJhomenewlistRootinfo>();
	private  SharedPreferences sp=null;
	private SharedPreferences.Editor edit=null;
	/**
	 * The full parsed menu list, from which getejhome copies the entries the grid shows.
	 */
	private ArrayList<BSJhomenewerjiinfo> bsJhomenewerjiinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//切换动画
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		setContentView(R.layout.activity_home1);
		// Image loader for carousel pages, asked for images of 480 by 350 and backed by a cache
		// named "lunbo". onStop and onResume switch its early-exit flag.
		mImageFetcher = new ImageFetcher(getApplicationContext(), 480, 350);
		ImageCache cache = new ImageCache(getApplicationContext(), "lunbo");
		mImageFetcher.setImageCache(cache);
		// Private preferences where getData saves the parsed shop title under the key "shoptitle".
		sp = getSharedPreferences("shopnameInfo",
				Context.MODE_PRIVATE);
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		shop_title=(TextView)findViewById(R.id.shop_title);
		gridView = (MyGridView) findViewById(R.id.ebq_title_gridview);
		// Fixed id sent as duoduoId by all three loaders, both at start-up and from the retry
		// button.
		ddid = "264425";
		// The adapter reports bsJhomenewerjiinfos.size() items, so the grid stays empty until
		// getejhome adds its entries and calls notifyDataSetChanged.
		gridView.setAdapter(adapterhomeer);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//Gridview点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Grid position p opens HomeNewMessage with the CONTID of entry p. The grid has
                // only as many cells as bsJhomenewerjiinfos holds, so a tapped position always has
                // a matching entry.
                switch (position) {
                    case 0:
                        Intent intent0 = new Intent(
                                getApplicationContext(),
                                HomeNewMessage.class);
                        intent0.putExtra("message", bsJhomenewerjiinfos.get(0).CONTID);
                        startActivity(intent0);
                        break;
                    case 1:
                        Intent intent = new Intent(
                                getApplicationContext(),
                                HomeNewMessage.class);
                        intent.putExtra("message", bsJhomenewerjiinfos.get(1).CONTID);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getApplicationContext(),
                                HomeNewMessage.class);
                        intent2.putExtra("message", bsJhomenewerjiinfos.get(2).CONTID);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(
                                getApplicationContext(),
                                HomeNewMessage.class);
                        intent3.putExtra("message", bsJhomenewerjiinfos.get(3).CONTID);
                        startActivity(intent3);
                        break;

                }
            }
        });
		bsjaddviewlinear=(LinearLayout)findViewById(R.id.bsjaddviewlinear);
		ebq_progress=(ProgressBar)findViewById(R.id.ebq_progress);
		net_conn_err=(FrameLayout)findViewById(R.id.net_conn_err);
		loading_error_but=(Button)findViewById(R.id.loading_error_but);
		loading_error_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The error frame is hidden first and shown again at once if there is still no
				// connection, so a retry that cannot connect leaves the screen as it was.
				net_conn_err.setVisibility(View.GONE);
				if (!Utils
						.ischeckConnection(getApplicationContext())) {
					net_conn_err.setVisibility(View.VISIBLE);
					return;
				}
				ebq_progress.setVisibility(View.VISIBLE);
				// Only sections whose lists are still empty are requested again. This also stops
				// getejhome, which appends, from adding the same menu entries a second time when
				// the menu has already loaded.
				if (datalist.size()<=0) {
					getData(ddid);
				}
				if (bsJhomenewerjiinfos.size()<=0) {
					getejhome(ddid);
				}
				if(bsJhomenewlistRootinfos.size()<=0){
					getListData(ddid);
				}
			}
		});

		// Without a connection only the error frame appears and nothing is requested; loading then
		// waits for the retry button.
		if (!Utils
				.ischeckConnection(getApplicationContext())) {
			net_conn_err.setVisibility(View.VISIBLE);
		}else{
			ebq_progress.setVisibility(View.VISIBLE);
			getData(ddid);
			getejhome(ddid);
			getListData(ddid);
		}
		text_title1 = (TextView) findViewById(R.id.text_title1);
		text_title_message1 = (TextView) findViewById(R.id.text_title_message1);
		text_title2 = (TextView) findViewById(R.id.text_title2);
		text_title_message2 = (TextView) findViewById(R.id.text_title_message2);
		text_title3 = (TextView) findViewById(R.id.text_title3);
		text_title_message3 = (TextView) findViewById(R.id.text_title_message3);
		// Each headline title opens HomeNewMessageList with the ID of its entry, and each summary
		// view below it opens HomeNewMessage with that entry's CONTID.
		text_title1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						HomeNewMessageList.class);
				// Indexes 0 to 2 are used only once getListData has stored enough entries.
				if (bsJhomenewlistRootinfos.size() < 1) return;
				intent.putExtra("message", bsJhomenewlistRootinfos.get(0).ID);
				startActivity(intent);
			}
		});
		text_title_message1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						HomeNewMessage.class);
				if (bsJhomenewlistRootinfos.size() < 1) return;
				intent.putExtra("message", bsJhomenewlistRootinfos.get(0).CONTID);
				startActivity(intent);
			}
		});
		text_title2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						HomeNewMessageList.class);
				if (bsJhomenewlistRootinfos.size() < 2) return;
				intent.putExtra("message", bsJhomenewlistRootinfos.get(1).ID);
				startActivity(intent);
			}
		});
		text_title_message2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						HomeNewMessage.class);
				if (bsJhomenewlistRootinfos.size() < 2) return;
				intent.putExtra("message", bsJhomenewlistRootinfos.get(1).CONTID);
				startActivity(intent);
			}
		});
		text_title3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						HomeNewMessageList.class);
				if (bsJhomenewlistRootinfos.size() < 3) return;
				intent.putExtra("message", bsJhomenewlistRootinfos.get(2).ID);
				startActivity(intent);
			}
		});
		text_title_message3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						HomeNewMessage.class);
				if (bsJhomenewlistRootinfos.size() < 3) return;
				intent.putExtra("message", bsJhomenewlistRootinfos.get(2).CONTID);
				startActivity(intent);
			}
		});
		}
    /**
     * GET request for the headline list. When STATE trims to "0002", the root list replaces
     * bsJhomenewlistRootinfos and entries 0 to 2 fill the three title and summary rows; any other
     * STATE changes nothing. A root shorter than three entries throws IndexOutOfBoundsException
     * into the catch, which shows a toast, and the shorter list stays stored for the size-checked
     * listeners.
     */
    private void getListData(String ddid) {
        String url = "http://www.mall-host.example/mobile/new/fsctchina_mobile.jsp?action=showList&"
                + "duoduoId=" + ddid;
        // The callback expects msg.what to be SUCESS, FAIL or EXCEP and, on SUCESS, the response
        // body as a String in msg.obj.
        htpH = NetUtils.getHttp(httpUtils,
                url, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetUtils.SUCESS:
                        String results = (String) msg.obj;
                        try {
                            BSJhomenewlistinfo bsJhomenewlistinfo = new Gson().fromJson(results.trim(), BSJhomenewlistinfo.class);
                            if ("0002".equals(bsJhomenewlistinfo.STATE.trim())) {
                                bsJhomenewlistRootinfos=bsJhomenewlistinfo.root;
                                text_title1.setText(bsJhomenewlistRootinfos.get(0).MENU_NAME);
                                text_title_message1.setText(bsJhomenewlistRootinfos.get(0).SUMMARY);
                                text_title2.setText(bsJhomenewlistRootinfos.get(1).MENU_NAME);
                                text_title_message2.setText(bsJhomenewlistRootinfos.get(1).SUMMARY);
                                text_title3.setText(bsJhomenewlistRootinfos.get(2).MENU_NAME);
                                text_title_message3.setText(bsJhomenewlistRootinfos.get(2).SUMMARY);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "获取数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case NetUtils.FAIL:
                        Toast.makeText(getApplicationContext(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        Toast.makeText(getApplicationContext(), "数据异常",
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }, String.class);
        // Stored so onDestroy can cancel it; htpH itself is overwritten by the next loader call.
        htpHs.add(htpH);
    }

	private HttpUtils httpUtils = null;
	private HttpHandler<String> htpH;
	/**
	 * Handles of every request the three loaders start, including the ones the retry button
	 * starts.
	 */
	private ArrayList<HttpHandler<String>> htpHs = new ArrayList<HttpHandler<String>>();

	/**
	 * Grid adapter over bsJhomenewerjiinfos. getView inflates a new item_bsj_erji view on each
	 * call and shows the entry's trimmed MENU_NAME.
	 */
	private BaseAdapter adapterhomeer = new BaseAdapter() {

		@Override
		public int getCount() {
			return bsJhomenewerjiinfos.size();
		}

		@Override
		public Object getItem(int position) {
			return bsJhomenewerjiinfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(),
					R.layout.item_bsj_erji, null);
			TextView title = (TextView) view
					.findViewById(R.id.bsj_home_text);
			title.setText(bsJhomenewerjiinfos.get(position).MENU_NAME.trim());
			return view;
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every request started by the loaders is cancelled.
		for (HttpHandler<String> h : htpHs) {
			if(h != null&&!h.isCancelled()){
				h.cancel();//取消HTTP请求
			}
		}
	}

	/**
	 * POST request for the menu, with parameters encoded as GBK. When STATE trims to "0002", root
	 * entries 1, 3, 5 and 6 are appended to bsJhomenewerjiinfos and the grid is refreshed, so a
	 * nine-entry root gives four grid cells. Any other STATE shows the server's MESSAGE as a
	 * toast. A root with fewer than seven entries throws IndexOutOfBoundsException, which the
	 * catch reports with the "连接服务失败" toast.
	 */
	private void getejhome(String ddid) {
		String url = "http://www.mall-host.example/mobile/new/fsctchina_mobile.jsp?action=menu&" + "duoduoId=" + ddid;
		RequestParams params = new RequestParams("GBK");
		htpH = NetUtils.postHttp(httpUtils, url, params, new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case NetUtils.SUCESS:
					String result = (String) msg.obj;
                    try {
						String data = result.trim();
                        BSJhomenewerjiListinfo bsJhomenewerjiListinfo = new Gson().fromJson(data.trim(), BSJhomenewerjiListinfo.class);
                        if ("0002".equals(bsJhomenewerjiListinfo.STATE.trim())) {
                            bsJhomenewerjiinfo = bsJhomenewerjiListinfo.root;
                            // 只取菜单中的第 1、3、5、6 项
                            bsJhomenewerjiinfos.add(bsJhomenewerjiinfo.get(1));
                            bsJhomenewerjiinfos.add(bsJhomenewerjiinfo.get(3));
                            bsJhomenewerjiinfos.add(bsJhomenewerjiinfo.get(5));
                            bsJhomenewerjiinfos.add(bsJhomenewerjiinfo.get(6));
                            adapterhomeer.notifyDataSetChanged();
                            bsJhomenewerjiinfos.size();
                        } else {
                            Toast.makeText(getApplicationContext(), bsJhomenewerjiListinfo.MESSAGE.trim(), Toast.LENGTH_SHORT).show();
                        }
                        // Only this loader hides the progress bar. The other two loaders never
                        // touch it.
                        ebq_progress.setVisibility(View.GONE);
                    } catch (Exception e) {
                        ebq_progress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "连接服务失败", Toast.LENGTH_SHORT).show();
                    }
					break;
				// A menu request failure also shows the error frame, which brings back the retry
				// button; the other two loaders only show a toast.
				case NetUtils.FAIL:
					ebq_progress.setVisibility(View.GONE);
					net_conn_err.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "网络异常",
							Toast.LENGTH_SHORT).show();
					break;
				case NetUtils.EXCEP:
					ebq_progress.setVisibility(View.GONE);
					net_conn_err.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	},
				String.class);
		htpHs.add(htpH);

	}

        /**
         * Created with the activity on the main thread, so setCurrentItem runs there even though
         * ViewPagerTask posts from the timer thread. Views may only be changed on the main thread.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                viewpager.setCurrentItem(currentItem);
            };
        };

        /**
         * 轮播切换任务
         *
         */
        private class ViewPagerTask implements Runnable {
            @Override
            public void run() {
                // Wraps around by modulo: with 3 pages, currentItem 2 becomes (2 + 1) % 3 = 0, so
                // the carousel goes back to the first page.
                currentItem = (currentItem + 1) % datalist.size();
                mHandler.obtainMessage().sendToTarget();
            }
        }

        /**
         * Carousel adapter. instantiateItem returns each page's root view as the page key, so
         * isViewFromObject can compare by identity and destroyItem can remove that view directly.
         */
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            /**
             * 返回页卡数量
             */
            @Override
            public int getCount() {
                return datalist.size();
            }

            /**
             * 销毁页卡
             */
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            /**
             * 实例化一个页卡
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // pic comes from the FILEPATH field, which getData stores as "" when the JSON
                // lacks it. The page view is added at index 0 of the pager and returned as its
                // key.
                LunboInfo2 lunboInfo = datalist.get(position);
                final String pic = lunboInfo.filepath;
                final LayoutInflater mInflater = LayoutInflater
                        .from(getApplicationContext());
                View p_view = mInflater.inflate(R.layout.item_lunbotp, null);
                ImageView imageView = (ImageView) p_view
                        .findViewById(R.id.imageLayout);
                imageView.setTag(pic);
                mImageFetcher.loadImage(pic, imageView);
                ((ViewPager) container).addView(p_view, 0);
                return p_view;
            }
        };

        /**
         * 获取数据
         */
        private void getData(String ddid) {
            // Fills the shop title and the carousel. TITLE and root are required, and a missing
            // one throws into the catch, which shows a toast. Each item field uses optString, so a
            // missing field becomes "".
            String netUrl = "http://www.mall-host.example/mobile/new/dyb_mobile.jsp?action=mydyb" + "&single=photo_list1"
                    + "&duoduoId=" + ddid;
            htpH = NetUtils.getHttp(httpUtils, netUrl,
                    new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case NetUtils.SUCESS:
                        String results = (String) msg.obj;
                        try {
                            // A missing TITLE or root, or any malformed JSON, ends in the catch.
                            // In that case nothing is added to datalist and no timer starts.
                            JSONObject jsonObject = new JSONObject(results);
                            String shoptitle = jsonObject.getString("TITLE").trim();
                            edit=sp.edit();
                            edit.putString("shoptitle",shoptitle);
                            // commit writes the title before it is shown and returns only once the
                            // write is done.
                            edit.commit();
                            shop_title.setText(shoptitle);
                            JSONArray root = jsonObject.getJSONArray("root");
                            for (int i = 0; i < root.length(); i++) {
                                LunboInfo2 hanleLg = new LunboInfo2();
                                JSONObject json = root.getJSONObject(i);
                                hanleLg.pid = json.optString("PID");
                                hanleLg.homepage = json.optString("HOMEPAGE");
                                hanleLg.duoduo_id = json.optString("DUODUO_ID");
                                hanleLg.filepath = json.optString("FILEPATH");
                                hanleLg.in_date = json.optString("IN_DATE");
                                hanleLg.description = json.optString("DESCRIPTION");
                                hanleLg.id = json.optString("ID");
                                hanleLg.cover = json.optString("COVER");
                                hanleLg.update_data = json.optString("UPDATE_DATE");
                                hanleLg.picsize = json.optString("PICSIZE");
                                hanleLg.name = json.optString("NAME");
                                datalist.add(hanleLg);
                            }
                            // The adapter is set only after datalist is full, and the timer starts
                            // after that, so the first page change comes one second later and then
                            // every five seconds.
                            viewpager.setAdapter(adapter);
                            scheduledExecutorService = Executors
                                    .newSingleThreadScheduledExecutor();
                            scheduledExecutorService.scheduleAtFixedRate(
                                    new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "获取数据失败",
                                Toast.LENGTH_SHORT).show();
                    }
                        break;
                    case NetUtils.FAIL:
                        Toast.makeText(getApplicationContext(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case NetUtils.EXCEP:
                        Toast.makeText(getApplicationContext(), "数据异常",
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }, String.class);
            htpHs.add(htpH);
        }

        @Override
        public void onStop() {
                // A shut-down executor cannot be restarted. onResume starts a new one once the
                // carousel pages are loaded.
                if (scheduledExecutorService != null) {
                        // 循环停止
                        scheduledExecutorService.shutdown();
                }
                // Pending image loads can stop early while the activity is not visible; onResume
                // clears this flag.
                mImageFetcher.setExitTasksEarly(true);
                super.onStop();
        }

        @Override
        public void onResume() {
                mImageFetcher.setExitTasksEarly(false);
                // Rebuilds the timer only when one was shut down and pages exist. Before getData
                // first succeeds the field is null, so nothing is scheduled here and getData
                // starts the first timer itself.
                if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()
                                && datalist.size() > 0) {
                        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                        scheduledExecutorService.scheduleAtFixedRate(
                                        new ViewPagerTask(), 1, 5, TimeUnit.SECONDS);
                }
                super.onResume();
                // The analytics session is paired: it is opened here and closed in onPause.
                MobclickAgent.onResume(this);
        }

        @Override
        protected void onPause() {
                super.onPause();
                MobclickAgent.onPause(this);
        }


}
