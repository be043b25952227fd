package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Plays the notes (remarks) of one page of the landscape reader over its image: the page view in
 * the list that shows the page starts and stops them. toggle pauses a playing page and resumes a
 * paused one.
 */
public class AudioController {
    private ComicChapter chapter;
    @Nullable
    private ViewGroup list;
    private boolean playing;

    public AudioController(ComicChapter chapter, @Nullable ViewGroup list) {
        this.chapter = chapter;
        this.list = list;
    }

    public String getChapterId() {
        return chapter.getId();
    }

    public void setChapter(ComicChapter chapter) {
        this.chapter = chapter;
    }

    public void start() {
        play();
    }

    public void play() {
        ComicPageCallback page = findPage();
        if (page != null) {
            page.startPlayback();
            playing = true;
        }
    }

    public void stop() {
        ComicPageCallback page = findPage();
        if (page != null) page.stopPlayback();
        playing = false;
    }

    public void toggle() {
        if (playing) stop();
        else play();
    }

    public void release() {
        stop();
        list = null;
    }

    /** The page view in the list that shows this controller's page. */
    @Nullable
    private ComicPageCallback findPage() {
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof ComicPageCallback) {
                ComicChapter data = ((ComicPageCallback) child).getData();
                if (data != null && data.getId() != null && data.getId().equals(chapter.getId())) {
                    return (ComicPageCallback) child;
                }
            }
        }
        return null;
    }
}
