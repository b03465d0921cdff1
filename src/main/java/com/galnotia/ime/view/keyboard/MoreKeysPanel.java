package com.galnotia.ime.view.keyboard;

import android.view.View;
import android.view.ViewGroup;

/**
 * The panel a long press opens over the keyboard. The pointer that opened it keeps feeding it
 * its moves and its release, in the panel's own coordinates (translateX, translateY).
 */
public interface MoreKeysPanel {

    /**
     * Told when a panel is shown, dismissed by its pointer, or cancelled from outside.
     */
    interface Controller {
        void onShowMoreKeysPanel(MoreKeysPanel panel);

        void onDismissMoreKeysPanel();

        void onCancelMoreKeysPanel();
    }

    /**
     * Does nothing; a panel holds it until showMoreKeysPanel gives the real one.
     */
    Controller EMPTY_CONTROLLER = new Controller() {
        @Override
        public void onShowMoreKeysPanel(MoreKeysPanel panel) {
        }

        @Override
        public void onDismissMoreKeysPanel() {
        }

        @Override
        public void onCancelMoreKeysPanel() {
        }
    };

    /**
     * Places the panel above the point (pointX, pointY) of parentView, whose key is keyWidth
     * wide, and hands each chosen text to listener.
     */
    void showMoreKeysPanel(View parentView, Controller controller, int pointX, int pointY,
                           int keyWidth, KeyboardActionListener listener);

    void dismissMoreKeysPanel();

    void onDownEvent(int x, int y, int pointerId);

    void onMoveEvent(int x, int y, int pointerId);

    void onUpEvent(int x, int y, int pointerId);

    int translateX(int x);

    int translateY(int y);

    void showInParent(ViewGroup parentView);

    void removeFromParent();

    boolean isShowingInParent();
}
