// Stand-in for Firebase Messaging (com.google.firebase.messaging.FirebaseMessaging): only the context it is built with.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public final Object context;

    public FirebaseMessaging(Object context) {
        this.context = context;
    }
}
