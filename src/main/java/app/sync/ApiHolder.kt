package app.sync

import app.annotation.MethodTimeout
import app.share.ShareState
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiHolder {
    companion object {
        /**
         * The one setting for where the content server is: the system property "filto.server", a
         * base URL ending in "/" (the stand-in of stubs/content-server, which also serves
         * config/config2.json there); unset, the app's own hosts. The base URL is read once, when
         * [api] is built.
         */
        val server: String? get() = System.getProperty("filto.server")
        val configUrl: String get() = server?.plus("config/config2.json") ?: "http://cdn.example/config/config2.json"

        val api: FiltoApi by lazy {
            val retrofit = Retrofit.Builder()
            val httpClientBuilder = OkHttpClient.Builder().apply {
                connectTimeout(60000, TimeUnit.MILLISECONDS)
                readTimeout(60000, TimeUnit.MILLISECONDS)
                writeTimeout(60000, TimeUnit.MILLISECONDS)
                if (ShareState.enabled) {
                    addNetworkInterceptor(HttpLoggingInterceptor(NetworkLogger).apply {
                        level = HttpLoggingInterceptor.Level.BASIC
                    })
                }
                retryOnConnectionFailure(true)
                addInterceptor(TimeoutInterceptor())
            }
            retrofit.client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(server ?: "http://api.example/").build()
                .create(FiltoApi::class.java)
        }
    }

    /**
     * Applies the timeout of a [MethodTimeout] annotation on the called API method, if positive.
     */
    class TimeoutInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val invocation: Invocation? = request.tag(Invocation::class.java)
            if (invocation != null) {
                val timeout = invocation.method().getAnnotation(MethodTimeout::class.java)
                if (timeout != null && timeout.timeOut > 0) {
                    return chain
                        .withConnectTimeout(timeout.timeOut, TimeUnit.MILLISECONDS)
                        .withReadTimeout(timeout.timeOut, TimeUnit.MILLISECONDS)
                        .withWriteTimeout(timeout.timeOut, TimeUnit.MILLISECONDS)
                        .proceed(request)
                }
            }
            return chain.proceed(request)
        }
    }
}
