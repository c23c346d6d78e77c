// Stand-in for an obfuscated named Runnable in the Flutter engine's platform package (io.flutter.plugin.platform.k_2).
package io.flutter.plugin.platform;

public class k_2 implements Runnable {
    public final String name;
    public final Runnable body;

    public k_2(String name, Runnable body) {
        this.name = name;
        this.body = body;
    }

    @Override
    public void run() {
        body.run();
    }
}
