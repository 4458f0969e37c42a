/*
 * Plain data holder for one entry of the home list. VApp fills only the name, package name and
 * icon. An entry with an empty name and package stands for the add button. appType, big_image,
 * title and url hold the extra fields for the other entry kind.
 */
package ralbelor.appMagic.duokai.utils;

import android.graphics.drawable.Drawable;

public class AppInfoBean {
    String name;
    String packageName;
    String packResorce;
    Drawable icon;
    int appType;//0:本地应用 1:推荐应用
    String big_image;
    String title;
    String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackResorce(String packResorce) {
        this.packResorce = packResorce;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getBig_image() {
        return big_image;
    }

    public void setBig_image(String big_image) {
        this.big_image = big_image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
