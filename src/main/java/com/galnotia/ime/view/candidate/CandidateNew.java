/*
 * Builds and drives the keyboard's horizontal candidate strip. It inflates a layout holding a
 * RecyclerView and a common toolbar, sizes the layout from skin percentages, and switches between
 * showing the candidate list (showCandidateRV) and the toolbar (hideCandidateRV). Rime candidates
 * arrive page by page through refreshCandidate, which clears or appends adapter data and also
 * hands each page to the keyboard switcher. Taps, the space key and hardware-key moves all end in
 * onCandidateItemClick or changeOnTouchCandidateItem. The shared candidateStatus decides what a
 * click does: Rime selection in NORMAL and NORMAL_LINE, or a direct text commit in HAND, CLIP and
 * EMAIL.
 */
package com.galnotia.ime.view.candidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import base.ui.common.utils.DrawableUtils;
import lib.common.app.config.AppConfig;
import skin.SkinManager;
import app.util2.PrefUtils;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.adapter.CandidateRVAdapter;
import com.galnotia.ime.app.ui.setting.view.SettingMainActivity;
import com.galnotia.ime.entity.CandidateEntity;
import com.galnotia.ime.enums.KeyboardType;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;
import com.galnotia.ime.view.keyboard.KeyboardSwitcher;
import com.galnotia.ime.view.toolbar.CommonToolView;
import com.rime.Rime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 候选区的自定义布局
 */
public class CandidateNew extends FrameLayout {

