/*
 * Retrofit response converter that decodes the whole body to a string and parses it with the given
 * adapter. The Gson argument is not stored.
 */
package app.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Converter;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;

/**
 * <p>
 * 获取后台响应后使用gson转换后的结果
 */
public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BufferedSource source = value.source();
        // Asks the source to buffer the entire body in memory before it is decoded.
        source.request(Long.MAX_VALUE);

        Buffer buffer = source.getBuffer();

        // When the content type names no charset, UTF-8 is used.
        Charset charset = value.contentType().charset(Charset.forName("utf-8"));
        // Reading from a clone leaves the source's own buffer unconsumed.
        String content = buffer.clone().readString(charset);
        StringReader stringReader = new StringReader(content);
        JsonReader jsonReader = new JsonReader(stringReader);
        // Lenient mode lets the reader accept JSON that strict parsing would reject.
        jsonReader.setLenient(true);
        return adapter.read(jsonReader);
    }
}
