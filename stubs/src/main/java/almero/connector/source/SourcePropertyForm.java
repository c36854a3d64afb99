/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

import java.util.List;
import java.util.UUID;

public record SourcePropertyForm(UUID id, String label, List<SourceSection> sections) {
}
