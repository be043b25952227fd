/*
 * Holds an answer's `next` string and its array of MessageData entries.
 */
package app.core;

public class ResponseData {
    public String next;
    public MessageData msgs[];
}
