/*
 * Shows a popup over the keyboard in one of two modes. One is a symbol picker, with a category
 * list on the left and a grid of symbols on the right. The other is an expanded grid of input
 * candidates. A Builder collects the size, background, colours, typeface, listener and source
 * keyboard, and the constructor inflates the layout, styles it and wires the adapters and buttons
 * for the chosen mode. In both modes the right grid packs items of different text widths into rows
 * of four spans through a cached span lookup. Symbol taps go to OnSymbolClickListener and are
 * saved as recent entries in the database, while candidate mode asks the keyboard for the next
 * page near the bottom and gets it back through refreshDataFromCandidate.
 */
package com.galnotia.ime.view.bottommoreview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import lib.common.app.config.AppConfig;
import util.thread.ThreadUtils;
import ime.db.ContentEntry;
import ime.db.DatabaseHolder;
import ime.db.DatabaseManager;
import app.util2.PrefUtils;

import com.gx.greendao.SymbolEntityDao;
import com.galnotia.ime.Const;
import com.galnotia.ime.MyApplication;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.entity.BottomCommonMoreViewEntity;
import com.galnotia.ime.entity.CandidateEntity;
import com.galnotia.ime.enums.KeyboardType;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;
import com.rime.Rime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As a PopupWindow, the caller positions and shows it; the constructor only sets the width, the
 * height and the content view.
 */
public class BottomMoreViewPopWindow extends PopupWindow {
    /**
     * Values for the Builder's type; the constructor's switch picks the symbol branch or the
     * candidate branch from them.
     */
    public static final String CONTENT_TYPE_MORE_CANDIDATE = "CONTENT_TYPE_MORE_CANDIDATE";
    public static final String CONTENT_TYPE_MORE_SYMBOL = "CONTENT_TYPE_MORE_SYMBOL";

    /**
     * Preference keys: the checked key stores the last tapped category, and the lock key gets the
     * category index appended, so category 3 uses "SYMBOL_LOCKED_INDEX3".
     */
    public static final String SYMBOL_CHECKED_INDEX = "SYMBOL_CHECKED_INDEX";
    public static final String SYMBOL_LOCKED_INDEX= "SYMBOL_LOCKED_INDEX";

    private int fontColorNormal = 0xFFFFFF;
    private int fontColorPressed = 0xFFFFFF;
    private int leftCheckedBgColor = 0xFFFFFF;
    private int btmBarBgColor = 0xFFFFFF;
    private int btmBarTxtBgColor = 0xFFFFFF;
    private int btmBarTxtColor = 0xFFFFFF;
    private int btmBarSvgColor = 0xFFFFFF;
    private int itemFontTxtColor = 0xFFFFFF;
    private int btmBarSvgDisableColor = 0xFFFFFF;

    private String itemType = CONTENT_TYPE_MORE_CANDIDATE;  //设置类型

    /**
     * Application context, used for layout inflation, resources and the database helper.
     */
    private Context context = MyApplication.Companion.getMyApplication();
    private BottomMoreLeftAdapter bottomCommonMoreLeftAdapter;
    private BottomMoreRightAdapter bottomCommonMoreRightAdapter;
    /**
     * Both lists are handed to adapters, so they are changed in place with clear and addAll, never
     * replaced, and the adapters keep seeing the same objects.
     */
    private List<BottomCommonMoreViewEntity> mListRight = new ArrayList<>();
    private List<BottomCommonMoreViewEntity> mListLeft = new ArrayList<>();


    /**
     * UI
     */
    private FrameLayout view;
    private LinearLayout bottomBar;
    private RecyclerView mRvLeft;
    private RecyclerView mRvRight;
    private ImageView imgDown, imgLock, imgUp, imgDelete; //需要修改颜色的改为VectoreDrablea
    private TextView txtBack;
    private LinearLayout llBtmBar;

    private GridLayoutManager mGridLayoutManager;

    /**
     * Data
     */
    private int popWidth;//popWindow 宽度
    private int popHeight;//popWindow 高度
    private Drawable bgImg;//背景图
    private int mLeftCheckedIndex = 0; //左侧选中的item的索引值
    private int mLeftCheckedLastIndex = 0; //左侧之前选中的itemn的所需值
    private boolean mLocked = false; //锁定
    /**
     * Columns in the right grid and the largest span getIndexSpanCount returns; a row is full when
     * its item spans add up to this.
     */
    private int spanCount = 4;
    private int mContainerWidth = 0; //容器宽度
    private int horizantalPadding = 0;
    private int mLeftRvWidth = 0; //左侧RecyclerView的宽度
    private int currentSpanCount = 0; //当前要设置的Item的宽度，是spanCount的度量值
    private int nextSpanCount = 0; //下一个要设置的Item的宽度，是spanCount的度量值
    private int bottomBarHeight = 0; //底部bottomBar的高度
    private int minKeyBoardHeight; //键盘最小高度
    private int needLoadNextPageCount = 10; //距离右侧最底部还有 needLoadNextPageCount时加载下一页数据

