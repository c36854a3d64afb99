/*
 * PF4J plugin entry point; constructing it only passes the wrapper to Plugin and logs a debug
 * line.
 */
package almero.connector.solita;

import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;

public class SolitaPlugin extends Plugin {

    public SolitaPlugin(PluginWrapper wrapper) {
        super(wrapper);
        log.debug("Solita Plugin created.");
    }
}
