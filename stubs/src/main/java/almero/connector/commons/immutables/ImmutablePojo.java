/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.commons.immutables;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.immutables.value.Value;

/**
 * Marks a value type for which Immutables generates an Immutable* class; accessors named get* or
 * is* give builder methods without the prefix. The build names this annotation to the processor.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
@Value.Style(get = {"get*", "is*"})
public @interface ImmutablePojo {
}