    private HashMap<Integer, Integer> spanCountCache = new HashMap<>();
    /**
     * Reset to spanCount at position 0 and whenever a row fills in the span lookup.
     */
    private int surplusSpanCount = spanCount; //剩余可以放置的spanCount的空间


    /**
     * Most recent symbols loaded for category 0, taken from the database newest first.
     */
    private int lately_symbol_limit = 50;
    /**
     * Kept only for callers; this class just stores and returns it.
     */
    private boolean isCandidateMoreShow = false;
    private boolean isInNightMode = false; //是否为暗黑模式
    private boolean isLoadingCandidate; //是否正在加载更多选字
    /**
     * Chooses the category first shown in symbol mode, and whether closing the popup calls
     * keyBoardGoBack.
     */
    private KeyboardType mFromKeyBoardType; //是由哪个界面返回到本界面的
    /**
     * 符号和表情DaoUtils
     */
    private DatabaseHolder symbolDaoUtils;

    /**
     * 点击事件监听回调
     */
    private OnSymbolClickListener onSymbolClickListener;
    /**
     * Candidates shown when the popup opens in candidate mode; later pages arrive through
     * refreshDataFromCandidate.
     */
    private List<CandidateEntity> listCandidateEntity;
    private Typeface typeface;

    private BottomMoreViewPopWindow() {
    }

    /**
     * Callbacks to the keyboard: both modes report a tapped item's text and grid position through
     * onSymbolItemClick, and the bottom bar's back text calls onSymbolBack.
     */
    public interface OnSymbolClickListener {

        /**
         * 符号item点击回调
         */
        void onSymbolItemClick(String monitorText, int position);

        /**
         * 删除文字
         */
        void onDeleteText();

        /**
         * 符号界面返回
         */
        void onSymbolBack();

        /**
         * 符号界面返回
         */
        void keyBoardGoBack();
    }


    /**
     * The no-argument constructor is private, so callers start from the five-argument constructor
     * and chain setters, and build hands the whole builder to the window's constructor.
     */
    public static class Builder {
        /**
         * PopWinodw 属性设置
         */
        private int popWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        private int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Drawable bgImg;
        private String type = "";
        private int fontColorNormal = 0xFFFFFF;
        private int fontColorPressed = 0xFFFFFF;
        private int leftCheckedBgColor = 0xFFFFFF;
        private int btmBarBgColor = 0xFFFFFF;
        private int btmBarTxtBgColor = 0xFFFFFF;
        private int btmBarTxtColor = 0xFFFFFF;
        private int btmBarSvgColor = 0xFFFFFF;
        private int itemFontTxtColor = 0xFFFFFF;
        private int btmBarSvgDisableColor = 0xFFFFFF;
        private Typeface typeface;
        private int lately_symbol_limit = 50;
        private OnSymbolClickListener onSymbolClickListener;
        private KeyboardType mFromKeyBoardType;

        private List<BottomCommonMoreViewEntity> mListRight = new ArrayList<>();
        private List<BottomCommonMoreViewEntity> mListLeft = new ArrayList<>();
        /**
         * Lower limit for the popup height; the window's constructor takes the larger of this and
         * popHeight.
         */
        private int minKeyBoardHeight; //键盘最小高度
        private boolean isInNightMode = false; //是否为暗黑模式
        private List<CandidateEntity> listCandidateEntity;


        private Builder() {
        }

        /**
         * Sets the size, background, mode type and typeface; every other setting keeps its default
         * unless a setter changes it.
         */
        public Builder(int popWidth, int popHeight, Drawable bgImg, String type,Typeface typeface) {
            this.popWidth = popWidth;
            this.popHeight = popHeight;
            this.bgImg = bgImg;
            this.type = type;
            this.typeface=typeface;
        }


        public Builder setMinKeyBoardHeight(int minKeyBoardHeight) {
            this.minKeyBoardHeight = minKeyBoardHeight;
            return this;
        }

        public Builder setFontColorNormal(int fontColorNormal) {
            this.fontColorNormal = fontColorNormal;
            return this;
        }

        public Builder setFontColorPressed(int fontColorPressed) {
            this.fontColorPressed = fontColorPressed;
            return this;
        }

        public Builder setBtmBarBgColor(int btmBarBgColor) {
            this.btmBarBgColor = btmBarBgColor;
            return this;
        }

        public Builder setBtmBarTxtBgColor(int btmBarTxtBgColor) {
            this.btmBarTxtBgColor = btmBarTxtBgColor;
            return this;
        }

        public Builder setBtmBarTxtColor(int btmBarTxtColor) {
            this.btmBarTxtColor = btmBarTxtColor;
            return this;
        }

