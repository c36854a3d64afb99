/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

import java.util.List;

public record SourceSection(String label, List<StringSourceConnectionConfigurationProperty> properties) {
}
