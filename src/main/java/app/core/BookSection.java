package app.core;

import com.netease.avg.sdk.bean.GameBean;

import java.util.List;

/** A section of the home page: its style, title, logo, link to more, and its comics (or games). */
public class BookSection {
    public int style;
    public String text;
    public String logo;
    public String more;
    public int type;
    public String recText;
    public List<DownloadItem> list;
    public List<GameBean> gameList;
}
