// Stand-in for the iFlytek MSC speech SDK (not served by any registry): told once a recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    /** code is 0 when the recognizer is ready. */
    void onInit(int code);
}