        public Builder setBtmBarSvgColor(int btmBarSvgColor) {
            this.btmBarSvgColor = btmBarSvgColor;
            return this;
        }

        public Builder setItemFontTxtColor(int itemFontTxtColor) {
            this.itemFontTxtColor = itemFontTxtColor;
            return this;
        }

        public Builder setBtmBarSvgDisableColor(int btmBarSvgDisableColor) {
            this.btmBarSvgDisableColor = btmBarSvgDisableColor;
            return this;
        }

        public Builder setLeftCheckedBgColor(int leftCheckedBgColor) {
            this.leftCheckedBgColor = leftCheckedBgColor;
            return this;
        }

        /**
         * Caps how many recent symbols category 0 loads.
         */
        public Builder setLately_symbol_limit(int lately_symbol_limit) {
            this.lately_symbol_limit = lately_symbol_limit;
            return this;
        }

        public Builder setOnSymbolClickListener(OnSymbolClickListener onSymbolClickListener) {
            this.onSymbolClickListener = onSymbolClickListener;
            return this;
        }

        public Builder setListCandidateEntity(List<CandidateEntity> listCandidateEntity) {
            this.listCandidateEntity = listCandidateEntity;
            return this;
        }

        public Builder setInNightMode(boolean inNightMode) {
            isInNightMode = inNightMode;
            return this;
        }

        public Builder setmFromKeyBoardType(KeyboardType mFromKeyBoardType) {
            this.mFromKeyBoardType = mFromKeyBoardType;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * Each call makes a new window that inflates its own views.
         */
        public BottomMoreViewPopWindow build() {
            return new BottomMoreViewPopWindow(this);
        }
    }

    public boolean isCandidateMoreShow() {
        return isCandidateMoreShow;
    }

    public void setCandidateMoreShow(boolean candidateMoreShow) {
        isCandidateMoreShow = candidateMoreShow;
    }

    /**
     * True from a next-page request in candidate mode until refreshDataFromCandidate gets the
     * page.
     */
    public boolean isLoadingCandidate() {
        return isLoadingCandidate;
    }

    public void setLoadingCandidate(boolean loadingCandidate) {
        isLoadingCandidate = loadingCandidate;
    }

    /**
     * Returns the mode type passed to the Builder, one of the two CONTENT_TYPE constants.
     */
    public String getShowType() {
        return itemType;
    }

    /**
     * Copies the builder's settings, builds the view tree and sets up the mode branch, then the
     * shared grid, buttons, span lookup and scroll listeners, and installs the content view last.
     */
    public BottomMoreViewPopWindow(Builder builder) {
        this.minKeyBoardHeight = builder.minKeyBoardHeight;
        this.popWidth = builder.popWidth;
        // A height smaller than the keyboard is raised, so with WRAP_CONTENT (-2) and a minimum of
        // 600 the window becomes 600 pixels high.
        this.popHeight = Math.max(this.minKeyBoardHeight, builder.popHeight);
        this.bgImg = builder.bgImg;
        this.itemType = builder.type;
        this.fontColorNormal = builder.fontColorNormal;
        this.fontColorPressed = builder.fontColorPressed;
        this.leftCheckedBgColor = builder.leftCheckedBgColor;
        this.btmBarBgColor = builder.btmBarBgColor;
        this.btmBarTxtBgColor = builder.btmBarTxtBgColor;
        this.btmBarTxtColor = builder.btmBarTxtColor;
        this.btmBarSvgColor = builder.btmBarSvgColor;
        this.itemFontTxtColor = builder.itemFontTxtColor;
        this.btmBarSvgDisableColor = builder.btmBarSvgDisableColor;
        this.onSymbolClickListener = builder.onSymbolClickListener;
        this.listCandidateEntity = builder.listCandidateEntity;
        this.mFromKeyBoardType = builder.mFromKeyBoardType;
        this.lately_symbol_limit = builder.lately_symbol_limit;
        this.isInNightMode = builder.isInNightMode;
        this.typeface=builder.typeface;


        this.setWidth(popWidth); //设置PopWindow宽度
        this.setHeight(popHeight); //设置PopWindow高度
        // The container width is the popup width; getIndexSpanCount subtracts the left list width
        // from it to get the grid width.
        this.mContainerWidth = popWidth;
        mListRight.clear();
        mListLeft.clear();
        view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_keyboard_bottom_view, null);

