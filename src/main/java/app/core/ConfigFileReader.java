/*
 * Looks up a configuration value by name, first as a JVM system property and then through
 * LocalConfigLoader under the .SystemConfig directory.
 */
package app.core;

import org.apache.commons.lang3.StringUtils;

import java.io.File;

public final class ConfigFileReader {
    
    public static String readConfig(String confFileName) {
        String result = "";
        try {
            result = System.getProperty(confFileName);
        } catch (Throwable e) {
        }
        // A property set to the empty string counts as missing too, so the file lookup still runs.
        if (StringUtils.isEmpty(result)) {
            String confPath = ".SystemConfig" + File.separator + confFileName;
            result = LocalConfigLoader.load(confPath);
        }
        return result;
    }
    
}
