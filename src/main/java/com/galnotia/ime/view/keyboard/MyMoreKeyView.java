/*
 * Builds a horizontal popup row of candidate labels for a long press, gives every label one shared
 * text size chosen so the widest label still fits, and lets the finger slide across to highlight
 * one item. The constructor inflates one preview item per label and adds up their widths plus
 * horizontal padding into mWidth. showMoreKeysPanel uses that width to centre the panel over the
 * touch point and keep it inside the parent, then records its window origin for translateX and
 * translateY. Down, move and up events are honoured only for the pointer seen on the last down
 * event. Moves select the child under X, and release sends the selected label, or the first one,
 * to the listener.
 */
package com.galnotia.ime.view.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

import lib.common.app.config.AppConfig;
import skin.SkinManager;
import app.util2.TextMeasure;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.enums.KeyboardType;

import java.util.Objects;

/**
 * 长按候选项弹出面板
 */
public final class MyMoreKeyView extends LinearLayout implements MoreKeysPanel {
    /**
     * A label may fill at most 80% of an item; with an item width of 100 px, measured text is
     * capped at 80 px.
     */
    private static final float MAX_LABEL_RATIO = 0.80f;
    private final int[] mCoordinates = new int[2];
    private Drawable mBackground;
    private Drawable mBackShadow;
    public KeyboardActionListener mListener;
    /**
     * Holds a non-null default until showMoreKeysPanel stores the real controller, so
     * dismissMoreKeysPanel can call it without a null check.
     */
    private Controller mController = EMPTY_CONTROLLER;
    /**
     * Total panel width: one itemTextWidth per label plus left and right padding; used for the
     * layout params and for centring.
     */
    private int mWidth;
    /**
     * Window position of the panel's top-left corner at show time, subtracted by translateX and
     * translateY to get panel-local coordinates.
     */
    private int mOriginX;
    private int mOriginY;
    /**
     * Pointer id from the last down event; move and up events from any other pointer are ignored.
     */
    private int mActivePointerId;
    private Typeface mTypeFace;

    private int itemTextWidth;
    private int fontNormalColor;
    private int fontPressedColor;
    /**
     * -1 means nothing is selected; lastIndex remembers which child must be deselected when the
     * selection moves.
     */
    private int lastIndex = -1;
    private int currentIndex = -1;

    public MyMoreKeyView(@NonNull Context context, String[] labels, int labelSize, int itemTextWidth, int itemHeight, KeyboardType keyboardType) {
        super(context);
        this.itemTextWidth = itemTextWidth;
        SkinManager skinManager = SkinManager.getInstance(context);
        Objects.requireNonNull(skinManager);
        mTypeFace = SkinManager.typeface;
        fontNormalColor = skinManager.getSkinColor("PopFont", true);
        int bgColor = skinManager.getSkinColor("popBg", false);
        fontPressedColor = skinManager.getSkinColor("PopFont", false);
        String stringSymbolEn = context.getResources().getString(R.string.symbol_en);
        String stringSymbolEn2 = context.getResources().getString(R.string.symbol_en2);

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // This inflated layout is used only to measure text and is never added to the panel.
        ConstraintLayout popLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_key_preview, this, false);
        TextView measureView = popLayout.findViewById(R.id.key_preview_text);
        float minTextSize = 0;
        measureView.setWidth(itemTextWidth);
        measureView.setMinHeight(itemHeight);
        measureView.setTextSize(labelSize);
        // Find the smallest text size that lets every label fit into an item
        for (String label : labels) {
            measureView.setText(label);
            float textWidth = TextMeasure.measureTextWidth(label, measureView.getPaint());
            float maxScale = 1f;
            float maxWidth = this.itemTextWidth * MAX_LABEL_RATIO;
            // For example, with itemTextWidth 100 and labelSize 20, a label measuring 160 px gives
            // scale min(1, 80/160) = 0.5 and size 10, while a 40 px label keeps scale 1 and size
            // 20.
            float scale = Math.min(maxScale, maxWidth / textWidth);
            float tempTextSize = labelSize * scale;
            // Zero marks the first label; later labels can only lower the size, so the result is
            // the minimum over all labels, and an empty array leaves it at 0.
            if (minTextSize != 0f)
                tempTextSize = Math.min(minTextSize, tempTextSize);
            minTextSize = tempTextSize;
        }
        for (String label : labels) {
            ConstraintLayout keyPreview = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_key_preview, this, false);
            TextView textView = keyPreview.findViewById(R.id.key_preview_text);
            TextView hintText = keyPreview.findViewById(R.id.key_preview_hint);
            textView.setText(label);
            textView.setWidth(itemTextWidth);
            textView.setMinHeight(itemHeight);
            textView.setTextSize(labelSize);
            textView.setTypeface(mTypeFace);
            // Applies the shared minimum so all items show the same text size.
            textView.setTextSize(minTextSize);

