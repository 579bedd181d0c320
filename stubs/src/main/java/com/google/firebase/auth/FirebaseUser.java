// Stand-in for Firebase Authentication (the sign-in service is not rebuilt here): the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private String displayName;

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Null until one is set by updateProfile or given by the seed. */
    public String getDisplayName() {
        return displayName;
    }

    /** Sets the display name of this user and of the account's later sign-ins. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.getDisplayName();
        FirebaseAuth.setStandInDisplayName(email, displayName);
        return Tasks.forResult(null);
    }

    public boolean isEmailVerified() {
        return false;
    }
}
