/*
 * Immutable link from a process to one dataset, with its direction and an optional connection
 * code. toItemReference turns it into an InternItemReference built from the dataset's ZeePath,
 * with a null connection code wrapped as a Scala None.
 */
package almero.connector.solita.ade.client;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import scala.Option;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.source.InternItemReference;

@ImmutablePojo
public interface DatasetLink {
  @NotNull
  DatasetRef getReference();

  @NotNull
  DatasetType getType();

  @Nullable
  String getConnectionCode();

  default InternItemReference toItemReference() {
    return InternItemReference.apply(
        getReference().toZeePath(),
        Option.apply(getConnectionCode()));
  }
}
