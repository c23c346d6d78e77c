// Stand-in for Firebase Installations' component registrar (FirebaseInstallationsRegistrar): only its factory.
package com.google.firebase.installations;

import android.content.Context;

import plugin.bridge.PluginHandler;

public final class FirebaseInstallationsRegistrar {

    // An undeclared Context dependency makes the container throw ComponentException.
    public static Object create(PluginHandler container) {
        return new FirebaseInstallations(container.getDependency(Context.class));
    }
}
