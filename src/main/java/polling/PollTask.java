/*
 * Timer task that, for kind 0, asks its PluginHandler owner to update its value on each run; any
 * other kind makes run do nothing.
 */
package polling;

import java.util.TimerTask;

import plugin.bridge.PluginHandler;

public final class PollTask extends TimerTask {
    public final int kind;
    public final PluginHandler owner;

    public PollTask(int kind, PluginHandler owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 0) {
            owner.updateValue();
        }
    }
}
