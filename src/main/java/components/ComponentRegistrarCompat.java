/*
 * Lets a component registrar answer to either method name, so callers using either name get the
 * same components.
 */
package components;

import plugin.bridge.PluginHandler;

// Implementers override one of the two names; each default forwards to the other.
public interface ComponentRegistrarCompat {
    default Object getComponents(PluginHandler container) {
        return resolveAppInfo(container);
    }

    default Object resolveAppInfo(PluginHandler container) {
        return getComponents(container);
    }
}
