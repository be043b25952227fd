package app.core;

/** The count of notes placed on one image of a chapter, as the server lists them. */
public class UserEntry {
    public String id;
    public int count;
}
