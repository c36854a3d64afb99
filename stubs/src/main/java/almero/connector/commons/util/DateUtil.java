/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.commons.util;

import java.time.Instant;
import java.time.format.DateTimeFormatter;

public final class DateUtil {

    private DateUtil() {
    }

    /** ISO-8601 text in UTC, e.g. 2024-01-31T10:15:30Z. */
    public static String display(Instant instant) {
        return DateTimeFormatter.ISO_INSTANT.format(instant);
    }
}
