/*
 * Immutable metadata entity holding its id, owning package, schema and name, filled by
 * AdeClient.toEntity from joined query columns; the style setting adds a private no-argument
 * constructor to the generated class.
 */
package almero.connector.solita.ade.client;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
@Value.Style(privateNoargConstructor = true)
public interface Entity {
  @NotNull
  String getId();

  @NotNull
  Package getPackage();

  @NotNull
  String getSchema();

  @NotNull
  String getName();
}
