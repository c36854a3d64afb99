/* Stand-in for the connector host's API (see README): only what the plug-in calls. */
package almero.connector.jdk;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.source.InternItemReference;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePropertyForm;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.spi.SourceConnectorConfiguration;

/** Builders for what a connector declares to the host and hands to it. */
public final class ConnectorBuilders {

    private ConnectorBuilders() {
    }

    public static StringSourceConnectionConfigurationProperty stringConfig(UUID id, ConfigPropertyKey key, String label) {
        return new StringSourceConnectionConfigurationProperty(id, key, label);
    }

    public static PasswordSourceConnectionConfigurationProperty passwordConfig(UUID id, ConfigPropertyKey key, String label) {
        return new PasswordSourceConnectionConfigurationProperty(id, key, label);
    }

    public static StringSourceTechnicalMetadata stringData(UUID id, String label) {
        return new StringSourceTechnicalMetadata(id, label);
    }

    public static ConfigurationBuilder sourceConnectorConfiguration(ConnectorId id) {
        return new ConfigurationBuilder(id);
    }

    public static FormBuilder sourcePropertyForm(UUID id) {
        return new FormBuilder(id);
    }

    public static SectionBuilder sourceSection(String label) {
        return new SectionBuilder(label);
    }

    public static ProcessBuilder sourceProcess(String name) {
        return new ProcessBuilder(name);
    }

    public static final class ConfigurationBuilder {
        private final ConnectorId id;
        private ConnectorType type;
        private Class<?> connectorClass;
        private SourcePropertyForm form;
        private final List<StringSourceTechnicalMetadata> technicalMetadata = new ArrayList<>();

        private ConfigurationBuilder(ConnectorId id) {
            this.id = id;
        }

        public ConfigurationBuilder connectorType(ConnectorType value) {
            this.type = value;
            return this;
        }

        public ConfigurationBuilder connectorClass(Class<?> value) {
            this.connectorClass = value;
            return this;
        }

        public ConfigurationBuilder dataStorageForm(SourcePropertyForm value) {
            this.form = value;
            return this;
        }

        public ConfigurationBuilder technicalMetadata(StringSourceTechnicalMetadata value) {
            technicalMetadata.add(value);
            return this;
        }

        public SourceConnectorConfiguration build() {
            return new SourceConnectorConfiguration(id, type, connectorClass, form, List.copyOf(technicalMetadata));
        }
    }

    public static final class FormBuilder {
        private final UUID id;
        private String label;
        private final List<SourceSection> sections = new ArrayList<>();

        private FormBuilder(UUID id) {
            this.id = id;
        }

        public FormBuilder label(String value) {
            this.label = value;
            return this;
        }

        public FormBuilder section(SourceSection value) {
            sections.add(value);
            return this;
        }

        public SourcePropertyForm build() {
            return new SourcePropertyForm(id, label, List.copyOf(sections));
        }
    }

    public static final class SectionBuilder {
        private final String label;
        private final List<StringSourceConnectionConfigurationProperty> properties = new ArrayList<>();

        private SectionBuilder(String label) {
            this.label = label;
        }

        public SectionBuilder property(StringSourceConnectionConfigurationProperty value) {
            properties.add(value);
            return this;
        }

        public SourceSection build() {
            return new SourceSection(label, List.copyOf(properties));
        }
    }

    public static final class ProcessBuilder {
        private final String name;
        private String nativePath;
        private List<InternItemReference> in = List.of();
        private List<InternItemReference> out = List.of();
        private String description;
        private PropertyValueMap technicalMetadata = PropertyValueMap.create();
        private Instant updateTime;

        private ProcessBuilder(String name) {
            this.name = name;
        }

        public ProcessBuilder nativePath(String value) {
            this.nativePath = value;
            return this;
        }

        public ProcessBuilder itemReferenceIn(List<InternItemReference> value) {
            this.in = List.copyOf(value);
            return this;
        }

        public ProcessBuilder itemReferenceOut(List<InternItemReference> value) {
            this.out = List.copyOf(value);
            return this;
        }

        public ProcessBuilder description(String value) {
            this.description = value;
            return this;
        }

        public ProcessBuilder technicalMetadata(PropertyValueMap value) {
            this.technicalMetadata = value;
            return this;
        }

        public ProcessBuilder updateTime(Instant value) {
            this.updateTime = value;
            return this;
        }

        public SourceItem build() {
            return new SourceItem(name, nativePath, in, out, description, technicalMetadata, updateTime);
        }
    }
}
