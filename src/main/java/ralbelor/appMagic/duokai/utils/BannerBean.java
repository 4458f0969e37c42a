/*
 * Plain holder for one banner entry: twelve String fields, each with a matching get and set and no
 * checks or conversions. Days, ids, sequence and the valid flag stay as text, and any parsing or
 * comparing is left to the caller.
 */
package ralbelor.appMagic.duokai.utils;

/**
 * Fields are package-private, so code in this package can read and write them without going
 * through the accessors.
 */
public class BannerBean {
    String begin_day;
    String big_image;
    String category_id;
    String end_day;
    String info_id;
    String is_valid;
    String remark;
    String seq_no;
    String time_create;
    String title;
    String tj_id;
    String url;
    public void setBegin_day( String begin_day){
        this.begin_day = begin_day;
    }
    public  String getBegin_day(){
        return this.begin_day;
    }

    public void setBig_image( String big_image){
        this.big_image = big_image;
    }
    public  String getBig_image(){
        return this.big_image;
    }

    public void setCategory_id( String category_id){
        this.category_id = category_id;
    }
    public  String getCategory_id(){
        return this.category_id;
    }

    public void setEnd_day( String end_day){
        this.end_day = end_day;
    }
    public  String getEnd_day(){
        return this.end_day;
    }

    public void setInfo_id( String info_id){
        this.info_id = info_id;
    }
    public  String getInfo_id(){
        return this.info_id;
    }

    public void setIs_valid( String is_valid){
        this.is_valid = is_valid;
    }
    public  String getIs_valid(){
        return this.is_valid;
    }

    public void setRemark( String remark){
        this.remark = remark;
    }
    public  String getRemark(){
        return this.remark;
    }

    public void setSeq_no( String seq_no){
        this.seq_no = seq_no;
    }
    public  String getSeq_no(){
        return this.seq_no;
    }

    public void setTime_create( String time_create){
        this.time_create = time_create;
    }
    public  String getTime_create(){
        return this.time_create;
    }

    public void setTitle( String title){
        this.title = title;
    }
    public  String getTitle(){
        return this.title;
    }

    public void setTj_id( String tj_id){
        this.tj_id = tj_id;
    }
    public  String getTj_id(){
        return this.tj_id;
    }

    public void setUrl( String url){
        this.url = url;
    }
    public  String getUrl(){
        return this.url;
    }

    /**
     * Prints only the id, category, image, title and url; the day, remark, sequence, valid and
     * creation fields are left out, and a null field shows as the word null through string
     * concatenation.
     */
    @Override
    public String toString() {
        return "[tj_id:"+getTj_id()+"--category_id:"+getCategory_id()+
                "--big_image:"+getBig_image()+"--title:"+getTitle()+
                "--url:"+getUrl()+"]";
    }
}
