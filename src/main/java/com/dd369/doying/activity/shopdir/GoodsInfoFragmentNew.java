/*
 * Shows the product-detail page hosted by a ProductDetailsActivity. onCreateView builds the
 * product URL from the host's static proId and starts two separate requests, one for the product
 * and one for its comments. When the product arrives, setUIData fills in the prices, banner, shop
 * and attribute rows, and hands the parsed ProductInfo to the host. It also builds the HTML for
 * the picture-and-text detail and then requests the self-pickup addresses. A SlideDetailsLayout
 * switches between the scrolling info and a child GoodsInfoWebFragment that is attached when the
 * layout opens, and many host fields are read and written here, so the two must stay in step.
 */
package com.dd369.doying.activity.shopdir;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.ProductInfo;
import com.dd369.doying.domain.ProductListInfo;
import com.dd369.doying.domain.RatedInfo;
import com.dd369.doying.domain.RatedList;
import com.dd369.doying.domain.SelfMentionLocationBean;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.LazyFragmentPagerAdapter;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.MyListView;
import com.dd369.doying.ui.SlideDetailsLayout;
import com.dd369.doying.utils.ShopAttrUtils;
import com.dd369.doying.utils.WebViewUtils;
import com.duoying.sysuitils.DensityUtils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商品--商品详情
 */
public class GoodsInfoFragmentNew extends Fragment implements View.OnClickListener, LazyFragmentPagerAdapter.Laziable, SlideDetailsLayout.OnSlideDetailsListener {
    public TextView tv_goods_title;
    public SlideDetailsLayout sv_switch;
    public ScrollView sv_goods_info;
    public LinearLayout ll_pull_up;//上拉区域
    public LinearLayout ll_goods_info;
    TextView tv_main_dir;//主文案
    public TextView tv_new_price;//现价
    public TextView tv_old_price;//原价
    public TextView pro_price_dis_text;//押金赠送文案
    public TextView tv_shop_name;//店名
    public TextView tv_shop_address;//店铺地址
    public TextView tv_current_goods;//当前商品
    public LinearLayout ll_comment;//评论
    public LinearLayout ll_rate_root;
    private LinearLayout ll_current_goods;
    public FloatingActionButton fab_up_slide;
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_raditnum;
    private TextView tv_raditempty;
    private MyListView mlv_radit;
    private TextView tv_raditstar;
    private LinearLayout ll_radit_conn;//评论内容区域
    private View view_hideshow;
    private LinearLayout ll_show_dt;
    private TextView tv_sj_server;
    private LinearLayout ll_shop_info;
    /**
     * Host set in onAttach; the callbacks below write product, attribute and pickup choices
     * straight into its public fields.
     */
    public ProductDetailsActivity activity;
    /**
     * First entry of the last product response whose STATE was "0002"; stays null until then.
     */
    private ProductInfo bean;
    private ProgressBar pb_bar;
    private FragmentManager fragmentManager;
    ImageView iv_pic;
    /**
     * HTML for the web detail, built by getWebStr; the slide layout is only enabled after this is
     * set, so the detail cannot be opened while it is still empty.
     */
    private String webStr = "";
    private String httpUrl = "";
    public Banner vp_item_goods_img;
    /**
     * Banner URLs, rebuilt on each product load by getPics in a fixed order: the main picture,
     * then PIC1 to PIC4.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    public boolean isload;
    private TextView tvSelfMention;
    private LinearLayout llSelfMention;
    /**
     * Built on the first show and reused afterwards, so the wheel and listeners are set up only
     * once.
     */
    private BottomSheetDialog selfMentionDialog;
    private WheelPicker selMetionWheel;
    /**
     * Pickup address texts in server order, used as the wheel data; only a successful pickup
     * request fills it, and showSelfMentionDialog returns early while it is null or empty.
     */
    private ArrayList<String> selfMentionData;
    private List<SelfMentionLocationBean.RootBean> selfMentionLocationBean;
    /**
     * Maps each pickup address text to its id; if two entries share the same text, the later id
     * wins, while the list still holds both texts.
     */
    private Map<String,String> selfMentionAddreIdMap;
    private View icon;


