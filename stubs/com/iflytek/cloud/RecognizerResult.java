// Stand-in for the iFlytek MSC speech SDK (not served by any registry): one piece of a dictation's result.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** The piece as JSON: {"sn":1,"ls":false,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0.0,"w":"..."}]}]} */
    public String getResultString() {
        return resultString;
    }
}
