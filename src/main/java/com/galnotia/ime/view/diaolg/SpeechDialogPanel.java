/*
 * Touch callbacks, each given a point and pointer id, plus a panel-dismiss hook.
 */
package com.galnotia.ime.view.diaolg;

public interface SpeechDialogPanel {
    void onDownEvent(int x,int y,int pointerId);

    void onMoveEvent(int x,int y,int pointerId);

    void onUpEvent(int x,int y,int pointerId);

    void dismissPanel();

}
