/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.jdk;

import java.util.Iterator;

import almero.connector.source.SourceItem;

/** A connector that the host syncs: it collects the source items, then is closed. */
public abstract class JCustomItemCollect {

    public abstract Iterator<SourceItem> doSync();

    public abstract void close();
}
