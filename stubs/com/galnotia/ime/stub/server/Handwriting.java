package com.galnotia.ime.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the cloud handwriting service, part of {@link StubServer}: it takes the body MyHandView posts
 * ({uid, type, lang, data}, data = "x,y,x,y,...,-1,0,..." with "-1,0" ending each stroke), hands the strokes on
 * to Debian's Zinnia (libzinnia0, through JNA) with the tegaki-zinnia-simplified-chinese model, and answers
 * Base64 of {"code":"0","result":...}: in single mode the char codes of the candidates ("c1,c2,..."), in line
 * mode candidate words of char codes joined by ",0,". A body without strokes gets code "1".
 */
class Handwriting {
    static final String MODEL = "/usr/share/tegaki/models/zinnia/handwriting-zh_CN.model";
    private static final int SIZE = 300;

    /** zinnia.h 0.06; size_t is NativeLong on Linux and Android. */
    interface Zinnia extends Library {
        Zinnia LIB = Native.load("zinnia", Zinnia.class, Collections.singletonMap(Library.OPTION_STRING_ENCODING, "UTF-8"));
        Pointer zinnia_recognizer_new();
        int zinnia_recognizer_open(Pointer r, String file);
        String zinnia_recognizer_strerror(Pointer r);
        Pointer zinnia_recognizer_classify(Pointer r, Pointer character, NativeLong nbest);
        void zinnia_recognizer_destroy(Pointer r);
        Pointer zinnia_character_new();
        void zinnia_character_set_width(Pointer c, NativeLong w);
        void zinnia_character_set_height(Pointer c, NativeLong h);
        int zinnia_character_add(Pointer c, NativeLong stroke, int x, int y);
        void zinnia_character_destroy(Pointer c);
        NativeLong zinnia_result_size(Pointer res);
        String zinnia_result_value(Pointer res, NativeLong i);
        void zinnia_result_destroy(Pointer res);
    }

    private Pointer recognizer;

    synchronized String answer(String body, boolean line) {
        List<int[]> strokes = new ArrayList<>();
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            String[] v = o.get("data").getAsString().split(",");
            List<Integer> stroke = new ArrayList<>();
            for (int i = 0; i + 1 < v.length; i += 2) {
                int x = Integer.parseInt(v[i].trim()), y = Integer.parseInt(v[i + 1].trim());
                if (x != -1 || y != 0) {
                    stroke.add(x);
                    stroke.add(y);
                } else if (!stroke.isEmpty()) {
                    strokes.add(stroke.stream().mapToInt(Integer::intValue).toArray());
                    stroke.clear();
                }
            }
        } catch (RuntimeException e) {
            strokes.clear();
        }
        String result = strokes.isEmpty() ? null : line ? line(strokes) : single(strokes);
        String json = "{\"code\":\"" + (result == null ? "1" : "0") + "\",\"result\":\"" + (result == null ? "" : result) + "\"}";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** One candidate per single (BMP) character. */
    private String single(List<int[]> strokes) {
        List<String> codes = new ArrayList<>();
        for (String c : classify(strokes, 10)) if (c.length() == 1) codes.add(String.valueOf((int) c.charAt(0)));
        return String.join(",", codes);
    }

    /**
     * Strokes written one after another join the current character while they overlap it in x, or while the
     * character stays no wider than the line is high; candidate k takes each character's k-th best.
     */
    private String line(List<int[]> strokes) {
        int height = Math.max(1, bounds(strokes)[3] - bounds(strokes)[1]);
        List<List<int[]>> chars = new ArrayList<>();
        for (int[] s : strokes) {
            List<int[]> cur = chars.isEmpty() ? null : chars.get(chars.size() - 1);
            int[] b = cur == null ? null : bounds(cur), sb = bounds(Collections.singletonList(s));
            if (cur != null && (sb[0] <= b[2] || Math.max(b[2], sb[2]) - b[0] <= height * 6 / 5)) cur.add(s);
            else chars.add(new ArrayList<>(Collections.singletonList(s)));
        }
        List<List<String>> best = new ArrayList<>();
        for (List<int[]> c : chars) best.add(classify(c, 5));
        Set<String> words = new LinkedHashSet<>();
        for (int k = 0; k < 5; k++) {
            StringBuilder w = new StringBuilder();
            for (List<String> b : best) if (!b.isEmpty()) w.append(b.get(Math.min(k, b.size() - 1)));
            if (w.length() > 0) words.add(w.toString());
        }
        List<String> out = new ArrayList<>();
        for (String w : words) {
            List<String> codes = new ArrayList<>();
            w.chars().forEach(ch -> codes.add(String.valueOf(ch)));
            out.add(String.join(",", codes));
        }
        return String.join(",0,", out);
    }

    /** minX, minY, maxX, maxY of the points */
    private static int[] bounds(List<int[]> strokes) {
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int[] s : strokes)
            for (int i = 0; i + 1 < s.length; i += 2) {
                b[0] = Math.min(b[0], s[i]);
                b[1] = Math.min(b[1], s[i + 1]);
                b[2] = Math.max(b[2], s[i]);
                b[3] = Math.max(b[3], s[i + 1]);
            }
        return b;
    }

    /** The strokes, scaled into a SIZE x SIZE box with their aspect kept, go to Zinnia; its n best values come back. */
    private List<String> classify(List<int[]> strokes, int nbest) {
        Zinnia z = Zinnia.LIB;
        if (recognizer == null) {
            Pointer r = z.zinnia_recognizer_new();
            if (z.zinnia_recognizer_open(r, MODEL) == 0) {
                String err = z.zinnia_recognizer_strerror(r);
                z.zinnia_recognizer_destroy(r);
                throw new IllegalStateException(err);
            }
            recognizer = r;
        }
        int[] b = bounds(strokes);
        double scale = (SIZE - 40) / (double) Math.max(1, Math.max(b[2] - b[0], b[3] - b[1]));
        Pointer c = z.zinnia_character_new();
        z.zinnia_character_set_width(c, new NativeLong(SIZE));
        z.zinnia_character_set_height(c, new NativeLong(SIZE));
        for (int n = 0; n < strokes.size(); n++) {
            int[] s = strokes.get(n);
            for (int i = 0; i + 1 < s.length; i += 2)
                z.zinnia_character_add(c, new NativeLong(n), (int) (SIZE / 2 + (s[i] - (b[0] + b[2]) / 2.0) * scale),
                        (int) (SIZE / 2 + (s[i + 1] - (b[1] + b[3]) / 2.0) * scale));
        }
        Pointer res = z.zinnia_recognizer_classify(recognizer, c, new NativeLong(nbest));
        List<String> values = new ArrayList<>();
        for (int i = 0; res != null && i < z.zinnia_result_size(res).intValue(); i++)
            values.add(z.zinnia_result_value(res, new NativeLong(i)));
        if (res != null) z.zinnia_result_destroy(res);
        z.zinnia_character_destroy(c);
        return values;
    }

    synchronized void close() {
        if (recognizer != null) Zinnia.LIB.zinnia_recognizer_destroy(recognizer);
        recognizer = null;
    }
}
