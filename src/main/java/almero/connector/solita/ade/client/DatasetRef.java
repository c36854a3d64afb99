/*
 * Immutable schema and name pair that names a dataset. toZeePath builds a two-segment path in the
 * order schema then name, and toSourcePath wraps that same path in a SourcePath.
 */
package almero.connector.solita.ade.client;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

@ImmutablePojo
public interface DatasetRef {

  @NotNull String getSchema();

  @NotNull String getName();

  default ZeePath toZeePath() {
    return ZeePaths.zeePath(Arrays.asList(getSchema(), getName()));
  }

  default SourcePath toSourcePath() {
    return SourcePath.apply(toZeePath());
  }
}
