// Stand-in for ML Kit on-device translation (not served by any registry here; no model can be had): the model download and every translation fail.
// Failures reach the Task on the main thread.
package com.google.mlkit.nl.translate;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.model.DownloadConditions;

public final class Translation {
    public static Translator getClient(final TranslatorOptions options) {
        final String model = options.sourceLanguage + "-" + options.targetLanguage;
        return new Translator() {
            @Override
            public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
                return fail("Translation model " + model + " cannot be downloaded");
            }

            @Override
            public Task<String> translate(String input) {
                return fail("Translation model " + model + " is not downloaded");
            }
        };
    }

    private static <T> Task<T> fail(final String message) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(new Exception(message)));
        return source.getTask();
    }
}
