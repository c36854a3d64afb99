/*
 * Defines the six string-valued technical metadata keys, each with a fixed UUID and label, that
 * the factory declares and AdeConnector fills for every process item.
 */
package almero.connector.solita.ade;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceTechnicalMetadata;

public final class AdeMetadata {

    /**
     * Holds the creation instant formatted by DateUtil.display, or null when the process has no
     * creation date.
     */
    public static final StringSourceTechnicalMetadata PROCESS_CREATION_DATE = ConnectorBuilders.stringData(
        UUID.fromString("7e5d5305-4d83-4937-a0d5-3e8b2187f62a"),
        "Process Creation Date");

    /**
     * Filled from the process's last update date in the same display format.
     */
    public static final StringSourceTechnicalMetadata PROCESS_LAST_MODIFICATION_DATE = ConnectorBuilders.stringData(
        UUID.fromString("bc60f647-2efe-4823-9a23-2082f41ec8c7"),
        "Process Last Modification Date");

    public static final StringSourceTechnicalMetadata PROCESS_CREATOR_NAME = ConnectorBuilders.stringData(
        UUID.fromString("39a3b389-f72e-4622-8bd6-e52edd3968a0"),
        "Process Creator Name");

    public static final StringSourceTechnicalMetadata WORKFLOW_NAME = ConnectorBuilders.stringData(
        UUID.fromString("38a48605-a346-4ca9-ba94-84887737653e"),
        "Workflow Name");

    /**
     * Stored as the raw text from the process; nothing here parses or checks the expression.
     */
    public static final StringSourceTechnicalMetadata WORKFLOW_CRON = ConnectorBuilders.stringData(
        UUID.fromString("24e71a0d-5e2f-4485-b11c-8202a824aa9f"),
        "Workflow Cron");

    public static final StringSourceTechnicalMetadata TARGET_ENTITY_PACKAGE = ConnectorBuilders.stringData(
        UUID.fromString("7d3facbe-6081-415c-987e-0de3ce1691d4"),
        "Target Entity Package");
}
