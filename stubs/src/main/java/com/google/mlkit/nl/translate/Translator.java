// Stand-in for ML Kit on-device translation (not served by any registry here; no model can be had): the model download and every translation fail.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;

/**
 * Lacks close(), which ML Kit's Translator has.
 */
public interface Translator {
    Task<Void> downloadModelIfNeeded(DownloadConditions conditions);

    Task<String> translate(String input);
}
