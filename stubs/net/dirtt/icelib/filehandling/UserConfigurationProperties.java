// Stand-in for the host program's user configuration, which is not available here: it reads Java system properties.
package net.dirtt.icelib.filehandling;

public final class UserConfigurationProperties {

    private UserConfigurationProperties() {
    }

    /**
     * The value of the setting, or null when it is not set.
     */
    public static String getStringValue(String key) {
        return System.getProperty(key);
    }
}
