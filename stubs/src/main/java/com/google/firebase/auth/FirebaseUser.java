// Stand-in for Firebase Authentication (the sign-in service is not rebuilt here): the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Null until one is set by updateProfile or given by the seed. */
    public String getDisplayName() {
        return FirebaseAuth.standInDisplayName(email);
    }

    /** Sets the account's display name, kept for its later sign-ins too. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        FirebaseAuth.setStandInDisplayName(email, request.getDisplayName());
        return Tasks.forResult(null);
    }

    /**
     * Always false here; in Firebase Authentication it turns true once the user follows a
     * verification link.
     */
    public boolean isEmailVerified() {
        return false;
    }
}
