/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

public record ConnectorType(String name) {
    public static ConnectorType dataprocess() {
        return new ConnectorType("dataprocess");
    }
}
