/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

import scala.Option;

/** A reference to an item by its path, within the connection that the code names, if any. */
public record InternItemReference(ZeePath path, Option<String> connectionCode) {
    public static InternItemReference apply(ZeePath path, Option<String> connectionCode) {
        return new InternItemReference(path, connectionCode);
    }

    @Override
    public String toString() {
        return connectionCode.isDefined() ? connectionCode.get() + ":" + path : path.toString();
    }
}
