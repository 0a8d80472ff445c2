/*
 * Entry screen that gates startup on privacy consent. If the stored KEY_AGREEN_PRIVACY flag is
 * false or absent, it shows PrivacyDialog and runs MyApplication.init and goHome only after
 * confirm is clicked. Otherwise it does both at once.
 */
package com.dd369.doying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.dialog.PrivacyDialog;
import com.dd369.doying.utils.Constant;
import com.dd369.doying.utils.PreferenceUtil;

public class SplashActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!PreferenceUtil.getBoolean(Constant.KEY_AGREEN_PRIVACY,false)){
      PrivacyDialog privacyDialog = new PrivacyDialog(this);
      privacyDialog.show();
      privacyDialog.setClickConfirmListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // init runs before goHome on both branches, so it has run by the time IndexMainActivity
          // is started.
          MyApplication.init();
          goHome();
        }
      });
    }else{
      MyApplication.init();
      goHome();
    }



  }

  /**
   * Calling finish after starting IndexMainActivity drops the splash from the back stack, so
   * pressing Back on the home screen does not return here.
   */
  private void goHome(){
    Intent intent = new Intent(SplashActivity.this, IndexMainActivity.class);
    startActivity(intent);
    finish();
  }
}
