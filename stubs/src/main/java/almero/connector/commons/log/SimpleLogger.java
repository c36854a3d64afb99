/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.commons.log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Structured logger: each entry has a name, an optional context and fields, written to stderr. */
public final class SimpleLogger {

    private final String name;

    private SimpleLogger(String name) {
        this.name = name;
    }

    public static SimpleLogger of(Class<?> type) {
        return new SimpleLogger(type.getSimpleName());
    }

    public Entry entry(String event) {
        return new Entry(event);
    }

    public final class Entry {
        private final String event;
        private TracingContext context;
        private final Map<String, Object> fields = new LinkedHashMap<>();

        private Entry(String event) {
            this.event = event;
        }

        public Entry context(TracingContext value) {
            this.context = value;
            return this;
        }

        public Entry with(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public void debug() {
            write("DEBUG", null);
        }

        public void info() {
            write("INFO", null);
        }

        public void warn(Throwable error) {
            write("WARN", error);
        }

        public void error() {
            write("ERROR", null);
        }

        public void error(Throwable error) {
            write("ERROR", error);
        }

        private void write(String level, Throwable error) {
            StringBuilder line = new StringBuilder(level).append(' ').append(name).append(' ').append(event);
            if (context != null) {
                line.append(" context=").append(context);
            }
            fields.forEach((key, value) -> line.append(' ').append(key).append('=').append(value));
            System.err.println(line);
            if (error != null) {
                error.printStackTrace();
            }
        }
    }
}
