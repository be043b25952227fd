package app.core;

/** What a topic list tells the loader about itself: which rows span its width, the network, and how much of a video must show. */
public interface PageCondition {

    enum Kind {
        NORMAL, FULL_SPAN
    }

    Kind getKind(int position);

    boolean isWifi();

    /** How many hundredths of a video's picture must be on screen before it plays. */
    int getImageRatioPercent();
}
