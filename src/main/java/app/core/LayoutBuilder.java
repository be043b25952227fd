/*
 * Holds a title plus a header, body and footer. Each part setter stores the result of calling
 * build() on its argument rather than the argument itself, and returns this builder for chaining.
 * The getters return whatever was stored.
 */
package app.core;

public class LayoutBuilder {

    private Header2 header;
    private Footer footer;
    private String title;
    private Body body;
    final LayoutBuilder self = this;

    public LayoutBuilder setTitle(String title) {
        this.title = title;
        return self;
    }

    public String getTitle() {
        return title;
    }

    public LayoutBuilder setBody(Body body) {
        this.body = body.build();
        return self;
    }

    public Body getBody() {
        return body;
    }

    public LayoutBuilder setFooter(Footer footer) {
        this.footer = footer.build();
        return self;
    }

    public Footer getFooter() {
        return footer;
    }

    public LayoutBuilder setHeader(Header2 header) {
        this.header = header.build();
        return self;
    }

    public Header2 getHeader() {
        return header;
    }

}
