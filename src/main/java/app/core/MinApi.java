package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The lowest Android API level the annotated code runs on. */
@Retention(RetentionPolicy.CLASS)
@interface MinApi {
    int value();
}
