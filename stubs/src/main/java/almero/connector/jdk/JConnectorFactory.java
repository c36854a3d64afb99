/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.jdk;

import org.pf4j.ExtensionPoint;

import almero.connector.spi.SourceConnectorConfiguration;

/** Extension point that a connector plug-in implements; the host finds it through pf4j. */
public abstract class JConnectorFactory implements ExtensionPoint {

    public abstract SourceConnectorConfiguration configuration();

    public abstract JCustomItemCollect newConnector(PropertyValueMap configuration, String name);
}
