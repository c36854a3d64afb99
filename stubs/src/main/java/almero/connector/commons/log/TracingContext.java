/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.commons.log;

/** Names the operation that log entries belong to and the connector that runs it. */
public record TracingContext(String operation, String connector) {

    public static TracingContext synchronize(String connector) {
        return new TracingContext("synchronize", connector);
    }

    public static TracingContext newConnector(String connector) {
        return new TracingContext("new_connector", connector);
    }
}
