package app.core;

/**
 * Where a push message or a link leads, as its JSON names it: the kind of page (a), the item's id,
 * a hint, a web address, the source's type and id (t, i) and, for pages opened by type, its sub type (au).
 */
public class RouteTarget {
    public int a;
    public String id;
    public String h;
    public String u;
    public String t;
    public String i;
    public String au;
}
