// Stand-in for Firebase's common component registrar (com.google.firebase.FirebaseCommonRegistrar): only its user-agent value sanitiser.
package com.google.firebase;

public final class FirebaseCommonRegistrar {

    // User-agent values may not contain spaces or slashes.
    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
