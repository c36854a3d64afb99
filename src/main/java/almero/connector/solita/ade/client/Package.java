/*
 * Immutable value type for a package, with a non-null identifier and name.
 */
package almero.connector.solita.ade.client;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface Package {
  @NotNull
  String getId();

  @NotNull
  String getName();
}
