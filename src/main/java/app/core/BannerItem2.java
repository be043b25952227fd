package app.core;

/** A home page address entry: a BannerItem with the base address its links are under. */
public class BannerItem2 extends BannerItem {
    public String baseUrl;
}
