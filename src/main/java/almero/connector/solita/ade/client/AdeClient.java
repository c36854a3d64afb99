/*
 * Reads workload metadata and turns it into DataProcess values. The metadata comes either from a
 * JDBC database whose tables live in the metadata_interface schema, or from a directory of CSV
 * files copied into an in-memory SQLite database. getDataProcesses drives the flow: in CSV mode it
 * first drops and reloads seven tables, then caches every workflow load source entity, then runs a
 * join that yields one row per workflow load, target entity and workflow usage. Each row becomes a
 * WorkflowLoad whose source entities come from the cache; loads whose package fails the
 * PatternFilter are dropped, and each kept load becomes a DataProcess with IN links for sources
 * and an OUT link for its target. Most failures are logged and turn into empty lists or skipped
 * items rather than exceptions, and the Builder opens the single connection the client holds until
 * close.
 */
package almero.connector.solita.ade.client;

import com.univocity.parsers.common.record.Record;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.solita.util.CsvStreamer;
import almero.connector.solita.util.CsvStreamerException;
import almero.connector.solita.util.PatternFilter;

public class AdeClient implements Closeable {

  private static final SimpleLogger log = SimpleLogger.of(AdeClient.class);

  @NotNull
  private final Connection connection;
  @NotNull
  private final PatternFilter patternFilter;
  /**
   * Non-null only in CSV mode, where it is the directory holding the seven CSV files; it also
   * decides the table prefix kept in schema.
   */
  @Nullable
  private final Path path;
  /**
   * Copied unchanged into every DatasetLink built by toDatasetLink; it may be null.
   */
  @Nullable
  private final String connectionCode;
  private final CsvStreamer csvStreamer;
  /**
   * Replaced at each getDataProcesses call before getWorkflowLoads runs, because toWorkflowLoad
   * reads it to attach source entities to each load.
   */
  private List<WorkflowLoadEntity> workflowLoadSourceEntities;

  private static final String SCHEMA_PREFIX = "metadata_interface.";
  /**
   * Put before each table name in both queries: the metadata_interface schema for a JDBC database,
   * and empty in CSV mode because loadCsv creates the tables unqualified.
   */
  @Nullable
  private final String schema;

  public AdeClient(@NotNull Builder builder) {
    this.path = builder.path;
    this.connectionCode = builder.connectionCode;
    this.connection = Objects.requireNonNull(builder.connection, "connection");
    this.patternFilter = Objects.requireNonNull(builder.patternFilter, "pattern filter");
    this.csvStreamer = CsvStreamer.of(builder.ctx);
    this.schema = (path == null) ? SCHEMA_PREFIX : "";
  }

  /**
   * A close failure is only logged. In CSV mode the loaded tables exist only inside this in-memory
   * connection, so they are lost with it.
   */
  @Override
  public void close() {
    log.entry("solita_ade_client_close").info();
    try {
      connection.close();
    } catch (SQLException e) {
      log.entry("solita_ade_client_close_failed").warn(e);
    }
  }

  /**
   * Each call reloads what it needs, so repeated calls see the current CSV or database contents.
   * Any exception not handled further down, such as one from the pattern filter, is logged and
   * gives an empty list.
   */
  @NotNull
  public List<DataProcess> getDataProcesses(TracingContext ctx) {
    log.entry("solita_ade_client_processes")
            .context(ctx)
            .info();
    try {
      if (path != null) {
        loadCsvDatas(ctx);
      }
      // Must run before getWorkflowLoads, since toWorkflowLoad reads the cache this fills.
      loadWorkflowLoadSourceEntities(ctx);
      return getWorkflowLoads(ctx)
              .stream()
              // Filter on packages name
              .filter(f -> patternFilter.match(ctx, f.packageName()))
              // Transform in DataProcess
              .map(elt -> toDataProcess(ctx, elt))
              // Ignore errors
              .filter(Objects::nonNull)
              // Return list
              .collect(Collectors.toList());
    } catch (Exception e) {
      log.entry("solita_ade_client_processes_failed")
              .context(ctx)
              .error(e);
      return Collections.emptyList();
    }
  }

