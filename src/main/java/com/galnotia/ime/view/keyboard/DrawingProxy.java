package com.galnotia.ime.view.keyboard;

import com.galnotia.ime.view.diaolg.SpeechDialogPanel;

/**
 * What the pointer trackers ask of the view that draws the keys: pressed and released key
 * graphics, and the panels a long press opens.
 */
public interface DrawingProxy {

    void onKeyPressed(Key key, boolean withPreview);

    void onKeyReleased(Key key, boolean withAnimation);

    /**
     * Releases a key whose action changed the keyboard, and cancels every other pointer.
     */
    void onKeyReleasedAndReleaseAction(Key key, boolean withAnimation);

    /**
     * 0 fades in, 1 fades out.
     */
    void startWhileTypingAnimation(int fadeInOut);

    /**
     * Returns the panel now shown for the key's more keys, or null when it has none.
     */
    MoreKeysPanel showMoreKeysKeyboard(Key key, PointerTracker tracker);

    SpeechDialogPanel showSpeechDialogPanel(Key key, PointerTracker tracker);
}
