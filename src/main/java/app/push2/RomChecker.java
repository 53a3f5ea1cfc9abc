/*
 * Detects Huawei EMUI and Xiaomi MIUI ROMs by reading the system build.prop file into Properties
 * and checking for vendor-specific keys. Each check reloads the file, and a read failure makes the
 * check return false.
 */
package app.push2;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class RomChecker {

    /**
     * True when the EMUI version key is present with any value, even an empty one.
     */
    public static boolean isEmui() {
        boolean result = false;
        try {
            final BuildProp prop = BuildProp.load();
            String value = prop.getProperty("ro.build.version.emui", null);
            if(value != null){
                result = true;
            }
        } catch (IOException e) {
        }
        return result;
    }


    /**
     * Any one of the three MIUI keys is enough.
     */
    public static boolean isMiui() {
        boolean result = false;
        try {
            final BuildProp prop = BuildProp.load();
            if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                result = true;
            }
        } catch (final IOException e) {
        }
        return result;
    }

    public static class BuildProp {

        public final Properties props;

        /**
         * Reads build.prop from the system root directory. The stream is closed in finally even
         * when loading fails, and the IOException reaches the caller.
         */
        public BuildProp() throws IOException {
            props = new Properties();
            final FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }


        /**
         * Each call builds a new instance and rereads the file, because nothing is cached.
         */
        public static BuildProp load() throws IOException {
            return new BuildProp();
        }

        public String getProperty(final String name, final String defaultValue) {
            return props.getProperty(name, defaultValue);
        }
    }
}
