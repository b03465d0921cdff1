package com.galnotia.ime.view.keyboard;

/**
 * Finds the key under a touch. Touch points come in view coordinates and are moved into keyboard
 * coordinates by the view's padding (getTouchX, getTouchY).
 */
public class KeyDetector {
    private final int mKeyHysteresisDistanceSquared;
    private final int mKeyHysteresisDistanceForSlidingModifierSquared;

    private Keyboard mKeyboard;
    private int mCorrectionX;
    private int mCorrectionY;

    /**
     * @param keyHysteresisDistance            how far (px) a sliding finger must leave a key's hit
     *                                         box before the next key takes over
     * @param keyHysteresisDistanceForSlidingModifier the same distance when sliding off a modifier
     *                                         key
     */
    public KeyDetector(float keyHysteresisDistance, float keyHysteresisDistanceForSlidingModifier) {
        mKeyHysteresisDistanceSquared = (int) (keyHysteresisDistance * keyHysteresisDistance);
        mKeyHysteresisDistanceForSlidingModifierSquared = (int) (
                keyHysteresisDistanceForSlidingModifier * keyHysteresisDistanceForSlidingModifier);
    }

    public void setKeyboard(Keyboard keyboard, int correctionX, int correctionY) {
        mKeyboard = keyboard;
        mCorrectionX = correctionX;
        mCorrectionY = correctionY;
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public int getTouchX(int x) {
        return x + mCorrectionX;
    }

    public int getTouchY(int y) {
        return y + mCorrectionY;
    }

    public int getKeyHysteresisDistanceSquared(boolean isSlidingFromModifier) {
        return isSlidingFromModifier
                ? mKeyHysteresisDistanceForSlidingModifierSquared : mKeyHysteresisDistanceSquared;
    }

    /**
     * The key whose hit box holds the point (keyboard coordinates), else the nearest of the keys
     * around it, else null.
     */
    public Key detectHitKey(int x, int y) {
        if (mKeyboard == null) {
            return null;
        }
        Key nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (Key key : mKeyboard.getNearestKeys(x, y)) {
            if (key.isOnKey(x, y)) {
                return key;
            }
            final int distance = key.squaredDistanceToHitboxEdge(x, y);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = key;
            }
        }
        return nearest;
    }
}