  /**
   * Each file is loaded on its own, and a CsvStreamerException or SQLException in one is logged
   * inside loadCsv without stopping the others; the tables are only joined later, in the queries.
   */
  private void loadCsvDatas(TracingContext ctx) {
    loadCsv(ctx, "workflow_load");
    loadCsv(ctx, "workflow_load_usage");
    loadCsv(ctx, "workflow_load_target_entity");
    loadCsv(ctx, "workflow_load_source_entity");
    loadCsv(ctx,"workflow");
    loadCsv(ctx,"entity");
    loadCsv(ctx,"package");
  }

  /**
   * Replaces table filename with the rows of filename.csv under path, so workflow.csv feeds table
   * workflow. The table is created from the headers of the first record, so a file with no data
   * rows leaves no table at all; the later join on it then fails, which query logs and turns into
   * an empty list.
   */
  private void loadCsv(TracingContext ctx, String filename) {
    log.entry("solita_ade_client_csv_load")
            .context(ctx)
            .with("path", path)
            .with("filename", filename)
            .info();
    try (PreparedStatement drop = connection.prepareStatement("DROP TABLE IF EXISTS " + filename)) {
      // A later load replaces the table of an earlier one instead of adding its rows again.
      drop.executeUpdate();
      // Load CSV file
      Path filepath = (path != null) ? path.resolve(filename + ".csv") : null;
      Stream<Record> records = csvStreamer.stream(filepath, StandardCharsets.UTF_8, true, ",");
      // Counts the records of this file so insertRecord can tell the first one, which creates the
      // table.
      AtomicLong index = new AtomicLong();
      // Insert records
      records.forEach(r -> insertRecord(ctx, filename, r, index));
    } catch (CsvStreamerException | SQLException e) {
      log.entry("solita_ade_client_csv_load_failed")
              .context(ctx)
              .with("path", path)
              .with("filename", filename)
              .error(e);
    }
  }

  /**
   * Stores one WorkflowLoadEntity per source-entity row that joins to an entity and its package;
   * the inner joins leave out rows without either. If the query fails, the cache becomes an empty
   * list and loads simply get no source entities.
   */
  private void loadWorkflowLoadSourceEntities(TracingContext ctx) {
    String sql =
            "select w.workflow_load_name, e.id as entity_id, e.schema as entity_schema, e.name as entity_name, p.id as package_id, p.name as package_name"
                    + " from " + this.schema + "workflow_load_source_entity w "
                    + " inner join " + this.schema + "entity e  on e.id=w.entity_id"
                    + " inner join " + this.schema + "package p  on p.id=e.package_id";
    this.workflowLoadSourceEntities = query(ctx, sql, r -> toWorkflowLoadEntity(r), WorkflowLoadEntity.class);
  }

  /**
   * The inner joins give one row per pair of target entity and workflow usage, so a load with two
   * target entities used by one workflow yields two WorkflowLoad items, and a load with no target
   * entity or no usage yields none. The column aliases match the names read by toEntity, toPackage
   * and toWorkflow.
   */
  @NotNull
  private List<WorkflowLoad> getWorkflowLoads(TracingContext ctx) {
    String sql =
            "select wl.name as workflow_load_name"
                    + ", e.id as entity_id"
                    + ", e.schema as entity_schema"
                    + ", e.name as entity_name"
                    + ", p.id as package_id"
                    + ", p.name as package_name"
                    + ", wf.name as workflow_name"
                    + ", wf.cron_expr as workflow_cron_expr"
                    + " from " + this.schema + "workflow_load wl "
                    + " inner join " + this.schema + "workflow_load_target_entity we  on we.workflow_load_name=wl.name"
                    + " inner join " + this.schema + "entity e  on e.id=we.entity_id "
                    + " inner join " + this.schema + "package p  on p.id=e.package_id"
                    + " inner join " + this.schema + "workflow_load_usage wu  on wu.workflow_load_name=wl.name"
                    + " inner join " + this.schema + "workflow wf  on wf.name=wu.workflow_name";
    try {
      return query(ctx, sql, r -> toWorkflowLoad(r), WorkflowLoad.class);
    } catch (Exception e) {
      log.entry("solita_ade_client_processes_failed")
              .context(ctx)
              .error(e);
      return Collections.emptyList();
    }
  }

