/*
 * Immutable description of one workload as built by AdeClient: its name, the workflow that runs it
 * and that workflow's cron expression, the package of its target entity, and its links to
 * datasets. AdeClient leaves the description, dates and creator unset. The two default methods
 * split getDatasetLinks by DatasetType, each call returning a new stream, so IN gives the sources
 * and OUT the targets.
 */
package almero.connector.solita.ade.client;

import java.time.Instant;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.immutables.ImmutablePojo;

@ImmutablePojo
public interface DataProcess {

  @NotNull String getName();

  @NotNull List<DatasetLink> getDatasetLinks();

  @Nullable String getDescription();

  @Nullable Instant getCreationDate();

  @Nullable Instant getLastUpdateDate();

  @Nullable String getCreatorName();

  @Nullable String getWorkflowName();

  @Nullable String getWorkflowCron();

  @Nullable String getTargetEntityPackage();

  @NotNull
  default Stream<DatasetLink> getInputDatasetLinks() {
    return getDatasetLinks().stream().filter(d -> DatasetType.IN.equals(d.getType()));
  }

  @NotNull
  default Stream<DatasetLink> getOutputDatasetLinks() {
    return getDatasetLinks().stream().filter(d -> DatasetType.OUT.equals(d.getType()));
  }
}
