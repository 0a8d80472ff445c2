/*
 * Bottom-anchored, full-width dialog that the back key cannot cancel, offering three choices:
 * close, open the privacy page in WebActivity, or hand off to a ConfirmCancelDialog. Its layout is
 * set in the constructor, which runs the overridden initSetting before the three text views are
 * looked up. Those views are then wired to onClick, which dismisses this dialog on every branch.
 */
package com.dd369.doying.dialog;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.dd369.doying.activity.WebActivity;
import com.example.doying.R;

public class CancelOkDialog extends BaseDialog implements View.OnClickListener {

    private  TextView tvSee, tvOk, tvDismiss;

    private static String key_agreen_privacy="key_agreen_privacy";

    /**
     * Created on the first OK tap and reused for later OK taps on this same instance.
     */
    private   ConfirmCancelDialog confirmCancelDialog;

    public CancelOkDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_cancel_ok_layout);

         tvSee = findViewById(R.id.tv_see);
         tvOk = findViewById(R.id.tv_ok);
         tvDismiss = findViewById(R.id.tv_cancel);


        tvOk.setOnClickListener(this);
        tvSee.setOnClickListener(this);
        tvDismiss.setOnClickListener(this);

    }

    @Override
    public void initSetting() {
        // The super call first sets centre gravity and 80% width; the lines below replace both, so
        // the result is bottom gravity and full screen width.
        super.initSetting();

        Window mWindow = getWindow();
        activity.getWindowManager();
        mWindow.setGravity(Gravity.BOTTOM);// 设置显示在下方
        setCancelable(false);
        // 获取窗口布局参数
        WindowManager.LayoutParams params = mWindow.getAttributes();

        params.width = ScreenUtils.getScreenWidth() * 1;
        // 设置窗口宽度为充满全屏
        mWindow.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                if (confirmCancelDialog==null){
                    confirmCancelDialog =   new ConfirmCancelDialog(activity);
                }
                // Shows the follow-up dialog before closing this one, so the follow-up is on
                // screen before this dialog leaves it.
                confirmCancelDialog.show();
                dismiss();
                break;
            case R.id.tv_see:
                //跳转展示界面
                Intent intent = new Intent(activity, WebActivity.class);
                // Passes the heading under "title" and the page address under "data"; both keys
                // must match what WebActivity reads.
                intent.putExtra("title", "隐私协议");
                intent.putExtra("data", "http://www.app-host.example/foot/about/yssm-app.html");

                activity.startActivity(intent);

                dismiss();
                break;
        }
    }
}
