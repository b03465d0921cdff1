package app.util.gson;

import b.f.b.b0;
import b.f.b.g0.a_2;
import b.f.b.k;

import d.g0;

import e.g_2;
import e.i;

import g.j;

import java.io.StringReader;
import java.nio.charset.Charset;

/**
 * <p>
 * 获取后台响应后使用gson转换后的结果
 */
public final class GsonResponseBodyConverter<T> implements j<g0, T> {
    public final b0<T> adapter;

    /**
     * The gson argument is accepted but not kept.
     */
    public GsonResponseBodyConverter(k gson, b0<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T a(g0 value) {
        i source = value.A();
        source.b(Long.MAX_VALUE);

        g_2 buffer = source.getBuffer();

        // utf-8 is passed into the charset lookup for the body.
        Charset charset = value.y().a(Charset.forName("utf-8"));
        String content = buffer.clone().H(charset);
        // The whole body is turned into one String before parsing.
        StringReader stringReader = new StringReader(content);
        a_2 jsonReader = new a_2(stringReader);
        // Set before the adapter reads.
        jsonReader.c = true;
        return adapter.a(jsonReader);
    }
}
