/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;

/** A configuration property whose value is a secret. */
public class PasswordSourceConnectionConfigurationProperty extends StringSourceConnectionConfigurationProperty {
    public PasswordSourceConnectionConfigurationProperty(UUID id, ConfigPropertyKey key, String label) {
        super(id, key, label);
    }
}
