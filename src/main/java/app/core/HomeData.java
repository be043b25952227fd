package app.core;

import java.util.List;

/** The home page as the server gives it: banners, the drop-down and layer ads, shortcuts and the sections of comics. */
public class HomeData {
    public List<DownloadItem> banner;
    public DownloadItem dropBanner;
    public DownloadItem layerRec;
    public List<BannerItem> shortCut;
    public String next;
    public List<BookSection> books;
}
