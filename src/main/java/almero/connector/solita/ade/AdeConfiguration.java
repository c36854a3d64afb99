/*
 * Declares the connection and filter settings of the ADE connector as shared constants, each
 * pairing a fixed UUID, a configuration key and a display label. AdeConnectorFactory places them
 * in its parameter form and reads each one with configuration.get(...).orElse(null), so every
 * setting may be absent.
 */
package almero.connector.solita.ade;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public final class AdeConfiguration {

    /**
     * Read as a filesystem path; the factory rejects a value that does not exist on disk.
     */
    public static final StringSourceConnectionConfigurationProperty PATH = ConnectorBuilders.stringConfig(
        UUID.fromString("5172d30a-f9a7-4b65-8afd-4cd6b866a269"),
        ConfigPropertyKey.of("connection.path"),
        "Root Path");

    public static final StringSourceConnectionConfigurationProperty CONNECTION_CODE = ConnectorBuilders.stringConfig(
        UUID.fromString("d6f8e246-193c-4edb-bb6e-94ca0ae9767a"),
        ConfigPropertyKey.of("connection.code"),
        "Connection code");

    /**
     * Passed unchanged to the client builder as the JDBC driver class name.
     */
    public static final StringSourceConnectionConfigurationProperty JDBC_DRIVER_CLASS = ConnectorBuilders.stringConfig(
        UUID.fromString("ae745ab5-2049-43c8-8847-9d9b9445264d"),
        ConfigPropertyKey.of("connection.driver"),
        "JDBC Driver Class");

    /**
     * Must match ^jdbc:.*$ in the factory, otherwise connector creation fails.
     */
    public static final StringSourceConnectionConfigurationProperty URL = ConnectorBuilders.stringConfig(
        UUID.fromString("c416bb59-6ba3-4f65-b3ae-2ac11c4c1ffa"),
        ConfigPropertyKey.of("connection.url"),
        "Url");

    public static final StringSourceConnectionConfigurationProperty USERNAME = ConnectorBuilders.stringConfig(
        UUID.fromString("237a809a-9059-4598-aad8-61be663c4cce"),
        ConfigPropertyKey.of("connection.username"),
        "Username");

    /**
     * Built with passwordConfig rather than stringConfig, giving it a distinct property type.
     */
    public static final PasswordSourceConnectionConfigurationProperty PASSWORD = ConnectorBuilders.passwordConfig(
        UUID.fromString("c1d63cca-0339-4752-949f-c95e623ad68d"),
        ConfigPropertyKey.of("connection.password"),
        "Password");

    /**
     * A comma-separated list of regular expressions, compiled case-insensitively by the factory;
     * the exclude list below uses the same format.
     */
    public static final StringSourceConnectionConfigurationProperty FILTER_INCLUDE_PATTERNS = ConnectorBuilders.stringConfig(
        UUID.fromString("999d3ee5-c1cc-4fc3-adf3-58f39ab17cbc"),
        ConfigPropertyKey.of("filter.includes"),
        "Filter Include Pattern");

    public static final StringSourceConnectionConfigurationProperty FILTER_EXCLUDE_PATTERNS = ConnectorBuilders.stringConfig(
        UUID.fromString("49a23b02-d63d-4d6c-879a-d929d2bfd003"),
        ConfigPropertyKey.of("filter.excludes"),
        "Filter Exclude Pattern");
}
