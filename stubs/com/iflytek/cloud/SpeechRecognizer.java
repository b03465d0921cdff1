// Stand-in for the iFlytek MSC speech SDK (not served by any registry, and no served package recognises Chinese
// speech): dictation whose microphone is the system property "speech.text", read when listening starts. Its
// words (split on white space) are what was said; empty or unset means silence. The callbacks come in the SDK's
// order: onBeginOfSpeech, onVolumeChanged per word, then, on stopListening() or vad_eos ms after the speech,
// onEndOfSpeech and one onResult per word, the last with isLast = true. When nothing was said (at stopListening()
// or after vad_bos ms) it is onEndOfSpeech and onError(10118, no speech). Callbacks come on the thread that calls
// startListening/stopListening; those after a vad timeout come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The system property that holds what the microphone hears. */
    private static final String SPEECH_TEXT = "speech.text";
    /** The SDK's error code for "nothing was said". */
    private static final int ERROR_NO_SPEECH = 10118;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;
    private String[] words;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopListening();
        }
    };

    private SpeechRecognizer() {
    }

    /** null until SpeechUtility.createUtility has run; initListener hears 0 once the recognizer is ready. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the parameter. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Starts a new dictation, dropping one that is still running; returns 0. */
    public int startListening(RecognizerListener recognizerListener) {
        cancel();
        listener = recognizerListener;
        String text = System.getProperty(SPEECH_TEXT, "").trim();
        words = text.isEmpty() ? new String[0] : text.split("\\s+");
        listener.onBeginOfSpeech();
        for (String word : words) {
            byte[] data = word.getBytes(StandardCharsets.UTF_8);
            listener.onVolumeChanged(Math.min(30, data.length), data);
        }
        handler.postDelayed(timeout, words.length == 0 ? millis("vad_bos", 4000) : millis("vad_eos", 6000));
        return 0;
    }

    /** Ends the speech and hands back what was said; does nothing when no dictation runs. */
    public void stopListening() {
        final RecognizerListener l = listener;
        final String[] said = words;
        if (l == null) {
            return;
        }
        cancel();
        l.onEndOfSpeech();
        if (said.length == 0) {
            l.onError(new SpeechError(ERROR_NO_SPEECH, "no speech"));
            return;
        }
        for (int i = 0; i < said.length; i++) {
            l.onResult(new RecognizerResult(result(i + 1, i == said.length - 1, said[i])), i == said.length - 1);
        }
    }

    /** Drops the running dictation without any further callback. */
    public void cancel() {
        handler.removeCallbacks(timeout);
        listener = null;
        words = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private long millis(String key, long byDefault) {
        try {
            return Long.parseLong(parameters.get(key));
        } catch (NumberFormatException e) {
            return byDefault;
        }
    }

    /** One word in the SDK's JSON form: sn counts the pieces, ls marks the last. */
    private static String result(int sn, boolean last, String word) {
        try {
            JSONObject cw = new JSONObject().put("sc", 0.0).put("w", word);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw));
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
