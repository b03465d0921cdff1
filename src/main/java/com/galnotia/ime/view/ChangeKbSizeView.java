/*
 * Shows an overlay with four arrow handles that let the user resize and move the keyboard panel by
 * dragging. A touch-down on a handle records which handle was hit. The container's own touch
 * listener then turns each move into a change of panel height or of the left, right or bottom
 * margin, within bounds. It writes those changes into one shared layout params object and
 * reapplies it. On release, the height without the tool bar, the width left between the margins,
 * and the three margins are stored per orientation through Const, and the keyboard switcher is
 * asked to reset its layout; the two text buttons dismiss the overlay.
 */
package com.galnotia.ime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import skin.SkinManager;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;

// 这是一个由 FrameLayout 和 ConstraintLayout 组成的复合控件

public class ChangeKbSizeView extends FrameLayout implements View.OnTouchListener {

    private ConstraintLayout constraintLayout;
    /**
     * touchX/touchY hold the latest pointer position in container coordinates and
     * lastTouchX/lastTouchY the previous one; every container event shifts them, so diffX/diffY
     * are the movement since the previous event.
     */
    private int touchX;
    private int touchY;
    private int lastTouchX;
    private int lastTouchY;
    private int diffX;
    private int diffY;
    private int kbHeight; // 键盘高度
    private int kbWidth; // 键盘宽度
    /**
     * Id of the handle the current gesture started on, set by the handles' onTouch; -1 means none,
     * so moves reach the default branch and change nothing.
     */
    private int currentTouchId = -1;
    private ImageView imgLeft;
    private ImageView imgRight;
    private ImageView imgTop;
    private ImageView imgCenter;
    private ImageView pressedImageView;
    private int originWidth; // 记录键盘原始宽度
    private int originHeight; // 记录键盘原始高度
    /**
     * Holds the live panel height including the tool bar, because it is compared with maxHeight
     * and minHeight, which both include it; it is seeded from originHeight on the first
     * touch-down.
     */
    private int surplusHeight;// 调整高度的剩余量
    private int surplusWidth;// 调整宽度的剩余量
    private int maxHeight; // 最大可调控的键盘高度
    private int minHeight; // 最小可调控的键盘高度
    private int minWidth; // 最小可调控的键盘宽度
    private int maxWidth; // 最大可调控的键盘宽度
    /**
     * One params object shared by all drag branches: they change its fields, then reapply it to
     * constraintLayout.
     */
    private FrameLayout.LayoutParams childLP;
    private int currentMarginLeft; // 当前左边距
    private int currentMarginRight; // 当前右边距
    private int currentMarginBtm; // 当前下边距
    private int originMarginRight; // 原始右边距
    private int originMarginLeft; // 原始左边距
    private int originMarginBtm; // 原始下边距
    private int checkdColor;// 选中状态的颜色
    private int normalColor;// 正常状态的颜色
    private int downX;
    private int downY;
    private int toolBarHeight;
    private TextView txtNormal;
    private TextView txtDone;
    private Context context;

    public ChangeKbSizeView(@NonNull Context context, int kbHeight, int kbWidth, int maxHeightOffset, int minHeightOffset, int minWidth, int toolBarHeight) {
        super(context);
        this.context = context;
        this.kbHeight = kbHeight;
        this.kbWidth = kbWidth;
        // Both height bounds add toolBarHeight, so they bound the whole panel rather than the
        // keyboard alone; maxWidth is the screen width, and width is reckoned as maxWidth minus
        // both side margins.
        this.maxHeight = toolBarHeight + maxHeightOffset;
        this.minHeight = toolBarHeight + minHeightOffset;
        this.minWidth = minWidth;
        this.toolBarHeight = toolBarHeight;
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        initView();
    }

