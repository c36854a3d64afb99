/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

import java.util.UUID;

public record StringSourceTechnicalMetadata(UUID id, String label) {
}
