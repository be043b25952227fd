package app.core;

/**
 * The download of a theme's skin file, made from the theme as the list sent it.
 */
public class ThemeDownload {

    public final DownloadRequest request;

    public ThemeDownload(ThemeItem2 theme) {
        request = new DownloadRequest(theme.getThemeId());
        request.url = theme.getUrl();
        try {
            request.id = Integer.parseInt(theme.getThemeId());
        } catch (NumberFormatException e) {
            request.id = 0;
        }
    }
}
