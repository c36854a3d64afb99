/*
 * Runs a sync against an H2 in-memory database whose metadata_interface schema holds the same
 * tables as the CSV export. It then checks the single resulting item and that closing the
 * connector ends its database session. The test keeps its own connection open throughout, both to
 * fill the tables and to count sessions.
 */
package almero.connector.solita.ade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceItem;

class AdeJdbcSyncTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the connector's
     * own connection to this URL sees the tables created here.
     */
    private static final String URL = "jdbc:h2:mem:ade;DB_CLOSE_DELAY=-1";

    @Test
    void jdbcSyncReadsTheMetadataInterfaceSchemaAndCloseReleasesTheConnection() throws SQLException {
        // This connection stays open for the whole test and is the one session the counts below
        // start from.
        try (Connection db = DriverManager.getConnection(URL, "sa", "")) {
            try (Statement ddl = db.createStatement()) {
                ddl.execute("CREATE SCHEMA metadata_interface");
            }
            table(db, "workflow_load", "name", "load_customer");
            table(db, "workflow_load_usage", "workflow_load_name,workflow_name", "load_customer,wf_daily");
            table(db, "workflow_load_target_entity", "workflow_load_name,entity_id", "load_customer,e1");
            table(db, "workflow_load_source_entity", "workflow_load_name,entity_id", "load_customer,e2", "load_customer,e3");
            table(db, "workflow", "name,cron_expr", "wf_daily,0 6 * * *");
            table(db, "entity", "id,schema,name,package_id", "e1,dw,customer,p1", "e2,stg,customer_raw,p2", "e3,stg,address,p2");
            table(db, "package", "id,name", "p1,dw_core", "p2,stg_pkg");

            AdeConnector connector = new AdeConnectorFactory().newConnector(PropertyValueMap.create()
                .put(AdeConfiguration.URL, URL)
                .put(AdeConfiguration.JDBC_DRIVER_CLASS, "org.h2.Driver")
                .put(AdeConfiguration.USERNAME, "sa")
                .put(AdeConfiguration.PASSWORD, "")
                .put(AdeConfiguration.CONNECTION_CODE, "ade"), "ade");
            List<SourceItem> items = new ArrayList<>();
            connector.doSync().forEachRemaining(items::add);
            // There are two sessions: this test's and the connector's, which stays open after the
            // items are drained.
            assertEquals(2, sessions(db));
            connector.close();
            // Closing the connector brings the count back to one. The items were collected before
            // the close, so the checks below do not need the connection.
            assertEquals(1, sessions(db));

            assertEquals(1, items.size());
            SourceItem item = items.get(0);
            assertEquals("load_customer", item.name());
            assertEquals(List.of("ade:STG/CUSTOMER_RAW", "ade:STG/ADDRESS"), AdeConnectorFactoryTest.refs(item.itemReferenceIn()));
            assertEquals(List.of("ade:DW/CUSTOMER"), AdeConnectorFactoryTest.refs(item.itemReferenceOut()));
            assertEquals(Optional.of("wf_daily"), item.technicalMetadata().get(AdeMetadata.WORKFLOW_NAME));
            assertEquals(Optional.of("0 6 * * *"), item.technicalMetadata().get(AdeMetadata.WORKFLOW_CRON));
            assertEquals(Optional.of("dw_core"), item.technicalMetadata().get(AdeMetadata.TARGET_ENTITY_PACKAGE));
        }
    }

    /** Creates metadata_interface.name with text columns and inserts the comma-separated rows. */
    private static void table(Connection db, String name, String header, String... rows) throws SQLException {
        String[] columns = header.split(",");
        try (Statement ddl = db.createStatement()) {
            // Every column is VARCHAR. For the header name,cron_expr this runs CREATE TABLE
            // metadata_interface.workflow (name VARCHAR, cron_expr VARCHAR).
            ddl.execute("CREATE TABLE metadata_interface." + name + " (" + String.join(" VARCHAR, ", columns) + " VARCHAR)");
        }
        // There is one placeholder per column, so three columns give ?, ?, ?. The header must name
        // at least one column.
        String placeholders = "?" + ", ?".repeat(columns.length - 1);
        try (PreparedStatement insert = db.prepareStatement("INSERT INTO metadata_interface." + name + " VALUES (" + placeholders + ")")) {
            for (String row : rows) {
                String[] values = row.split(",");
                for (int i = 0; i < values.length; i++) {
                    // JDBC parameters are 1-based, so value i goes to parameter i + 1.
                    insert.setString(i + 1, values[i]);
                }
                insert.executeUpdate();
            }
        }
    }

    private static int sessions(Connection db) throws SQLException {
        // H2 lists one row per open session in INFORMATION_SCHEMA.SESSIONS, so the count is the
        // number of live connections to this database.
        try (Statement query = db.createStatement(); ResultSet rs = query.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
