// Stand-in for a named Runnable in the Flutter engine's platform package (io.flutter.plugin.platform.NamedRunnable).
package io.flutter.plugin.platform;

public class NamedRunnable implements Runnable {
    public final String name;
    public final Runnable body;

    public NamedRunnable(String name, Runnable body) {
        this.name = name;
        this.body = body;
    }

    @Override
    public void run() {
        body.run();
    }
}
