/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;

public class StringSourceConnectionConfigurationProperty {
    private final UUID id;
    private final ConfigPropertyKey key;
    private final String label;

    public StringSourceConnectionConfigurationProperty(UUID id, ConfigPropertyKey key, String label) {
        this.id = id;
        this.key = key;
        this.label = label;
    }

    public UUID id() {
        return id;
    }

    public ConfigPropertyKey key() {
        return key;
    }

    public String label() {
        return label;
    }
}
