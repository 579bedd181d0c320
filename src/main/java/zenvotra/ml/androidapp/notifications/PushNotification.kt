package zenvotra.ml.androidapp.notifications

/**
 * The FCM message body: the data payload and the topic it goes to.
 */
data class PushNotification(
    val data: NotificationData,
    val to: String
)
