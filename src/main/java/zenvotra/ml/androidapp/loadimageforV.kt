/*
 * Holds an image, a text value and a version string; the no-argument constructor sets all three to
 * empty strings.
 */
package zenvotra.ml.androidapp

class loadimageforV(val image: String, val textvalue: String, val version: String) {
    constructor() : this("", "", "")
}
