/*
 * A ProgressBar that can be used from XML. startAnim switches it to indeterminate spinning and
 * makes it visible; nothing here hides it again.
 */
package ralbelor.appMagic.duokai.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

//初始化时转圈的加载视图
public class OWLoadingView extends ProgressBar {
    public OWLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }
}
