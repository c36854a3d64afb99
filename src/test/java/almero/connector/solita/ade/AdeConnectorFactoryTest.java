/*
 * Tests AdeConnectorFactory against a CSV export written to a temporary directory before each
 * test. The tests cover one source item per workflow load with input and output references and
 * workflow metadata, package filters, a missing table file, and rejected settings. Each sync
 * creates a connector through the factory, drains doSync and closes the connector.
 */
package almero.connector.solita.ade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import almero.connector.ConnectorConfigurationException;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.solita.ade.client.AdeClientException;
import almero.connector.source.SourceItem;

class AdeConnectorFactoryTest {

    /**
     * JUnit gives each test a fresh directory, so a file one test deletes is still present for the
     * next.
     */
    @TempDir
    Path dir;

    private final AdeConnectorFactory factory = new AdeConnectorFactory();

    /** Two loads: one into dw.customer (package dw_core), one into dw.orders (dw_sales, no cron). */
    @BeforeEach
    void writeCsvExport() throws IOException {
        // Each table becomes <table>.csv with the header as its first line. The rows link loads to
        // workflows and to target and source entities, and entities to packages.
        csv("workflow_load", "name", "load_customer", "load_orders");
        csv("workflow_load_usage", "workflow_load_name,workflow_name", "load_customer,wf_daily", "load_orders,wf_hourly");
        csv("workflow_load_target_entity", "workflow_load_name,entity_id", "load_customer,e1", "load_orders,e2");
        csv("workflow_load_source_entity", "workflow_load_name,entity_id", "load_customer,e3", "load_customer,e4", "load_orders,e5");
        // The trailing comma leaves wf_hourly with an empty cron cell.
        csv("workflow", "name,cron_expr", "wf_daily,0 6 * * *", "wf_hourly,");
        csv("entity", "id,schema,name,package_id",
            "e1,dw,customer,p1", "e2,dw,orders,p2", "e3,stg,customer_raw,p3", "e4,stg,address,p3", "e5,stg,orders,p3");
        csv("package", "id,name", "p1,dw_core", "p2,dw_sales", "p3,stg_pkg");
    }

    @Test
    void csvSyncGivesOneProcessPerLoadWithReferencesAndMetadata() {
        Map<String, SourceItem> items = sync(csvSettings());

        // Items are collected into a TreeMap, so the key order checked here is alphabetical, not
        // the order doSync yields.
        assertEquals(List.of("load_customer", "load_orders"), new ArrayList<>(items.keySet()));
        SourceItem customer = items.get("load_customer");
        assertEquals("load_customer", customer.nativePath());
        // References read ade:<SCHEMA>/<NAME> in upper case, so e3 (stg, customer_raw) gives
        // ade:STG/CUSTOMER_RAW. The expected list keeps the CSV row order e3, e4.
        assertEquals(List.of("ade:STG/CUSTOMER_RAW", "ade:STG/ADDRESS"), refs(customer.itemReferenceIn()));
        assertEquals(List.of("ade:DW/CUSTOMER"), refs(customer.itemReferenceOut()));
        assertEquals(Optional.of("wf_daily"), customer.technicalMetadata().get(AdeMetadata.WORKFLOW_NAME));
        assertEquals(Optional.of("0 6 * * *"), customer.technicalMetadata().get(AdeMetadata.WORKFLOW_CRON));
        // The package metadata is the target entity's package: e1 belongs to p1, named dw_core.
        assertEquals(Optional.of("dw_core"), customer.technicalMetadata().get(AdeMetadata.TARGET_ENTITY_PACKAGE));

        SourceItem orders = items.get("load_orders");
        assertEquals(List.of("ade:STG/ORDERS"), refs(orders.itemReferenceIn()));
        assertEquals(List.of("ade:DW/ORDERS"), refs(orders.itemReferenceOut()));
        // An empty cron cell leaves the metadata absent.
        assertEquals(Optional.empty(), orders.technicalMetadata().get(AdeMetadata.WORKFLOW_CRON));

        // A second sync on the same connector reads the files afresh and adds no row twice.
        AdeConnector connector = factory.newConnector(csvSettings(), "ade");
        // The first sync is drained and discarded and only the second is checked. Rows kept over
        // from the first read would show up as doubled references.
        try {
            connector.doSync().forEachRemaining(item -> { });
            List<String> again = new ArrayList<>();
            connector.doSync().forEachRemaining(item -> again.add(item.name() + refs(item.itemReferenceIn())));
            // The list is sorted because the order in which doSync yields items is not what this
            // check is about.
            again.sort(null);
            assertEquals(List.of("load_customer[ade:STG/CUSTOMER_RAW, ade:STG/ADDRESS]", "load_orders[ade:STG/ORDERS]"), again);
        } finally {
            connector.close();
        }
    }

