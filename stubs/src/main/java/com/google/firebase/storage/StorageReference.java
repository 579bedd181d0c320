// Stand-in for Firebase Storage (not served by any registry here): a path to an object kept in a temporary file.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference((path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** Copies the bytes behind uri (a file:// URI, or one the application's content resolver opens). */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        // The copy runs on the calling thread before putFile returns, so the task is already done;
        // Firebase uploads in the background.
        try (InputStream in = open(uri)) {
            File f = File.createTempFile("storage-", ".bin");
            f.deleteOnExit();
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            synchronized (FirebaseStorage.class) {
                File old = FirebaseStorage.objects.put(path, f);
                if (old != null) old.delete();
            }
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (Exception e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    private static InputStream open(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        InputStream in = app.getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }

    public Task<Uri> getDownloadUrl() {
        File f;
        synchronized (FirebaseStorage.class) {
            f = FirebaseStorage.objects.get(path);
        }
        // Fails with FileNotFoundException, where Firebase fails with a StorageException.
        if (f == null) return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        return Tasks.forResult(Uri.fromFile(f));
    }
}
