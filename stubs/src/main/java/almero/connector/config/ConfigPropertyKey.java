/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.config;

public record ConfigPropertyKey(String value) {
    public static ConfigPropertyKey of(String value) {
        return new ConfigPropertyKey(value);
    }
}
