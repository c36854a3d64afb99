/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector;

public class ConnectorConfigurationException extends RuntimeException {
    public ConnectorConfigurationException(String message) {
        super(message);
    }
}
