// Reset hook for the Firebase stand-ins in stubs/: clears every stand-in store and loads the seed JSON
// ({"auth": {email: uid or {"uid", "displayName"}}, "firestore": {doc path: fields}, "database": {tree}}), by default from the file
// named by the system property zenvotra.seed.
package com.google.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONObject;

public final class StandIns {
    private StandIns() {
    }

    public static void reset() {
        String path = System.getProperty("zenvotra.seed");
        reset(path == null || path.isEmpty() ? null : new File(path));
    }

    public static void reset(File seedFile) {
        JSONObject seed = new JSONObject();
        if (seedFile != null) {
            try {
                seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read seed " + seedFile, e);
            }
        }
        FirebaseAuth.resetStandIn(seed.optJSONObject("auth"));
        FirebaseFirestore.resetStandIn(seed.optJSONObject("firestore"));
        FirebaseDatabase.resetStandIn(seed.optJSONObject("database"));
        FirebaseStorage.resetStandIn();
        FirebaseMessaging.resetStandIn();
    }
}
