/*
 * Notification record whose defaulted fields also give it a no-argument constructor.
 */
package zenvotra.ml.androidapp.community

data class Notificationclass (
    val userName: String ="",
    val uid :String="",
    val imgurl :String="",
    val key :String ="",
    val commentsdata :String ="",
    val timesnap :Long=0)