        // This item view is never shown: its text view supplies the padding and the text paint
        // that the span lookup uses to measure each symbol or candidate.
        final View itemview = LayoutInflater.from(context).inflate(R.layout.item_symbol_layout, null);
        TextView itemTxt = itemview.findViewById(R.id.item_symbol_layout_txt);
        int padding = itemTxt.getPaddingLeft();
        horizantalPadding = padding + itemTxt.getPaddingRight(); //左右内边距之和
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomBar = view.findViewById(R.id.ll_bottom);
        mRvLeft = view.findViewById(R.id.layout_keyboard_bottom_rv_left);
        mRvRight = view.findViewById(R.id.layout_keyboard_bottom_rv_right);
        imgDown = view.findViewById(R.id.img_down);
        imgLock = view.findViewById(R.id.img_lock);
        imgUp = view.findViewById(R.id.img_up);
        imgDelete = view.findViewById(R.id.img_delete);
        txtBack = view.findViewById(R.id.txt_back);
        llBtmBar = view.findViewById(R.id.ll_bottom);
        view.setBackgroundDrawable(bgImg); // 背景图
        llBtmBar.setBackgroundColor(btmBarBgColor); //底部Bar的背景色

        txtBack.setBackgroundColor(btmBarTxtBgColor); //底部txt的背景色
        txtBack.setTextColor(btmBarTxtColor); //底部txt的文字颜色色
        txtBack.setTypeface(typeface); //设置字体
        // In night mode a drawable is laid over the whole popup as its foreground; otherwise any
        // foreground is removed.
        view.setForeground(this.isInNightMode ? context.getResources().getDrawable(R.drawable.keyboard_night) : null); //在暗黑模式下
        // The arrows start in the enabled colour; the scroll listener below changes them to the
        // disabled colour when the grid can't scroll that way.
        imgDown.setImageDrawable(getVectorDraw(btmBarSvgColor, R.drawable.more_down));  //更多项中<符号选择>的所有ImageView颜色
        imgUp.setImageDrawable(getVectorDraw(btmBarSvgColor, R.drawable.more_up));
        imgDelete.setImageDrawable(getVectorDraw(btmBarSvgColor, R.drawable.del));

        mGridLayoutManager = new GridLayoutManager(context, spanCount);

