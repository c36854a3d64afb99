/*
 * Immutable value type for a workflow: a required name and an optional cron expression.
 */
package almero.connector.solita.ade.client;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface Workflow {
  @NotNull
  String getName();

  @Nullable
  String getCronExpression();
}
