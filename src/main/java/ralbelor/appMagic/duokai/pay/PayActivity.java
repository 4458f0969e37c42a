/*
 * Billing.pay is called on the main thread during onCreate, and its boolean result becomes 1 or 0.
 * The activity finishes right away and has no UI of its own.
 */
package ralbelor.appMagic.duokai.pay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import billing.Billing;

import ralbelor.appMagic.duokai.utils.Config;

//拿订单去支付，结果写入Config.payResult，OrderActivity回到前台时读取
public class PayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.payResult = Billing.pay(this, getIntent().getStringExtra("order_info")) ? 1 : 0;
        finish();
    }
}
