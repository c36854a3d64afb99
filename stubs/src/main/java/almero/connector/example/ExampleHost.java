/*
 * Example host, a stand-in for the connector host program (see README): it loads the built plug-in
 * jar through pf4j, prints each connector's configuration, creates the connector from key=value
 * arguments, runs one sync and prints the items.
 */
package almero.connector.example;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginManager;

import almero.connector.ConnectorConfigurationException;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.JCustomItemCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.spi.SourceConnectorConfiguration;

public final class ExampleHost {

    private ExampleHost() {
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: ExampleHost <plugin jar> [key=value ...]");
            System.exit(2);
        }
        PluginManager manager = new DefaultPluginManager();
        String pluginId = manager.loadPlugin(Paths.get(args[0]));
        manager.startPlugin(pluginId);
        int status = 0;
        try {
            List<JConnectorFactory> factories = manager.getExtensions(JConnectorFactory.class, pluginId);
            if (factories.isEmpty()) {
                System.err.println("plug-in " + pluginId + " has no connector factory");
                status = 1;
            }
            for (JConnectorFactory factory : factories) {
                status = Math.max(status, run(factory, args));
            }
        } finally {
            manager.stopPlugin(pluginId);
        }
        System.exit(status);
    }

    private static int run(JConnectorFactory factory, String[] args) {
        SourceConnectorConfiguration configuration = factory.configuration();
        System.out.println("connector " + configuration.connectorId().value() + " (" + configuration.connectorType().name() + ")");
        Map<String, String> values = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            values.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        PropertyValueMap settings = PropertyValueMap.create();
        for (SourceSection section : configuration.dataStorageForm().sections()) {
            System.out.println("  section " + section.label());
            for (StringSourceConnectionConfigurationProperty property : section.properties()) {
                System.out.println("    " + property.key().value() + ": " + property.label());
                settings.put(property, values.get(property.key().value()));
            }
        }
        for (StringSourceTechnicalMetadata metadata : configuration.technicalMetadata()) {
            System.out.println("  metadata " + metadata.label());
        }

        JCustomItemCollect connector;
        try {
            connector = factory.newConnector(settings, "example");
        } catch (ConnectorConfigurationException e) {
            System.err.println("configuration error: " + e.getMessage());
            return 1;
        } catch (RuntimeException e) {
            System.err.println("connector not created: " + e.getMessage());
            return 1;
        }
        try {
            connector.doSync().forEachRemaining(item -> {
                System.out.println("item " + item.name() + " [" + item.nativePath() + "]");
                System.out.println("  in:  " + item.itemReferenceIn());
                System.out.println("  out: " + item.itemReferenceOut());
                for (StringSourceTechnicalMetadata metadata : configuration.technicalMetadata()) {
                    item.technicalMetadata().get(metadata)
                        .ifPresent(value -> System.out.println("  " + metadata.label() + ": " + value));
                }
            });
        } finally {
            connector.close();
        }
        return 0;
    }
}
