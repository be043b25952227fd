package app.core;

/**
 * A notice the home screen shows once: its time, title, text, image and buttons.
 */
public class NoticeDialogInfo {
    public long t;
    public String title;
    public String content;
    public String imgUrl;
    public NoticeButton[] buttons;
}
