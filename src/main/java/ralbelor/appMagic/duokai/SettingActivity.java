/*
 * Settings menu. initView routes each row and the back icon to this activity's onClick. onClick
 * dispatches by view id to the about screen with the version text, the help web page, the feedback
 * screen, an update check through HttpUtil, a customer-service dialog that can copy the QQ number,
 * or an after-sales notice.
 */
package ralbelor.appMagic.duokai;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;

import ralbelor.appMagic.R;
import ralbelor.appMagic.duokai.utils.ClientInfo;
import ralbelor.appMagic.duokai.utils.HttpUtil;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView setting_back;
    LinearLayout setting_help,setting_about,setting_kf,setting_update,setting_advice,setting_sh;
    /**
     * Created on the first update tap and reused for later taps.
     */
    HttpUtil httpUtil;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }


    void initView(){
        setting_back = (ImageView) findViewById(R.id.setting_back);
        setting_back.setOnClickListener(this);
        setting_help = (LinearLayout) findViewById(R.id.setting_help);
        setting_help.setOnClickListener(this);
        setting_about = (LinearLayout) findViewById(R.id.setting_about);
        setting_about.setOnClickListener(this);
        setting_update = (LinearLayout) findViewById(R.id.setting_update);
        setting_update.setOnClickListener(this);
        setting_kf = (LinearLayout) findViewById(R.id.setting_kf);
        setting_kf.setOnClickListener(this);
        setting_advice = (LinearLayout) findViewById(R.id.setting_advice);
        setting_advice.setOnClickListener(this);
        setting_sh = (LinearLayout) findViewById(R.id.setting_sh);
        setting_sh.setOnClickListener(this);
        // StatusBarUtil.setColor takes an alpha as its third argument; 0 applies the main color to
        // the status bar without a dark overlay.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.duokai_main),0);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_about:
                // The version label is "版本:" followed by ClientInfo's version name, and the title
                // extra sets the about screen's heading.
                startActivity(new Intent().setClass(SettingActivity.this,AboutActivity.class).putExtra("version","版本:"+new ClientInfo(this).getVersionName()).putExtra("title","关于我们"));
                break;
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_help:
                // WebviewActivity receives the page address and its title as extras.
                startActivity(new Intent().setClass(SettingActivity.this, WebviewActivity.class).putExtra("url","http://help.example/multiopen/h5/Help2.aspx").putExtra("title","使用帮助"));
                break;
            case R.id.setting_advice:
                startActivity(new Intent().setClass(SettingActivity.this, AdviceActivity.class));
                break;
            case R.id.setting_update:
                if(httpUtil==null){
                    httpUtil = HttpUtil.getHttpUtil(this);
                }
                // Passes the settings-screen type constant and this activity to HttpUtil's update
                // check.
                httpUtil.check_update(httpUtil.SettingActivityType,this);
                break;
            case R.id.setting_kf:
                showKf();
                break;
            case R.id.setting_sh:
                showSH();
                break;
        }
    }

    void showKf(){
        // The dialog message and the copy button both read kefu_qq_1, so the number shown and the
        // number copied are always the same.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,R.style.AlertDialog);
        dialog.setTitle("联系客服");
        dialog.setMessage("客服QQ："+getResources().getString(R.string.kefu_qq_1));
        dialog.setPositiveButton("复制QQ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the resource text as plain clipboard text and confirms with a short
                // toast.
                cmb.setText(getResources().getString(R.string.kefu_qq_1));
                Toast.makeText(SettingActivity.this,"已复制",Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    void showSH(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,R.style.AlertDialog);
        dialog.setTitle("售后服务");
        dialog.setMessage("如您遇到任何问题请及时联系我们的客服人员，支持退款。");
        // A null listener means the button only dismisses the dialog.
        dialog.setPositiveButton("确定",null);
        dialog.show();
    }
}
