/*
 * Builds Retrofit service proxies for a base URL and service interface. The four factory methods
 * differ only in the converter used for request and response bodies: plain Gson, Gson that writes
 * nulls, scalars for plain text, or SimpleXML. Each call builds a fresh OkHttpClient, but all of
 * them share one connection pool, so open sockets can be reused across services.
 */
package jp.co.welvevik.ipc_mf18p.model.request

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

class RequesterUtil {

    companion object {

        /**
         * Keeps up to 10 idle connections, each evicted after 10 seconds without use.
         */
        private val pool = ConnectionPool(10, 10 * 1000, TimeUnit.MILLISECONDS)

        /**
         * Read and connect timeouts are 60 seconds; the write timeout keeps OkHttp's default.
         */
        private fun builderHttpClient(): OkHttpClient {
            return with(OkHttpClient.Builder()) {
                connectionPool(pool)
                readTimeout(60, TimeUnit.SECONDS)
                connectTimeout(60, TimeUnit.SECONDS)
            }.build()
        }

        fun <T> createGsonRequester(baseUrl: String, service: Class<T>): T {
            return with(Retrofit.Builder()) {
                baseUrl(baseUrl)
                client(builderHttpClient())
                addConverterFactory(GsonConverterFactory.create())
            }.build().create(service)
        }

        /**
         * With serializeNulls, null fields in request bodies are written as JSON null instead of
         * being left out.
         */
        fun <T> createGsonRequesterSerializeNulls(baseUrl: String, service: Class<T>): T {
            return with(Retrofit.Builder()) {
                baseUrl(baseUrl)
                client(builderHttpClient())
                addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            }.build().create(service)
        }

        /**
         * The scalars converter handles String and primitive bodies, so the response is read as
         * raw text.
         */
        fun <T> createTextRequester(baseUrl: String, service: Class<T>): T {
            return with(Retrofit.Builder()) {
                baseUrl(baseUrl)
                client(builderHttpClient())
                addConverterFactory(ScalarsConverterFactory.create())
            }.build().create(service)
        }

        fun <T> createXmlRequester(baseUrl: String, service: Class<T>): T {
            return with(Retrofit.Builder()) {
                baseUrl(baseUrl)
                client(builderHttpClient())
                addConverterFactory(SimpleXmlConverterFactory.create())
            }.build().create(service)
        }

    }

}