        switch (itemType) {
            case CONTENT_TYPE_MORE_SYMBOL:
                // The first category comes from the keyboard that opened the popup: 1 for the
                // Chinese and WB_26 boards, 2 for the English and EN_9 boards, otherwise 0, the
                // recent list.
                if (mFromKeyBoardType == KeyboardType.SYMBOL_ZH || mFromKeyBoardType == KeyboardType.WB_26 || mFromKeyBoardType == KeyboardType.SYMBOL_ZH2) {
                    mLeftCheckedIndex = 1;
                } else if (mFromKeyBoardType == KeyboardType.SYMBOL_EN || mFromKeyBoardType == KeyboardType.SYMBOL_EN2 || mFromKeyBoardType == KeyboardType.EN_9) {
                    mLeftCheckedIndex = 2;
                }

                // Loads that category's saved lock state before any symbol is tapped, so
                // onRightItemClick knows whether to stay open.
                updateLockStatus(mLeftCheckedIndex);

                symbolDaoUtils = new DatabaseHolder(context);
                imgDelete.setVisibility(View.VISIBLE);
                imgLock.setVisibility(View.VISIBLE);
                mRvLeft.setVisibility(View.VISIBLE);
                // Left row i goes with case i in getSymBolMore, so the order of this array has to
                // match that switch.
                final String[] symBol_Classy = context.getResources().getStringArray(R.array.symBol_Classy);
                for (int i = 0; i < symBol_Classy.length; i++) {
                    mListLeft.add(new BottomCommonMoreViewEntity(symBol_Classy[i], fontColorNormal, fontColorPressed, mLeftCheckedIndex == i, leftCheckedBgColor));
                }
                mListRight.addAll(getSymBolMore(mLeftCheckedIndex));
                bottomCommonMoreLeftAdapter = new BottomMoreLeftAdapter(mRvLeft, mListLeft, R.layout.item_symbol_left_layout, CONTENT_TYPE_MORE_SYMBOL,typeface);
                bottomCommonMoreRightAdapter = new BottomMoreRightAdapter(mRvRight, mListRight, R.layout.item_symbol_layout, CONTENT_TYPE_MORE_SYMBOL,typeface); //右轮廓，通用
                bottomCommonMoreLeftAdapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping the category already shown does nothing, so the list isn't
                        // reloaded and the scroll position stays.
                        if (position == mLeftCheckedIndex) {
                            return;
                        }
                        // The right list is about to be replaced, so the cached spans no longer
                        // fit it; position 0 resets surplusSpanCount, so clearing the cache is
                        // enough for a fresh layout.
                        spanCountCache.clear(); //清空HashMap
                        PrefUtils.put(SYMBOL_CHECKED_INDEX, position, true); //记录当前左侧选中项

                        // Each category has its own lock, so switching category reloads the lock
                        // icon and mLocked from preferences.
                        updateLockStatus(position);

                        // The old index is kept so that its row can be unchecked after the new one
                        // is checked.
                        mLeftCheckedLastIndex = mLeftCheckedIndex;
                        mLeftCheckedIndex = position;

                        BottomMoreViewPopWindow.this.mListRight.clear();
                        BottomMoreViewPopWindow.this.mListRight.addAll(getSymBolMore(BottomMoreViewPopWindow.this.mLeftCheckedIndex)); //获取当前左侧选中项对应的符号

                        // Only two rows change state, but the whole left list is redrawn.
                        bottomCommonMoreLeftAdapter.getDataLists().get(mLeftCheckedIndex).setChecked(true); //当前项被从选中
                        bottomCommonMoreLeftAdapter.getDataLists().get(mLeftCheckedLastIndex).setChecked(false); //之前被选中的项，取消选中
                        bottomCommonMoreLeftAdapter.notifyDataSetChanged();
                        bottomCommonMoreRightAdapter.notifyDataSetChanged();

                        mRvRight.scrollToPosition(0); //回到顶部
                    }
                });
                mRvLeft.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                mRvLeft.setAdapter(bottomCommonMoreLeftAdapter);
                // The lock button flips and saves the lock of whichever category is shown.
                imgLock.setOnClickListener(this::toggleLock);

                // The long-press timeout is read once here and used as the pause between repeated
                // deletes.
                localLongPressTime = Const.Companion.getLongPressTimeOut();
                imgDelete.
                        setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {

                                // Long press deletes repeatedly on a background thread, once per
                                // long-press timeout interval, until the touch listener clears
                                // isInLongDel or a newer long press starts its own loop.
                                isInLongDel = true;
                                // Each long press takes a new number; the loop below keeps running
                                // only while it is the latest press and isInLongDel stays true.
                                final int press = ++longDelCount;

                                ThreadUtils.execute(new ThreadUtils.Task<String>() {
                                    @Override
                                    public String doInBackground() {
                                        while (isInLongDel && press == longDelCount) {
                                            if (isInLongDel && press == longDelCount) {
                                                // Sends a delete key to the input service, once per
                                                // pass of the loop.
                                                Trime.getInstance().onCodeInput(KeyEvent.KEYCODE_DEL, false);
                                            }
                                            try {
                                                // An interrupt is only printed; the loop then checks
                                                // its conditions again and goes on.
                                                Thread.sleep(localLongPressTime);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    public void onSuccess(String result) {

                                    }
                                });
                                // Returning false leaves the long click unconsumed.
                                return false;
                            }
                        });
                // Ends long-press deleting and handles a single tap; it always returns false so
                // the view still detects clicks and long clicks.
                imgDelete.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On release without a long press, one delete is sent; on release after a
                        // long press, or on cancel, isInLongDel is cleared, which stops the
                        // background loop.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!isInLongDel) {
                                Trime.getInstance().onCodeInput(KeyEvent.KEYCODE_DEL, false);
                                return false;
                            }
                        } else if (event.getAction() != MotionEvent.ACTION_CANCEL) {
                            return false;
                        }
                        isInLongDel = false;
                        return false;
                    }
                });
                BottomMoreViewPopWindow.this.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Only the SYMBOL_EN and SYMBOL_ZH keyboards are told to go back when the
                        // popup closes.
                        if (mFromKeyBoardType == KeyboardType.SYMBOL_EN || mFromKeyBoardType == KeyboardType.SYMBOL_ZH) {
                            onSymbolClickListener.keyBoardGoBack();
                        }
                    }
                });
                // Right-grid taps in symbol mode are reported, saved as recents and may close the
                // picker; see onRightItemClick.
                bottomCommonMoreRightAdapter.setOnItemClickListener(this::onRightItemClick);
                break;
            case CONTENT_TYPE_MORE_CANDIDATE:
                // Candidate mode shows only the right grid and the arrow and back controls.
                imgDelete.setVisibility(View.GONE); //在选字模式下不显示删除、锁定按钮和左侧列表
                imgLock.setVisibility(View.GONE);
                mRvLeft.setVisibility(View.GONE);
                if (listCandidateEntity != null && listCandidateEntity.size() > 0) {
                    this.getBottomEntyFromCandidate(listCandidateEntity);
                    bottomCommonMoreRightAdapter = new BottomMoreRightAdapter(mRvLeft, mListRight, R.layout.item_symbol_layout, CONTENT_TYPE_MORE_CANDIDATE,typeface);
                }
                // Candidate taps only report the text and position; nothing is saved and the popup
                // isn't closed here.
                bottomCommonMoreRightAdapter.setOnItemClickListener((view, position) -> onSymbolClickListener.onSymbolItemClick(mListRight.get(position).getContent(),  position));
                // Asks the keyboard for more candidates when the grid nears its end.
                mRvRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // The grid's layout manager is a GridLayoutManager, which is a subclass of
                        // LinearLayoutManager, so this cast succeeds.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvRight.getLayoutManager();
                        int lastCompletepositon = layoutManager.findLastCompletelyVisibleItemPosition();
                        int itemCount = mRvRight.getAdapter().getItemCount();
                        // With 40 items and item 31 the last fully visible one, 40 - 31 = 9 is at
                        // most 10, so the next page is requested.
                        if (itemCount - lastCompletepositon <= needLoadNextPageCount) {//距离底部不超过needLoadNextPageCount个Item时开始加载下一页词语
                            // A request goes out only when the keyboard isn't already loading and
                            // Rime reports more candidates, so repeated scroll events don't ask
                            // twice.
                            if (!Trime.getInstance().isLoadingCandidate()) { //加载完成了
                                if (Rime.hasRight()) {
                                    isLoadingCandidate = true;
                                    AppConfig.log("btmMore--setIsLoadingCandidate--true");
                                    Trime.getInstance().keyboardSwitcher.loadNextPageCandidate();
                                }

                            }
                        }
                    }
                });
                break;
        }
        // Both modes share this grid of spanCount columns for the right list.
        mRvRight.setLayoutManager(mGridLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_bottom)); //设置RecyclerView中的divider的样式
        mRvRight.addItemDecoration(dividerItemDecoration);
        mRvRight.setAdapter(bottomCommonMoreRightAdapter);
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls down by the popup height less the bottom bar, about one visible page;
                // bottomBarHeight stays 0 until the posted measure below runs.
                mRvRight.smoothScrollBy(0, BottomMoreViewPopWindow.this.popHeight - BottomMoreViewPopWindow.this.bottomBarHeight);
            }
        });
        imgUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRvRight.smoothScrollBy(0, -(BottomMoreViewPopWindow.this.popHeight - BottomMoreViewPopWindow.this.bottomBarHeight));
            }
        });
        // The back text returns to the keyboard in both modes.
        txtBack.setOnClickListener(v -> onSymbolClickListener.onSymbolBack()); //点击返回，重新回到键盘界面
        // Spans are computed in sequence and cached per position in spanCountCache. The row state
        // (surplusSpanCount and nextSpanCount) carries over from one call to the next, so
        // recomputing a position later would give a different answer. The cache has to be cleared
        // every time mListRight is replaced.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A cached 0 is returned as 1, since a grid item needs at least one span.
                if (spanCountCache.containsKey(position)) {
                    return spanCountCache.get(position) == 0 ? 1 : spanCountCache.get(position);
                }
                // Position 0 starts a new row, so leftover row state from an earlier list is reset
                // here.
                if (position == 0) {
                    if (surplusSpanCount != spanCount) {
                        surplusSpanCount = spanCount;
                    }
                    final String text = mListRight.get(position).getContent();
                    // The item's width is the measured text plus the left and right padding; the
                    // letter-spacing term is added next, so with a measured width of 120, padding
                    // of 40 and no letter spacing the width is -1 + 160 = 159.
                    float width = itemTxt.getPaint().measureText(text) + horizantalPadding;
                    currentSpanCount = getIndexSpanCount(text, (int) (itemTxt.getLetterSpacing() * text.length() - 1 + width));
                } else {
                    // Every later item takes the span worked out for it while the item before it
                    // was processed.
                    currentSpanCount = nextSpanCount;
                }
                // The last item doesn't look ahead, so it keeps its own span and the row isn't
                // widened.
                if ((position + 1) < mListRight.size()) {
                    String text = mListRight.get(position + 1).getContent();
                    if (!TextUtils.isEmpty(text)) {
                        float width = itemTxt.getPaint().measureText(text) + horizantalPadding;
                        nextSpanCount = getIndexSpanCount(text, (int) (itemTxt.getLetterSpacing() * text.length() - 1 + width));
                    } else {
                        // An empty next item is given one span.
                        nextSpanCount = 1;
                    }

                    // With spans 1, 2, 2 in four columns: item 0 leaves 3, which fits the next 2,
                    // so it keeps 1; item 1 leaves 1, which can't fit the next 2, so it widens to
                    // 3 and a new row starts; item 2 is last and keeps 2.
                    surplusSpanCount -= currentSpanCount;

                    if (surplusSpanCount == 0) {
                        surplusSpanCount = spanCount;
                    } else if (surplusSpanCount < nextSpanCount) {
                        currentSpanCount = currentSpanCount + surplusSpanCount;
                        surplusSpanCount = spanCount;
                    }
                }
                // Stores the answer so that later layout passes get the same span and don't run
                // the row state on again.
                spanCountCache.put(position, currentSpanCount);
                return currentSpanCount;
            }
        });
        // The bottom bar's height is only known after layout, so it is read in a posted runnable;
        // until then the arrow scroll uses the full popup height.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                bottomBarHeight = bottomBar.getHeight();
            }
        });
        // Until this runs, mLeftRvWidth is 0 and getIndexSpanCount measures against the full popup
        // width.
        mRvLeft.post(new Runnable() {
            @Override
            public void run() {
                mLeftRvWidth = mRvLeft.getWidth();
            }
        });
        // Enables and recolours the arrows by whether the grid can still scroll down or up; the
        // drawable is only swapped when the enabled state changes.
        mRvRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRvRight.canScrollVertically(1)) {
                    if (!imgDown.isEnabled()) {
                        imgDown.setEnabled(true);
                        imgDown.setImageDrawable(getVectorDraw(btmBarSvgColor, R.drawable.more_down));
                    }
                } else {
                    if (imgDown.isEnabled()) {
                        imgDown.setEnabled(false);
                        imgDown.setImageDrawable(getVectorDraw(btmBarSvgDisableColor, R.drawable.more_down));
                    }
                }
                if (mRvRight.canScrollVertically(-1)) {
                    if (imgUp.isEnabled()) {
                        return;
                    }
                    imgUp.setEnabled(true);
                    imgUp.setImageDrawable(getVectorDraw(btmBarSvgColor, R.drawable.more_up));
                } else if (imgUp.isEnabled()) {
                    imgUp.setEnabled(false);
                    imgUp.setImageDrawable(getVectorDraw(btmBarSvgDisableColor, R.drawable.more_up));
                }
            }
        });
        // Installs the content view as the last step, after every listener is in place.
        setContentView(view);
    }

    /**
     * 在点击锁定的时候应当保存该锁定状态
     */
    public void toggleLock(View v) {
        // Flips the lock of the category shown, saves it under that category's key and switches
        // the icon between locked and unlocked.
        mLocked = !mLocked;
        PrefUtils.put(SYMBOL_LOCKED_INDEX+ mLeftCheckedIndex, mLocked, true); //记录当前左侧选中项的锁定状态
        imgLock.setImageDrawable(getVectorDraw(btmBarSvgColor, mLocked ? R.drawable.more_locked : R.drawable.more_lock));
    }

    /**
     * Reports the tapped symbol, saves it as a recent entry stamped with the current time so that
     * category 0 lists it first, and goes back to the keyboard unless the category is locked.
     */
    public void onRightItemClick(View view, int position) {
        onSymbolClickListener.onSymbolItemClick(mListRight.get(position).getContent(), position);
        // The last constructor argument is 1 when the English category (index 2) is shown, else 0;
        // category 0 reads sortNum == 1 back into the item it builds.
        ContentEntry symbolEntity = new ContentEntry(null, mListRight.get(position).getContent(), System.currentTimeMillis(),0,position,mLeftCheckedIndex==2?1:0);
        // insertOrReplace writes over a matching row instead of failing.
        DatabaseManager.instance.getDaoSession().getSymbolEntityDao().insertOrReplace(symbolEntity);
        if (!mLocked) {
            onSymbolClickListener.onSymbolBack();
        }

    }

    //将候选词转换为底部更多视图的数据
    private List<BottomCommonMoreViewEntity> getBottomEntyFromCandidate(List<CandidateEntity> list) {
        // Appends, never replaces: each candidate becomes an item in the item font colour, and the
        // shared list is returned, so callers clear it first when a fresh list is wanted.
        for (CandidateEntity item : list) {
            mListRight.add(new BottomCommonMoreViewEntity(item.getText(), itemFontTxtColor, fontColorPressed));
        }
        return mListRight;
    }

    /**
     * Builds the right-grid items for a category: index 0 queries the database, and indexes 1 to
     * 15 read a string array.
     */
    private List<BottomCommonMoreViewEntity> getSymBolMore(int mLeftCheckedIndex) {
        List<BottomCommonMoreViewEntity> list = new ArrayList<>();
        int id;
        switch (mLeftCheckedIndex) {
            case 0: {
                // Newest first by update time, capped at lately_symbol_limit rows.
                List<ContentEntry> listSymbolEntity = DatabaseManager.instance.getDaoSession()
                        .queryBuilder(ContentEntry.class)
                        .orderDesc(SymbolEntityDao.Properties.UpdateTime)
                        .limit(lately_symbol_limit)
                        .list();

                for (ContentEntry symbolEntity : listSymbolEntity) {
                    list.add(new BottomCommonMoreViewEntity(symbolEntity.content,
                            itemFontTxtColor,
                            fontColorPressed,
                            symbolEntity.sortNum==1));
                }
                //为保证降序排列，返回时不重新赋值索引
                return list;
            }
            case 1:
                id = R.array.symbol_brackets;
                break;
            case 2:
                id = R.array.symbol_en;
                break;
            case 3:
                id = R.array.symbol_menu_pictures;
                break;
            case 4:
                id = R.array.symbol_new;
                break;
            case 5:
                id = R.array.symbol_roman;
                break;
            case 6:
                id = R.array.symbol_num;
                break;
            case 7:
                id = R.array.symbol_other;
                break;
            case 8:
                id = R.array.symbol_punctuation;
                break;
            case 9:
                id = R.array.symbol_math;
                break;
            case 10:
                id = R.array.symbol_ancient_book;
                break;
            case 11:
                id = R.array.symbol_special;
                break;
            case 12:
                id = R.array.symbol_square_frame;
                break;
            case 13:
                id = R.array.special_chars;
                break;
            case 14:
                id = R.array.symbol_line_division;
                break;
            case 15:
                id = R.array.x_2_like_char;
                break;
            // An index outside 0 to 15 falls back to the brackets array.
            default:
                id = R.array.symbol_brackets;
                break;
        }
        final String[] menu_symbols = context.getResources().getStringArray(id);
        for (String symbol : menu_symbols) {
            list.add(new BottomCommonMoreViewEntity(symbol, itemFontTxtColor, fontColorPressed));
        }
        return list;
    }

    /**
     * 根据容器的宽度动态计算Item的容纳个数
     *
     * @param text 文字文本内容
     * @param full 文字所需的宽度
     * @return Item占用的spanCount
     */
    private int getIndexSpanCount(String text, int full) {
        // Chooses the span by the share of the grid width the text needs: with a 1080-pixel popup
        // and no left list, a width of at least 756 gets 4, at least 486 gets 3, at least 216 gets
        // 2, and 159 gets 1.
        if (full >= (mContainerWidth - mLeftRvWidth) * 0.7) { //为4
            return spanCount;
        } else if (full >= (mContainerWidth - mLeftRvWidth) * 0.45) { //为3
            return 3;
        } else if (full >= (mContainerWidth - mLeftRvWidth) * 0.2) {//为2
            return 2;
        } else { //为1
            return 1;
        }
    }

    /**
     * Gives back the drawable from Const.getVector tinted with the given colour, as used for the
     * arrow, delete and lock icons.
     */
    private VectorDrawableCompat getVectorDraw(int color, int drawableId) {
        return Const.Companion.getVector(drawableId, color);
    }

    /**
     * 更新“锁定”状态的状态
     *
     * @param position 左侧选中项的索引
     */
    private void updateLockStatus(int position) {
        // Reads the saved lock for the category at the given index, false if none was saved, and
        // shows the matching lock icon.
        mLocked = (boolean) PrefUtils.get(SYMBOL_LOCKED_INDEX + position, false);
        imgLock.setImageDrawable(getVectorDraw(btmBarSvgColor, mLocked ? R.drawable.more_locked : R.drawable.more_lock));
    }

    /**
     * Pause between repeated deletes, in milliseconds, set from the long-press timeout in symbol
     * mode.
     */
    private int localLongPressTime = 0;
    /**
     * volatile because the delete loop reads it on a background thread while the touch listener
     * writes it on the UI thread.
     */
    private volatile boolean isInLongDel = false; //长按删除
    // Counts the long presses, so a delete loop started by an earlier press stops at a new one.
    private volatile int longDelCount = 0;

    /**
     * Takes candidates from the keyboard: it replaces the list when the keyboard isn't loading,
     * and otherwise appends them as the next page.
     */
    public void refreshDataFromCandidate(List<CandidateEntity> candidates) {
        //如果不是加载更多时，数据必须清除
        if (!Trime.getInstance().isLoadingCandidate()) {
            // A fresh list starts with an empty span cache and a full row, as a category switch in
            // symbol mode does.
            mListRight.clear();
            surplusSpanCount = spanCount;
            spanCountCache.clear();
        }


        // An empty or null page only ends the loading state.
        if (candidates != null && candidates.size() > 0) {
            // The new page goes in where the list ended before it.
            int start = mListRight.size();
            this.getBottomEntyFromCandidate(candidates);
            if (Trime.getInstance().isLoadingCandidate()) {
                // Appends tell the adapter only about the new range, so the grid keeps its place;
                // the notify runs from the grid's message queue.
                mRvRight.post(new Runnable() {
                    @Override
                    public void run() {
                        bottomCommonMoreRightAdapter.notifyItemRangeInserted(start, candidates.size());
                        bottomCommonMoreRightAdapter.notifyItemRangeChanged(start, candidates.size());
                    }
                });
            } else {
                // A replaced list is fully redrawn and scrolled back to the top.
                mRvRight.post(new Runnable() {
                    @Override
                    public void run() {
                        bottomCommonMoreRightAdapter.notifyDataSetChanged();
                        mRvRight.scrollToPosition(0); //回到顶部
                    }
                });
            }
            AppConfig.log("btmMore--setIsLoadingCandidate--false");
            // Clearing this lets the next scroll near the bottom ask for another page.
            isLoadingCandidate = false;
        } else {
            // A fresh empty list was cleared above; the grid must drop its rows too.
            bottomCommonMoreRightAdapter.notifyDataSetChanged();
            isLoadingCandidate = false;
        }
    }
}
