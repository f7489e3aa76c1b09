/*
 * Builds one cached MilkManagerApi over OkHttp and Retrofit, with a bearer token from
 * PreferencesManager attached to each request and only headers logged. getService builds it on the
 * first call, and later calls return that instance whatever prefs they pass. A changed base URL
 * therefore needs resetClient before the next getService.
 */
package uk.tordetec.milkmanager.data.remote

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import uk.tordetec.milkmanager.data.local.PreferencesManager

object ApiClient {
    private var retrofit: Retrofit? = null
    private var apiService: MilkManagerApi? = null

    fun getService(prefs: PreferencesManager): MilkManagerApi {
        if (apiService == null) {
            val logging = HttpLoggingInterceptor().apply {
                // Headers only: request and response bodies carry passwords and tokens
                level = HttpLoggingInterceptor.Level.HEADERS
                // Keep the bearer token out of the logs
                redactHeader("Authorization")
            }
            
            val authInterceptor = Interceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                // The token is read on every request, so a new or cleared token applies without
                // rebuilding the client.
                val token = prefs.authToken
                if (!token.isNullOrEmpty()) {
                    requestBuilder.addHeader("Authorization", "Bearer $token")
                }
                chain.proceed(requestBuilder.build())
            }
            
            // The auth interceptor runs before logging, so the logged request carries the
            // Authorization header, which redactHeader masks.
            val client = OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .addInterceptor(logging)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build()
                
            val baseUrl = prefs.apiBaseUrl.trimEnd('/') + "/"
                
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                
            apiService = retrofit!!.create(MilkManagerApi::class.java)
        }
        return apiService!!
    }

    fun resetClient() {
        retrofit = null
        apiService = null
    }
}
