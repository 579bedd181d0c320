/*
 * Retrofit declaration of one suspending POST to fcm/send. It sends a PushNotification as a JSON
 * body with fixed headers and returns the raw HTTP response.
 */
package zenvotra.ml.androidapp.notifications

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface NotificationAPI {

    /**
     * Both headers are fixed at compile time and go with every call.
     */
    @Headers("Authorization: key=YOUR_SERVER_KEY", "Content-Type: application/json")
    @POST("fcm/send")
    suspend fun postNotification(
        @Body notification: PushNotification
    ): Response<ResponseBody>
}
