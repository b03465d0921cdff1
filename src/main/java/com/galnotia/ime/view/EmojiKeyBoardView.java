/*
 * Builds an input-method panel for picking emoji and kaomoji, with a top tab row for the content
 * kind, a bottom tab row for sections and one RecyclerView grid for the items. The full
 * constructor calls initView, which wires tabs, the delete and back buttons and scroll sync, then
 * restores the last saved tab choices. Selecting a top tab rebuilds the bottom tabs and reloads
 * the grid through refreshRvData, which also fills endItemsIndex with each section's start
 * position. The bottom tab listener and the scroll listener both read endItemsIndex, one to jump
 * to a section and the other to highlight the section being viewed. Tapping an item sends it to
 * the Trime instance and stores it in the history repository, which feeds the history section the
 * next time the grid is loaded.
 */
package com.galnotia.ime.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import util.thread.ThreadUtils;
import com.google.gson.Gson;
import ime.db.HistoryEmojiRepository;
import ime.db.entity.HistoryEmojiEntity;

import app.util2.PrefUtils;
import app.util2.FileUtils;

import com.google.android.material.tabs.TabLayout;
import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.adapter.Emoji5Adapter;
import com.galnotia.ime.adapter.YanTextAdapter;
import com.galnotia.ime.entity.Emoji5Entity;
import com.galnotia.ime.entity.Emoji5EntityItem;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EmojiKeyBoardView extends FrameLayout {
    private int width, height, fontColorNormal, fontColorPressed, tabLayoutBgColor, svgNormal, svgPressed;
    private TabLayout emojiTopTab, emojiBtmTab;
    private RecyclerView rvEmoji;
    private ImageView imgDelete, imgBack;
    private Context context;
    private XRecyclerViewAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnEmojiKeyBoardListener onEmojiKeyBoardListener;
    private static String TAG = "EmojiKeyBoardView";
    private HistoryEmojiRepository historyEmojiDaoUtils;
    public static final String EMPTY_HISTORY_STR = "emptyHistory";
    public static final String END_ITEM_STR = "endItem";
    /**
     * Start position of each bottom-tab section in the current list, rebuilt on every
     * refreshRvData; entry 0 is always 0, so the first tab scrolls to the top.
     */
    private int[] endItemsIndex;
    /**
     * Last bottom tab index that was reached by scrolling or by selection, used so a tab selected
     * by the scroll listener does not trigger a second jump.
     */
    private int btmScrollCacheIndex = -1;
    private int localTopTabIndex = 0;
    private int localBtmTabIndex = 1;
    /**
     * Row-packing state for the kaomoji grid: spanCount is the grid width in spans,
     * surplusSpanCount the spans left in the row being filled, and current/next hold the spans
     * wanted by the item being sized and by the one after it.
     */
    private int spanCount = 4, currentSpanCount = 0, nextSpanCount = 0, surplusSpanCount = 4;
    /**
     * Span size already given per position, so repeat lookups for a position return the same
     * answer even though the packing state has moved on; cleared whenever the kaomoji list is
     * rebuilt.
     */
    private HashMap<Integer, Integer> spanCountCache = new HashMap<>();
    private int horizantalPadding = 0;
    private int horizantalMarging = 0;


    /**
     * Inflation constructor: it only calls super, so no content or listeners are set up; only the
     * full constructor below builds the panel.
     */
    public EmojiKeyBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnEmojiKeyBoardListener {
        void onBackClick();
    }

    /**
     * Fields and the history repository are assigned before initView because initView selects the
     * saved tab, which immediately loads grid data and reads history.
     */
    public EmojiKeyBoardView(Context context, int width, int height, int fontColorNormal,
                             int fontColorPressed, int tabLayoutBgColor, int svgNormal,
                             int svgPressed,
                             OnEmojiKeyBoardListener onEmojiKeyBoardListener) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.fontColorNormal = fontColorNormal;
        this.fontColorPressed = fontColorPressed;
        this.tabLayoutBgColor = tabLayoutBgColor;
        this.svgNormal = svgNormal;
        this.svgPressed = svgPressed;
        this.onEmojiKeyBoardListener = onEmojiKeyBoardListener;
        historyEmojiDaoUtils = new HistoryEmojiRepository(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_view_emoji, null);
        // The fixed width given here is also the width the kaomoji span sizing measures text
        // against.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        View viewEmojiViewGuide = view.findViewById(R.id.viewEmojiViewGuide);
        rvEmoji = view.findViewById(R.id.rvEmoji);
        emojiTopTab = view.findViewById(R.id.emojiTopTab);
        emojiBtmTab = view.findViewById(R.id.emojiBtmTab);
        imgDelete = view.findViewById(R.id.imgDelete);
        imgBack = view.findViewById(R.id.imgBack);

        emojiTopTab.setTabTextColors(fontColorNormal, fontColorPressed);
        emojiTopTab.setSelectedTabIndicatorColor(fontColorPressed);
        emojiTopTab.setTabRippleColor(getColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, fontColorPressed, fontColorNormal));

        emojiBtmTab.setTabRippleColor(getColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, fontColorPressed, fontColorNormal));
        emojiBtmTab.setTabIconTint(getColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, fontColorPressed, fontColorNormal));
        emojiBtmTab.setSelectedTabIndicatorHeight(0);


        emojiTopTab.setBackgroundColor(tabLayoutBgColor);
        imgDelete.setBackgroundColor(tabLayoutBgColor);


        imgDelete.setImageDrawable(getVector(R.drawable.icon_close, false));
        imgBack.setImageDrawable(getVector(R.drawable.icon_return, false));
        imgBack.setBackgroundColor(tabLayoutBgColor);
        viewEmojiViewGuide.setBackgroundColor(tabLayoutBgColor);

        Const.Companion.setMaxFlingVelocity(rvEmoji, 3000);

        imgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojiKeyBoardView.this.onEmojiKeyBoardListener.onBackClick();
            }
        });


        // Interval between repeated deletes while the delete button is held.
        localLongPressTime = Const.Companion.getLongPressTimeOut();

        imgDelete.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isInLongPressed = true;
                // Each long press gets its own number, and the background loop below compares
                // against it so only the newest press keeps deleting.
                final int press = ++longPressCount;
                ThreadUtils.execute(new ThreadUtils.Task<String>() {
                    @Override
                    public String doInBackground() {
                        // The first delete is sent at once when the long press starts, then one
                        // more after each sleep until the press ends.
                        while (isInLongPressed && press == longPressCount) {
                            try {
                                // The flag and the press are read again after each sleep, so a
                                // release or a newer long press stops these deletes within one interval.
                                if (isInLongPressed && press == longPressCount) {
                                    Trime.getInstance()
                                            .onCodeInput(KeyEvent.KEYCODE_DEL, false);
                                }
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
                // Returning false leaves the long click unconsumed, so the touch listener below
                // still gets the release that ends the loop.
                return false;
            }
        });
        imgDelete.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A short tap deletes once on release; if a long press is running, the release
                // only clears the flag so the background loop stops. Returning false lets the
                // view's own touch handling run, which is what detects the long press.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isInLongPressed) {
                        Trime.getInstance().onCodeInput(KeyEvent.KEYCODE_DEL, false);
                        return false;
                    }
                    isInLongPressed = false;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isInLongPressed = false;
                }
                return false;
            }
        });


        // The saved bottom tab is keyed by the saved top tab, e.g. "0_emoji_lev2_index", so each
        // content kind remembers its own section.
        localTopTabIndex = (int) PrefUtils.getPref("emoji_lev1_index", 0);

        localBtmTabIndex =
            (int) PrefUtils.getPref(localTopTabIndex + "_emoji_lev2_index",
                1);

        // This listener is attached before any top tab is added, so the selection made while
        // adding tabs and the restore at the end both run it.
        emojiTopTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                PrefUtils.putPref("emoji_lev1_index", tab.getPosition(),
                    true);
                // The bottom tabs are rebuilt before the grid is loaded, because refreshRvData
                // sizes its section array from the bottom tab count.
                resetBtmTabContent(tab.getPosition());
                refreshRvData(emojiTopTab.getSelectedTabPosition());
                setEmojiViewGuideState(
                    viewEmojiViewGuide, emojiBtmTab,
                        emojiTopTab.getWidth(),
                    imgDelete.getWidth() + imgBack.getWidth());
                // Bottom tab 1 is selected after every top switch; the rebuilt rows always have at
                // least two tabs for top tabs 0 to 3.
                emojiBtmTab.getTabAt(1).select();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        emojiBtmTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                PrefUtils.putPref(
                    emojiTopTab.getSelectedTabPosition() + "_emoji_lev2_index",
                    tab.getPosition(), true);
                // The rvEmoji layout manager check keeps this from scrolling before the first
                // refreshRvData has set a layout manager and endItemsIndex; the cache check skips
                // the jump when the scroll listener made this selection.
                updateBtmTabStateByIndex(tab.getPosition(), true);
                if (rvEmoji.getLayoutManager() != null
                        && btmScrollCacheIndex != tab.getPosition()) {
                    if (rvEmoji.getLayoutManager() instanceof GridLayoutManager) {
                        ((LinearLayoutManager) rvEmoji.getLayoutManager()).scrollToPositionWithOffset(
                            endItemsIndex[tab.getPosition()], 0);
                    } else if (rvEmoji.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                        ((StaggeredGridLayoutManager) rvEmoji.getLayoutManager()).scrollToPositionWithOffset(
                            endItemsIndex[tab.getPosition()], 0);
                    }
                }
                btmScrollCacheIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs get their plain colours back through the same helper.
                updateBtmTabStateByIndex(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Top tabs come from a string array resource, one tab per title.
        String[] titles = context.getResources().getStringArray(R.array.emoja_titles);
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = emojiTopTab.newTab();
            tab.setText(titles[i]);
            emojiTopTab.addTab(tab);
        }

        // Posted so the tab and button widths are measured after layout; before that they read as
        // zero.
        imgDelete.post(new Runnable() {
            @Override
            public void run() {
                setEmojiViewGuideState(viewEmojiViewGuide,
                    emojiBtmTab, emojiTopTab.getWidth(), imgBack.getWidth() + imgDelete.getWidth());
            }
        });



        rvEmoji.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int endVisibleItemPos = 0, firstVisibleItemPosCompletely = 0;
                // For any other layout manager both positions stay 0, which maps to the first
                // bottom tab.
                if (rvEmoji.getLayoutManager() instanceof GridLayoutManager) {
                    // Grid布局滚动监听处理
                    endVisibleItemPos =
                        ((GridLayoutManager) rvEmoji.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    firstVisibleItemPosCompletely =
                        ((GridLayoutManager) rvEmoji.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                }

                int btmIndex = btmTabIndexForScroll(endItemsIndex, firstVisibleItemPosCompletely,
                    endVisibleItemPos);
                if (emojiBtmTab.getSelectedTabPosition() != btmIndex
                        && btmIndex < emojiBtmTab.getTabCount()) {
                    // The cache is set before select() so the bottom tab listener sees the index
                    // as already reached and does not scroll back to the section start.
                    btmScrollCacheIndex = btmIndex;
                    emojiBtmTab.getTabAt(btmIndex).select();
                }
            }
        });
        // Restores the saved top tab and then the saved section within it, each select running its
        // listener.
        emojiTopTab.getTabAt(localTopTabIndex).select();
        emojiBtmTab.getTabAt(localBtmTabIndex).select();
        addView(view);


    }

    /**
     * Maps the visible range to a section: a view whose first completely visible item is position
     * 0 maps to section 0, otherwise the last section whose start plus 4 lies before the last
     * visible item. With starts [0, 61, 200], a last visible position of 230 gives 2 and 100 gives
     * 1.
     */
    private int btmTabIndexForScroll(int[] endItemsIndex,
                                        int firstVisibleItemPosCompletely, int endVisibleItemPos) {
        if (firstVisibleItemPosCompletely == 0) {
            return 0;
        }
        for (int i = endItemsIndex.length - 1; i >= 0; i--) {
            if (endVisibleItemPos > endItemsIndex[i] + 4) {
                return i;
            }
        }
        return 0;
    }


    private int localLongPressTime = 0;
    /**
     * Volatile because the UI thread writes it and the background delete loop reads it.
     */
    private volatile boolean isInLongPressed;
    // Counts the long presses, so a delete loop started by an earlier press stops at a new one.
    private volatile int longPressCount = 0;


    /**
     * ColorStateList takes the first matching state set, so the selected colour comes first and
     * the empty set, which matches any state, acts as the default.
     */
    private ColorStateList getColorStateList(int[][] state, int firstColor,
                                             int fallbackColor) {
        return new ColorStateList(state, new int[]{firstColor, fallbackColor});
    }

    /**
     * Builds a bottom tab's custom view whose image switches drawables on the selected state; the
     * selected drawable is tinted with svgPressed and the other with svgNormal.
     */
    private View getEmojiViewBtmTabLayoutContentView(int imgFocused, int imgNormed) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout_image_view, null);
        ImageView imageView = view.findViewById(R.id.img);
        View indicator = view.findViewById(R.id.indicator);
        view.findViewById(R.id.container).setBackgroundColor(tabLayoutBgColor);
        indicator.setBackgroundColor(context.getResources().getColor(R.color.holo_blue_dark));
        imageView.setImageDrawable(getStateDrawList(
            new int[]{android.R.attr.state_selected},
            imgFocused, imgNormed));
        return view;
    }

    /**
     * Turns a measured text width into a span count by comparing it with fractions of the usable
     * row width. With width 1000, no margin and padding 40, usable is 960, so 700 gives spanCount,
     * 500 gives 3, 200 gives 2 and 100 gives 1.
     */
    private int getIndexSpanCount(String emojiStr, int measureWidth) {
        int usableWidth = width - horizantalMarging - horizantalPadding;
        if (measureWidth >= usableWidth * 0.7) {
            return spanCount;
        }else if (measureWidth >= usableWidth * 0.45) {
            return 3;
        }else if (measureWidth >= usableWidth * 0.2) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The selected state is added first and the empty state set last, because StateListDrawable
     * uses the first match and the empty set matches everything.
     */
    private StateListDrawable getStateDrawList(int[] state, int addStateRes,
                                               int otherStateRes) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(state, getVector(addStateRes, true));
        stateListDrawable.addState(new int[]{}, getVector(otherStateRes, false));
        return stateListDrawable;
    }

    private VectorDrawableCompat getVector(int iconDrawRes, int iconColor) {
        return Const.Companion.getVector(iconDrawRes, iconColor);
    }


    private VectorDrawableCompat getVector(int iconDrawRes, boolean pressed) {
        return getVector(iconDrawRes, pressed ? svgPressed : svgNormal);
    }

    /**
     * Set when the lookup hits a history or end marker, so the next item starts a new row and is
     * measured directly instead of using the width already measured as "next".
     */
    public boolean lastIsEndItem;

    /**
     * Only top tabs 0 (emoji) and 1 (kaomoji) load content; other indexes leave the grid and
     * endItemsIndex as they were.
     */
    private void refreshRvData(int tabIndex) {
        Emoji5Entity emoji5Entity;
        List<HistoryEmojiEntity> historyEmojiEntities;
        String[] endItemMarkers;
        switch (tabIndex) {
            case 0:
                // Wider grid in landscape: 8 columns instead of 6.
                spanCount = Trime.isLandscape ? 8 : 6;
                String fileEmoji5 = FileUtils.readAssetToString(context,
                    "emoji5.json");
                emoji5Entity = new Gson()
                    .fromJson(fileEmoji5, Emoji5Entity.class);

                // The second argument matches the type value the emoji click handler stores, so
                // only emoji history is loaded here.
                historyEmojiEntities = historyEmojiDaoUtils.loadHistory(60, 0);
                if (historyEmojiEntities.size() == 0) {
                    // With no history a single placeholder row stands in, so the end marker below
                    // still has one item before it.
                    emoji5Entity.add(0, new Emoji5EntityItem(EMPTY_HISTORY_STR, ""));
                } else {
                    for (int i = 0; i < historyEmojiEntities.size(); i++) {
                        emoji5Entity
                            .add(i, new Emoji5EntityItem("", historyEmojiEntities.get(i).emoji));
                    }
                }

                // The "endItem1" marker goes straight after the history rows, ending the history
                // section.
                emoji5Entity.add(historyEmojiEntities.size() == 0 ? 1 : historyEmojiEntities.size(),
                    new Emoji5EntityItem(END_ITEM_STR + "1", ""));
                mLayoutManager = new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false);
                adapter = new Emoji5Adapter(rvEmoji, emoji5Entity, R.layout.recy_emoji5_adapter, width);
                rvEmoji.setLayoutManager(mLayoutManager);
                rvEmoji.setAdapter(adapter);
                ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Real emoji take one cell; markers, the empty-history row and any item
                        // without emoji take the whole row as a header.
                        if (!TextUtils.isEmpty(emoji5Entity.get(position).getEmoji())
                                && !EMPTY_HISTORY_STR.equals(emoji5Entity.get(position).getDescription())) {
                            return 1;
                        } else {
                            return spanCount;
                        }
                    }
                });
                adapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (!TextUtils.isEmpty(emoji5Entity.get(position).getEmoji())) {
                            Trime.getInstance().onTextInput(emoji5Entity.get(position).getEmoji());
                            HistoryEmojiEntity historyEmojiEntity = new HistoryEmojiEntity();
                            historyEmojiEntity.emoji = emoji5Entity.get(position).getEmoji();
                            historyEmojiEntity.type = 0;
                            historyEmojiEntity.time = System.currentTimeMillis();
                            historyEmojiDaoUtils.insert(historyEmojiEntity);
                        }
                    }
                });
                // One marker name per bottom tab, "endItem0" to "endItemN-1"; each section starts
                // one past its marker, found by indexOf through the item's equals.
                endItemMarkers = new String[emojiBtmTab.getTabCount()];
                for (int i = 0; i < emojiBtmTab.getTabCount(); i++) {
                    endItemMarkers[i] = END_ITEM_STR + i;
                }

                int[] sectionStarts = new int[endItemMarkers.length];
                for (int i = 0; i < endItemMarkers.length; i++) {
                    if (i == 0) {
                        sectionStarts[i] = 0;
                    } else {
                        sectionStarts[i] = emoji5Entity
                                .indexOf(new Emoji5EntityItem(endItemMarkers[i],
                                        "")) + 1;
                    }
                }
                endItemsIndex = sectionStarts;
                break;
            case 1:
                spanCountCache.clear();
                spanCount = 4;
                final List<String> listEmoticons =
                        Arrays.asList(context.getResources().getStringArray(R.array.emoticons_array));
                final List<String> listYanText = new ArrayList<>();

                // Type 1 is the value the kaomoji click handler stores, so only kaomoji history is
                // loaded here.
                final List<HistoryEmojiEntity> allHistory = historyEmojiDaoUtils.loadHistory(60, 1);
                if (allHistory.size() == 0) {
                    listYanText.add(0, EMPTY_HISTORY_STR);
                } else {
                    for (int i = 0; i < allHistory.size(); i++) {
                        listYanText.add(i, allHistory.get(i).emoji);
                    }
                }

                // Both branches append at the end: an empty history leaves one placeholder in the
                // list, so index 1 is its size.
                listYanText
                        .add(allHistory.size() == 0 ? 1 : listYanText.size(), END_ITEM_STR);

                listYanText.addAll(listEmoticons);

                // A row is inflated only to read its padding, margins and text paint for
                // measuring. With a null root it may have no layout params, and then
                // horizantalMarging keeps its earlier value.
                final View rowView = LayoutInflater.from(context).inflate(
                        R.layout.recy_yan_adapter,
                        null);
                final TextView tvYan = rowView.findViewById(R.id.tvYanInput);

                horizantalPadding = tvYan.getPaddingLeft() + tvYan.getPaddingRight();
                ViewGroup.MarginLayoutParams rowMargins =
                        (ViewGroup.MarginLayoutParams) rowView.getLayoutParams();
                if (rowMargins != null) {
                    horizantalMarging = rowMargins.leftMargin + rowMargins.rightMargin;
                }

                mLayoutManager = new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false);
                adapter = new YanTextAdapter(rvEmoji, listYanText, R.layout.recy_yan_adapter, width);
                rvEmoji.setLayoutManager(mLayoutManager);
                rvEmoji.setAdapter(adapter);
                ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Markers fill a whole row and mark that the next item begins a fresh row.
                        if (EMPTY_HISTORY_STR.equals(listYanText.get(position)) || END_ITEM_STR.equals(listYanText.get(position))) {
                            spanCountCache.put(position, spanCount);
                            lastIsEndItem = true;
                            return spanCount;
                        }
                        if (spanCountCache.containsKey(position)) {
                            // A cached 0 is returned as 1, since a span size must be at least one.
                            return spanCountCache.get(position) == 0 ? 1 : spanCountCache.get(position);
                        }
                        if (lastIsEndItem || position == 0) {
                            lastIsEndItem = false;
                            if (surplusSpanCount != spanCount) {
                                surplusSpanCount = spanCount;
                            }
                            String text = listYanText.get(position);
                            float letterSpacing = tvYan.getLetterSpacing();
                            float textWidth = tvYan.getPaint().measureText(text);
                            // Measured width is letter spacing times length, minus 1, plus the
                            // text width and horizontal padding.
                            currentSpanCount = getIndexSpanCount(text, (int) (letterSpacing * text.length() - 1 + (textWidth + horizantalPadding)));
                        } else {
                            // Otherwise it reuses the width measured as "next" on the previous
                            // call, so this lookup depends on positions first being asked in
                            // order.
                            currentSpanCount = nextSpanCount;
                        }
                        if (position + 1 < listYanText.size()) {
                            String nextText = listYanText.get(position + 1);
                            if (!TextUtils.isEmpty(nextText)) {
                                float nextLetterSpacing = tvYan.getLetterSpacing();
                                float nextTextWidth = tvYan.getPaint().measureText(nextText);
                                nextSpanCount = getIndexSpanCount(nextText, (int) (nextLetterSpacing * nextText.length() - 1 + (nextTextWidth + horizantalPadding)));
                            } else {
                                nextSpanCount = 1;
                            }
                            // Greedy row fill: if the next item cannot fit in what is left, this
                            // item takes the rest. With spanCount 4, current 2 and next 3, 2 spans
                            // remain, fewer than 3, so this item becomes 4 and a new row starts;
                            // had next been 1 it would stay 2.
                            surplusSpanCount = surplusSpanCount - currentSpanCount;
                            if (surplusSpanCount == 0) {
                                surplusSpanCount = spanCount;
                            } else {
                                if (surplusSpanCount < nextSpanCount) {
                                    currentSpanCount += surplusSpanCount;
                                    surplusSpanCount = spanCount;
                                }
                            }
                        }
                        spanCountCache.put(position, currentSpanCount);
                        return currentSpanCount;
                    }
                });
                adapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (!(EMPTY_HISTORY_STR.equals(listYanText.get(position)) || END_ITEM_STR.equals(listYanText.get(position)))) {
                            Trime.getInstance().commitText(listYanText.get(position));
                            HistoryEmojiEntity historyEmojiEntity = new HistoryEmojiEntity();
                            historyEmojiEntity.emoji = listYanText.get(position);
                            historyEmojiEntity.type = 1;
                            historyEmojiEntity.time = System.currentTimeMillis();
                            historyEmojiDaoUtils.insert(historyEmojiEntity);
                        }
                    }
                });

                // Kaomoji have a single marker, so endItemsIndex has two starts: 0 for history and
                // one past the marker for the emoticons. With three history items the marker sits
                // at 3, giving [0, 4].
                endItemMarkers = new String[]{END_ITEM_STR};

                int[] kaomojiSectionStarts = new int[endItemMarkers.length + 1];
                for (int i = 0; i < kaomojiSectionStarts.length; i++) {
                    if (i == 0) {
                        kaomojiSectionStarts[i] = 0;
                    } else {
                        kaomojiSectionStarts[i] =
                                listYanText
                                        .indexOf(endItemMarkers[i - 1]) + 1;

                    }
                }
                endItemsIndex = kaomojiSectionStarts;
                break;
        }
    }

    /**
     * The first bottom tab is always history (clock icon); top tab 0 adds eight category tabs and
     * top tabs 1 to 3 add one, so the section counts match the markers refreshRvData looks for.
     */
    private void resetBtmTabContent(int indexTopItem) {
        emojiBtmTab.removeAllTabs();
        emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                getEmojiViewBtmTabLayoutContentView(R.drawable.icon_clock,
                        R.drawable.icon_clock)));
        switch (indexTopItem) {
            case 0:
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(
                                R.drawable.icon_smile,
                                R.drawable.icon_smile)));
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(R.drawable.icon_animal,
                                R.drawable.icon_animal)));
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(
                                R.drawable.icon_hamburger,
                                R.drawable.icon_hamburger)));
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(
                                R.drawable.icon_car,
                                R.drawable.icon_car)));
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(
                                R.drawable.icon_bulb,
                                R.drawable.icon_bulb)));
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(
                                R.drawable.icon_blank,
                                R.drawable.icon_blank)));
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(
                                R.drawable.icon_flag,
                                R.drawable.icon_flag)));
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(
                                R.drawable.icon_emoji,
                                R.drawable.icon_emoji)));
                break;
            case 1:
            case 2:
            case 3:
                emojiBtmTab.addTab(emojiBtmTab.newTab().setCustomView(
                        getEmojiViewBtmTabLayoutContentView(
                                R.drawable.icon_smile,
                                R.drawable.icon_smile)));
                break;

        }


    }

    /**
     * Sums each tab's width, or its minimum width if larger, plus otherW, and gives the guide view
     * whatever is left of parentW, or hides it. With parentW 1080, otherW 200 and three 150-wide
     * tabs the guide gets 430.
     */
    private void setEmojiViewGuideState(View guideView, TabLayout tabLayout,
                                        int parentW, int otherW) {
        int totalTabWidth = otherW;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            totalTabWidth += Math.max(
                    tabLayout.getTabAt(i).view.getWidth(),
                    tabLayout.getTabAt(i).view.getMinimumWidth());
        }
        if (totalTabWidth >= parentW) {
            guideView.setVisibility(GONE);
        } else {
            guideView.setVisibility(VISIBLE);
            guideView.getLayoutParams().width = parentW - totalTabWidth;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent on every event not to intercept, so grid scrolls and tab swipes stay
        // with this panel.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Selecting sets the image's selected state, which picks the pressed-tint drawable from the
     * tab's state list, and paints container and indicator the same background. Unselecting
     * restores the tab background and the blue indicator.
     */
    private void updateBtmTabStateByIndex(int position, boolean isSelect) {
        TabLayout.Tab tab = emojiBtmTab.getTabAt(position);
        tab.getCustomView().findViewById(R.id.img)
                .setSelected(isSelect);
        tab.getCustomView().findViewById(R.id.container)
                .setBackgroundColor(
                        isSelect ? context.getResources().getColor(R.color.bg_keyboard_top) : tabLayoutBgColor);
        tab.getCustomView().findViewById(R.id.indicator)
                .setBackgroundColor(
                        isSelect ? context.getResources().getColor(R.color.bg_keyboard_top) : context
                                .getResources().getColor(R.color.holo_blue_dark));
    }


}
