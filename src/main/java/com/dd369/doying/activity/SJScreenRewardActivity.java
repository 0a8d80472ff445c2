/*
 * Reward filter screen: it restores keyword, start and end dates and a three-way level from a map
 * passed in under "value", then lets the user change them. A slide picker fills the date labels as
 * year-month-day text, and the radio group callback records the level as "1", "2" or "3". The
 * confirm button returns a new map with the same four keys and result code 200. The cancel label
 * closes the screen without a result.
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

//悬赏筛选
public class SJScreenRewardActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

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
     * Pattern for both picker listeners; the text it produces is what the caller receives as
     * "from" and "to".
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private String tag = "";

    /**
     * Replaced in onCreate by the intent extra, which is null when no "value" was passed.
     */
    HashMap<String, String> map = new HashMap<String, String>();// 传入的筛选条件

    /**
     * Empty means no level chosen; the confirm handler copies it into the result as "lev".
     */
    private String level = "";

    @ViewInject(R.id.sj_me_screen_clear)
    private Button sj_me_screen_clear;// 清空

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sj_screen);

        // Must run after setContentView, since injection finds the annotated views in the layout
        // just set.
        ViewUtils.inject(this);
        // Set before the restore below, so a button checked there triggers onCheckedChanged and
        // level matches the restored button.
        sj_me_screen_level_radioGroup.setOnCheckedChangeListener(this);
        map = (HashMap<String, String>) getIntent().getSerializableExtra("value");
        // A missing or empty map skips the restore entirely and leaves the form in its layout
        // defaults.
        if (map != null && map.size() > 0) {// 回显筛选条件
            String keywords = map.get("keywords");
            String from = map.get("from");
            String to = map.get("to");
            String lev = map.get("lev");

            // The returned map keeps empty strings for unset fields, so empty values are filtered
            // out instead of being written over the hint text.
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
                // Unknown lev values fall through with no button checked and level still empty.
                if ("1".equals(lev))
                    sj_me_screen_level_one.setChecked(true);
                else if ("2".equals(lev))
                    sj_me_screen_level_two.setChecked(true);
                else if ("3".equals(lev))
                    sj_me_screen_level_three.setChecked(true);
            }
        }

        sj_me_screen_yes.setOnClickListener(this);

        // Clearing unchecks the buttons and also empties level itself, so the next confirm sends
        // empty strings for all four keys.
        sj_me_screen_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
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

        sj_me_screen_dateStart.setOnClickListener(new View.OnClickListener() {// 选择开始时间
            @Override
            public void onClick(View v) {

                // The picker starts on the current date even when a start date is already shown;
                // listener receives the pick.
                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener).setInitialDate(new Date()).build()
                        .show();
            }
        });

        sj_me_screen_dateEnd.setOnClickListener(new View.OnClickListener() {// 选择结束时间
            @Override
            public void onClick(View v) {
                // Uses listener1, which writes into the end label rather than the start label.
                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener1).setInitialDate(new Date()).build()
                        .show();
            }
        });

        sj_me_screen_cancle.setOnClickListener(new View.OnClickListener() {// 取消
            @Override
            public void onClick(View v) {
                // No result is set, so the caller sees a cancelled result without data.
                finish();
            }
        });
    }

    /** 开始时间 */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Only the day survives formatting; the time picked in the dialog is dropped.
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

    @Override
    public void onCheckedChanged(RadioGroup arg0, int id) {
        // Each button id yields its level string; any other id, including -1 when the group's
        // check is cleared, resets level to empty.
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
        // Only the confirm view is wired to this listener, and the id check keeps other views from
        // producing a result.
        if (v.getId() == R.id.sj_me_screen_yes) {
            String keywords = sj_me_screen_keyword.getText().toString();
            String from = sj_me_screen_dateStart.getText().toString();
            String to = sj_me_screen_dateEnd.getText().toString();
            String lev = level;
            // A new local map is built, so the field holding the incoming conditions is not
            // touched.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("keywords", keywords);
            map.put("lev", lev);
            map.put("from", from);
            map.put("to", to);
            Intent intent = new Intent();
            intent.putExtra("value", map);
            // Callers look for result code 200 to read the map under "value".
            setResult(200, intent);
            finish();
        }
    }
}
