package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@RetentionSpec(RetentionLevel.BINARY)
@TargetSpec(TargetKind.TYPE)
@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface TypeMarker {
}
