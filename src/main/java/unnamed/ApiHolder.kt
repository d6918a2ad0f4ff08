/*
 * Caches one WalletApi for the current base URL and rebuilds it lazily after the URL changes.
 * configure drops the cached instance only when the URL differs. service returns the cache or
 * calls prepare. prepare builds an OkHttp client that adds a bearer Authorization header whenever
 * TokenHolder holds a non-empty token, then stores the resulting API.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** The wallet's Retrofit client for the base URL last configured; callbacks come on the main thread. */
object ApiHolder {
    private var baseUrl: String? = null
    private var api: WalletApi? = null

    val service: WalletApi
        get() = api ?: prepare()

    fun configure(url: String) {
        // Passing the same URL again keeps the existing client. A different URL clears it, so the
        // next service read rebuilds.
        if (url != baseUrl) {
            baseUrl = url
            api = null
        }
    }

    fun prepare(): WalletApi {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = TokenHolder.token()
                chain.proceed(
                    if (token.isEmpty()) chain.request()
                    else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                )
            }
            .build()
        val main = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: "")
            .client(client)
            .callbackExecutor { main.post(it) }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WalletApi::class.java)
            .also { api = it }
    }
}