    /**
     * The host must be a ProductDetailsActivity, because any other context makes the cast below
     * throw a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ProductDetailsActivity) context;
    }

    /**
     * Inflates and wires the views, then fires the product and comment requests without waiting
     * for either; the progress bar is hidden by the product request's success or error callback,
     * not by the comment request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_info_new, null);
        initView(view);
        initListener();

        httpUrl = "http://www.mall.example/mobile/product_mobile.jsp?product_id=" + ProductDetailsActivity.proId;
        // The host's type is read here before this fragment's own response overwrites it in
        // setUIData, so the extra type=4 parameter reflects whatever the host held when this view
        // was created.
        if ("4".equals(activity.type)) {
            httpUrl += "&type=4";
        }
        pb_bar.setVisibility(View.VISIBLE);
        getData(httpUrl);
        getRateData();
        return view;
    }

    /**
     * Looks up every view, then locks the slide: the pull-up area and detail strip are hidden and
     * the slide layout is disabled until setEnable runs after a product has loaded.
     */
    private void initView(View view) {
        icon = view.findViewById(R.id.iv);
        tvSelfMention = (TextView) view.findViewById(R.id.tv_self_mention);
        llSelfMention = (LinearLayout) view.findViewById(R.id.ll_self_mention);
        vp_item_goods_img = (Banner) view.findViewById(R.id.banner_shopdir);
        tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
        ll_rate_root = (LinearLayout) view.findViewById(R.id.ll_rate_root);
        fab_up_slide = (FloatingActionButton) view.findViewById(R.id.fab_up_slide);
        sv_switch = (SlideDetailsLayout) view.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView) view.findViewById(R.id.sv_goods_info);
        ll_pull_up = (LinearLayout) view.findViewById(R.id.ll_pull_up);//上拉区域
        ll_goods_info = (LinearLayout) view.findViewById(R.id.ll_goods_info);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_main_dir = (TextView) view.findViewById(R.id.tv_main_dir);//主文案
        tv_new_price = (TextView) view.findViewById(R.id.tv_new_price);//现价
        tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);//原价
        pro_price_dis_text = (TextView) view.findViewById(R.id.pro_price_dis_text);//押金赠送文案
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);//店名
        tv_shop_address = (TextView) view.findViewById(R.id.tv_shop_address);//店铺地址
        tv_current_goods = (TextView) view.findViewById(R.id.tv_current_goods);//当前商品
        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);//评论
        ll_show_dt = (LinearLayout) view.findViewById(R.id.ll_show_dt);
        tv_sj_server = (TextView) view.findViewById(R.id.tv_sj_server);
        ll_shop_info = (LinearLayout) view.findViewById(R.id.ll_shop_info);
        ll_current_goods = (LinearLayout) view.findViewById(R.id.ll_current_goods);
        tv_raditnum = (TextView) view.findViewById(R.id.tv_raditnum);//评论数量
        tv_raditempty = (TextView) view.findViewById(R.id.tv_raditempty);//评论为空提示
        ll_radit_conn = (LinearLayout) view.findViewById(R.id.ll_radit_conn);//评论主控件
        tv_raditstar = (TextView) view.findViewById(R.id.tv_raditstar);//好评率
        mlv_radit = (MyListView) view.findViewById(R.id.mlv_radit);//评论列表

        view_hideshow = view.findViewById(R.id.view_hideshow);

        sv_goods_info.setSmoothScrollingEnabled(false);
        ll_pull_up.setVisibility(View.GONE);
        ll_show_dt.setVisibility(View.GONE);
        sv_switch.setEnabled(false);
        ll_pull_up.setEnabled(false);
        pb_bar = (ProgressBar) view.findViewById(R.id.pb_bar);
        fab_up_slide.hide();

        // Gives the banner full width and a height of MyApplication.width pixels.
        vp_item_goods_img.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.width));
    }

    /**
     * All clicks here go to onClick; the comment and attribute rows get their own listeners later
     * in setUIData, once product data exists.
     */
    private void initListener() {
        fab_up_slide.setOnClickListener(this);
        ll_pull_up.setOnClickListener(this);
        sv_switch.setOnSlideDetailsListener(this);
        llSelfMention.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pull_up:
                // Opening triggers onStatucChanged with OPEN, which attaches the web detail
                // fragment.
                sv_switch.smoothOpen(true);
                break;
            case R.id.fab_up_slide:
                // Returns the info page to its top before closing, so the user lands at the start
                // of the info page again.
                sv_goods_info.smoothScrollTo(0, 0);
                sv_switch.smoothClose(true);
                break;
            case R.id.ll_self_mention:
                showSelfMentionDialog();
                break;
        }
    }


    /**
     * Keeps the host in step with the slide. While open, it turns off swiping in the host's pager,
     * shows the name title, hides the tab strip and attaches the web detail. On any other status
     * it reverses these changes and scrolls the web detail back to its top if the web fragment
     * exists.
     */
    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        if (status == SlideDetailsLayout.Status.OPEN) {
            fab_up_slide.show();
            activity.vp_commodity_main.setNoScroll(true);
            activity.tv_name_title.setVisibility(View.VISIBLE);
            activity.ll_goodsdetail_tab_three.setVisibility(View.GONE);
            setDetailData();
            tv_main_dir.setText("下拉查看商品详情");
            iv_pic.setImageResource(R.drawable.ic_city_area_down);
        } else {
            fab_up_slide.hide();
            activity.vp_commodity_main.setNoScroll(false);
            activity.tv_name_title.setVisibility(View.GONE);
            activity.ll_goodsdetail_tab_three.setVisibility(View.VISIBLE);
            iv_pic.setImageResource(R.drawable.ic_city_area_up);
            tv_main_dir.setText("上拉查看图文详情");
            if (goodsInfoWebFragment != null) {
                goodsInfoWebFragment.setToTop();
            }
        }
    }


    public GoodsInfoWebFragment goodsInfoWebFragment;//网页详情的Fragment

    /**
     * Creates the web fragment once, from webStr as it is at that moment, and adds it to
     * fl_content only when the child manager does not already hold it, so repeated opens do not
     * stack copies. commitAllowingStateLoss lets the add go through even after the state has been
     * saved, accepting that the add may not survive a restore.
     */
    public synchronized void setDetailData() {
        if (goodsInfoWebFragment == null) {
            goodsInfoWebFragment = GoodsInfoWebFragment.newInstance(webStr);
        }
        fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.getFragments() == null || !fragmentManager.getFragments().contains(goodsInfoWebFragment)) {
            fragmentTransaction.add(R.id.fl_content, goodsInfoWebFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Undoes the locks set in initView; this fragment's own method, separate from the host's
     * setEnable.
     */
    private void setEnable() {
        ll_pull_up.setVisibility(View.VISIBLE);
        ll_show_dt.setVisibility(View.VISIBLE);
        sv_switch.setEnabled(true);
        ll_pull_up.setEnabled(true);
    }


    /**
     * Uses only the first product of the response, and only when STATE is "0002"; any other state
     * leaves the page blank and the slide locked. On success the host receives the product,
     * setshare and proFlag before the UI is filled, and only after that are the pickup addresses
     * requested by PRODUCT_ID.
     */
    private void getData(String httpUrl) {
        OkGo.get(httpUrl).execute(new JsonCommCallback<ProductListInfo>() {
            @Override
            public void onSuccess(ProductListInfo result, Call call, Response response) {
                if ("0002".equals(result.STATE)) {
                    bean = result.root.get(0);
                    activity.productInfo = bean;
                    activity.setshare();
                    activity.proFlag = true;
                    setUIData(bean);
                    getSelfMentionData(bean.PRODUCT_ID);
                }
                // Both success and error hide the spinner, so it does not stay up after the
                // request ends.
                if (pb_bar != null) {
                    pb_bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (pb_bar != null) {
                    pb_bar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the info page from one product. The price text has three paths: the three fixed
     * product ids show REALPAY as a deposit, multi-attribute products (IS_MULTIATTR "1") show
     * MULTI_ATTR_PRICE exactly as sent, and all other products are formatted by getPriceString
     * according to TYPES.
     */
    private void setUIData(ProductInfo bean) {
        if (bean != null) {
            final String type = bean.TYPES;
            final String productPic = bean.PRODUCT_PIC;
            String pic1 = bean.PIC1;
            String pic2 = bean.PIC2;
            String pic3 = bean.PIC3;
            String pic4 = bean.PIC4;
            final String productId = bean.PRODUCT_ID;
            final String attrs = bean.ATTR;
            String productPrice = bean.PRODUCT_PRICE;
            String isDybProduct = bean.IS_DYB_PRODUCT;
            final String is_multiattr = bean.IS_MULTIATTR;
            String multiAttrPrice = bean.MULTI_ATTR_PRICE;
            final String p2 = bean.P2;

            // Writes the product's TYPES back to the host, replacing whatever type the host had
            // before.
            activity.type = bean.TYPES;
            tv_goods_title.setText("" + bean.NAME);
            // 押金的处理 productid 32322 32321 32320
            if ("32322".equals(productId) || "32321".equals(productId) || "32320".equals(productId)) {
                tv_new_price.setText("押金" + ":￥ " + bean.REALPAY + "");
            } else {
                if ("1".equals(is_multiattr)) {
                    tv_new_price.setText(multiAttrPrice);
                } else {
                    String priceString = getPriceString(bean, type);
                    tv_new_price.setText(priceString);
                }
            }


            //支付押金赠送e券
            if ("32322".equals(productId) || "32321".equals(productId) || "32320".equals(productId)) {
                pro_price_dis_text.setVisibility(View.VISIBLE);
                // Gift amount is PRODUCT_PRICE times P2 divided by 10, truncated toward zero by
                // the int cast. For example, price "99.5" and P2 "3" give 99.5 * 3 / 10 = 29.85,
                // shown as 29. Both values must parse as numbers.
                int pv = (int) (Double.valueOf(bean.PRODUCT_PRICE).doubleValue() * Integer.valueOf(p2) / 10);
                pro_price_dis_text.setText("支付押金商家自动赠送 " + pv + " e券");
            } else {
                pro_price_dis_text.setVisibility(View.GONE);
            }


            if ("0".equals(type)) {
                tv_old_price.setVisibility(View.GONE);
            } else {
                tv_old_price.setVisibility(View.GONE);
                tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_old_price.setText("￥" + productPrice);
            }
            tv_shop_name.setText("" + bean.SHOP_TITLE);
            tv_shop_address.setText(bean.PROVINCE + bean.CITY);
            //如果商品支持自提或是名字是自提，都显示自提选项，否则显示配送选项
            if(bean.MAIL_TYPE.equals("3") || bean.NAME.contains("自提")){
                // Shows the pickup row; for products whose name contains the pickup text, the
                // host's button is also switched off through setEnableButton(false).
                setSelMentionStyle();
                if(bean.NAME.contains("自提")){//自提商品按钮不可点击
                    ((ProductDetailsActivity)getActivity()).setEnableButton(false);
                }
            }else{
                setDeliveryStyle();
            }

            // getPics fills the shared imgs list, which initBanner then reads, so these two calls
            // must stay in this order.
            getPics(productPic, pic1, pic2, pic3, pic4);
            initBanner(imgs);
            getWebStr(bean.proIntro);
            // This is the host's own setEnable(true), not the private setEnable just below it.
            if (activity != null) {
                activity.setEnable(true);
            }
            setEnable();
            // Multi-attribute products start with an empty selection text. Single-attribute
            // products show the default attribute from ATTR plus a quantity of one, e.g.
            // "<checkAttr>,1件". If ATTR is empty or getdefAttr returns null, only "1件" is shown; a
            // non-null result is also stored on the host as selectedMap and checkAttr.
            if ("1".equals(is_multiattr)) {
                tv_current_goods.setText("");
            } else {
                if (attrs != null && !"".equals(attrs)) {
                    activity.selectedMap = ShopAttrUtils.getdefAttr(attrs);
                    if (activity.selectedMap != null) {
                        activity.checkAttr = ShopAttrUtils.updir(activity.selectedMap);
                        tv_current_goods.setText(activity.checkAttr + ",1" + "件");
                    } else {
                        tv_current_goods.setText("1" + "件");
                    }
                } else {
                    tv_current_goods.setText("1" + "件");
                }
            }


            //跳到第三个页面
            ll_comment.setOnClickListener(new View.OnClickListener() {//评论点击事件
                @Override
                public void onClick(View v) {
                    // Host page index 2 is also what a tap on any listed comment opens.
                    activity.setCurItem(2);
                }
            });

            // Chooses which attribute dialog the host shows. Multi-attribute products take their
            // list from MULTI_ATTR on every tap; otherwise the list parsed from ATTR is cached on
            // the host and parsed again only while that cache is null or empty.
            // showAttrDialog(true) is used only when a non-empty list exists, and an ATTR that is
            // blank or the literal text "null" goes straight to false. The row is disabled for the
            // duration of the handler.
            ll_current_goods.setOnClickListener(new View.OnClickListener() {//属性点击事件
                @Override
                public synchronized void onClick(View v) {
                    ll_current_goods.setEnabled(false);
                    if ("1".equals(is_multiattr)) {
                        activity.attrBeanArrayList = bean.MULTI_ATTR;
                        if (activity.attrBeanArrayList != null && activity.attrBeanArrayList.size() > 0) {
                            activity.showAttrDialog(true);
                        } else {
                            activity.showAttrDialog(false);
                        }
                    } else {
                        // 如果属性为空或是null的话就只显示数量选择
                        if (attrs == null || "".equals(attrs.trim()) || "null".equals(attrs.trim())) {
                            activity.showAttrDialog(false);
                        } else {
                            if (activity.atrrBeanArrayList == null || activity.atrrBeanArrayList.size() <= 0) {
                                activity.atrrBeanArrayList = ShopAttrUtils.getALLAttr(attrs);
                            }
                            if (activity.atrrBeanArrayList != null && activity.atrrBeanArrayList.size() > 0) {
                                activity.showAttrDialog(true);
                            } else {
                                activity.showAttrDialog(false);
                            }
                        }
                    }
                    ll_current_goods.setEnabled(true);
                }
            });
        }
    }

    /**
     * A null intro becomes an empty string first. Only image paths that start with '/images in
     * single quotes are made absolute: src='/images/a.jpg' is rewritten, while src="/images/a.jpg"
     * is left as is. The result is then wrapped by WebViewUtils.getHtml.
     */
    private void getWebStr(String proIntro) {
        if (proIntro != null) {
            proIntro = proIntro.replace("'/images", "'http://www.mall.example/images");
        } else {
            proIntro = "";
        }
        webStr = WebViewUtils.getHtml(proIntro);
    }

    /**
     * Maps TYPES to a price label: "0" gives ￥PRODUCT_PRICE, "1" gives ￥REALPAY+PVe券, "4" gives
     * the same with e点, and any other value, null included, gives A_PRICE e券 without a ￥ sign. For
     * example, type "1" with REALPAY 20 and PV 5 gives "￥20+5e券".
     */
    private String getPriceString(ProductInfo bean, String type) {
        if ("0".equals(type)) {
            return "￥" + bean.PRODUCT_PRICE;
        } else if ("1".equals(type)) {
            return "￥" + bean.REALPAY + "+" + bean.PV + "e券";
        } else if ("4".equals(type)) {
            return "￥" + bean.REALPAY + "+" + bean.PV + "e点";
        } else {
            return bean.A_PRICE + "e券";
        }
    }

    /**
     * Clears imgs and appends each non-empty picture in order, main picture first, prefixing the
     * site host to paths that start with /. Null or empty pictures are skipped, so the list ends
     * up with zero to five URLs.
     */
    private void getPics(String productPic, String pic1, String pic2, String pic3, String pic4) {
        if (imgs == null) {
            imgs = new ArrayList<String>();
        }
        imgs.clear();
        if (productPic != null && !"".equals("" + productPic)) {
            if (productPic.startsWith("/")) {
                productPic = "http://www.mall.example/" + productPic;
            }
            imgs.add(productPic);
        }
        if (pic1 != null && !"".equals("" + pic1)) {
            if (pic1.startsWith("/")) {
                pic1 = "http://www.mall.example/" + pic1;
            }
            imgs.add(pic1);
        }
        if (pic2 != null && !"".equals("" + pic2)) {
            if (pic2.startsWith("/")) {
                pic2 = "http://www.mall.example/" + pic2;
            }
            imgs.add(pic2);
        }
        if (pic3 != null && !"".equals("" + pic3)) {
            if (pic3.startsWith("/")) {
                pic3 = "http://www.mall.example/" + pic3;
            }
            imgs.add(pic3);
        }
        if (pic4 != null && !"".equals("" + pic4)) {
            if (pic4.startsWith("/")) {
                pic4 = "http://www.mall.example/" + pic4;
            }
            imgs.add(pic4);
        }
    }

    /**
     * With no pictures the banner is left untouched and never started.
     */
    private void initBanner(ArrayList<String> imgs) {
        if (imgs == null || imgs.size() <= 0) {
            return;
        }

        if (vp_item_goods_img == null) {
            return;
        }
        vp_item_goods_img.setImages(imgs);
        vp_item_goods_img.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        // Auto-play is off; style 0 is used for a single image and style 2 otherwise, and start()
        // comes last so the images, loader and style set above are applied.
        vp_item_goods_img.isAutoPlay(false);
        // 单张图片不显示指示器
        if (imgs.size() == 1) {
            vp_item_goods_img.setBannerStyle(0);
        } else {
            vp_item_goods_img.setBannerStyle(2);
        }
        vp_item_goods_img.start();
    }

    /**
     * 获取评论数据
     */
    private void getRateData() {
        // Requests the product's comments with perPage set to 3. On STATE "0002" it shows the
        // count, the good rate and the list; any other state shows the empty prompt instead, and
        // an error leaves the section as laid out.
        GetRequest request = OkGo.get("http://www.mall.example/mobile/new/product_comment_mobile.jsp?action=getProFrontNewComm").params("id", ProductDetailsActivity.proId).params("perPage", "3");

        request.execute(new JsonCommCallback<RatedList>() {
            @Override
            public void onSuccess(RatedList result, Call call, Response response) {
                if ("0002".equals(result.STATE)) {
                    String record_count = result.RECORD_COUNT;//总数
                    String good_count = result.GOOD_COUNT;//好评数
                    view_hideshow.setVisibility(View.GONE);
                    tv_raditnum.setText("评论(" + record_count + ")");
                    tv_raditempty.setVisibility(View.GONE);
                    ll_radit_conn.setVisibility(View.VISIBLE);
                    try {
                        // The good rate is GOOD_COUNT / RECORD_COUNT times 100, formatted by the
                        // default-locale NumberFormat, which keeps up to three fraction digits.
                        // For example, 45 of 60 gives "75%" and 2 of 3 gives "66.667%". A count
                        // that fails to parse leaves the previous rate text in place.
                        double a = Double.valueOf(record_count);
                        double b = Double.valueOf(good_count);
                        double c = b / a;
                        DecimalFormat df1 = new DecimalFormat("#.00");
                        NumberFormat formatter = NumberFormat.getInstance();
                        String result1 = formatter.format(Double.valueOf(c) * 100);
                        String rate = result1 + "%";
                        tv_raditstar.setText(rate);
                    } catch (Exception e) {
                    }

                    // The adapter gets result.root as delivered, and tapping any listed comment
                    // opens host page 2, just like the comment row.
                    RatedAdapter ratedAdapter = new RatedAdapter(result.root);
                    mlv_radit.setAdapter(ratedAdapter);
                    mlv_radit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            activity.setCurItem(2);
                        }
                    });
                    mlv_radit.requestLayout();

                } else {
                    view_hideshow.setVisibility(View.VISIBLE);
                    tv_raditnum.setText("评论");
                    tv_raditempty.setVisibility(View.VISIBLE);
                    ll_radit_conn.setVisibility(View.GONE);
                    tv_raditempty.setText("暂无,购买后发表评论吧");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Binds one comment per row, keeping a holder in the row view's tag: the name, star rating,
     * content, attribute text, an optional grid of comment pictures and an avatar.
     */
    class RatedAdapter extends com.dd369.doying.base.BaseAdapter<RatedInfo> {

        public RatedAdapter(List<RatedInfo> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            View view = null;
            if (convertView == null) {
                holderView = new HolderView();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_rate, null);
                holderView.iv_info = (ImageView) view.findViewById(R.id.iv_info);//图片
                holderView.tv_name = (TextView) view.findViewById(R.id.tv_name);//备注名
                holderView.rb_o2o_scoler = (RatingBar) view.findViewById(R.id.rb_o2o_scoler);//星星星级
                holderView.tv_content = (TextView) view.findViewById(R.id.etEvaluation);//评论内容
                holderView.tv_shipattr = (TextView) view.findViewById(R.id.tv_shipattr);//属性
                holderView.mgv_list = (MyGridView) view.findViewById(R.id.mgv_list);
                view.setTag(holderView);
            } else {
                view = convertView;
                holderView = (HolderView) view.getTag();
            }
            final RatedInfo bean = data.get(position);
            String img = bean.IMG;
            String name = bean.CUS_NAME;
            String pro_level = bean.PRO_LEVEL;
            String content = bean.CONTENT;
            String attr = bean.ATTR;
            final String comment_pic = bean.COMMENT_PIC;
            String is_ac = bean.IS_AC;

            if (img != null && img.startsWith("/")) {
                img = "http://www.mall.example/" + img;
            }
            holderView.tv_name.setText(name);


            try {
                // A PRO_LEVEL such as "4.5" becomes a rating of 4.5; a null or non-numeric level
                // sets the rating to 0.
                float level = Float.valueOf(pro_level);
                holderView.rb_o2o_scoler.setRating(level);
            } catch (Exception e) {
                holderView.rb_o2o_scoler.setRating(0);
            }

            holderView.tv_content.setText(content);
            holderView.tv_shipattr.setText(attr);

            //图片
            if (comment_pic != null && !"".equals(comment_pic)) {
                // COMMENT_PIC is comma-separated, so "a.jpg,b.jpg" gives two cells. A trailing
                // comma adds no cell because split drops trailing empty strings, while "a,,b"
                // keeps an empty middle entry that GridViewAdapter skips. Each bind builds a fresh
                // adapter and listeners, so a recycled row shows only its own comment's pictures.
                final String[] split = comment_pic.split(",");
                if (split != null) {
                    holderView.mgv_list.setVisibility(View.VISIBLE);
                    GridViewAdapter gridViewAdapter = new GridViewAdapter(new ArrayList<String>());
                    final ArrayList<String> lists = new ArrayList<String>();
                    lists.addAll(Arrays.asList(split));
                    gridViewAdapter.data = lists;
                    holderView.mgv_list.setAdapter(gridViewAdapter);
                    holderView.mgv_list.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            // 不拦截空白处的触摸
                            return false;
                        }
                    });
                    holderView.mgv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The viewer receives the tapped index, this row's own list and the
                            // comment itself, which must be Serializable or Parcelable for
                            // putExtra to accept it.
                            Intent intent = new Intent(getActivity(), ShopImgSeeActivity.class);
                            intent.putExtra("index", position);
                            intent.putExtra("data", lists);
                            intent.putExtra("info", bean);
                            startActivity(intent);
                        }
                    });
                } else {
                    holderView.mgv_list.setVisibility(View.GONE);
                }
            } else {
                holderView.mgv_list.setVisibility(View.GONE);
            }
            // A null avatar first clears any pending Glide load on the recycled ImageView, so a
            // late load meant for an earlier row cannot replace the default head.
            if (img != null) {
                if (img.startsWith("/")) {
                    img = "http://www.mall.example/" + img;
                }
                Glide.with(GoodsInfoFragmentNew.this).load(img).apply(new RequestOptions().placeholder(R.drawable.personhead1)).into(holderView.iv_info);
            } else {
                Glide.with(GoodsInfoFragmentNew.this).clear(holderView.iv_info);
                holderView.iv_info.setImageResource(R.drawable.personhead1);
            }
            return view;
        }

        GridViewAdapter gridViewAdapter;

        //图片的评论
        class GridViewAdapter extends com.dd369.doying.base.BaseAdapter<String> {

            public GridViewAdapter(List<String> data) {
                super(data);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HolderVeiw holderVeiw = null;
                View view = null;
                if (convertView == null) {
                    holderVeiw = new HolderVeiw();
                    view = View.inflate(getActivity(), R.layout.item_radit_img, null);
                    holderVeiw.imgView = (ImageView) view.findViewById(R.id.iv_ratdit_img);
                    view.setTag(holderVeiw);
                } else {
                    view = convertView;
                    holderVeiw = (HolderVeiw) view.getTag();
                }
                //重新设置宽高
                ViewGroup.LayoutParams layoutParams = holderVeiw.imgView.getLayoutParams();
                // Every bind forces the cell to MyApplication.RADITIMG in both width and height,
                // whatever the item layout declares.
                layoutParams.width = MyApplication.RADITIMG;
                layoutParams.height = MyApplication.RADITIMG;
                holderVeiw.imgView.setLayoutParams(layoutParams);

                String path = data.get(position);
                // Null or empty paths skip loading; paths starting with / get the site host
                // prefixed.
                if (path != null && !"".equals(path)) {
                    if (path.startsWith("/")) {
                        path = "http://www.mall.example/" + path;
                    }
                    Glide.with(GoodsInfoFragmentNew.this).load(path).into(holderVeiw.imgView);
                }

                return view;
            }

            class HolderVeiw {
                public ImageView imgView;
            }

        }


        /**
         * Cached child views of one comment row.
         */
        class HolderView {
            ImageView iv_info;//头像照片
            TextView tv_name;//备注名
            RatingBar rb_o2o_scoler;//星星
            TextView tv_content;//评论信息
            TextView tv_shipattr;//属性
            MyGridView mgv_list;//评论照片
        }
    }

    /**
     * Lets the host replace the selected-attribute text; the call is ignored if it comes before
     * onCreateView has found the view.
     */
    public void upData(String data) {
        if (tv_current_goods != null) {
            tv_current_goods.setText(data);
        }
    }

    /**
     * Shows the pickup row with the buyer-pickup label and hides the icon; INVISIBLE keeps the
     * icon's space in the layout.
     */
    private void setSelMentionStyle(){
        llSelfMention.setVisibility(View.VISIBLE);
        tv_sj_server.setText("买家自提");
        icon.setVisibility(View.INVISIBLE);
    }
    /**
     * Hides the pickup row and shows the free-shipping label along with the icon.
     */
    private void setDeliveryStyle(){
        llSelfMention.setVisibility(View.GONE);
        tv_sj_server.setText("全场包邮");
        icon.setVisibility(View.VISIBLE);
    }
    /**
     * Opens a bottom sheet with a wheel of pickup addresses, but only after the pickup request has
     * filled selfMentionData. Every dismiss, whether through the finish button or otherwise,
     * copies the wheel's current address into the row and passes that address and its id from the
     * map to the host.
     */
    private void showSelfMentionDialog() {
        if (selfMentionData == null || selfMentionData.size() == 0) {
            return;
        }
        if (selfMentionDialog == null) {
            //弹出选择地点的地方
            View view = View.inflate(getActivity(), R.layout.dialog_self_mention_address, null);
            View finishButton = view.findViewById(R.id.tvFinish);
            selMetionWheel = (WheelPicker) view.findViewById(R.id.wp);
            selfMentionDialog = new BottomSheetDialog(getContext());

            selMetionWheel.setCyclic(false);
            selMetionWheel.setSelectedItemTextColor(Color.BLACK);
            selMetionWheel.setIndicator(true);
            selMetionWheel.setIndicatorSize(2);
            selMetionWheel.setItemTextColor(Color.GRAY);
            // Text size is converted from 14dp to pixels, while the item space of 30 is passed
            // through unconverted.
            selMetionWheel.setItemTextSize(DensityUtils.dp2px(getContext(), 14));
            selMetionWheel.setIndicatorColor(Color.GRAY);
            selMetionWheel.setItemSpace(30);

            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selfMentionDialog.dismiss();
                }
            });

            selfMentionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String s = selfMentionData.get(selMetionWheel.getCurrentItemPosition());
                    tvSelfMention.setText(s);
                    activity.setSelMentionAddress(s);
                    activity.setSelMentionAddressId(selfMentionAddreIdMap.get(s));
                }
            });
            selMetionWheel.setData(selfMentionData);
            selfMentionDialog.setContentView(view);
        }
        selfMentionDialog.show();
    }

    //获取自提点的信息
    private void getSelfMentionData(String proid){
        // Loads the pickup points for one product. On STATE "0002" it rebuilds the address list
        // and the address-to-id map in server order, and preselects the first entry in the row and
        // on the host, so the host has an address even if the dialog is never opened. An empty
        // root leaves the list empty, which keeps the dialog from opening.
        GetRequest request = OkGo.get("http://www.mall.example/mobile/new/product_zt_mobile.jsp?action=getProZtAddressList")
                .params("productId",proid);
        request.execute(new JsonCommCallback<SelfMentionLocationBean>() {
            @Override
            public void onSuccess(SelfMentionLocationBean result, Call call, Response response) {
                if("0002".equals(result.getSTATE())){
                    selfMentionLocationBean = result.getRoot();
                    selfMentionData = new ArrayList<String>();
                    selfMentionAddreIdMap = new HashMap<>();
                    for(int i = 0 ; i < selfMentionLocationBean.size(); i++){
                        String id = selfMentionLocationBean.get(i).getID();
                        String addresdata = selfMentionLocationBean.get(i).getADDRESS2();
                        selfMentionAddreIdMap.put(addresdata,id);
                        selfMentionData.add(addresdata);

                        if(i == 0){
                            tvSelfMention.setText(addresdata);
                            activity.setSelMentionAddress(addresdata);
                            activity.setSelMentionAddressId(id);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }
}
