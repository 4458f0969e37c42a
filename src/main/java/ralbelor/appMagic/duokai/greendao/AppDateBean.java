/*
 * Plain entity for one row of the APP_DATE_BEAN table: an app name, a day string that
 * AppDateDaoUtil parses as yyyy-MM-dd, and a free flag, which AppDateBeanDao reads and writes by
 * column position.
 */
package ralbelor.appMagic.duokai.greendao;

public class AppDateBean {
    String appName;
    String data;
    boolean isFree;
    @Override
    public String toString() {
        return "AppDateBean["
                +"appName = "+ getAppName()+"," +
                "data = "+getData()+"," +
                "isFree = "+getIsFree()+"]";
    }
    /**
     * Argument order matches columns 0 to 2, the order AppDateBeanDao.readEntity passes them in.
     */
    public AppDateBean(String appName, String data,
            boolean isFree) {
        this.appName = appName;
        this.data = data;
        this.isFree = isFree;
    }
    public AppDateBean() {
    }
    public String getAppName() {
        return this.appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getData() {
        return this.data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public boolean getIsFree() {
        return this.isFree;
    }
    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

}
