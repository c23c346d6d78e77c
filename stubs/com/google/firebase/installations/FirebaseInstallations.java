// Stand-in for Firebase Installations (com.google.firebase.installations.FirebaseInstallations): only the context it is built with.
package com.google.firebase.installations;

public class FirebaseInstallations {
    public final Object context;

    public FirebaseInstallations(Object context) {
        this.context = context;
    }
}
