package app.util.gson;

import b.f.b.b0;
import b.f.b.k;

import d.d0;
import d.g0;

import g.j;
import g.x;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * <p>
 * json转换格式
 */

public final class JsonConverterFactory extends j.a_2 {

    public final k gson;


    public JsonConverterFactory(k gson) {
        this.gson = gson;
    }

    @Override
    public j<?, d0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, x retrofit) {
        // The adapter is obtained from gson for the declared type. Annotations and the x argument
        // are not consulted.
        b0<Object> adapter = (b0<Object>) gson.c(new b.f.b.f0.a_2<>(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public j<g0, ?> b(Type type, Annotation[] annotations, x retrofit) {
        // Same lookup as the request side, wrapped for responses.
        b0<Object> adapter = (b0<Object>) gson.c(new b.f.b.f0.a_2<>(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
