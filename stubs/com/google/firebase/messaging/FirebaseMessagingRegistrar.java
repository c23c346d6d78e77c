// Stand-in for Firebase Messaging's component registrar (FirebaseMessagingRegistrar): only its factory.
package com.google.firebase.messaging;

import android.content.Context;

import plugin.bridge.PluginHandler;

public final class FirebaseMessagingRegistrar {

    // An undeclared Context dependency makes the container throw ComponentException.
    public static Object create(PluginHandler container) {
        return new FirebaseMessaging(container.getDependency(Context.class));
    }
}
