// Stand-in for ML Kit on-device translation (not served by any registry here; no model can be had): the model download and every translation fail.
package com.google.mlkit.nl.translate;

/**
 * Only two of ML Kit's languages.
 */
public final class TranslateLanguage {
    public static final String ENGLISH = "en";
    public static final String HINDI = "hi";
}
