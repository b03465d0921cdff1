// Stand-in for the iFlytek MSC speech SDK (not served by any registry): the app-wide set-up that a recognizer
// needs. No cloud service is reached, so the parameters ("appid=...") are not used.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    /** null until createUtility has run. */
    public static SpeechUtility getUtility() {
        return utility;
    }
}
