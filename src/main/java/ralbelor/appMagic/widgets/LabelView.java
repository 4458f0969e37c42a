/*
 * A TextView subclass that can be used from XML layouts; it adds no behavior of its own.
 */
package ralbelor.appMagic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

//应用图标角上的标签
public class LabelView extends TextView {
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
