/*
 * Feedback screen with a back button and a text field. confirm accepts the text only once it
 * reaches the minimum length, then shows a thanks toast and closes.
 */
package ralbelor.appMagic.duokai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import ralbelor.appMagic.R;

public class AdviceActivity extends AppCompatActivity {
    ImageView advice_back;
    EditText advice_et;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        advice_back = (ImageView) findViewById(R.id.advice_back);
        // Back icon just finishes this activity, with no confirmation.
        advice_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        advice_et = (EditText) findViewById(R.id.advice_et);
    }

    /**
     * Takes a View parameter, matching the signature of a click handler.
     */
    public void confirm(View v){
        // Length counts every character, spaces included: 10 characters pass, while 9 show the
        // hint toast and keep the screen open.
        if(advice_et.getText().length()>=10){
            Toast.makeText(this,"提交成功，感谢您的建议",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            Toast.makeText(this,"10字以上才可以提交哦~",Toast.LENGTH_SHORT).show();
        }
    }
}
