/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), whose service cannot be reached here: the conversation opens empty. */
package com.qiyukf.unicorn.api;

import java.io.Serializable;

/** Where a consultation starts from: the page's address, its title and custom information. */
public class ConsultSource implements Serializable {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
