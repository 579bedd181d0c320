// Stand-in for Firebase Authentication (the sign-in service is not rebuilt here): the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
