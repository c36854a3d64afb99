/*
 * Integration test that loads the built plug-in jar with pf4j and starts it. It then checks that
 * the plug-in exposes exactly one connector factory, loaded by the plug-in's own class loader.
 */
package almero.connector.solita;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginManager;
import org.pf4j.PluginState;

import almero.connector.jdk.JConnectorFactory;
import almero.connector.solita.ade.AdeConnectorFactory;

/** Loads the packaged plug-in jar as the host does. */
class PluginLoadIT {

    @Test
    void packagedPluginYieldsTheConnectorFactory() {
        PluginManager manager = new DefaultPluginManager();
        // The jar path comes from the plugin.jar system property, which the test run must set.
        // Without it, Paths.get receives null and fails.
        String id = manager.loadPlugin(Paths.get(System.getProperty("plugin.jar")));

        assertEquals("solita-ade", id);
        assertEquals(PluginState.STARTED, manager.startPlugin(id));
        List<JConnectorFactory> factories = manager.getExtensions(JConnectorFactory.class, id);
        assertEquals(1, factories.size());
        // The classes are compared by name because the extension's class comes from the plug-in
        // class loader. It is therefore a different Class object from AdeConnectorFactory on the
        // test class path.
        assertEquals(AdeConnectorFactory.class.getName(), factories.get(0).getClass().getName());
        assertSame(manager.getPluginClassLoader(id), factories.get(0).getClass().getClassLoader());
        manager.stopPlugin(id);
    }
}
