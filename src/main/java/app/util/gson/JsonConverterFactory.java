/*
 * Retrofit converter factory that, for every request and response type, looks up a Gson type
 * adapter and wraps it in the matching converter. It never returns null, so Retrofit uses it for
 * any type it is asked about.
 */
package app.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * <p>
 * json转换格式
 */

public final class JsonConverterFactory extends Converter.Factory {

    public final Gson gson;


    public JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is obtained from gson for the declared type. Annotations and the retrofit argument
        // are not consulted.
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        // The unchecked cast to TypeAdapter<Object> lets one converter class serve any declared
        // type.
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        // Same lookup as for requests; the response converter keeps only the adapter.
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