    public ChangeKbSizeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeKbSizeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        SkinManager manager = SkinManager.getInstance(context);
        checkdColor = manager.getSkinColor("CHANGE_SIZE_ARROW", false);
        normalColor = manager.getSkinColor("CHANGE_SIZE_ARROW", true);
        // Inflated with no parent, so its params are set by hand below and it is attached by
        // addView at the end.
        constraintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.change_kb_size_view, null);
        childLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, kbHeight);
        childLP.gravity = Gravity.BOTTOM;
        // When initView runs from the constructor, the origin fields are still zero, so each
        // branch loads the stored padding of the current orientation into both the origin and
        // current margin.
        if (originMarginRight <= 0) {
            originMarginRight = currentMarginRight = Const.Companion.getTempKbPaddingRight(Trime.isLandscape);
        }
        if (originMarginLeft <= 0) {
            originMarginLeft = currentMarginLeft = Const.Companion.getTempKbPaddingLeft(Trime.isLandscape);
        }
        if (originMarginBtm <= 0) {
            originMarginBtm = currentMarginBtm = Const.Companion.getTempKbPaddingBtm(Trime.isLandscape);
        }
        childLP.bottomMargin = currentMarginBtm;
        childLP.leftMargin = currentMarginLeft;
        childLP.rightMargin = currentMarginRight;
        constraintLayout.setLayoutParams(childLP);

        imgLeft = constraintLayout.findViewById(R.id.img_left);
        imgTop = constraintLayout.findViewById(R.id.img_top);
        imgRight = constraintLayout.findViewById(R.id.img_right);
        imgCenter = constraintLayout.findViewById(R.id.img_centre);
        txtNormal = constraintLayout.findViewById(R.id.txt_normal);
        txtDone = constraintLayout.findViewById(R.id.txt_done);
        // The first state set matches a pressed view, the negated one any view that is not
        // pressed.
        int[][] stateListColors =
                {
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_pressed}
                };

        // 为四个箭头设置按下与正常两种状态的图标
        imgLeft.setImageDrawable(SkinManager.createStateDrawable(stateListColors, R.drawable.ic_resize_left_pressed, R.drawable.ic_resize_left, checkdColor, normalColor));
        imgTop.setImageDrawable(SkinManager.createStateDrawable(stateListColors, R.drawable.ic_resize_top_pressed, R.drawable.ic_resize_top, checkdColor, normalColor));
        imgRight.setImageDrawable(SkinManager.createStateDrawable(stateListColors, R.drawable.ic_resize_right_pressed, R.drawable.ic_resize_right, checkdColor, normalColor));
        imgCenter.setImageDrawable(SkinManager.createStateDrawable(stateListColors, R.drawable.ic_resize_centre_pressed, R.drawable.ic_resize_centre, checkdColor, normalColor));
        imgLeft.setOnTouchListener(this);
        imgTop.setOnTouchListener(this);
        imgRight.setOnTouchListener(this);
        imgCenter.setOnTouchListener(this);
        // Dismisses the overlay, then writes zero for height, width and all three margins of the
        // current orientation and applies them.
        txtNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Trime.getInstance().keyboardSwitcher.dismissChangeKbSizeView();
                changeStatus(0, 0, 0, 0, 0);
            }
        });
        txtDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Trime.getInstance().keyboardSwitcher.dismissChangeKbSizeView();
            }
        });
        // Handles only tag the gesture; this listener does all sizing. Positions shift before the
        // switch on every action, so on DOWN the diffs span two gestures and go unused, and DOWN
        // resets the last position to the down point so the first MOVE measures from there.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastTouchY = touchY;
                touchY = (int) event.getY();
                lastTouchX = touchX;
                touchX = (int) event.getX();
                diffX = touchX - lastTouchX;
                diffY = touchY - lastTouchY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = (int) event.getY();
                        downX = (int) event.getX();
                        // getHeight and getWidth are zero before layout, so origin sizes are
                        // captured on the first touch-down that finds them non-zero and then kept.
                        if (originHeight == 0) {
                            originHeight = constraintLayout.getHeight();
                            surplusHeight = originHeight;
                        }
                        if (originWidth == 0) {
                            originWidth = constraintLayout.getWidth();
                            surplusWidth = originWidth;
                        }
                        lastTouchX = downX;
                        lastTouchY = downY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: surplusHeight 900, tool bar 100, margins 40 and 60 on a 1080
                        // screen store height 800 and width 980.
                        changeStatus(surplusHeight - toolBarHeight, maxWidth - currentMarginLeft - currentMarginRight, currentMarginLeft, currentMarginRight, currentMarginBtm);
                        if (pressedImageView != null) {
                            pressedImageView.setPressed(false);
                        }
                        // The gesture is over: a later drag that starts off the handles moves none.
                        currentTouchId = -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (currentTouchId) {
                            case R.id.img_top: // 中间
                                // Growing is refused once height plus bottom margin reaches
                                // maxHeight. Example: max 1000, min 500, height 800, diffY -30
                                // gives 830; diffY +400 would give 400, clamped up to 500.
                                if (diffY < 0) {
                                    if ((surplusHeight + currentMarginBtm) >= maxHeight) {
                                        return true;
                                    }
                                }
                                surplusHeight = Math.max(Math.min(surplusHeight - diffY, maxHeight), minHeight);
                                childLP.height = surplusHeight;
                                break;
                            case R.id.img_left: // 左
                                // Declared here but also assigned and read in the centre case,
                                // since switch cases share one scope, so these declarations must
                                // stay before that case.
                                int realMarginLeft;
                                int diffMarginLeft;
                                // Width the panel would have after the move; the move is applied
                                // only if that width lies in [minWidth, maxWidth]. Example: left
                                // 40, right 60, diffX 20, minWidth 600 gives 960, so left becomes
                                // 60.
                                int result = maxWidth - (currentMarginLeft + diffX) - currentMarginRight;
                                if ((result >= minWidth) && (result <= maxWidth)) {
                                    currentMarginLeft = Math.max(currentMarginLeft + diffX, 0);
                                    childLP.leftMargin = currentMarginLeft;
                                } else {
                                    return true;
                                }
                                break;
                            case R.id.img_centre: // 整体
                                int diffMarginRight;
                                // The larger axis of the move wins: horizontal shifts both side
                                // margins, vertical changes the bottom margin.
                                if (Math.abs(diffX) > Math.abs(diffY)) {
                                    if ((diffX < 0 && currentMarginLeft == 0)
                                            || (diffX > 0 && currentMarginRight == 0)
                                            || (currentMarginRight == 0 && currentMarginLeft == 0)) {
                                        return true;
                                    }
                                    // 一侧边距不足时，把超出的部分从另一侧扣除
                                    diffMarginLeft = 0;
                                    if ((currentMarginLeft + diffX) < 0) {
                                        diffMarginLeft = currentMarginLeft + diffX;
                                    }
                                    diffMarginRight = 0;
                                    if ((currentMarginRight - diffX) < 0) {
                                        diffMarginRight = currentMarginRight - diffX;
                                    }
                                    realMarginLeft = Math.max(currentMarginLeft + diffX + diffMarginRight, 0);
                                    // diffMarginLeft is reused here to hold the new right margin.
                                    diffMarginLeft = Math.max((currentMarginRight - diffX + diffMarginLeft), 0);
                                    currentMarginLeft = realMarginLeft;
                                    currentMarginRight = diffMarginLeft;
                                    childLP.leftMargin = currentMarginLeft;
                                    childLP.rightMargin = currentMarginRight;
                                } else {
                                    // Dropping stops at bottom margin 0; lifting stops once height
                                    // plus margin reaches maxHeight.
                                    if (diffY > 0) {
                                        if (currentMarginBtm == 0) {
                                            return true;
                                        }
                                    }
                                    if (diffY < 0) {
                                        if ((surplusHeight == maxHeight) || ((surplusHeight + currentMarginBtm) >= maxHeight)) {
                                            return true;
                                        }
                                    }
                                    // Margin is capped so height plus margin stays within
                                    // maxHeight. Example: max 1000, height 900, margin 50, diffY
                                    // -80: min(100, 130) gives 100.
                                    int newMarginBtm = Math.min((maxHeight - surplusHeight), (currentMarginBtm - diffY));
                                    newMarginBtm = Math.max(newMarginBtm, 0);
                                    currentMarginBtm = newMarginBtm;
                                    childLP.bottomMargin = currentMarginBtm;
                                }
                                break;
                            case R.id.img_right: // 右
                                // Dragging right shrinks the right margin and widens the panel.
                                // Example: left 40, right 60, diffX 20 gives 1000, so right
                                // becomes 40.
                                int resultX = maxWidth - currentMarginLeft - (currentMarginRight - diffX);
                                if ((resultX >= minWidth) && (resultX <= maxWidth)) {
                                    currentMarginRight = Math.max(currentMarginRight - diffX, 0);
                                    childLP.rightMargin = currentMarginRight;
                                } else {
                                    return true;
                                }
                                break;
                            default:
                                // Gesture did not start on a handle, so nothing moves.
                                return true;
                        }
                        // Reapplying the params makes the panel lay out again with the changed
                        // fields.
                        constraintLayout.setLayoutParams(childLP);
                }
                // Every event is consumed, including ones no branch handles.
                return true;
            }
        });
        addView(constraintLayout);
    }

    /**
     * 改变键盘状态（依据传入的具体参数改变）
     *
     * @param height  键盘高度
     * @param width   键盘宽度
     * @param leftMg  键盘距离左侧边距
     * @param rightMg 键盘距离右侧边距
     * @param btmMg   键盘距离底部边距
     */
    private void changeStatus(int height, int width, int leftMg, int rightMg, int btmMg) {
        // Each value is keyed by Trime.isLandscape, so portrait and landscape keep separate sizes.
        Const.Companion.setTempKbHeight(height, Trime.isLandscape);
        Const.Companion.setTempKbWidth(width, Trime.isLandscape);
        Const.Companion.setTempKbPaddingLeft(leftMg, Trime.isLandscape);
        Const.Companion.setTempKbPaddingRight(rightMg, Trime.isLandscape);
        Const.Companion.setTempKbPaddingBtm(btmMg, Trime.isLandscape);
        // Called after all five writes so the switcher sees the complete new set.
        Trime.getInstance().keyboardSwitcher.resetKeyboardLayoutParas();
    }

    /**
     * 子控件的触摸监听，只在按下时记录触摸的控件并改变按下效果
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Maps the handle's id to its view so the container can clear the pressed look on
            // release; an unknown id leaves no view pressed.
            currentTouchId = v.getId();
            switch (currentTouchId) {
                case R.id.img_centre:
                    pressedImageView = imgCenter;
                    break;
                case R.id.img_top:
                    pressedImageView = imgTop;
                    break;
                case R.id.img_left:
                    pressedImageView = imgLeft;
                    break;

                case R.id.img_right:
                    pressedImageView = imgRight;
                    break;

                default:
                    pressedImageView = null;
                    break;
            }
            if (pressedImageView != null) {
                // Setting pressed shows the pressed icon and colour from the state drawable while
                // the drag lasts.
                pressedImageView.setPressed(true);
            }
        }
        // Returning false leaves the event unconsumed here so the container's listener can still
        // take it.
        return false;
    }
}
