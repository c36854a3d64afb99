/*
 * Describes the ADE connector to the host and creates connector instances from a filled-in
 * configuration. configuration declares the connector id, its data-process type, a parameter form
 * with Connection and Filter sections, and the six technical metadata keys AdeConnector writes.
 * newConnector parses the filters first, then validates path and URL inside the client builder
 * chain, builds an AdeClient and wraps it in an AdeConnector. Invalid path, URL or pattern input
 * is logged and turned into a ConnectorConfigurationException, while absent values pass through as
 * null.
 */
package almero.connector.solita.ade;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;
import org.pf4j.Extension;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.solita.ade.client.AdeClient;
import almero.connector.solita.util.PatternFilter;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@SuppressWarnings("unused")
@Extension
public final class AdeConnectorFactory extends JConnectorFactory {

    private static final SimpleLogger log = SimpleLogger.of(AdeConnectorFactory.class);

    private static final ConnectorId CONNECTOR_ID = new ConnectorId("solita-ade");
    /**
     * Splits filter settings on every comma; spaces around a comma stay part of the neighbouring
     * regex, so "a, b" yields "a" and " b".
     */
    private static final Pattern FILTER_SEPARATOR_PATTERN = Pattern.compile(",");

    @Override
    public SourceConnectorConfiguration configuration() {
        // Form fields appear in the order listed here, which differs from the declaration order in
        // AdeConfiguration; the metadata keys listed are the same six that AdeConnector fills.
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
            .connectorType(ConnectorType.dataprocess())
            .connectorClass(AdeConnector.class)
            .dataStorageForm(ConnectorBuilders.sourcePropertyForm(UUID.fromString("24413a31-74e7-4045-b2d9-53418fd73e45"))
                .label("Parameters")
                .section(ConnectorBuilders.sourceSection("Connection")
                    .property(AdeConfiguration.PATH)
                    .property(AdeConfiguration.JDBC_DRIVER_CLASS)
                    .property(AdeConfiguration.CONNECTION_CODE)
                    .property(AdeConfiguration.URL)
                    .property(AdeConfiguration.PASSWORD)
                    .property(AdeConfiguration.USERNAME)
                    .build())
                .section(ConnectorBuilders.sourceSection("Filter")
                    .property(AdeConfiguration.FILTER_INCLUDE_PATTERNS)
                    .property(AdeConfiguration.FILTER_EXCLUDE_PATTERNS)
                    .build())
                .build())
            .technicalMetadata(AdeMetadata.PROCESS_CREATION_DATE)
            .technicalMetadata(AdeMetadata.PROCESS_LAST_MODIFICATION_DATE)
            .technicalMetadata(AdeMetadata.PROCESS_CREATOR_NAME)
            .technicalMetadata(AdeMetadata.WORKFLOW_NAME)
            .technicalMetadata(AdeMetadata.WORKFLOW_CRON)
            .technicalMetadata(AdeMetadata.TARGET_ENTITY_PACKAGE)
            .build();
    }

    @Override
    public AdeConnector newConnector(PropertyValueMap configuration, String name) {
        TracingContext ctx = TracingContext.newConnector(name);
        log.entry("solita_ade_new_connector").context(ctx).info();

        // Filters are parsed before the client is built, so a bad regex fails the whole creation
        // before path or URL are checked.
        Set<Pattern> includeFilter = getPatternFilter(ctx, AdeConfiguration.FILTER_INCLUDE_PATTERNS.label(), configuration.get(AdeConfiguration.FILTER_INCLUDE_PATTERNS).orElse(null));
        Set<Pattern> excludeFilter = getPatternFilter(ctx, AdeConfiguration.FILTER_EXCLUDE_PATTERNS.label(), configuration.get(AdeConfiguration.FILTER_EXCLUDE_PATTERNS).orElse(null));

        // The path and URL helpers run while the builder chain is evaluated, so either can throw
        // before build() is reached.
        AdeClient client = AdeClient.builder(ctx)
            .path(getPath(ctx, configuration.get(AdeConfiguration.PATH).orElse(null)))
            .connectionCode(configuration.get(AdeConfiguration.CONNECTION_CODE).orElse(null))
            .driverClass(configuration.get(AdeConfiguration.JDBC_DRIVER_CLASS).orElse(null))
            .url(getUrl(ctx, configuration.get(AdeConfiguration.URL).orElse(null)))
            .username(configuration.get(AdeConfiguration.USERNAME).orElse(null))
            .password(configuration.get(AdeConfiguration.PASSWORD).orElse(null))
            .patternFilter(PatternFilter.of(includeFilter, excludeFilter))
            .build();

        // The connector name doubles as the connection code used for tracing in AdeConnector.
        return new AdeConnector(name, client);
    }

    @Nullable
    private String getUrl(TracingContext ctx, String url) {
        if (url == null) {
            log.entry("solita_ade_url_property_empty").context(ctx).info();
            return null;
        }

        if (!url.matches("^jdbc:.*$")) {
            log.entry("solita_ade_url_property_invalid").context(ctx).with("url", url).error();
            throw new ConnectorConfigurationException("JDBC url must be valid");
        }

        return url;
    }

    @Nullable
    private Path getPath(TracingContext ctx, String path) {
        if (path == null) {
            log.entry("solita_ade_path_property_empty").context(ctx).info();
            return null;
        }

        try {
            // Paths.get can itself throw InvalidPathException for a malformed string; a
            // well-formed but missing path is converted to the same exception so both cases share
            // one handler.
            Path directory = Paths.get(path);
            if (!Files.exists(directory)) {
                throw new InvalidPathException(path, "path does not exist");
            }

            return directory;
        } catch (InvalidPathException e) {
            log.entry("solita_ade_path_property_invalid").context(ctx).with("path", path).error(e);
            throw new ConnectorConfigurationException("Invalid path property");
        }
    }

    @Nullable
    private Set<Pattern> getPatternFilter(TracingContext ctx, String key, String value) {
        // A missing setting returns null rather than an empty set, and that null is what
        // PatternFilter.of receives.
        if (value == null) {
            log.entry("solita_ade_patterns_filter_property_empty").context(ctx).with("key", key).info();
            return null;
        }

        try {
            // Each token is compiled case-insensitively, so "order.*,TMP" gives two patterns that
            // accept e.g. "Orders" and "tmp"; Pattern does not override equals, so repeated tokens
            // still give separate set entries.
            Set<Pattern> patterns = FILTER_SEPARATOR_PATTERN.splitAsStream(value)
                .map(regex -> Pattern.compile(regex, Pattern.CASE_INSENSITIVE))
                .collect(Collectors.toSet());

            log.entry("solita_ade_patterns_filter_property").context(ctx).with("key", key).with("patterns", patterns).info();
            return patterns;

        } catch (Exception e) {
            log.entry("solita_ade_patterns_filter_property_failed")
                .context(ctx)
                .with("key", key)
                .with("value", value)
                .error(e);
            throw new ConnectorConfigurationException("Invalid pattern filter property");
        }
    }
}
