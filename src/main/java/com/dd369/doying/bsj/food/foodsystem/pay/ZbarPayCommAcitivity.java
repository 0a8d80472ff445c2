/*
 * Runs a full-screen ZBar scanner and hands one accepted code back to the calling activity. The
 * camera opens in onStart, spotting begins in onResume, the camera stops in onStop and the view is
 * released in onDestroy. A decoded string made only of ASCII letters and digits is returned as the
 * "result" extra with RESULT_OK, and the screen closes. Any other string shows a toast and
 * scanning carries on.
 */
package com.dd369.doying.bsj.food.foodsystem.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.dd369.doying.utils.ToastUtil;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ZbarPayCommAcitivity extends FragmentActivity implements QRCodeView.Delegate {
    @ViewInject(R.id.zbarview)
    private ZBarView mQRCodeView;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;

    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;
    /**
     * String.matches needs the whole string to fit, and "+" needs at least one character. So
     * "AB12" passes, while "AB-12", "AB 12" and "" fail.
     */
    private String splitStr = "[a-zA-Z0-9]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsj_food_zbar_pay_comm);
        ViewUtils.inject(this);
        mQRCodeView.setDelegate(this);
        top_text_center.setText("扫码支付");
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mQRCodeView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQRCodeView.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {

        // Null and non-matching results go to the else branch. The screen then stays open, so the
        // caller gets a result only for an accepted code.
        if (result != null && result.matches(splitStr)) {
            // Spotting stops before the result is set and the screen closes, so no further frame
            // can trigger this callback again.
            mQRCodeView.stopSpotAndHiddenRect();
            Intent mIntent = new Intent();
            mIntent.putExtra("result", result);
            setResult(RESULT_OK, mIntent);
            finish();
            vibrate();
        } else {
            ToastUtil.toastMsg(getApplicationContext(), "二维码信息不符合规则");
            // Asks the view to spot again, so the user can aim at another code without leaving the
            // screen.
            mQRCodeView.startSpot();
        }


    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.toastMsg(getApplicationContext(), "打开相机出错");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200);
    }
}
