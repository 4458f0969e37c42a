/*
 * Shows one of two payment dialogs for making a copy of a named app. Tapping either payment row
 * opens OrderActivity with the order details as extras and closes the dialog. Both methods share
 * the static builder, dialog and context. The builder is reused while it is non-null and is
 * cleared when a dialog is dismissed, so the next call builds a fresh one. The price string is
 * fixed once, when the class loads, from VApp.isTest.
 */
package ralbelor.appMagic.duokai.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralbelor.appMagic.R;
import ralbelor.appMagic.VApp;
import ralbelor.appMagic.duokai.OrderActivity;

public class PayUtil {
    /**
     * Overwritten by every show call; the click listeners read it when tapped, so they start
     * OrderActivity from the context passed to the most recent call.
     */
    private static Context mContext;
    /**
     * Evaluated once when the class loads: "0.02" when VApp.isTest is true, otherwise "9.80"; the
     * same string is shown in the dialog text and sent as the money extra.
     */
    static String money = VApp.isTest?"0.02":"9.80";
    static AlertDialog.Builder builder;
    static AlertDialog alertDialog;
    public static void showPayDialog(Context context,String appName,int openType){
        mContext = context;
        // Reuses the builder left by an earlier call if that dialog has not been dismissed yet;
        // the dismiss listener below sets it back to null.
        if(builder == null){
            builder = new AlertDialog.Builder(mContext,R.style.DialogTransparent);
        }
        View view = View.inflate(mContext, R.layout.pay_dialog,null);
        // A new view is inflated on each call and set on the builder before create(), so the
        // dialog always shows this call's app name and price.
        builder.setView(view);
        alertDialog = builder.create();
        LinearLayout pay_way_wx = (LinearLayout)view.findViewById(R.id.pay_way_wx);
        TextView order_app_name = (TextView)view.findViewById(R.id.order_app_name);
        order_app_name.setText("订单详情：制作["+ appName +"]分身");
        TextView order_title = (TextView)view.findViewById(R.id.order_title);
        order_title.setText("订单金额："+ money +"元(原价38元，活动特价"+money+"元)");
        pay_way_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("subject","制作"+appName+"分身");
                // Each payment row sends a different fixed pay_way code ("8" here, "1" for
                // pay_way_ali); the other extras are identical, and openType is passed through
                // unchanged as type.
                intent.putExtra("pay_way","8");
                intent.putExtra("money",money);
                intent.putExtra("type",openType);
                intent.setClass(mContext, OrderActivity.class);
                mContext.startActivity(intent);
                // Dismissing also fires the dismiss listener, which clears the shared builder.
                alertDialog.dismiss();
            }
        });
        LinearLayout pay_way_ali = (LinearLayout)view.findViewById(R.id.pay_way_ali);
        pay_way_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("subject","制作"+appName+"分身");
                intent.putExtra("pay_way","1");
                intent.putExtra("money",money);
                intent.putExtra("type",openType);

                intent.setClass(mContext, OrderActivity.class);
                Log.e("zz","制作"+appName+"分身");
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the builder makes the next show call create a new one with the context
                // it is given.
                builder = null;
            }
        });
        alertDialog.show();

    }

    /**
     * Same flow as showPayDialog, but with the free_pay_layout view, which shows only the price
     * and uses RelativeLayout rows; the extras sent are the same.
     */
    public static void showFreePay(Context context,String appName,int openType){
        mContext = context;
        if(builder == null){
            builder = new AlertDialog.Builder(mContext,R.style.DialogTransparent);
        }
        View view = View.inflate(mContext, R.layout.free_pay_layout,null);
        builder.setView(view);
        alertDialog = builder.create();
        RelativeLayout pay_way_wx = (RelativeLayout) view.findViewById(R.id.free_pay_rl_wx);
        TextView order_title = (TextView)view.findViewById(R.id.free_pay_money);
        order_title.setText("￥"+ money +"元");
        pay_way_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("subject","制作"+ appName+"分身");
                intent.putExtra("pay_way","8");
                intent.putExtra("money",money);
                intent.putExtra("type",openType);
                intent.setClass(mContext, OrderActivity.class);
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        RelativeLayout pay_way_ali = (RelativeLayout) view.findViewById(R.id.free_pay_rl_ali);
        pay_way_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("subject","制作"+appName+"分身");
                intent.putExtra("pay_way","1");
                intent.putExtra("money",money);
                intent.putExtra("type",openType);
                intent.setClass(mContext, OrderActivity.class);
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                builder = null;
            }
        });
        alertDialog.show();
    }
}
