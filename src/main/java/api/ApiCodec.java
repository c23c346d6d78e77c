/*
 * Message coder that keeps the PluginHandler it was built with as its registrar.
 */
package api;

import channels.MessageCoder;
import plugin.bridge.PluginHandler;

public final class ApiCodec implements MessageCoder {
    public final PluginHandler registrar;

    public ApiCodec(PluginHandler registrar) {
        this.registrar = registrar;
    }
}
