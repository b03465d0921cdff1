package app.util.gson;

import b.f.b.b0;
import b.f.b.g0.c_2;
import b.f.b.k;

import d.d0;
import d.v;

import e.e_2;
import e.g_2;

import g.j;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * <p>
 * 请求时的gson转换器
 */

public final class GsonRequestBodyConverter<T> implements j<T, d0> {

    /**
     * The declared charset must match the UTF8 writer encoding below.
     */
    public static final v MEDIA_TYPE = v.b("application/json; charset=UTF-8");
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public final k gson;
    public final b0<T> adapter;

    public GsonRequestBodyConverter(k gson, b0<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public d0 a(T value) {
        g_2 buffer = new g_2();
        // OutputStreamWriter holds encoded characters until it is flushed.
        Writer writer = new OutputStreamWriter(new e_2(buffer), UTF8);
        c_2 jsonWriter = gson.e(writer);
        adapter.b(jsonWriter, value);
        // Keep this close before buffer is read, or the body may miss trailing output.
        jsonWriter.close();
        return new d.b0(MEDIA_TYPE, buffer.Q());
    }

}