            // Text takes the pressed colour while the view is selected and the normal colour
            // otherwise; resetLongPreviewColor toggles that state.
            textView.setTextColor(Const.Companion.getColorStateList(fontNormalColor, fontPressedColor,
                    -android.R.attr.state_selected, android.R.attr.state_selected));
            hintText.setTextColor(fontNormalColor);
            // Hint visibility is set only for the four symbol keyboards; other keyboard types keep
            // whatever the layout defines.
            if (keyboardType == KeyboardType.SYMBOL_EN ||
                    keyboardType == KeyboardType.SYMBOL_EN2 ||
                    keyboardType == KeyboardType.SYMBOL_ZH ||
                    keyboardType == KeyboardType.SYMBOL_ZH2) {
                // contains is a substring test of the label against the whole resource string.
                if (stringSymbolEn.contains(label)) {
                    hintText.setVisibility(VISIBLE);
                    hintText.setText(R.string.symbol_en_text);
                } else if (stringSymbolEn2.contains(label)) {
                    hintText.setVisibility(VISIBLE);
                    hintText.setText(R.string.symbol_en_text2);
                } else
                    hintText.setVisibility(INVISIBLE);
            }
            mWidth += itemTextWidth;
            addView(keyPreview);
        }
        mBackground = Const.Companion.getVector(R.drawable.key_preview_background_new, bgColor);
        setBackground(mBackground);
        // The shadow is used only in night mode, and setForeground needs API 23, hence the version
        // check.
        mBackShadow = Trime.isNightMode ? context.getResources().getDrawable(R.drawable.ic_shadow) : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForeground(mBackShadow);
        }
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        setElevation(10.0f);
        setPadding(10, 5, 10, 5);
        // Padding is added after setPadding so the 10 px on each side is counted in the width.
        mWidth += getPaddingLeft() + getPaddingRight();
        setLayoutParams(new LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void showMoreKeysPanel(final View parentView, final Controller controller, int pointX, int pointY, final int keyWidth, KeyboardActionListener listener) {
        mController = controller;
        mListener = listener;

        // For example, pointX 300, mWidth 520 and a key width of 0 give a left edge of 40.
        final int panelX = pointX - (mWidth - keyWidth) / 2;
        // Places the panel's bottom just above pointY; the measured sizes used here and below are
        // only valid after measurement, for example by measureBySelf.
        final int panelY = pointY - getMeasuredHeight() - getPaddingBottom();
        parentView.getLocationInWindow(mCoordinates);
        // Clamps the left edge into the parent; with a parent 1080 wide and a panel 520 wide, X
        // stays within 0 to 560.
        int adjustedX = Math.max(0, Math.min(parentView.getMeasuredWidth() - getMeasuredWidth(), panelX));
        // Adds the parent's window offset so setX and setY use the same frame as mOriginX and
        // mOriginY.
        final int x = adjustedX + mCoordinates[0];
        final int y = panelY + mCoordinates[1];
        setX(x);
        setY(y);
        mOriginX = x;
        mOriginY = y;

        controller.onShowMoreKeysPanel(this);
    }

    @Override
    public boolean isShowingInParent() {
        return getParent() != null;
    }

    private static int makeDropDownMeasureSpec(final int measureSpec) {
        final int mode;
        // WRAP_CONTENT becomes UNSPECIFIED so the children decide the size; any other value is
        // treated as an exact size.
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = MeasureSpec.UNSPECIFIED;
        } else {
            mode = MeasureSpec.EXACTLY;
        }
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), mode);
    }

    public void measureBySelf() {
        measure(makeDropDownMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT), makeDropDownMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onDownEvent(final int x, final int y, final int pointerId) {
        mActivePointerId = pointerId;
    }

    @Override
    public void onMoveEvent(final int x, final int y, final int pointerId) {
        if (mActivePointerId != pointerId)
            return;


        resetLongPreviewColor(x);
    }

    /**
     * 实现跟手滑动
     *
     * @param eventX 事件中X坐标
     */
    public void resetLongPreviewColor(int eventX) {
        currentIndex = getChildViewByEventX(eventX);// 当前选中的的View的index
        Log.e("resetLongPreviewColor", "选中---init--" + currentIndex);
        // Selection changes only when the index differs from the last one and both indices are
        // below the child count, so repeated moves within one item do nothing.
        if (currentIndex != lastIndex && lastIndex < getChildCount() && currentIndex < getChildCount() && currentIndex != -1) {
            // 先取消上一次的选中状态
            if (lastIndex != -1) {
                ConstraintLayout lastContainer = (ConstraintLayout) (getChildAt(lastIndex));
                TextView lastTextView = (lastContainer.findViewById(R.id.key_preview_text));
                lastTextView.setSelected(false);
            }

            // 再把现在的View设为选中状态
            ConstraintLayout container = (ConstraintLayout) (getChildAt(currentIndex));
            TextView textView = container.findViewById(R.id.key_preview_text);
            textView.setSelected(true);

            lastIndex = currentIndex;
            Log.e("resetLongPreviewColor", "选中---" + currentIndex);
        }
    }

    @Override
    public void onUpEvent(final int x, final int y, final int pointerId) {
        if (mActivePointerId != pointerId)
            return;
        // If no move selected anything, releasing commits the first item.
        ConstraintLayout candidateContainer = (ConstraintLayout) getChildAt(currentIndex == -1 ? 0 : currentIndex);
        if (candidateContainer != null) {
            TextView candidate = candidateContainer.findViewById(R.id.key_preview_text);
            String theWord = (String) candidate.getText();
            mListener.onTextInput(theWord);
        }
    }

    /**
     * 根据触控X坐标取出选中的child View
     *
     * @param eventX 触控X坐标
     * @return 返回当前选中的index
     */
    public int getChildViewByEventX(final int eventX) {
        int count = getChildCount();
        Log.e("getChildViewByEventX", "---count--" + count);
        int index;
        if (count == 1) {// 只有1个候选项
            index = 0;
            return index;
        }
        // Shifts the event X by the keyboard's left padding for the current orientation before
        // comparing it with item bounds.
        int x = eventX + Const.Companion.getTempKbPaddingLeft(Trime.isLandscape);
        int locationOfChild = itemTextWidth;
        // 1、x一开始在第1个candidate内，index=0；不支持在最左边多出的padding触摸
        if (x <= getPaddingLeft() + locationOfChild) {// 在最左第1个Candidate内
            index = 0;
            return index;
        } else {
            // 2、index为最后一个
            if (getWidth() > 0 && x >= getWidth() - itemTextWidth - getPaddingRight()) {
                index = count - 1;
                return index;
            }
        }
        // 3、x在第2到第倒数第二个candidate范围内,计算触控点在第几个item,最左边不折算padding
        index = x / itemTextWidth;

        return index;
    }

    @Override
    public void removeFromParent() {
        final ViewGroup parentView = (ViewGroup) getParent();
        if (parentView != null)
            parentView.removeView(this);
    }

    @Override
    public void showInParent(final ViewGroup parentView) {
        // Detaching first matters because addView throws when the child already has a parent.
        removeFromParent();
        parentView.addView(this);
    }

    @Override
    public int translateX(final int x) {
        AppConfig.log("translateX--x" + x + "--mOriginX--" + mOriginX + "--x - mOriginX--" + (x - mOriginX));
        // Converts a window X into panel-local X, for example 340 with mOriginX 40 gives 300.
        return x - mOriginX;
    }

    @Override
    public int translateY(final int y) {
        return y - mOriginY;
    }

    @Override
    public void dismissMoreKeysPanel() {
        // Does nothing when the panel is not attached, so the controller is told only once per
        // display.
        if (!isShowingInParent())
            return;
        mController.onDismissMoreKeysPanel();
    }
}
