/*
 * Compresses outgoing request bodies with gzip and marks them with a Content-Encoding header. The
 * compressed bytes are produced once, inside intercept, and buffered so that the request carries
 * an exact Content-Length instead of a chunked, unknown length.
 */
package com.yahoo.canvass.interceptor

import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.Okio
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response

class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Requests without a body pass through untouched. So do requests that already declare an
        // encoding, which keeps a body from being compressed twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest)
        }

        val compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), forceContentLength(gzip(originalRequest.body())))
                .build()
        return chain.proceed(compressedRequest)
    }

    /**
     * This writes the wrapped body into a Buffer right away. Its size becomes the content length,
     * and each writeTo replays a snapshot, so the bytes can be sent more than once.
     */
    private fun forceContentLength(requestBody: RequestBody): RequestBody {
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return requestBody.contentType()
            }

            override fun contentLength(): Long {
                return buffer.size()
            }

            override fun writeTo(sink: BufferedSink) {
                sink.write(buffer.snapshot())
            }
        }
    }

    private fun gzip(body: RequestBody?): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return body!!.contentType()
            }

            /**
             * A length of -1 signals an unknown size to OkHttp.
             */
            override fun contentLength(): Long {
                return -1 // We don't know contentLength before stream is closed
            }

            override fun writeTo(sink: BufferedSink) {
                val gzipSink = GzipSink(sink)
                val bufferedSink = Okio.buffer(gzipSink)
                body!!.writeTo(bufferedSink)
                // Closing the buffered sink flushes the data and writes the gzip trailer; without
                // this, the output would be truncated.
                bufferedSink.close()

            }

        }
    }

}
