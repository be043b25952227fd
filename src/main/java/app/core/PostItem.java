/*
 * Plain holder for an image string and a title, with a getter and setter for each and no checks.
 */
package app.core;

public class PostItem {
    private String img;
    private String title;

    public String getImg() {
        return img;
    }

    @Internal
    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    @Internal
    public void setTitle(String title) {
        this.title = title;
    }
}
