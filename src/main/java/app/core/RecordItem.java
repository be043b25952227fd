/*
 * A mutable record holding an id and an update time, whose identity is the id alone.
 */
package app.core;

public class RecordItem {
    private int     id;
    private long    updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass is never equal to a plain RecordItem.
        if (o == null || getClass() != o.getClass()) return false;
        RecordItem download = (RecordItem) o;

        // Items with the same id but different update times are equal, so they collapse into one
        // set entry or map key.
        return id == download.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
