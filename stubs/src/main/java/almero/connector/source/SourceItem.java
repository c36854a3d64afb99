/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

import java.time.Instant;
import java.util.List;

import almero.connector.jdk.PropertyValueMap;

public record SourceItem(
    String name,
    String nativePath,
    List<InternItemReference> itemReferenceIn,
    List<InternItemReference> itemReferenceOut,
    String description,
    PropertyValueMap technicalMetadata,
    Instant updateTime) {
}
