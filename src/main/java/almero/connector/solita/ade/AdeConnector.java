/*
 * Turns the data processes returned by an AdeClient into source process items for synchronization.
 * doSync asks the client for the processes, then maps each to a SourceItem lazily as the returned
 * iterator is consumed, copying its name, input and output dataset links, description and six
 * technical metadata values. A process whose conversion throws is logged and skipped rather than
 * ending the sync. close releases the client and only logs any failure.
 */
package almero.connector.solita.ade;

import java.time.Instant;
import java.util.Iterator;
import java.util.Objects;
import java.util.stream.Collectors;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.DateUtil;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JCustomItemCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.solita.ade.client.AdeClient;
import almero.connector.solita.ade.client.DataProcess;
import almero.connector.solita.ade.client.DatasetLink;
import almero.connector.source.SourceItem;

@SuppressWarnings("WeakerAccess")
public class AdeConnector extends JCustomItemCollect {

    private static final SimpleLogger log = SimpleLogger.of(AdeConnector.class);

    /**
     * Used both as the tracing key for synchronization and in the close-failure log.
     */
    private final String connectionCode;
    private final AdeClient client;

    public AdeConnector(String connectionCode, AdeClient client) {
        this.connectionCode = connectionCode;
        this.client = client;
    }

    @Override
    public Iterator<SourceItem> doSync() {
        TracingContext ctx = TracingContext.synchronize(connectionCode);
        log.entry("solita_ade_synchronize_start").context(ctx).info();
        // Mapping runs per element as the iterator advances, so each conversion and its log entry
        // happen during iteration; null results from failed conversions are dropped by the filter.
        return client.getDataProcesses(ctx).stream()
            .map(process -> toSourceProcess(ctx, process))
            .filter(Objects::nonNull)
            .iterator();
    }

    /**
     * Any exception while building, including one from the process accessors or dataset link
     * conversion, is caught and yields null so the caller can drop that process.
     */
    private SourceItem toSourceProcess(TracingContext ctx, DataProcess process) {
        try {
            SourceItem item = ConnectorBuilders.sourceProcess(process.getName())
                .nativePath(process.getName())
                .itemReferenceIn(process.getInputDatasetLinks().map(DatasetLink::toItemReference).collect(Collectors.toList()))
                .itemReferenceOut(process.getOutputDatasetLinks().map(DatasetLink::toItemReference).collect(Collectors.toList()))
                .description(process.getDescription())
                .technicalMetadata(PropertyValueMap.create()
                    .put(AdeMetadata.PROCESS_CREATION_DATE, getDate(process.getCreationDate()))
                    .put(AdeMetadata.PROCESS_LAST_MODIFICATION_DATE, getDate(process.getLastUpdateDate()))
                    .put(AdeMetadata.PROCESS_CREATOR_NAME, process.getCreatorName())
                    .put(AdeMetadata.WORKFLOW_NAME, process.getWorkflowName())
                    .put(AdeMetadata.WORKFLOW_CRON, process.getWorkflowCron())
                    .put(AdeMetadata.TARGET_ENTITY_PACKAGE, process.getTargetEntityPackage()))
                .updateTime(TimeKeeper.now())
                .build();
            log.entry("solita_connector_data_process").context(ctx).with("data_process", item).info();
            return item;
        } catch (Exception e) {
            log.entry("solita_ade_connector_process_failed").with("process", process).error(e);
            return null;
        }
    }

    /**
     * Dates are stored as display strings; a null date stays null instead of reaching DateUtil.
     */
    private String getDate(Instant date) {
        return date != null ? DateUtil.display(date) : null;
    }

    /**
     * Errors from closing the client are logged with the connection code and not rethrown.
     */
    @Override
    public void close() {
        try {
            client.close();
        } catch (Exception e) {
            log.entry("solita_ade_connector_close_failed").with("connection_code", connectionCode).error(e);
        }
    }
}