    private static final String TAG = "CandidateNew";
    private RecyclerView candidateRV;
    private CandidateRVAdapter candidateRVAdapter;
    private List<CandidateEntity> listCandidateEntity = new ArrayList<>();
    private int needLoadNextPageCount = 10;
    private CommonToolView commonToolbar;
    private String voice;
    /**
     * Set from outside through setLoadingCandidate, and cleared whenever refreshCandidate
     * finishes, including when it gets an empty page.
     */
    private boolean isLoadingCandidate;
    /**
     * Becomes true when a fling starts settling; with a hardware keyboard, the idle state that
     * follows moves the highlight to the first fully visible item and then clears this flag.
     */
    private boolean isScrollSettling = false;
    /**
     * Page that refreshCandidate(false) asks Rime for. pageCountSum bumps it, and a refresh that
     * is not a continued load resets it to 0.
     */
    private int pageIndex = 0;
    private Trime trime;
    private Context context;
    /**
     * ColorStateList takes the first row that matches, so selected and pressed items get
     * skinColor, and the empty row matches every other state and gets skinColorActive; for
     * example, a selected row never falls through to the last color.
     */
    private int[][] colorState = new int[][]{
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_pressed},
            new int[]{}
    };
    private SkinManager mConfig;

    /**
     * Public, but writes through setCandidateStatus also keep the toolbar's down icon in step with
     * the status.
     */
    public CANDIDATE_STATUS candidateStatus = CANDIDATE_STATUS.NORMAL;

    /**
     * NORMAL_LINE is chosen by refreshCandidate while Rime reports line status; HAND, CLIP and
     * EMAIL are set by showHandResult, showClipContent and showEmailDatas.
     */
    public enum CANDIDATE_STATUS {
        NORMAL,
        NORMAL_LINE, CLIP, HAND,
        EMAIL
    }

    public CandidateNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads context, mConfig and trime, so those must already be set. The layout is inflated
     * without a parent, which is why its height is set explicitly from the skin percentages
     * further down.
     */
    public View initView() {
        LinearLayout viewGroup = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_keyboard_candidate, null);
        candidateRV = viewGroup.findViewById(R.id.candidateRV);
        setBackgroundDrawable(mConfig.getSkinDrawable("Candidate"));
        // 线性布局处理高度权重
        LinearLayout.LayoutParams rv_params = (LinearLayout.LayoutParams) candidateRV.getLayoutParams();
        // The weight splits the vertical space of the inflated LinearLayout, giving the candidate
        // list a larger share in landscape (9) than in portrait (6).
        rv_params.weight = Trime.isLandscape ? 9 : 6;
        candidateRV.setLayoutParams(rv_params);

        String pref_height;
        float screenHeight = DrawableUtils.getScreenHeight(context);
        if (Trime.isLandscape) {
            pref_height = "keyboard_height_horizontal";
        } else {
            pref_height = "keyboard_height";
        }
        double keyboardHeight = (float) (mConfig.getDoubleExtra(pref_height) * screenHeight / 100.0);


        String candidate_height_key;
        if (Trime.isLandscape)
            candidate_height_key = "candidate_height_horizontal";
        else
            candidate_height_key = "candidate_height";


        // The candidate height is a percentage of a percentage. For example, a 2000 px screen with
        // keyboard_height 35 gives 700, and candidate_height 20 of that gives 140 px, truncated to
        // an int.
        int candidateHeight = (int) (keyboardHeight * (mConfig.getDoubleExtra(candidate_height_key)
                / 100.0));
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, candidateHeight));

        commonToolbar = viewGroup.findViewById(R.id.common_toolbar);
        // Dispatches toolbar buttons by type string. Input-mode buttons open the INPUT_TYPE popup
        // on a long press and send a fixed key code through onCodeInput on a short press.
        commonToolbar.setOnCommonToolViewClick(new CommonToolView.OnCommonToolViewClick() {
            @Override
            public void onCommonToolViewClick(String type, boolean longPress) {
                switch (type) {
                    case "NIGHT_MODE":
                        Trime.getInstance().setNightMode(!Trime.isNightMode);
                        break;
                    case "clip_in":
                    // In clip or line mode the toolbar's down button carries these types, so
                    // pressing it closes the list and restores the plain down icon.
                    case "candidate_line":
                        hideCandidateRV();
                        commonToolbar.changeDownImgDrawState("down");
                        break;
                    case "BOX":
                        trime.keyboardSwitcher.showBottomToolCommonPopWindow("BOX", true);
                        break;
                    case "down":
                        // Opens the more-candidates panel only when the list is visible, Rime is
                        // not in line status and there is data. Otherwise the down button hides
                        // the whole input view; a visible but empty list does nothing.
                        if (candidateRV.getVisibility() == VISIBLE && !Rime.isInLineStatus()) {
                            if (candidateRVAdapter != null && candidateRVAdapter.getDataLists().size() > 0) {
                                Trime.getInstance().keyboardSwitcher.showBottomMoreView("CONTENT_TYPE_MORE_CANDIDATE");
                            }
                        } else {
                            Trime.getInstance().requestHideSelf(0);
                        }
                        break;
                    case "DIY_TOOL_BAR":
                        Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow("DIY_TOOL_BAR", false);
                        break;
                    case "BOX_FONT_SIZE":
                        Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow("BOX_FONT_SIZE", false);
                        break;
                    case "SOUND_EDIT":
                        Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow("SOUND_EDIT", false);
                        break;

                    case "EMOJI":
                        trime.keyboardSwitcher.showBottomToolCommonPopWindow("EMOJI", true);
                        break;
                    case "CURSOR_EDIT":
                        trime.keyboardSwitcher.showBottomToolCommonPopWindow("CURSOR_EDIT", true);
                        break;
                    case "CLIP":
                        Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow("CLIP", false);
                        break;
                    case "MORE_SET":
                        SettingMainActivity.Companion.startActionByNewTask(context);
                        break;
                    case "CHANGE_KB_SIZE":
                        Trime.getInstance().keyboardSwitcher.showChangeKbSizeView();
                        break;
                    case "SHORT_CUT":
                        Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow("SHORT_CUT", false);
                        break;
                    case "INPUT_WB"://五笔
                        if(longPress)
                             trime.keyboardSwitcher.showBottomToolCommonPopWindow("INPUT_TYPE", true);
                        else trime.onCodeInput(296, false);
                        break;
                    case "INPUT_ZH"://中
                        if(longPress)
                             trime.keyboardSwitcher.showBottomToolCommonPopWindow("INPUT_TYPE", true);
                        else  trime.onCodeInput(274, false);
                        break;
                    case "INPUT_EN"://英
                        if(longPress)
                             trime.keyboardSwitcher.showBottomToolCommonPopWindow("INPUT_TYPE", true);
                        else  trime.onCodeInput(270, false);
                        break;
                    case "INPUT_STROKE"://笔
                        if(longPress)
                             trime.keyboardSwitcher.showBottomToolCommonPopWindow("INPUT_TYPE", true);
                        else   trime.onCodeInput(278, false);
                        break;
                    case "INPUT_HAND"://手
                        if(longPress)
                             trime.keyboardSwitcher.showBottomToolCommonPopWindow("INPUT_TYPE", true);
                        else   trime.onCodeInput(275, false);
                        break;
                    case "INPUT_TYPE"://输入方式
                        Trime.getInstance().keyboardSwitcher.showBottomToolCommonPopWindow("INPUT_TYPE", false);

                        break;
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        candidateRV.setLayoutManager(linearLayoutManager);

        // Limits how fast a fling can carry the candidate list.
        Const.Companion.setMaxFlingVelocity(candidateRV, 3000);

        float candidateFontSizeNew = mConfig.getIntExtra("candidate_font_size");
        // The size the user set, or trime.yaml's until one is set; the adapter, Const and the
        // preference all get it.
        float candidateFontSizeDef = (Float) PrefUtils.pref(Const.CANDIDATE_FONT_SIZE, candidateFontSizeNew);
        Const.Companion.setCandidateFontSize(candidateFontSizeDef);

        //存储初始的值
        PrefUtils.putFloat("CANDIDATE_FONT_SIZE_DEF",candidateFontSizeNew,true);

        int skinColor = mConfig.getSkinColor("Candidate",false);
        int skinColorActive=  mConfig.getSkinColor("Candidate",true);

         VectorDrawableCompat errorSVGDraw = Const.Companion.getVector(R.drawable.error,skinColor);

        ColorStateList candidateColors = new ColorStateList(colorState, new int[]{skinColor, skinColor, skinColorActive});

        // The adapter shares listCandidateEntity, while the rest of the class reaches the data
        // through getDataLists.
        candidateRVAdapter = new CandidateRVAdapter(candidateRV, listCandidateEntity, R.layout.item_candiate_layout, candidateColors, candidateFontSizeDef, mConfig.typeface,errorSVGDraw);

        // With all durations at zero, each add, change, move or remove in a fast-changing list is
        // drawn at once rather than animated.
        candidateRV.getItemAnimator().setChangeDuration(0);
        candidateRV.getItemAnimator().setAddDuration(0);
        candidateRV.getItemAnimator().setMoveDuration(0);
        candidateRV.getItemAnimator().setRemoveDuration(0);

        candidateRV.addOnItemTouchListener(new MySimpleTouch(new XRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // A position at or past the data size is ignored, so a touch mapped to a row
                // without data never reaches onCandidateItemClick.
                if (pos >= candidateRVAdapter.getDataLists().size()) return;
                onCandidateItemClick(candidateRVAdapter.getDataLists().get(pos).getText(), pos);
            }
        }, new XRecyclerViewAdapter.OnItemTouchListener() {
            @Override
            public void onItemTouch(View childAt, int pos) {
                int currentTouchPosition = candidateRVAdapter.getCurrentTouchPosition();
                // Pressing the row that is already highlighted skips the composition refresh and
                // the rebinding of rows.
                if (pos == currentTouchPosition) return;
                changeOnTouchCandidateItem(currentTouchPosition, pos);
            }
        }));

        candidateRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll-driven highlight moves apply only with a hardware keyboard; on touch
                // alone the highlight follows presses instead.
                if (!Trime.isHasHardKeyboard) return;
                int firstCompletelyVisiblePosition = ((LinearLayoutManager) candidateRV.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrollSettling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int currentTouchPosition = candidateRVAdapter.getCurrentTouchPosition();
                        // Only a fling that settled moves the highlight on idle; a drag released
                        // without a fling goes straight to idle and keeps the current highlight.
                        if (isScrollSettling) {
                            changeOnTouchCandidateItem(currentTouchPosition, firstCompletelyVisiblePosition);
                        }
                        isScrollSettling = false;
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        candidateRV.setAdapter(candidateRVAdapter);
        candidateRVAdapter.setWBCodeTip(Const.Companion.isWBCodeTipOpen());

        return viewGroup;
    }

    /**
     * 触摸选中的候选项, 滑动的候选项自动选中
     *
     * @param currentTouchPosition 之前选中的下标
     * @param pos                  选中的下标
     */
    public void changeOnTouchCandidateItem(int currentTouchPosition, int pos) {
        // Rime's composition is refreshed for the new position first. Both rows are then rebound,
        // so the old one loses its selected look and the new one gains it.
        Trime.getInstance().keyboardSwitcher.changeOnTouchPosRefreshComposition(pos);
        candidateRVAdapter.setCurrentTouchPosition(pos);
        candidateRVAdapter.notifyItemChanged(pos);
        candidateRVAdapter.notifyItemChanged(currentTouchPosition);
    }


    /**
     * Status is set to EMAIL so a click commits the address text directly instead of selecting in
     * Rime. Each preset becomes an entry with an empty comment and type 0.
     */
    public void showEmailDatas() {
        showCandidateRV();
        setCandidateStatus(CANDIDATE_STATUS.EMAIL);
        candidateRVAdapter.clear();
        String[] emails = getResources().getStringArray(R.array.emailPresetArray);
        List<CandidateEntity> candidateEntityList = new ArrayList<>();
        for (String email : emails)
            candidateEntityList.add(new CandidateEntity(email, "", 0));
        candidateRVAdapter.clear();
        candidateRVAdapter.addAll(candidateEntityList);
    }

    /**
     * Replaces the list with a single clipboard entry at index 0, shown with an icon; in CLIP
     * status a click commits the text and closes the bottom popup.
     */
    public void showClipContent(String data) {
        showCandidateRV();
        setCandidateStatus(CANDIDATE_STATUS.CLIP);
        candidateRVAdapter.clear();
        //首先取出按钮贴上去
        CandidateEntity candidateEntity = new CandidateEntity(data, "", 0);
        candidateEntity.setLeftDrawableResId(R.drawable.baseline_assignment_18);
        candidateRVAdapter.add(0, candidateEntity);

    }

    public void changeWBCodeTip(boolean isOpen) {
        if (candidateRVAdapter != null)
            candidateRVAdapter.setWBCodeTip(isOpen);
    }

    public void changeCandidateFontColor() {
        if (candidateRVAdapter != null) {
            int skinColor = mConfig.getSkinColor("Candidate",false);
            int skinColorActive=  mConfig.getSkinColor("Candidate",true);

            ColorStateList candidateColors = new ColorStateList(colorState, new int[]{skinColor, skinColor, skinColorActive});
            candidateRVAdapter.setColorList(candidateColors);
        }
    }

    public void changeCandidateErrorIcon(){
        if(candidateRVAdapter!=null){
            VectorDrawableCompat errorSVGDraw = Const.Companion.getVector(R.drawable.error,mConfig.getSkinColor("Candidate",false));
            candidateRVAdapter.setErrorSVGDraw(errorSVGDraw);
        }
    }

    public void changeCandidateFixTip(boolean isOpen){
        if(candidateRVAdapter!=null){
            candidateRVAdapter.setFixTipIsOpen(isOpen);
        }
    }


    public void changeCandidateFontSize(float textSize) {
        if (candidateRVAdapter != null) {
            candidateRVAdapter.setFontSize(textSize);
        }
    }

    public void changeNightMode(boolean isNightMode) {
        Drawable foreground = isNightMode ? getResources().getDrawable(R.drawable.candidate_night_foreground) : null;
        setForeground(foreground);
    }

    /**
     * Returns an empty string, never null, when the list is hidden or empty, the toolbar is in
     * clip mode or Rime is in line status; otherwise it returns the first candidate, whatever item
     * is highlighted.
     */
    public String commitCandidateFirst() {
        if (candidateRV != null &&
                candidateRV.getVisibility() == VISIBLE &&
                candidateRVAdapter != null &&
                candidateRVAdapter.getDataLists().size() > 0 &&
                !commonToolbar.isInClip()
                && !Rime.isInLineStatus()) {
            return candidateRVAdapter.getDataLists().get(0).getText();
        }
        return "";
    }

    /**
     * Appends the next page only while Trime.isLoadingCandidate() is true; otherwise
     * refreshCandidate clears the list, resets pageIndex to 0 and reloads the first page.
     */
    public void loadNextPageCandidate() {
        pageCountSum();
        refreshCandidate();
    }

    public void onMoveLeftFromPeripheral() {
        int currentTouchPosition = candidateRVAdapter.getCurrentTouchPosition();
        // Clamped at 0: from item 0 the highlight stays on 0, but the rows are still rebound and
        // the composition refreshed.
        int pos = Math.max(0, currentTouchPosition - 1);
        changeOnTouchCandidateItem(currentTouchPosition, pos);
        candidateRV.smoothScrollToPosition(pos);
    }


    /**
     * Moves the selection one step right, limited to count - 1 and never below index 0, and
     * scrolls it into view.
     */
    public void onMoveRightFromPeripheral() {
        int currentTouchPosition = candidateRVAdapter.getCurrentTouchPosition();
        int pos = Math.max(0, Math.min(currentTouchPosition + 1, candidateRVAdapter.getDataCount() - 1));

        changeOnTouchCandidateItem(currentTouchPosition, pos);
        candidateRV.smoothScrollToPosition(pos);

    }

    public void onPageUpFromPeripheral() {
        // Only scrolls by one view width; the highlighted item does not change.
        candidateRV.smoothScrollBy(-this.getWidth(), 0);
    }

    public void onPageDownFromPeripheral() {
        candidateRV.smoothScrollBy(candidateRV.getWidth(), 0);
    }

    public void pageCountSum() {
        pageIndex++;
    }

    public void refreshCandidate() {
        refreshCandidate(false);
    }

    /**
     * Does nothing before initView has created the list and toolbar. Otherwise it resets the
     * status to NORMAL, which also sets the down icon, drops all data and gives the space back to
     * the toolbar.
     */
    public void hideCandidateRV() {
        if (candidateRV != null && commonToolbar != null) {
            setCandidateStatus(CANDIDATE_STATUS.NORMAL);
            candidateRVAdapter.clear();
            candidateRV.setVisibility(GONE);
            commonToolbar.showSelf();
        }
    }

    public void showCandidateRV() {
        // Does nothing when the list is already visible, so the status and data stay as they are.
        if (candidateRV != null && commonToolbar != null && candidateRV.getVisibility() != VISIBLE) {
            candidateRV.setVisibility(VISIBLE);
            commonToolbar.hideSelf();
        }
    }

    public boolean isLoadingCandidate() {
        return isLoadingCandidate;
    }

    public void setLoadingCandidate(boolean loadingCandidate) {
        isLoadingCandidate = loadingCandidate;
    }

    /**
     * Wraps a GestureDetectorCompat. A press reports the touched row, and a single tap reports a
     * click and returns true, so the RecyclerView intercepts that gesture. Every other callback
     * returns false, leaving scrolls and flings to the RecyclerView.
     */
    public class MySimpleTouch extends RecyclerView.SimpleOnItemTouchListener {
        public XRecyclerViewAdapter.OnItemClickListener onItemClick;
        public GestureDetectorCompat gestureDetectorCompat;
        public int startX = 0;
        public int startY = 0;
        public boolean isIgnoreClick = false;
        public XRecyclerViewAdapter.OnItemTouchListener onItemTouchListener;

        public MySimpleTouch(XRecyclerViewAdapter.OnItemClickListener onItemClick, XRecyclerViewAdapter.OnItemTouchListener onItemTouchListener) {
            this.onItemClick = onItemClick;
            this.onItemTouchListener = onItemTouchListener;
        }

        public void initGestureDetector() {
            // Built on the first intercepted event and uses the outer view's context.
            gestureDetectorCompat = new GestureDetectorCompat(CandidateNew.this.context, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    AppConfig.log("GestureDetectorCompat", "onDown");
                    View itemAtView = candidateRV.findChildViewUnder(e.getX(), e.getY());
                    if (itemAtView != null &&
                            MySimpleTouch.this.onItemTouchListener != null) {
                        // Only NORMAL status moves the highlight on press; line mode and the HAND,
                        // CLIP and EMAIL lists keep their highlight until a tap.
                        if (candidateStatus == CANDIDATE_STATUS.NORMAL) {
                            MySimpleTouch.this.onItemTouchListener.onItemTouch(itemAtView, candidateRV.getChildLayoutPosition(itemAtView));
                        }
                    }
                    startX = (int) e.getX();
                    startY = (int) e.getY();
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                    AppConfig.log("GestureDetectorCompat", "onShowPress");
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    AppConfig.log("GestureDetectorCompat", "onSingleTapUp");
                    // The tapped row is found from the up event's coordinates, so a tap released
                    // over a gap between rows reports no click.
                    View itemAtView = candidateRV.findChildViewUnder(e.getX(), e.getY());
                    if (itemAtView != null)
                        if (MySimpleTouch.this.onItemClick != null) {
                            MySimpleTouch.this.onItemClick.onItemClick(itemAtView, candidateRV.getChildLayoutPosition(itemAtView));
                            return true;
                        }
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    AppConfig.log("GestureDetectorCompat", "onScroll");

                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    AppConfig.log("GestureDetectorCompat", "onLongPress");

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                    //RecyclerView的滑动事件
                    AppConfig.log("GestureDetectorCompat", "onFling--" + "e1.getX" + e1.getX() +
                            "--e1.getY--" + e1.getY() +
                            "--e2.getX--" + e2.getX() +
                            "--e2.getY--" + e2.getY() +
                            "--velocityX--" + velocityX +
                            "--velocityY--" + velocityY);
                    return false;
                }
            });

            gestureDetectorCompat.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });

        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Creates the detector on first use, so every later event goes through the same
            // detector and its press state.
            if (this.gestureDetectorCompat == null) initGestureDetector();
            if (this.gestureDetectorCompat.onTouchEvent(e)) {
                return true;
            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            super.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            super.onTouchEvent(rv, e);
        }
    }

    public List<CandidateEntity> getListCandidateEntity() {
        return candidateRVAdapter.getDataLists();
    }

    public CommonToolView getCommonToolbar() {
        return commonToolbar;
    }

    /**
     * Start and end of the range of rows fully on screen, as reported by the LinearLayoutManager.
     */
    public int getCompleteShowCandidateIndexStart() {
        return ((LinearLayoutManager) candidateRV.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    public int getCompleteShowCandidateIndexEnd() {
        return ((LinearLayoutManager) candidateRV.getLayoutManager()).findLastCompletelyVisibleItemPosition();
    }

    public CandidateNew(@NonNull Context context) {
        super(context);
    }

    /**
     * Sets context, trime and mConfig and reads the toolbar sound before calling initView, which
     * depends on all of them.
     */
    public CandidateNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        trime = Trime.getInstance();
        mConfig = SkinManager.getInstance(context);
        voice = mConfig.getVoiceSound("toolBar");
        addView(initView());
    }

    public void refreshCandidate(boolean query) {
        // Stops any running fling first, so the list does not keep scrolling over data that is
        // about to be replaced.
        candidateRV.stopScroll();

        setCandidateStatus(Rime.isInLineStatus() ? CANDIDATE_STATUS.NORMAL_LINE : CANDIDATE_STATUS.NORMAL);

        // Whenever Rime is composing outside line status, the candidate-line flag in Const is
        // cleared before loading.
        if (Rime.isComposing() && !Rime.isInLineStatus())
            Const.Companion.setIsSendCandidateLine(false);

        // A fresh load scrolls back to the start, puts both the adapter highlight and Rime's
        // selected index on 0, clears the data and restarts at page 0. A continued load keeps all
        // of it.
        if (!Trime.getInstance().isLoadingCandidate()) {
            ((LinearLayoutManager) candidateRV.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            candidateRVAdapter.setCurrentTouchPosition(0);
            Rime.updateSelectedIndex(0);
            candidateRVAdapter.clear();
            pageIndex = 0;
        }
        // New entries go after the current ones: with 20 rows shown, a page of 20 fills positions
        // 20 to 39; after a fresh load the count is 0.
        int startIndex = candidateRVAdapter.getDataCount();
        List<Rime.RimeCandidate> candidatesNew;
        ArrayList<CandidateEntity> candidateEntityList = new ArrayList<>();
        if (query) {
            // A query load takes Rime's whole current candidate array and ignores pageIndex.
            candidatesNew = Arrays.asList(Rime.getCandidates());
        } else {
            candidatesNew = Rime.getCandidatesNew(pageIndex);
        }
        // With no candidates, the adapter is still refreshed so a cleared list shows as empty, and
        // the switcher receives an empty list.
        if(candidatesNew.size() == 0){
            candidateRVAdapter.notifyDataSetChanged();
            isLoadingCandidate = false;
            Trime.getInstance().keyboardSwitcher.refreshDataFromCandidate(candidateEntityList);
            return;
        }

        for (Rime.RimeCandidate candidate : candidatesNew) {
            // Null candidates are skipped, so the page added can be shorter than the list Rime
            // returned.
            if (candidate == null) continue;
            candidateEntityList.add(new CandidateEntity(candidate.text, candidate.comment,candidate.type));
        }
        // The switcher receives only this page's entries, not the whole accumulated list.
        Trime.getInstance().keyboardSwitcher.refreshDataFromCandidate(candidateEntityList);
        candidateRVAdapter.addListData(startIndex, candidateEntityList);
        isLoadingCandidate = false;
    }

    /**
     * Reapplies colors, the error icon, the WB code tip, the font size and the background from the
     * current skin and Const values, such as after a skin change.
     */
    public void resetCandidate() {
        changeCandidateFontColor();
        changeCandidateErrorIcon();
        changeWBCodeTip(Const.Companion.isWBCodeTipOpen());
        changeCandidateFontSize(Const.Companion.getCandidateFontSize());
        setBackgroundDrawable(mConfig.getSkinDrawable("Candidate"));
    }

    public void resetCommonToolbar() {
        commonToolbar.reset();
    }

    public CANDIDATE_STATUS getCandidateStatus() {
        return candidateStatus;
    }

    /**
     * Every status change also updates the down icon: CLIP shows clip_in, NORMAL_LINE shows
     * candidate_line, and all others show down.
     */
    public void setCandidateStatus(CANDIDATE_STATUS candidateStatus) {
        this.candidateStatus = candidateStatus;
        changeDownImgDrawStateFromClipManager();
    }

    private void changeDownImgDrawStateFromClipManager() {
        commonToolbar.changeDownImgDrawState(
                candidateStatus == CANDIDATE_STATUS.CLIP ? "clip_in" :
                        candidateStatus == CANDIDATE_STATUS.NORMAL_LINE ? "candidate_line" :
                                "down");
    }

    public void onSpaceEvent() {
        // An empty list ignores the space key; otherwise the highlighted item is handled exactly
        // like a tap on it.
        if (candidateRVAdapter.getItemCount() <= 0) return;
        onCandidateItemClick(candidateRVAdapter.getItem(candidateRVAdapter.getCurrentTouchPosition()).getText(),
                candidateRVAdapter.getCurrentTouchPosition());
    }

    public void onCandidateItemClick(String text, int pos
    ) {
        // HAND commits directly only when Rime is not composing. If Rime is composing, the click
        // falls to the last branch and selects in Rime.
        if (!Rime.isComposing() && candidateStatus == CANDIDATE_STATUS.HAND) {
            KeyboardSwitcher keyboardSwitcher = trime.keyboardSwitcher;
            if (keyboardSwitcher != null) {
                keyboardSwitcher.commitText(text);
            }
            hideCandidateRV();
        } else if (candidateStatus == CANDIDATE_STATUS.CLIP) {
            KeyboardSwitcher keyboardSwitcher = trime.keyboardSwitcher;
            if (keyboardSwitcher != null) {
                keyboardSwitcher.commitText(text);
            }
            hideCandidateRV();
            trime.keyboardSwitcher.dismissBottomToolCommonPopWindow();
            // Returns early, so CLIP skips hideBottomMoreView, unlike HAND and EMAIL, which fall
            // through to it.
            return;
        } else if (candidateStatus == CANDIDATE_STATUS.EMAIL) {
            KeyboardSwitcher keyboardSwitcher = trime.keyboardSwitcher;
            if (keyboardSwitcher != null) {
                keyboardSwitcher.commitText(text);
            }
            hideCandidateRV();
            trime.keyboardSwitcher.dismissBottomToolCommonPopWindow();
        } else {
            // pos indexes across all loaded pages. Only a selection Rime accepts updates the
            // composition, plays the toolbar sound and sends the line event; a rejected one
            // changes nothing.
            if (Rime.selectCandidateAllIndex(pos)) {
                trime.keyboardSwitcher.updateComposition();
                trime.playSound(getVoice());
                trime.keyboardSwitcher.sendLineEvent();
            }
            return;
        }
        trime.keyboardSwitcher.hideBottomMoreView();

    }

    public void resetIsShowCandidate() {
        // Follows Rime's _hide_candidate option and changes only the list's visibility, not the
        // toolbar's.
        boolean show = !Rime.getOption("_hide_candidate");
        candidateRV.setVisibility(show ? VISIBLE : GONE);
    }

    public void showHandResult(List<String> data) {
        showCandidateRV();
        candidateRVAdapter.clear();
        // The data is cleared before the status changes, and the scroll and highlight return to
        // the first handwriting result.
        setCandidateStatus(CandidateNew.CANDIDATE_STATUS.HAND);
        List<CandidateEntity> candidateEntityList = new ArrayList<>();
        for (String item : data) {
            candidateEntityList.add(new CandidateEntity(item, "", 0));
        }
        candidateRVAdapter.addAll(candidateEntityList);


        ((LinearLayoutManager) candidateRV.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        candidateRVAdapter.setCurrentTouchPosition(0);
    }

    public void updateCheckStatus(KeyboardType keyboardType) {
        commonToolbar.updateInputTypeCheckStatus(keyboardType);
    }

    /**
     * Toolbar sound read from the skin at construction, played after each accepted Rime selection.
     */
    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void changeFontTypeFace() {
        if (candidateRVAdapter != null) {
            candidateRVAdapter.setTypeFace(mConfig.typeface);
        }
    }


}
