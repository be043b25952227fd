package app.core;

/** A comic's catalogue as the server gives it: its volumes with their chapters, and its reading direction. */
public class ContentResult {
    public int reverse;
    public String direction;
    public Comic[] sections;
}
