/*
 * Holds one hint's text and database key; the empty constructor lets Firebase build instances when
 * reading.
 */
package zenvotra.ml.androidapp.admin

class datasaveinfohint (val data: String, val id: String){
    constructor(): this("", "")
}
