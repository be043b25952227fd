/*
 * Plain holder of a resource's name, URL, timestamp and count.
 */
package app.core;

public class ResourceInfo {
    public String name;
    public String url;
    public long timestamp;
    public int count;
}
