/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.source;

public record SourcePath(ZeePath path) {
    public static SourcePath apply(ZeePath path) {
        return new SourcePath(path);
    }
}
