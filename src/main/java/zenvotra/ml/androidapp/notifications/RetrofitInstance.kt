/*
 * Builds one Retrofit client lazily, the first time api is used. A slash is appended to the host
 * because a Retrofit base URL must end with one. Gson turns a PushNotification into the request
 * body.
 */
package zenvotra.ml.androidapp.notifications

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The push endpoint's host comes from the zenvotra.push.host setting.
 */
object RetrofitInstance {

    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("zenvotra.push.host", "https://fcm.googleapis.com") + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val api by lazy {
        retrofit.create(NotificationAPI::class.java)
    }
}
