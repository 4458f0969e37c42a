/*
 * Parcelable wrapper carrying only a package name, so chosen apps can travel in an Intent extra
 * without their icons. writeToParcel and createFromParcel must keep the same single-string layout.
 */
package ralbelor.appMagic.home.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfoLite implements Parcelable {
    public String packageName;

    public AppInfoLite(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel source) {
            return new AppInfoLite(source.readString());
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
