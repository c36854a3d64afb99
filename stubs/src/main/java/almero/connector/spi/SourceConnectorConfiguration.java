/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.spi;

import java.util.List;

import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.source.SourcePropertyForm;
import almero.connector.source.StringSourceTechnicalMetadata;

public record SourceConnectorConfiguration(
    ConnectorId connectorId,
    ConnectorType connectorType,
    Class<?> connectorClass,
    SourcePropertyForm dataStorageForm,
    List<StringSourceTechnicalMetadata> technicalMetadata) {
}
