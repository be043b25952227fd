package app.core;

import java.io.InputStream;

public interface InputStreamConverter<T> extends Converter4<T, InputStream> {

}