    @Test
    void packageFiltersMatchWholeNamesIgnoringCase() {
        // DW_C.* matches dw_core although the case differs. The pattern other matches no package,
        // so only load_customer passes.
        PropertyValueMap includes = csvSettings().put(AdeConfiguration.FILTER_INCLUDE_PATTERNS, "DW_C.*,other");
        assertEquals(List.of("load_customer"), new ArrayList<>(sync(includes).keySet()));

        PropertyValueMap excludes = csvSettings().put(AdeConfiguration.FILTER_EXCLUDE_PATTERNS, "dw_core");
        assertEquals(List.of("load_orders"), new ArrayList<>(sync(excludes).keySet()));

        // dw matches no whole package name, so a partial match lets nothing through.
        PropertyValueMap partial = csvSettings().put(AdeConfiguration.FILTER_INCLUDE_PATTERNS, "dw");
        assertEquals(List.of(), new ArrayList<>(sync(partial).keySet()));

        // dw_.* lets in both packages, and .*_sales then keeps out dw_sales, so exclusion wins
        // over inclusion.
        PropertyValueMap both = csvSettings()
            .put(AdeConfiguration.FILTER_INCLUDE_PATTERNS, "dw_.*")
            .put(AdeConfiguration.FILTER_EXCLUDE_PATTERNS, ".*_sales");
        assertEquals(List.of("load_customer"), new ArrayList<>(sync(both).keySet()));

        // The unclosed group cannot compile, and the error surfaces when the connector is created,
        // not at sync time.
        PropertyValueMap invalid = csvSettings().put(AdeConfiguration.FILTER_EXCLUDE_PATTERNS, "stg_(");
        assertThrows(ConnectorConfigurationException.class, () -> factory.newConnector(invalid, "ade"));
    }

    @Test
    void missingCsvFileIsSkipped() throws IOException {
        // Without the source entity table both loads still appear, with empty inputs, and the sync
        // does not fail.
        Files.delete(dir.resolve("workflow_load_source_entity.csv"));

        Map<String, SourceItem> items = sync(csvSettings());

        assertEquals(List.of("load_customer", "load_orders"), new ArrayList<>(items.keySet()));
        assertEquals(List.of(), items.get("load_customer").itemReferenceIn());
    }

    @Test
    void invalidSettingsAreRejected() {
        // A URL without the jdbc: scheme is a configuration error.
        PropertyValueMap notJdbc = PropertyValueMap.create().put(AdeConfiguration.URL, "postgresql://localhost/ade");
        assertThrows(ConnectorConfigurationException.class, () -> factory.newConnector(notJdbc, "ade"));

        PropertyValueMap noSuchPath = PropertyValueMap.create().put(AdeConfiguration.PATH, dir.resolve("missing").toString());
        assertThrows(ConnectorConfigurationException.class, () -> factory.newConnector(noSuchPath, "ade"));

        // Setting both a CSV path and a JDBC URL, or neither, fails with AdeClientException rather
        // than a configuration exception.
        PropertyValueMap both = csvSettings().put(AdeConfiguration.URL, "jdbc:h2:mem:both");
        assertThrows(AdeClientException.class, () -> factory.newConnector(both, "ade"));

        assertThrows(AdeClientException.class, () -> factory.newConnector(PropertyValueMap.create(), "ade"));

        // A driver class that cannot be loaded also fails at connector creation.
        PropertyValueMap noDriver = PropertyValueMap.create()
            .put(AdeConfiguration.URL, "jdbc:h2:mem:driver")
            .put(AdeConfiguration.JDBC_DRIVER_CLASS, "org.example.NoSuchDriver");
        assertThrows(AdeClientException.class, () -> factory.newConnector(noDriver, "ade"));
    }

    private PropertyValueMap csvSettings() {
        return PropertyValueMap.create()
            .put(AdeConfiguration.PATH, dir.toString())
            .put(AdeConfiguration.CONNECTION_CODE, "ade");
    }

    /** Runs one sync through the factory and closes the connector; items by name. */
    private Map<String, SourceItem> sync(PropertyValueMap settings) {
        // Items are keyed by name in a TreeMap, so a second item with the same name would replace
        // the first. The connector is closed in finally even when the sync throws.
        AdeConnector connector = factory.newConnector(settings, "ade");
        try {
            Map<String, SourceItem> items = new TreeMap<>();
            connector.doSync().forEachRemaining(item -> items.put(item.name(), item));
            return items;
        } finally {
            connector.close();
        }
    }

    /**
     * Package-private and static so AdeJdbcSyncTest can reuse it. References are compared through
     * their toString text.
     */
    static List<String> refs(List<?> references) {
        return references.stream().map(Object::toString).collect(Collectors.toList());
    }

    /**
     * Writes the header and then the rows, one per line, replacing any earlier file of that name.
     */
    private void csv(String table, String header, String... rows) throws IOException {
        List<String> lines = new ArrayList<>(List.of(header));
        lines.addAll(List.of(rows));
        Files.write(dir.resolve(table + ".csv"), lines);
    }
}
