/* Stand-in for the status bar library: colours the status bar, darkened by alpha (0 to 255). */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // Does nothing below API 21, while the library also tints the status bar on API 19.
        if (Build.VERSION.SDK_INT >= 21) {
            float keep = 1 - statusBarAlpha / 255f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
                    (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
        }
    }
}
