package almero.connector.solita.ade.client;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.immutables.ImmutablePojo;

/**
 * A load of one target entity from its source entities, run by a workflow.
 */
@ImmutablePojo
public interface WorkflowLoad {
  @NotNull
  String getName();

  @NotNull
  Workflow getWorkflow();

  @NotNull
  List<Entity> getSourceEntities();

  @NotNull
  Entity getTargetEntity();

  /**
   * The package name of the target entity, on which the package filters apply.
   */
  @NotNull
  default String packageName() {
    return getTargetEntity().getPackage().getName();
  }
}
