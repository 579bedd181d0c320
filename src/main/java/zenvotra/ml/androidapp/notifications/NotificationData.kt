package zenvotra.ml.androidapp.notifications

/**
 * The data payload of a push: type names where it came from (communityhome, communitycomments),
 * uid is the sender.
 */
data class NotificationData(
    val title: String,
    val message: String,
    val type: String,
    val key: String,
    val uid: String
)
