// Stand-in for the iFlytek MSC speech SDK (not served by any registry): the callbacks of one dictation.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    /** volume runs from 0 (silence) to 30; data is the audio heard since the last call. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** Called once or more after onEndOfSpeech; isLast marks the final piece. */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
