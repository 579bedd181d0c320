/*
 * Data class holding one mutable likes string; its default allows construction without arguments.
 */
package zenvotra.ml.androidapp.community

data class likes constructor(

    var likes: String = ""
)
