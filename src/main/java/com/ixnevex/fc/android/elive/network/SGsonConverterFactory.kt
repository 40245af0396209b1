/*
 * Retrofit converter factory backed by one Gson instance. responseBodyConverter reads the response
 * stream through Gson's TypeAdapter for the declared type. requestBodyConverter writes the value
 * as UTF-8 JSON into an Okio Buffer and wraps the bytes as a JSON RequestBody. Instances come only
 * from create().
 */
package com.ixnevex.fc.android.elive.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.Charset

/**
 * Gson 转换器（请求体写 JSON，响应按声明的类型读）。服务端的 code 不在这里判断，交给调用方。
 */
class SGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        private val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")
        private val UTF_8 = Charset.forName("UTF-8")

        @JvmStatic
        fun create(): SGsonConverterFactory = SGsonConverterFactory(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *> {
        // The adapter is looked up once when the converter is made and then reused for each
        // response.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body ->
            body.use {
                val reader = gson.newJsonReader(it.charStream())
                adapter.read(reader)
            }
        }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody> {
        @Suppress("UNCHECKED_CAST")
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        return Converter<Any, RequestBody> { value ->
            val buffer = Buffer()
            // Writes UTF-8 text through an OutputStreamWriter into an in-memory Buffer.
            val writer = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), UTF_8))
            adapter.write(writer, value)
            // Closing flushes the writer's pending characters into the Buffer; reading before this
            // could give empty or truncated bytes.
            writer.close()
            // readByteString drains the Buffer into an immutable ByteString for the body.
            RequestBody.create(MEDIA_TYPE, buffer.readByteString())
        }
    }
}