  /**
   * Every column is declared TEXT, so all CSV values are stored as strings. For table entity with
   * columns id and name the statement is CREATE TABLE entity (id TEXT, name TEXT), with a newline
   * after the comma. A failure is only logged, after which each insert into the missing table
   * fails and is logged in turn.
   */
  private void createTable(TracingContext ctx, String tableName, List<String> columns) {
    String values = columns.stream()
            .collect(Collectors.joining(" TEXT,\n", "", " TEXT"));
    String sql = String.format("CREATE TABLE %s (%s)", tableName, values);

    log.entry("solita_ade_client_sqlite_table_create")
            .context(ctx)
            .with("table", tableName)
            .with("columns", columns)
            .info();
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      stmt.executeUpdate();
    } catch (Exception e) {
      log.entry("solita_ade_client_sqlite_table_create_failed")
              .context(ctx)
              .with("table", tableName)
              .with("columns", columns)
              .with("sql", sql)
              .error(e);
    }
  }

  /**
   * Builds one placeholder per value, so three values give INSERT INTO entity VALUES (?,?,?);. A
   * new statement is prepared for each record. A failing insert, for example when the value count
   * differs from the header count, is logged and skipped so the remaining records still load.
   */
  private void insertRecord(TracingContext ctx, String tableName, Record record, AtomicLong index) {
    String[] recordValues = record.getValues();
    String values = Arrays.stream(recordValues)
            .map(v -> "?")
            .collect(Collectors.joining(",", "(", ");"));
    String sql = "INSERT INTO " + tableName + " VALUES " + values;

    // incrementAndGet returns 1 only for the first record of this file, since loadCsv starts a new
    // counter for each file.
    if (index.incrementAndGet() == 1) {
      // Create the table on the first record
      createTable(ctx, tableName, Arrays.asList(record.getMetaData().headers()));
    }

    log.entry("solita_ade_client_sqlite_insert")
            .context(ctx)
            .with("table", tableName)
            .with("sql", sql)
            .debug();
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      for (int i = 0; i < recordValues.length; i++) {
        // Parameters are 1-based; a null value (an empty cell) is stored as SQL NULL.
        stmt.setString(i + 1, recordValues[i]);
      }
      stmt.executeUpdate();
    } catch (Exception e) {
      log.entry("solita_ade_client_sqlite_insert_failed")
              .context(ctx)
              .with("table", tableName)
              .with("sql", sql)
              .error(e);
    }
  }

  /**
   * Source links come first in datasetLinks, followed by the single target link. Any exception
   * while building is logged and gives null, which getDataProcesses filters out.
   */
  @Nullable
  private DataProcess toDataProcess(TracingContext ctx, WorkflowLoad workflowLoad) {
    try {
      // Source entities
      Stream<DatasetLink> sourceEntities = workflowLoad.getSourceEntities()
              .stream()
              .map(elt -> toDatasetLink(ctx, DatasetType.IN, elt));

      // Target entities
      Stream<DatasetLink> targetEntities = Stream.of(workflowLoad.getTargetEntity())
              .map(elt -> toDatasetLink(ctx, DatasetType.OUT, elt));

      // Create job
      DataProcess process = ImmutableDataProcess.builder()
              .name(workflowLoad.getName())
              .workflowName(workflowLoad.getWorkflow().getName())
              .workflowCron(workflowLoad.getWorkflow().getCronExpression())
              .targetEntityPackage(workflowLoad.packageName())
              .datasetLinks(
                      Stream.concat(sourceEntities, targetEntities).collect(Collectors.toList()))
              .build();
      log.entry("solita_ade_client_process")
              .context(ctx)
              .with("process", process)
              .info();
      return process;
    } catch (Exception e) {
      log.entry("solita_ade_client_process_failed")
              .context(ctx)
              .with("workflow_load", workflowLoad)
              .error(e);
      return null;
    }
  }

  /**
   * Schema and name are upper-cased, so stage and orders become STAGE and ORDERS. A null schema or
   * name throws inside the try and gives null.
   */
  @Nullable
  private DatasetLink toDatasetLink(TracingContext ctx, DatasetType type, Entity entity) {
    try {
      DatasetRef reference = ImmutableDatasetRef.builder()
              .schema(entity.getSchema().toUpperCase())
              .name(entity.getName().toUpperCase())
              .build();

      DatasetLink datasetLink = ImmutableDatasetLink.builder()
              .reference(reference)
              .connectionCode(connectionCode)
              .type(type)
              .build();

      log.entry("solita_ade_client_dataset_link")
              .context(ctx)
              .with("dataset_link", datasetLink)
              .debug();
      return datasetLink;
    } catch (Exception e) {
      log.entry("solita_ade_client_dataset_link_failed")
              .context(ctx)
              .with("type", type)
              .with("entity", entity)
              .error(e);
      return null;
    }
  }

  /**
   * Runs sql and maps each row with mapper. A row whose mapping throws is logged and skipped,
   * while a failure to prepare or execute the statement is logged and gives an empty list, so
   * callers get no exception from here. clazz is used only for the log entry.
   */
  @NotNull
  private <T> List<T> query(TracingContext ctx, String sql, Function<ResultSet, T> mapper, Class<T> clazz) {
    log.entry("solita_ade_client_query")
            .context(ctx)
            .with("sql", sql)
            .with("class", clazz.getSimpleName())
            .info();
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      try (ResultSet rs = stmt.executeQuery()) {
        List<T> items = new ArrayList<>();
        while (rs.next()) {
          try {
            T item = mapper.apply(rs);
            items.add(item);
          } catch (Exception e) {
            log.entry("solita_ade_client_record_failed")
                    .context(ctx)
                    .with("record", rs)
                    .error(e);
          }
        }
        return items;
      }
    } catch (Exception e) {
      log.entry("solita_ade_client_query_failed")
              .context(ctx)
              .error(e);
      return Collections.emptyList();
    }
  }

  /**
   * The row mappers wrap any exception, including checked SQLException, in the unchecked
   * AdeClientException because Function cannot throw checked exceptions; query catches it for each
   * row.
   */
  private WorkflowLoadEntity toWorkflowLoadEntity(ResultSet record) {
    try {
      return ImmutableWorkflowLoadEntity.builder()
              .workflowLoadName(record.getString("workflow_load_name"))
              .entity(toEntity(record))
              .build();
    } catch (Exception e) {
      throw new AdeClientException(e);
    }
  }

  /**
   * Source entities are matched by workflow load name, with a full scan of the cache for every
   * row; the target entity comes from the entity and package columns of the same row.
   */
  private WorkflowLoad toWorkflowLoad(ResultSet record) {
    try {
      String name = record.getString("workflow_load_name");
      List<Entity> sourceEntities =
              workflowLoadSourceEntities.stream()
                      .filter(elt -> name.equals(elt.getWorkflowLoadName()))
                      .map(elt -> elt.getEntity())
                      .collect(Collectors.toList());

      return ImmutableWorkflowLoad.builder()
              .name(name)
              .workflow(toWorkflow(record))
              .sourceEntities(sourceEntities)
              .targetEntity(toEntity(record))
              .build();
    } catch (Exception e) {
      throw new AdeClientException(e);
    }
  }

  private Workflow toWorkflow(ResultSet record) {
    try {
      return ImmutableWorkflow.builder()
              .name(record.getString("workflow_name"))
              .cronExpression(record.getString("workflow_cron_expr"))
              .build();
    } catch (Exception e) {
      throw new AdeClientException(e);
    }
  }

  /**
   * Reads the columns aliased entity_id, entity_schema, entity_name, package_id and package_name,
   * which both queries provide, so it serves source rows and target rows alike.
   */
  private Entity toEntity(ResultSet record) {
    try {
      return ImmutableEntity.builder()
              .id(record.getString("entity_id"))
              .schema(record.getString("entity_schema"))
              .name(record.getString("entity_name"))
              .getPackage(toPackage(record))
              .build();
    } catch (Exception e) {
      throw new AdeClientException(e);
    }
  }

  private Package toPackage(ResultSet record) {
    try {
      return ImmutablePackage.builder()
              .id(record.getString("package_id"))
              .name(record.getString("package_name"))
              .build();
    } catch (Exception e) {
      throw new AdeClientException(e);
    }
  }

  public static Builder builder(TracingContext ctx) {
    return new Builder(ctx);
  }

  /**
   * Collects settings; build accepts exactly one of url or path and opens the connection.
   */
  public static class Builder {
    private TracingContext ctx;
    private Path path;
    private String driverClass;
    private String connectionCode;
    private String url;
    private String username;
    private String password;
    private Connection connection;
    private PatternFilter patternFilter;

    public Builder(TracingContext ctx) {
      this.ctx = ctx;
    }

    public Builder patternFilter(PatternFilter value) {
      this.patternFilter = value;
      return this;
    }

    public Builder path(Path value) {
      this.path = value;
      return this;
    }

    public Builder driverClass(String value) {
      this.driverClass = value;
      return this;
    }

    public Builder connectionCode(String value) {
      this.connectionCode = value;
      return this;
    }

    public Builder url(String value) {
      this.url = value;
      return this;
    }

    public Builder username(String value) {
      this.username = value;
      return this;
    }

    public Builder password(String value) {
      this.password = value;
      return this;
    }

    /**
     * In path mode the url and driver are overwritten with in-memory SQLite settings, so any
     * driverClass given is ignored; username and password are passed to DriverManager either way
     * and may be null.
     */
    public AdeClient build() {
      if (url == null && path == null) {
        log.entry("solita_ade_client_url_path_empty")
                .context(ctx)
                .error();
        throw new AdeClientException("URL or Path properties is required");
      }
      if (url != null && path != null) {
        log.entry("solita_ade_client_url_path_empty")
                .context(ctx)
                .error();
        throw new AdeClientException("Only one of URL or Path properties must be set");
      }
      if (path != null) {
        this.url = "jdbc:sqlite::memory:";
        this.driverClass = "org.sqlite.JDBC";
        log.entry("solita_ade_client_sqlite_jdbc_settings")
                .context(ctx)
                .with("path", path)
                .with("driver", driverClass)
                .with("url", url)
                .info();
      } else {
        log.entry("solita_ade_client_custom_jdbc_settings")
                .context(ctx)
                .with("driver", driverClass)
                .with("url", url)
                .info();
      }

      // In url mode driverClass is optional; when it is given, loading the class lets a driver
      // that does not register itself automatically register with DriverManager.
      if (driverClass != null) {
        // JDBC driver
        try {
          Class.forName(driverClass);
        } catch (ClassNotFoundException e) {
          log.entry("solita_ade_client_driver_not_found")
                  .context(ctx)
                  .with("driver missing", driverClass)
                  .error();
          throw new AdeClientException("JDBC driver not found");
        }
      }

      // The connection is stored on the builder only so the AdeClient constructor can take it. A
      // failure to connect is logged and rethrown as an AdeClientException that carries only a
      // message.
      try {
        // JDBC connection
        this.connection = DriverManager.getConnection(url, username, password);
        // Init Ade client
        return new AdeClient(this);
      } catch (SQLException e) {
        log.entry("ade_client_connection_failed")
                .context(ctx)
                .with("path", path)
                .with("driver", driverClass)
                .with("url", url)
                .with("username", username)
                .error(e);
        throw new AdeClientException("JDBC connection failed");
      }
    }
  }
}
