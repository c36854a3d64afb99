/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.jdk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * String values keyed by the configuration property or technical metadata they belong to. A null
 * value leaves the key absent.
 */
public final class PropertyValueMap {

    private final Map<Object, String> values = new LinkedHashMap<>();

    public static PropertyValueMap create() {
        return new PropertyValueMap();
    }

    public PropertyValueMap put(Object property, String value) {
        if (value == null) {
            values.remove(property);
        } else {
            values.put(property, value);
        }
        return this;
    }

    public Optional<String> get(Object property) {
        return Optional.ofNullable(values.get(property));
    }
}
