package zenvotra.ml.androidapp

/**
 * One recentdatapost entry; defaults give the no-argument constructor getValue needs.
 */
class RecentDataPost(
    val tittle: String = "",
    val imgurl: String = "",
    val description: String = "",
    val realpostid: String = ""
)
