/*
 * Lists a group's member shops. onCreate sets an empty adapter, sends one GET request with the
 * "duoduoId" extra, and a Handler receives the parsed BSJListShopinfo. On success the Handler
 * swaps the reply's root list into the adapter; otherwise it shows a toast or the empty text. A
 * row click opens BsjIndexActivity with that row's shop bean.
 */
package com.dd369.doying.bsj.liren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.BSJListShopinfo;
import com.dd369.doying.domain.BSJShopinfo;
import com.dd369.doying.net.NetUtils;
import com.example.doying.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 集团旗下商家: the member shops of the group whose DUODUO_ID comes in "duoduoId" ("rn" is the
 * opening shop's industry). A row opens that shop's page.
 */
public class ShopListActivity extends Activity {
    private ListView shop_list;
    private TextView shop_list_empty;
    private BitmapUtils bitmapUtils;
    /**
     * Starts with an empty list so the ListView can be set up before the reply arrives; the
     * handler later replaces the data.
     */
    private ShopAdapter adapter = new ShopAdapter(new ArrayList<BSJShopinfo>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        bitmapUtils = new BitmapUtils(this);
        findViewById(R.id.person_title_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.person_title_text)).setText("集团旗下商家");
        shop_list = (ListView) findViewById(R.id.shop_list);
        shop_list_empty = (TextView) findViewById(R.id.shop_list_empty);
        shop_list.setAdapter(adapter);
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopListActivity.this, BsjIndexActivity.class);
                // Reads adapter.data at click time, so the position matches the list currently
                // shown.
                intent.putExtra("bean", adapter.data.get(position));
                startActivity(intent);
            }
        });
        String duoduoId = getIntent().getStringExtra("duoduoId");
        // The Handler is created on the main thread in onCreate, so handleMessage runs there and
        // can update views directly.
        NetUtils.getHttp(null, "http://www.shop-platform.example/dd369mobile/new/dyb_mobile.jsp?action=mydyb&single=groupList&duoduoId=" + duoduoId,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Any result other than SUCESS shows a retry toast and leaves the list
                        // empty.
                        if (msg.what != NetUtils.SUCESS) {
                            Toast.makeText(getApplicationContext(), "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        BSJListShopinfo info = (BSJListShopinfo) msg.obj;
                        // Rows are shown only when STATE is "0002" and root is not empty;
                        // otherwise the empty text becomes visible.
                        if (!"0002".equals(info.STATE) || info.root.isEmpty()) {
                            shop_list_empty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Replaces the list instead of adding to it, then redraws.
                        adapter.data = info.root;
                        adapter.notifyDataSetChanged();
                    }
                }, BSJListShopinfo.class);
    }

    /**
     * An inner class, so getView can use the activity's bitmapUtils and context.
     */
    class ShopAdapter extends BaseAdapter<BSJShopinfo> {
        ShopAdapter(ArrayList<BSJShopinfo> data) {
            super(data);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Recycled rows are reused; every field is set again below so no row keeps an older
            // shop's data.
            if (v == null) {
                v = View.inflate(ShopListActivity.this, R.layout.index_list_item1, null);
            }
            BSJShopinfo shop = data.get(position);
            ((TextView) v.findViewById(R.id.bsj_dname)).setText(shop.SHOP_NAME);
            ((TextView) v.findViewById(R.id.bsj_addr)).setText(shop.ADDRESS);
            ((TextView) v.findViewById(R.id.bsj_type)).setText(shop.IND_NAME);
            // Loads the shop image from FILEPATH into the row's image view.
            bitmapUtils.display((ImageView) v.findViewById(R.id.bsj_listimage), shop.FILEPATH);
            return v;
        }
    }
}
