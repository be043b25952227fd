/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

public class YXImageMessageData implements YXMessage.YXMessageData {
    public String imagePath;
}
