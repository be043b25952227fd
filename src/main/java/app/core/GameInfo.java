package app.core;

import java.io.Serializable;

/**
 * A game as the game page and its detail screen pass it: id, page url, apk url, size and the
 * download status (0 none, 1 downloading, 2 paused, 3 downloaded).
 */
public class GameInfo implements Serializable {
    public String id;
    public String detailh5;
    public String download_url;
    public String size;
    public int status;

    public GameInfo() {
    }

    public GameInfo(String id, int status) {
        this.id = id;
        this.status = status;
    }
}
