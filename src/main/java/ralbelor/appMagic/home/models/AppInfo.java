/*
 * Mutable holder for one app row: package name, label and icon, read directly by the list adapter.
 */
package ralbelor.appMagic.home.models;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String packageName;
    public CharSequence name;
    public Drawable icon;
}
