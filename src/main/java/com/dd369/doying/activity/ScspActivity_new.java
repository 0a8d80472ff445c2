/*
 * Shows a fixed set of ten product-category tiles and opens EJFLActivity for whichever tile is
 * tapped. onCreate binds the views, sets the header title and back label, reads the "flag" extra
 * into type, and attaches one click listener to each tile. Each listener builds an explicit intent
 * with a hard-coded category code under "catory", the incoming type under "flag2" and the
 * category's display name under "name", so the next screen gets both the choice and the caller's
 * flag. The options menu adds a home entry that returns to IndexMainActivity, and onResume/onPause
 * report session time to Umeng analytics.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.FLInfo;
import com.example.doying.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Category menu screen. The activity_fenlei1_new layout must contain every id looked up in
 * onCreate; if one is missing, findViewById returns null and the matching setOnClickListener call
 * throws.
 */
public class ScspActivity_new extends Activity
{
    private ImageButton top_back;
    private TextView top_text_center, top_text_c1, scfl_jztshi;
    private LinearLayout shop_type_one, shop_type_two, shop_type_three,
            shop_type_four, shop_type_five,shop_type_six,shop_type_seven,
            shop_type_eight,shop_type_nine,shop_type_ten;
    private ImageView pro_sharde;
    private ArrayList<FLInfo> data = new ArrayList<FLInfo>();
    /**
     * Set from the "flag" extra when the screen is created. getStringExtra returns null if the
     * caller sent no such extra, and that null is then forwarded as "flag2" unchanged.
     */
    private String type="";
    private String url="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei1_new);
        top_back = (ImageButton) findViewById(R.id.top_back);
        top_text_center = (TextView) findViewById(R.id.top_text_center);
        top_text_c1 = (TextView) findViewById(R.id.top_text_c1);
        pro_sharde = (ImageView) findViewById(R.id.pro_sharde);
        shop_type_one = (LinearLayout) findViewById(R.id.shop_type_one);
        shop_type_two = (LinearLayout) findViewById(R.id.shop_type_two);
        shop_type_three = (LinearLayout) findViewById(R.id.shop_type_three);
        shop_type_four = (LinearLayout) findViewById(R.id.shop_type_four);
        shop_type_five = (LinearLayout) findViewById(R.id.shop_type_five);
        shop_type_six = (LinearLayout) findViewById(R.id.shop_type_six);
        shop_type_seven = (LinearLayout) findViewById(R.id.shop_type_seven);
        shop_type_eight = (LinearLayout) findViewById(R.id.shop_type_eight);
        shop_type_nine = (LinearLayout) findViewById(R.id.shop_type_nine);
        shop_type_ten = (LinearLayout) findViewById(R.id.shop_type_ten);
        // 设置头部文字
        top_text_center.setText("商品分类");
        top_text_c1.setText("返回");
        scfl_jztshi = (TextView) findViewById(R.id.scfl_jztshi);
        // The listeners below read this field when they are clicked, not when they are created, so
        // each of them forwards the value stored here.
        type=getIntent().getStringExtra("flag");
        //头部返回键监听事件
        top_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Only this screen is finished, so the previous activity on the back stack becomes
                // visible again.
                finish();
            }
        });
        // 将activity放到堆栈中
        MyApplication.getInstance().addActivity(this);
        shop_type_one.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The intent is built with the application context, but it is launched through
                // this activity's startActivity. That keeps the launch in the current task without
                // needing a new-task flag.
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                // The ten listeners differ only in this category code and the display name. Adding
                // a tile therefore means copying one block and changing that pair.
                intent1.putExtra("catory", "858");
                // Passes the caller's flag through under a different key, so EJFLActivity reads it
                // as "flag2".
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "厨房用品");
                startActivity(intent1);

            }
        });
        shop_type_two.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                intent1.putExtra("catory", "857");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "家居家纺");
                startActivity(intent1);

            }
        });
        shop_type_three.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                intent1.putExtra("catory", "855");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "家电数码");
                startActivity(intent1);

            }
        });
        shop_type_four.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                intent1.putExtra("catory", "860");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "服饰鞋包");
                startActivity(intent1);

            }
        });
        shop_type_five.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                intent1.putExtra("catory", "856");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "护肤美妆");
                startActivity(intent1);

            }
        });
        shop_type_six.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                intent1.putExtra("catory", "859");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "母婴玩具");
                startActivity(intent1);

            }
        });
        shop_type_seven.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                intent1.putExtra("catory", "861");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "食品酒水");
                startActivity(intent1);

            }
        });
        shop_type_eight.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                intent1.putExtra("catory", "862");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "户外运动");
                startActivity(intent1);

            }
        });
        shop_type_nine.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                // The last two tiles use four-digit codes and the others use three-digit codes.
                // EJFLActivity receives all of them as plain strings either way.
                intent1.putExtra("catory", "1571");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "保健用品");
                startActivity(intent1);

            }
        });
        shop_type_ten.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                final Intent intent1 = new Intent(getApplicationContext(),
                        EJFLActivity.class);
                intent1.putExtra("catory", "1557");
                intent1.putExtra("flag2", type);
                intent1.putExtra("name", "生活用品");
                startActivity(intent1);

            }
        });
        url="http://www.shop.example/mobile/new/product_index_mobile.jsp?action=kind_list";
        if("ecode".equals(type)){
            url="http://www.shop.example/mobile/new/product_index_mobile.jsp?action=kind_list";
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the home entry as a sub-menu in group 2 with order 1. Its id, action_shouye, is
        // what onOptionsItemSelected matches on.
        menu.addSubMenu(2, R.id.action_shouye, 1,
                R.string.app_shouye);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_shouye:
                Intent intent = new Intent(ScspActivity_new.this,
                        IndexMainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if IndexMainActivity is already in the task, every
                // activity above it, this one included, is finished instead of a second copy being
                // stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returns the superclass result in every case, so the home selection is not reported as
        // handled here.
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

}
