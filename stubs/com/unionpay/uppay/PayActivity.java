// Stand-in for the UnionPay plugin (com.unionpay.uppay): names the plugin's pay screen; the stand-in never opens it.
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
