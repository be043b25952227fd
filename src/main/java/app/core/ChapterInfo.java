/*
 * Serializable holder for a chapter's name, title and count. The getters and setters only store
 * and return these fields, and count starts at zero until it is set.
 */
package app.core;

import java.io.Serializable;

public class ChapterInfo implements Serializable {
    private String name;
    private String title;
    private int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
