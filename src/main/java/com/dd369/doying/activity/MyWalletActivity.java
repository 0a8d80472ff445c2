/*
 * Shows the user's wallet screen: a two-image carousel that opens help pages, four balance figures
 * loaded from the server, and four tiles that each open a record screen. onCreate looks up the
 * views through initView, sizes the carousel and tile rows from MyApplication.width, sets the
 * listeners, and then calls getMoney once. getMoney fills the four balance TextViews when its OkGo
 * request returns. onStart and onPause start and stop the carousel's auto-play.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.ABEInfo;
import com.dd369.doying.domain.ABEListInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyWalletActivity extends Activity implements View.OnClickListener{

    private ImageButton top_back;
    private TextView top_text_center;
    private Banner banner_ban;
    private LinearLayout ll_one,ll_two;
    private TextView tv_ab,tv_bb,tv_ecode,tv_edian;
    private LinearLayout ll_abi,ll_bbi,ll_ecode,ll_edian;
    /**
     * Holds drawable resource ids, not URLs. Their order fixes what carousel positions 0 and 1
     * mean in OnBannerClick.
     */
    private List<Integer> imageUrls = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        // Both entries must be added before setImages below so the banner gets the full list.
        imageUrls.add(R.drawable.anb_dir);
        imageUrls.add(R.drawable.ecode_dir);
        // Must run before anything below, because every view field stays null until initView
        // assigns it.
        initView();
        top_text_center.setText("我的钱包");
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The carousel height is 40% of MyApplication.width. For example, a width of 1080 gives
        // (int) 432.0 = 432 px.
        banner_ban.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MyApplication.width * 0.4)));
        banner_ban.setImages(imageUrls)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // Glide takes the Integer resource id passed in as path. The application
                        // context keeps the load from being tied to this activity's lifecycle.
                        Glide.with(context.getApplicationContext())
                                .load(path)
                                .into(imageView);
                    }
                })
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Any position other than 0 opens the second help page, so an extra image
                        // added to imageUrls would also open it.
                        if(position == 0){
                            // InfoWebActivity gets a title, plus an HTML fragment holding one
                            // image tag in the "data" extra.
                            Intent intent = new Intent(MyWalletActivity.this,InfoWebActivity.class);
                            intent.putExtra("title","A币和B币使用说明");
                            String data = "<img src='http://www.shop.example/images/index/explain_AB.jpg' alt='' />";
                            intent.putExtra("data",data);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(MyWalletActivity.this,InfoWebActivity.class);
                            intent.putExtra("title","e券和E点使用说明");
                            String data = "<img src='http://www.shop.example/images/index/explain.jpg' alt='' />";
                            intent.putExtra("data",data);
                            startActivity(intent);
                        }
                    }
                })
                .start();

        // Both tile rows share one LayoutParams whose height is half the screen width. For
        // example, a width of 720 gives 360 px per row.
        int dirwidth = (int) (MyApplication.width * 0.5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,dirwidth);
        ll_one.setLayoutParams(params);
        ll_two.setLayoutParams(params);

        ll_abi.setOnClickListener(this);
        ll_bbi.setOnClickListener(this);
        ll_ecode.setOnClickListener(this);
        ll_edian.setOnClickListener(this);
        // Balances are fetched only here, so they are not reloaded when the user comes back from a
        // record screen.
        getMoney();
    }
    /**
     * Sends the id from Utils.getdym as duoduoId. On a STATE of "0002" it copies four fields of
     * the first root entry into the views, turning numbers into text by adding "". Any other STATE
     * shows "0" in all four.
     */
    private void getMoney(){
        String duoduoid = Utils.getdym(getApplicationContext());
        OkGo.<ABEListInfo>post("http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe")
                .params("duoduoId", duoduoid)
                .execute(new JsonCommCallback<ABEListInfo>() {
                    @Override
                    public void onSuccess(ABEListInfo model, Call call, Response response) {
                        String STATE = model.STATE;
                        if("0002".equals(STATE)){
                            try {
                                // If root is null or empty, the exception is swallowed and the
                                // views keep the text they already had.
                                ABEInfo ainfo = model.root.get(0);
                                tv_ab.setText(ainfo.TOTAL_MONEY_A + "");
                                tv_bb.setText(ainfo.TOTAL_MONEY_B + "");
                                tv_ecode.setText(ainfo.A_RECORD + "");
                                tv_edian.setText(ainfo.TOTAL_EJIFEN + "");
                            }catch (Exception e){

                            }
                        }else{
                            tv_ab.setText("0");
                            tv_bb.setText("0");
                            tv_ecode.setText("0");
                            tv_edian.setText("0");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only a toast is shown on error. The balance views keep their previous
                        // text.
                        super.onError(call, response, e);
                        ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    }
                });
    }
    /**
     * Each id must exist in activity_wallet. Otherwise the field stays null and the setup calls in
     * onCreate would throw.
     */
    private void initView(){
        top_back = findViewById(R.id.top_back);
        top_text_center = findViewById(R.id.top_text_center);
        banner_ban = findViewById(R.id.banner_ban);
        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        tv_ab = findViewById(R.id.tv_ab);
        tv_bb = findViewById(R.id.tv_bb);
        tv_ecode = findViewById(R.id.tv_ecode);
        tv_edian = findViewById(R.id.tv_edian);
        ll_abi = findViewById(R.id.ll_abi);
        ll_bbi = findViewById(R.id.ll_bbi);
        ll_ecode = findViewById(R.id.ll_ecode);
        ll_edian = findViewById(R.id.ll_edian);
    }

    @Override
    public void onStart() {
        // Auto-play restarts each time the activity becomes visible, on top of the start() call
        // made in onCreate.
        super.onStart();
        //开始轮播
        banner_ban.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        //结束轮播
        banner_ban.stopAutoPlay();
    }
    /**
     * Each tile opens its own record activity with no extras. top_back has its own listener and
     * never reaches this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_abi:
                Intent intent1 = new Intent(MyWalletActivity.this,DYABIRecods1Activity.class);
                startActivity(intent1);
                break;
            case R.id.ll_bbi:
                Intent intent2 = new Intent(MyWalletActivity.this,DYBBIRecods1Activity.class);
                startActivity(intent2);
                break;
            case R.id.ll_ecode:
                Intent intent3 = new Intent(MyWalletActivity.this,DYEBIRecods1Activity.class);
                startActivity(intent3);
                break;
            case R.id.ll_edian:
                Intent intent4 = new Intent(MyWalletActivity.this,MeECode1Activity.class);
                startActivity(intent4);
                break;
        }
    }
}
