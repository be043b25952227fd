package app.core;

public class DayInfo {
    public String tips;   //提示文案
    public String url;    //跳转链接
    public String title;  //标题
    public int totalDay; //总天数
    public int nowDay;   //当前天
}
