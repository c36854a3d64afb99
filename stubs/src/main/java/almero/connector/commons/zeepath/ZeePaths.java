/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.commons.zeepath;

import java.util.List;

import almero.connector.source.ZeePath;

public final class ZeePaths {

    private ZeePaths() {
    }

    public static ZeePath zeePath(List<String> segments) {
        return new ZeePath(List.copyOf(segments));
    }
}
