/*
 * Fetches a QR code for the stored user from a server and shows it in a square image view, with a
 * spinner while loading and an error panel with tap-to-retry when offline. onCreateView sizes the
 * image, then reads the stored CUS_TEXT value. If that value is blank or "null", it clears stored
 * data and returns to IndexMainActivity. Otherwise getZxingInfo posts the CUS_TEXT and getdym
 * values and encodes the returned TEXT into a bitmap. The shared isWork flag is set before each
 * request and cleared in both callbacks. onResume requests again when the getdym value has changed
 * since it was last read.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.dd369.doying.activity.IndexMainActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.MeCodeInfo;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.DensityUtils;
import com.example.doying.R;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class ZxingMeFragment  extends Fragment {
    private ImageView bsj_pay_info_img;
    private LinearLayout zxing_me_img_refush;
    /**
     * Side length in pixels used both for the image view and for the encoded bitmap; set once in
     * onCreateView.
     */
    private int imagsize=0;
    public Bitmap mBitmap=null;

    private FrameLayout cord_err_page;
    private LinearLayout mycode_load;
    /**
     * True from the start of a request until onSuccess or onError runs; while set, the refresh
     * button only shows a toast instead of starting a second request.
     */
    private boolean isWork=false;

    private ProgressBar food_bsj_me_code_img_pro;


    /**
     * Last getdym value seen; onResume compares against it to decide whether to reload.
     */
    private String dym="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_zxing_me_img, container, false);

        bsj_pay_info_img=(ImageView)root.findViewById(R.id.bsj_pay_info_img) ;
        zxing_me_img_refush=(LinearLayout)root.findViewById(R.id.zxing_me_img_refush);

        mycode_load=(LinearLayout)root.findViewById(R.id.mycode_load);
        cord_err_page=(FrameLayout)root.findViewById(R.id.cord_err_page) ;

        food_bsj_me_code_img_pro=(ProgressBar)root.findViewById(R.id.food_bsj_me_code_img_pro);


        ViewGroup.LayoutParams layoutParams=bsj_pay_info_img.getLayoutParams();
        // Example: with MyApplication.width at 1080, x is 756.0 and imagsize is 756; a width of 0
        // gives 0 and falls back to 300dp converted to pixels.
        double x =MyApplication.width* 0.7;
        imagsize=(int)x;
        if(imagsize<=0){
            imagsize=DensityUtils.dp2px(getActivity(), 300);
         }
        // The existing params object is changed in place so the image view is square.
        layoutParams.width=imagsize;
        layoutParams.height=imagsize;


        String text= Utils.getValue(getActivity(),"CUS_TEXT") ;
        dym=Utils.getdym(getActivity());
        // Whitespace-only text and the literal string "null" count as missing, the same as a null
        // value.
        if(text==null|| "".equals(text.trim())|| "null".equals(text.trim())){
            //未登录
            boolean isclo= Utils.clear(getActivity());
            if(isclo){
                Intent intent=new Intent(getActivity(),IndexMainActivity.class);
                // CLEAR_TOP finishes any activities above an existing IndexMainActivity; the extra
                // carries this fragment's simple class name.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("calssname",ZxingMeFragment.class.getSimpleName());


                startActivity(intent);
            }
        }else {
            if(Utils.ischeckConnection(getActivity())) {

                // The flag, panels and spinner are set before the request so that the callbacks
                // can reset them.
                isWork=true;
                hide2show(2);
                food_bsj_me_code_img_pro.setVisibility(View.VISIBLE);
                getZxingInfo(dym,text);
            }else {
                //没网络
                food_bsj_me_code_img_pro.setVisibility(View.GONE);
                // Shows the error panel and attaches its retry listener.
                hide2show(1);
            }

        }

        zxing_me_img_refush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              if(isWork){

                  ToastUtil.toastMsg(getActivity(),"正在更新中");

                }else {


                  // CUS_TEXT is read again on every tap, so a value cleared since onCreateView is
                  // noticed here.
                  if(excuseFun()){
                      excuseIntent();

                  }else{
                      //提交数据
                      if(Utils.ischeckConnection(getActivity())){

                          isWork=true;
                          hide2show(2);
                          food_bsj_me_code_img_pro.setVisibility(View.VISIBLE);
                          String cus_text= Utils.getValue(getActivity(),"CUS_TEXT") ;

                          String text=Utils.getdym(getActivity());
                          getZxingInfo(text,cus_text);

                      }


                  }


                }


            }
        });



        return  root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Concatenating with "" turns a null result into the string "null", so the equals call
        // below cannot throw.
        String text2=""+Utils.getdym(getActivity());


        // dym was set in onCreateView, so the first onResume only reloads if the value changed in
        // between.
        if(!text2.equals(dym)) {

            dym=text2;

            // Puts back the default drawable so that the code for the previous value is not left
            // on screen during the reload.
            bsj_pay_info_img.setImageResource(R.drawable.ecode_default);


            if(excuseFun()){
                excuseIntent();


            }else{


                if(Utils.ischeckConnection(getActivity())) {

                    isWork=true;
                    hide2show(2);
                    food_bsj_me_code_img_pro.setVisibility(View.VISIBLE);
                    String text= Utils.getValue(getActivity(),"CUS_TEXT") ;

                    getZxingInfo(Utils.getdym(getActivity()),text);

                }


            }


        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sends dym as cus_duoduoId and json as cus_text; the callback receives the reply as a
     * MeCodeInfo.
     */
    private void getZxingInfo(String dym,String json){


        String url="https://api.shop.example/mobile/new/foodorder_mobile.jsp?action=getCZPayEWM";
        OkGo.post(url)
                .params("cus_duoduoId",dym)
                .params("cus_text",json)
                .execute(new JsonCommCallback<MeCodeInfo>() {
                    @Override
                    public void onSuccess(MeCodeInfo o, Call call, Response response) {
                        String state=o.STATE;
                        // Only STATE "0002" leads to drawing a code; any other state shows a toast
                        // and keeps the current image.
                        if("0002".equals(state)){
                            String text =o.TEXT;
                            // Encodes on the callback's thread at imagsize pixels; the public
                            // mBitmap keeps the latest result.
                            mBitmap= QRCodeEncoder.syncEncodeQRCode(text,imagsize);

                            bsj_pay_info_img.setImageBitmap(mBitmap);

                        }else {
                            //提示框
                            ToastUtil.toastMsg(getActivity(),"获取错误");
                        }


                        // Cleared on both the success and the error path so that refresh works
                        // again.
                        isWork=false;
                        food_bsj_me_code_img_pro.setVisibility(View.GONE);


                    }



                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        isWork=false;
                        food_bsj_me_code_img_pro.setVisibility(View.GONE);

                        // With no HTTP response there is no status code to inspect.
                        if (response==null){
                            ToastUtil.toastMsg(getActivity(),"网络连接异常");
                            return;
                        }

                        int code = response.code();
                        // 401 to 499 gets one message and 501 and above another; 400, 500 and
                        // codes under 400 fall through to the generic message, so 404 gives the
                        // first and 500 the generic one.
                        if (code > 400 &&code<500) {
                            ToastUtil.toastMsg(getActivity(),"地址错误");
                        }else if(code>500){
                            ToastUtil.toastMsg(getActivity(),"服务异常");
                        }else{
                            ToastUtil.toastMsg(getActivity(),"网络异常");

                        }


                    }
                });


    }



    private static final int RC_PHONE_STATE = 123;



    /**
     * 1 shows the error page and load panel and attaches a retry listener; 2 hides both; any other
     * value changes nothing.
     */
    private void hide2show(int stare){

        if(1==stare){

            cord_err_page.setVisibility(View.VISIBLE);
            mycode_load.setVisibility(View.VISIBLE);

            // A new listener replaces the previous one each time state 1 is shown.
            mycode_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if(excuseFun()){
                        excuseIntent();

                    }else{



                        if(Utils.ischeckConnection(getActivity())) {

                            isWork=true;
                            // Hides the panels before the request; onError hides only the spinner
                            // and does not show them again.
                            hide2show(2);
                            food_bsj_me_code_img_pro.setVisibility(View.VISIBLE);


                            String cus_text= Utils.getValue(getActivity(),"CUS_TEXT") ;

                            String text=Utils.getdym(getActivity());
                            getZxingInfo(text,cus_text);
                        }



                    }



                }
            });



        }else if(2==stare){

            cord_err_page.setVisibility(View.GONE);
            mycode_load.setVisibility(View.GONE);



        }



    }



    /**
     * Returns true when the stored CUS_TEXT is null, blank or "null", which callers treat as
     * needing excuseIntent; the getdym result is not used.
     */
    private boolean excuseFun(){

        String text= Utils.getValue(getActivity(),"CUS_TEXT") ;

        Utils.getdym(getActivity());


        if(text==null|| "".equals(text.trim())|| "null".equals(text.trim())){

            return true;


        }else{


            return false;

        }

    }


    private void excuseIntent(){
        // Unlike onCreateView, this starts the activity whatever Utils.clear returns.
        boolean isclo= Utils.clear(getActivity());

        Intent intent=new Intent(getActivity(),IndexMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("calssname",ZxingMeFragment.class.getSimpleName());

        startActivity(intent);


    }



    /**
     * Encodes a QR bitmap 150dp wide on a background thread and posts it to the image view on the
     * main thread; a null result shows a failure toast instead.
     */
    private void createChineseQRCode() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                String text = "";
                return QRCodeEncoder.syncEncodeQRCode(text, BGAQRCodeUtil.dp2px(getActivity(), 150));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    bsj_pay_info_img.setImageBitmap(bitmap);
                } else {
                    ToastUtil.toastMsg(getActivity(), "生成二维码失败");
                }
            }
        }.execute();
    }




}
