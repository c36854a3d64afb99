package almero.connector.solita.ade.client;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * An entity used by the workflow load of that name.
 */
@ImmutablePojo
public interface WorkflowLoadEntity {
  @NotNull
  String getWorkflowLoadName();

  @NotNull
  Entity getEntity();
}
