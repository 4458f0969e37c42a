/*
 * Shows a title bar and version text, both read from the starting Intent's "title" and "version"
 * extras, with a back button that closes the screen.
 */
package ralbelor.appMagic.duokai;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ralbelor.appMagic.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.about_version)).setText(getIntent().getStringExtra("version"));
        // Back only finishes the activity; nothing is returned to the caller.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
