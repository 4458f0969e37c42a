/*
 * Creates a payment order and waits for its result. onCreate reads subject, pay_way, money and
 * type from the intent. Two seconds later it posts subject and amount to the order endpoint on a
 * background thread, and the reply or error reaches OrderHander as GET_ORDER or ERROE. For pay_way
 * "1" the order string is handed to PayActivity. When this activity restarts, a two-second timer
 * sends GET_PAY_RESULT, which reads the shared Config.payResult, broadcasts success or failure and
 * finishes. onDestroy resets payResult to 0.
 */
package ralbelor.appMagic.duokai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ralbelor.appMagic.R;
import ralbelor.appMagic.duokai.pay.PayActivity;
import ralbelor.appMagic.duokai.utils.Config;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class OrderActivity extends AppCompatActivity {
    TextView order_description;
    OrderHander handler;
    String subject;
    String money;
    String order_no;
    String pay_way;
    /**
     * Message what codes that OrderHander.handleMessage switches on.
     */
    private final int GET_ORDER = 0;
    private final int CHECK_RESULT = 1;
    private final int REQUEST_CODE = 2;
    private final int ERROE = 3;
    private final int GET_PAY_RESULT = 4 ;
    /**
     * Taken from the intent (default 0) and forwarded only in the success broadcast.
     */
    int type = 0 ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        Intent i = getIntent();
        subject = i.getStringExtra("subject");
        pay_way = i.getStringExtra("pay_way");
        money = i.getStringExtra("money");
        type = i.getIntExtra("type",0);
        if(handler == null){
            handler = new OrderHander();
        }
        order_description =(TextView) findViewById(R.id.order_description);
        // The task cancels itself after its first run, so getOrder() runs once, two seconds after
        // onCreate, despite the 100 ms period.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getOrder();
                cancel();
            }
        },2000,100);
    }

    void getOrder(){
        // Results are passed through handler rather than handled here, so UI work and finish()
        // happen on the main thread that created it.
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.post()
                        .url("http://203.0.113.10/MyPay/getOrder")
                        .addParams("subject",subject)
                        .addParams("toalAmount",money)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                handler.sendEmptyMessage(ERROE);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("zz","response:"+response);
                                Message message = new Message();
                                message.what = GET_ORDER;
                                message.obj = response;
                                handler.sendMessage(message);
                            }
                        });
            }
        }.start();
    }

    class OrderHander extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_ORDER:
                    // An empty response body means no order was created: the user is told and the
                    // screen closes before the order string is used.
                    if(msg.obj.toString().equals("")||msg.obj.toString()==null){
                        Toast.makeText(OrderActivity.this,"创建支付订单失败！请联系客服",Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    String order_info = msg.obj.toString();
                    try {
                        if(order_info != null){
                            order_description.setText("等待确认支付结果...");
                            Log.e("zz","order_info : "+order_info);
                            Intent i = new Intent();
                            // A null pay_way throws here; the catch shows "未知错误" and finishes. Any
                            // other non-"1" value starts nothing and leaves the waiting text on
                            // screen.
                            if(pay_way.equals("1")){
                                i.setClass(OrderActivity.this, PayActivity.class);
                                i.putExtra("order_info",order_info);
                                startActivity(i);
                            }
                        }else{
                            Toast.makeText(OrderActivity.this,"创建支付订单失败！请联系客服",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }catch (Exception e){
                        Toast.makeText(OrderActivity.this,"未知错误!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        finish();
                    }
                    break;
                case CHECK_RESULT:
                    break;
                case ERROE:
                    Toast.makeText(OrderActivity.this,"创建支付订单失败！请联系客服",Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Config.payResult of 1 broadcasts succeed=1 together with type. Any other value,
                // including the 0 set in onDestroy, broadcasts succeed=0 without type. Both
                // branches then close the screen.
                case GET_PAY_RESULT:
                    switch (Config.payResult){
                        case 1:
                            order_description.setText("支付成功");
                            // The broadcast action string comes from the request_brodcast
                            // resource, so receivers must register for that same value.
                            sendBroadcast(new Intent(getResources().getString(R.string.request_brodcast)).putExtra("succeed",1).putExtra("type",type));
                            finish();
                            break;
                        default:
                            order_description.setText("支付失败");
                            sendBroadcast(new Intent(getResources().getString(R.string.request_brodcast)).putExtra("succeed",0));
                            finish();
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("zz","onRestart");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the task first makes GET_PAY_RESULT go out only once per restart.
                cancel();
                handler.sendEmptyMessage(GET_PAY_RESULT);
            }
        },2000,100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // 不处理返回键
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("zz","onDestroy");
        // Resets the shared result so a later order screen does not read this order's outcome.
        Config.payResult = 0;
    }
}
