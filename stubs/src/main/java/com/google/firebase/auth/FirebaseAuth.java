// Stand-in for Firebase Authentication (the sign-in service is not rebuilt here): any non-blank email and
// password sign in as the user of that email (uid from the seed's email->uid map, else made from the email;
// the seed may instead give {"uid", "displayName"}); the email is never verified. Results are delivered on the
// main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, String> uids = new HashMap<>();
    private static final Map<String, String> displayNames = new HashMap<>();
    private static FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            return currentUser;
        }
    }

    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    /**
     * Any non-blank password signs in, and no account need exist, whereas Firebase Authentication
     * rejects unknown emails and wrong passwords; an unseeded email gets as uid the first 28 hex
     * digits of the SHA-256 of its trimmed, lowercased form.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (email == null || email.trim().isEmpty() || password == null || password.trim().isEmpty()) {
                source.setException(new IllegalArgumentException("Given String is empty or null"));
                return;
            }
            String address = email.trim().toLowerCase(Locale.ROOT);
            FirebaseUser user = new FirebaseUser(uidFor(address), address);
            synchronized (FirebaseAuth.class) {
                currentUser = user;
            }
            source.setResult(() -> user);
        });
        return source.getTask();
    }

    public void signOut() {
        synchronized (FirebaseAuth.class) {
            currentUser = null;
        }
    }

    /**
     * Sends nothing and always succeeds, even for a null or unknown email, whereas Firebase
     * Authentication emails a reset link.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        return Tasks.forResult(null);
    }

    /** Signs out and forgets all accounts, then loads seed (email -> uid or {"uid", "displayName"}), if given. */
    public static synchronized void resetStandIn(JSONObject seed) {
        currentUser = null;
        uids.clear();
        displayNames.clear();
        if (seed == null) return;
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String email = it.next();
            JSONObject account = seed.optJSONObject(email);
            registerStandInUser(email, account == null ? seed.optString(email) : account.optString("uid"));
            if (account != null && account.has("displayName")) setStandInDisplayName(email, account.optString("displayName"));
        }
    }

    static synchronized void setStandInDisplayName(String email, String name) {
        displayNames.put(email.trim().toLowerCase(Locale.ROOT), name);
    }

    static synchronized String standInDisplayName(String email) {
        return displayNames.get(email);
    }

    public static synchronized void registerStandInUser(String email, String uid) {
        uids.put(email.trim().toLowerCase(Locale.ROOT), uid);
    }

    private static synchronized String uidFor(String address) {
        String uid = uids.get(address);
        if (uid != null) return uid;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(address.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash)).substring(0, 28);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
