/*
 * Shows a second-level category screen: tabs over a ViewPager with one ShopEdFlejFragment page for
 * each FLInfo in infoList, plus a header button that opens a grid dialog for jumping to a tab. The
 * runtime type of the "fl" extra chooses the path. A single FLInfo starts a POST that fetches its
 * subcategories and builds the pager in the callback; an ArrayList is used as the list directly.
 * savePos is shared by the pager listener, the pager setup and the dialog, so the dialog
 * highlights the page last selected. The back button closes the screen.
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
import com.dd369.doying.fragment.ShopEdFlejFragment;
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

public class ShopEdFlEjActivity extends FragmentActivity {
    @ViewInject(R.id.moretab_indicator)
    private ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.moretab_viewPager)
    private ViewPager moretab_viewPager;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    @ViewInject(R.id.fl_img_con)
    private FrameLayout fl_img_con;
    @ViewInject(R.id.ll_tou)
    private LinearLayout ll_tou;
    @ViewInject(R.id.pb_fl)
    private ProgressBar pb_fl;

    private IndicatorKeepViewPager indicatorViewPager;
    private LayoutInflater inflate;
    private ArrayList<CateBean> titleDate;
    /**
     * Index of the last selected page. The pager listener and dialog clicks write it; pager setup
     * and the dialog highlight read it.
     */
    private int savePos = 0;
    /**
     * Starts empty. It is replaced or added to by the request callbacks, or swapped for the list
     * extra, and both the pager adapter and the dialog read it by position.
     */
    private ArrayList<FLInfo> infoList = new ArrayList<>();
    /**
     * The raw "fl" extra; its runtime type decides which branch onCreate takes.
     */
    private Object object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_flej);
        ViewUtils.inject(this);

        // The header row and the spinner start hidden, and each branch below shows what it needs.
        ll_tou.setVisibility(View.GONE);
        pb_fl.setVisibility(View.GONE);

        inflate = LayoutInflater.from(getApplicationContext());
        Intent getIntent = getIntent();
        object = getIntent.getSerializableExtra("fl");

        if (object instanceof FLInfo) {
            FLInfo fl = (FLInfo) object;
            top_text_center.setText(fl.KIND_NAME);
            // The spinner stays visible until one of the request callbacks hides it.
            pb_fl.setVisibility(View.VISIBLE);
            getlistData(fl.KIND_ID);
        } else if (object instanceof ArrayList) {
            String name = getIntent.getStringExtra("name");
            top_text_center.setText("" + name);
            infoList = (ArrayList<FLInfo>) object;
            // The list path makes no request, so the header row, the pager and the dialog trigger
            // are set up at once.
            ll_tou.setVisibility(View.VISIBLE);
            initViewpage();

            fl_img_con.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog(infoList);
                }
            });
        }

        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void dialog(ArrayList<FLInfo> list) {
        ListDialog.Builder builder = new ListDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fl_group, null);
        RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_title_group);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_fl_list);

        // The dialog is placed at the header row's x and y values.
        final ListDialog dialogg = builder.listDialog3(view, (int) ll_tou.getX(), (int) ll_tou.getY());
        final DialogAdapter dialogAdapter = new DialogAdapter(list);
        gridView.setAdapter(dialogAdapter);
        // The dialog adapter reads infoList like the pager does, so highlighting grid index
        // savePos marks the current page.
        dialogAdapter.pos = savePos;
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogg.disMiss();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FLInfo fl = dialogAdapter.data.get(i);
                // Grid index i and page index i match because both call sites build the dialog
                // from infoList. That lets the pick move the pager straight to page i.
                savePos = i;
                indicatorViewPager.setCurrentItem(savePos, true);
                dialogg.disMiss();
            }
        });
        dialogg.show();
        // Enter and exit animations come from the dialog_fl style.
        dialogg.getWindow().setWindowAnimations(R.style.dialog_fl);

        // The full content height of the grid, compared with the cap below.
        int viewHeight = ScreenUtils.getViewHeight(gridView, true);

        // limit the dialog to three quarters of the screen height
        int i = 3 * MyApplication.height / 4;

        // With a screen height of 1920 px the cap is 1440. A grid measuring 1600 shrinks the
        // window to 1440, while one measuring 1200 keeps its own height.
        if (viewHeight > i) {
            WindowManager.LayoutParams attributes = dialogg.getWindow().getAttributes();
            attributes.height = i;
            dialogg.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Posts the category id with pid "2" and builds the pager from the reply. Every outcome puts a
     * "全部" entry carrying kindId at index 0. Only a "0002" state replaces infoList with the
     * returned root and shows the header row.
     */
    private void getlistData(final String kindId) {
        String path = "http://www.shop.example/mobile/new/product_index_mobile.jsp?action=kind_list";
        OkGo.post(path).params("id", kindId).params("pid", "2")
                .execute(new JsonCommCallback<FLListInfo>() {
                    @Override
                    public void onSuccess(FLListInfo fls, Call call, Response response) {
                        if ("0002".equals(fls.STATE)) {
                            ll_tou.setVisibility(View.VISIBLE);
                            infoList = fls.root;
                            FLInfo flInfo = new FLInfo();
                            flInfo.KIND_NAME = "全部";
                            flInfo.KIND_ID = kindId;
                            infoList.add(0, flInfo);
                        } else {
                            FLInfo flInfo = new FLInfo();
                            flInfo.KIND_NAME = "全部";
                            flInfo.KIND_ID = kindId;
                            infoList.add(0, flInfo);
                        }
                        // The pager is built only here, once infoList has its final content, and
                        // the dialog trigger is attached with it.
                        initViewpage();
                        fl_img_con.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog(infoList);
                            }
                        });
                        pb_fl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The error path still builds the pager. infoList was empty on this path,
                        // so it holds just the single "全部" entry for kindId.
                        super.onError(call, response, e);
                        pb_fl.setVisibility(View.GONE);
                        FLInfo flInfo = new FLInfo();
                        flInfo.KIND_NAME = "全部";
                        flInfo.KIND_ID = kindId;
                        infoList.add(0, flInfo);
                        initViewpage();
                        fl_img_con.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog(infoList);
                            }
                        });
                    }
                });
    }

    /**
     * Wires the indicator and pager to infoList and opens at savePos. The offscreen limit is the
     * list size capped at 3, so 2 entries give 2 and 7 give 3.
     */
    private void initViewpage() {
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.RED, Color.BLACK).setSize(15.400001f, 14f));
        scrollIndicatorView.setScrollBar(new ColorBar(this, Color.RED, 6));

        indicatorViewPager = new IndicatorKeepViewPager(scrollIndicatorView, moretab_viewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        indicatorViewPager.setCurrentItem(savePos, true);
        indicatorViewPager.setPageOffscreenLimit(infoList.size() <= 3 ? infoList.size() : 3);
        moretab_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only records the page, so the next dialog opens with this entry underlined.
                savePos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private class MyAdapter extends IndicatorKeepViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Reads infoList at call time, so the count follows whichever list the callbacks left
            // in place.
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            FLInfo flInfo = infoList.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(flInfo.KIND_NAME);
            // Width is 1.3 times the text width plus 8dp. For example, 60 px of text where 8dp is
            // 24 px gives 78 + 24 = 102 px.
            textView.setWidth((int) (getTextWidth(textView) * 1.3f) + DensityUtils.dp2px(getApplicationContext(), 8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is built for each request from the FLInfo at that index.
            return ShopEdFlejFragment.newInstance(infoList.get(position));
        }

        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // The right edge of the text bounds; an empty label gives 0.
            int width = bounds.left + bounds.width();// 获取字体的宽度
            return width;
        }
    }


    /**
     * Holds the two views of one grid cell, so recycled cells skip findViewById.
     */
    class ViewHodlert {
        TextView text;
        View viewline;
    }

    /**
     * Grid adapter for the dialog. Only the cell at pos shows its underline view.
     */
    class DialogAdapter extends BaseAdapter<FLInfo> {
        /**
         * Grid index to highlight; dialog() sets it from savePos.
         */
        public int pos = 0;

        public DialogAdapter(List<FLInfo> data) {
            super(data);
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHodlert hold;
            if (view == null) {
                hold = new ViewHodlert();
                view = LayoutInflater.from(ShopEdFlEjActivity.this).inflate(R.layout.item_flsj, parent, false);
                hold.text = (TextView) view.findViewById(R.id.tv_title);
                hold.viewline = view.findViewById(R.id.view_show);
                view.setTag(hold);
            } else {
                hold = (ViewHodlert) view.getTag();
            }
            FLInfo fl = data.get(i);
            hold.text.setText(fl.KIND_NAME);
            // Visibility is set in both branches because a recycled cell can still show the
            // underline state of the item it held before.
            if (pos == i) {
                hold.viewline.setVisibility(View.VISIBLE);
            } else {
                hold.viewline.setVisibility(View.GONE);
            }
            return view;
        }
    }

}
