/*
 * Holds one read-only cat value; the no-argument constructor delegates to the other.
 */
package zenvotra.ml.androidapp.community

class dataset{

        val cat:String

    constructor(cat: String) {
        this.cat = cat
    }
    constructor() : this("") {

    }
}
