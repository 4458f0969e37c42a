/*
 * Data holder for an update check result: change notes, download link, update time, version code
 * and display version, all kept as strings.
 */
package ralbelor.appMagic.duokai.utils;

public class Update {
    String content;
    String downloadurl;
    String updatetime;
    /**
     * versioncode is a String, so any caller comparing versions must parse it first.
     */
    String versioncode;
    String versionshow;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionshow() {
        return versionshow;
    }

    public void setVersionshow(String versionshow) {
        this.versionshow = versionshow;
    }
}
