/*
 * Seller filter form: it takes an optional map of conditions from the launching intent under
 * "value" and shows them in the keyword box, the two date labels and the three level radio
 * buttons. Dates come from a slide picker as text, and the level is kept in a field by the radio
 * group callback. Confirming packs the current text and level into a new map under the same key
 * and returns it with result code 200. Cancelling finishes with no result.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dd369.o2o.slidedatetimepicker.SlideDateTimeListener;
import com.dd369.o2o.slidedatetimepicker.SlideDateTimePicker;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 卖家筛选
 */
public class SJScreenActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    @ViewInject(R.id.sj_me_screen_dateStart)
    private TextView sj_me_screen_dateStart;// 选择开始时间

    @ViewInject(R.id.sj_me_screen_dateEnd)
    private TextView sj_me_screen_dateEnd;// 选择结束时间

    @ViewInject(R.id.sj_me_screen_level_radioGroup)
    private RadioGroup sj_me_screen_level_radioGroup;// 等级

    @ViewInject(R.id.sj_me_screen_cancle)
    private TextView sj_me_screen_cancle;// 取消

    @ViewInject(R.id.sj_me_screen_yes)
    private TextView sj_me_screen_yes;// 确定

    @ViewInject(R.id.sj_me_screen_keyword)
    private EditText sj_me_screen_keyword;// 关键字

    @ViewInject(R.id.sj_me_screen_level_one)
    private RadioButton sj_me_screen_level_one;

    @ViewInject(R.id.sj_me_screen_level_two)
    private RadioButton sj_me_screen_level_two;

    @ViewInject(R.id.sj_me_screen_level_three)
    private RadioButton sj_me_screen_level_three;

    /**
     * Picked dates become year-month-day text with no time part, and that text goes straight into
     * the result map.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private String tag = "";

    /**
     * Null when the launching intent has no "value" extra; the form then starts blank.
     */
    HashMap<String, String> map = new HashMap<String, String>();// 传入的筛选条件

    /**
     * "1", "2" or "3" for the checked level, or empty for none; only onCheckedChanged and the
     * clear button write it, and confirming returns it as "lev".
     */
    private String level = "";

    @ViewInject(R.id.sj_me_screen_clear)
    private Button sj_me_screen_clear;// 清空

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sj_screen);
        // Injection has to follow setContentView, because the annotated fields are looked up in
        // the inflated layout.
        ViewUtils.inject(this);
        // Registered before the level is restored, so checking a button below runs
        // onCheckedChanged and fills level; otherwise reopening with lev "2" and confirming at
        // once would return an empty lev.
        sj_me_screen_level_radioGroup.setOnCheckedChangeListener(this);
        map = (HashMap<String, String>) getIntent().getSerializableExtra("value");
        if (map != null && map.size() > 0) {
            String keywords = map.get("keywords");
            String from = map.get("from");
            String to = map.get("to");
            String lev = map.get("lev");
            // 回显筛选条件
            if (keywords != null && !"".equals(keywords)) {
                sj_me_screen_keyword.setText(keywords);
            }
            if (from != null && !"".equals(from)) {
                sj_me_screen_dateStart.setText(from);
            }
            if (to != null && !"".equals(to)) {
                sj_me_screen_dateEnd.setText(to);
            }
            if (lev != null && !"".equals(lev)) {
                // A lev other than "1", "2" or "3" checks no button and leaves level empty.
                if ("1".equals(lev))
                    sj_me_screen_level_one.setChecked(true);
                else if ("2".equals(lev))
                    sj_me_screen_level_two.setChecked(true);
                else if ("3".equals(lev))
                    sj_me_screen_level_three.setChecked(true);
            }
        }

        sj_me_screen_yes.setOnClickListener(this);
        sj_me_screen_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Level is reset here directly as well as the views, so confirming after a clear
                // returns four empty strings.
                sj_me_screen_keyword.setText("");
                sj_me_screen_dateStart.setText("");
                sj_me_screen_dateEnd.setText("");
                sj_me_screen_level_one.setChecked(false);
                sj_me_screen_level_two.setChecked(false);
                sj_me_screen_level_three.setChecked(false);
                tag = "";
                level = "";
            }
        });
        // 选择开始时间
        sj_me_screen_dateStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker always opens on today, not on the date already shown; listener writes
                // the pick into the start label.
                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener).setInitialDate(new Date()).build()
                        .show();

            }
        });
        // 选择结束时间
        sj_me_screen_dateEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener1).setInitialDate(new Date()).build().show();
            }
        });

        // 取消
        sj_me_screen_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without setResult the caller gets a cancelled result with no data, so the
                // conditions it holds stay as they were.
                finish();
            }
        });
    }

    /** 开始时间 */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            String d = mFormatter.format(date);
            sj_me_screen_dateStart.setText(d);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };
    /** 结束时间 */
    private SlideDateTimeListener listener1 = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            String d = mFormatter.format(date);
            sj_me_screen_dateEnd.setText(d);
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Maps the checked button's id to a level string; an id matching none of the three, such as -1
     * after the group's check is cleared, empties level.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int id) {
        // 这里获取单选按钮的替代值tag。
        if (id == sj_me_screen_level_one.getId()) {
            tag = (String) sj_me_screen_level_one.getTag();
            level = "1";
        } else if (id == sj_me_screen_level_two.getId()) {
            tag = (String) sj_me_screen_level_two.getTag();
            level = "2";
        } else if (id == sj_me_screen_level_three.getId()) {
            tag = (String) sj_me_screen_level_three.getTag();
            level = "3";
        } else {
            level = "";
            tag = "";
        }
    }

    @Override
    public void onClick(View v) {
        // 确定按钮,获取筛选条件并返回
        if (v.getId() == R.id.sj_me_screen_yes) {
            // Values are read from the views at confirm time, whether they were set by the picker,
            // by hand or restored in onCreate.
            String keywords = sj_me_screen_keyword.getText().toString();
            String from = sj_me_screen_dateStart.getText().toString();
            String to = sj_me_screen_dateEnd.getText().toString();
            String lev = level;
            // This local map hides the field, so the incoming map is left unchanged; its keys
            // match those read in onCreate, so the caller can pass it back to restore the form.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("keywords", keywords);
            map.put("lev", lev);
            map.put("from", from);
            map.put("to", to);
            Intent intent = new Intent();
            intent.putExtra("value", map);
            // The caller has to test for 200, not RESULT_OK, to receive the map.
            setResult(200, intent);
            finish();
        }
    }
}
