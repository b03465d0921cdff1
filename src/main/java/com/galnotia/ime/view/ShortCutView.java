/*
 * Builds the shortcut-message panel that fills the keyboard area: one tab per stored shortcut
 * group and a vertical list of that group's messages. The repositories are opened once in
 * initView, which loads the groups and turns each one into a tab tagged with its id. Selecting a
 * tab, or the first tab after a deferred post, reloads the list through loadByContentType. Tapping
 * a list item commits its content through the Trime instance, while the header icons open
 * ShortCutActivity or report back to the listener.
 */
package com.galnotia.ime.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ime.db.ShortCutRepository2;
import ime.db.ShortCutTypeRepository;
import ime.db.entity.ShortCutContentType;
import ime.db.entity.ShortCutEntity;

import com.google.android.material.tabs.TabLayout;
import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.adapter.ShortCutMsgAdapter;
import com.galnotia.ime.app.ui.shortcut.view.ShortCutActivity;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sized at runtime from the width and height passed in, and themed with the colours, icon values
 * and typeface passed in.
 */
public class ShortCutView extends FrameLayout {
    private Context context;
    private int width;
    private int height;
    private int fontColorNormal;
    private int fontColorPressed;
    private int tabLayoutBgColor;
    private int svgNormal;
    private int svgPressed;
    private Typeface mTypeFace;
    private ShortCutTypeRepository shortCutConentTypeDaoUtils;
    private List<ShortCutContentType> shortCutTypeList;
    private List<ShortCutEntity> entityList;
    private ShortCutRepository2 shortCutDaoUtils;
    private OnShortCutListener onShortCutListener;

    // Keep the parent from intercepting touches meant for this view
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only this constructor stores the theme values and calls initView, so only it builds the
     * panel's content.
     */
    public ShortCutView(@NonNull Context context, int width, int height, int fontColorNormal, int fontColorPressed, int tabLayoutBgColor, int svgNormal, int svgPressed, Typeface mTypeFace,OnShortCutListener onShortCutListener) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.fontColorNormal = fontColorNormal;
        this.fontColorPressed = fontColorPressed;
        this.tabLayoutBgColor = tabLayoutBgColor;
        this.svgNormal = svgNormal;
        this.svgPressed = svgPressed;
        this.mTypeFace = mTypeFace;
        this.onShortCutListener=onShortCutListener;
        initView();
    }

    public ShortCutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortCutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public interface OnShortCutListener {
        void onBackClick();
    }

    /**
     * Builds the whole panel. Each click and tab callback below captures the same adapter, so the
     * list data is replaced in place rather than with a new adapter.
     */
    private void initView() {
        View keyboardView = LayoutInflater.from(context).inflate(R.layout.layout_keyboard_msg, null);
        // The view lays itself out at the fixed size given to the constructor.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        RecyclerView recyclerView = keyboardView.findViewById(R.id.rv_short_msg);

        ImageView ivService = keyboardView.findViewById(R.id.iv_service);
        ImageView ivBack = keyboardView.findViewById(R.id.iv_back);
        ImageView ivAddGroup = keyboardView.findViewById(R.id.iv_add_group);
        TextView titleText = keyboardView.findViewById(R.id.tv_title);
        TabLayout tabLayout = keyboardView.findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(fontColorNormal, fontColorPressed);
        tabLayout.setSelectedTabIndicatorColor(fontColorPressed);
        titleText.setTextColor(fontColorNormal);
        titleText.setText(R.string.key_shortcut);
        titleText.setTypeface(mTypeFace);

        // Each icon is built from its drawable resource and the svgNormal value.
        ivService.setImageDrawable(Const.Companion.getVector(R.drawable.ic_settings_svg, svgNormal));
        ivBack.setImageDrawable(Const.Companion.getVector(R.drawable.ic_arrow_back_svg, svgNormal));
        ivAddGroup.setImageDrawable(Const.Companion.getVector(R.drawable.ic_add_circle_svg, svgNormal));

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        shortCutConentTypeDaoUtils = new ShortCutTypeRepository(context);
        shortCutDaoUtils = new ShortCutRepository2(context);

        // The groups are read once, here; a group added later does not get a tab until the view is
        // built again.
        shortCutTypeList = shortCutConentTypeDaoUtils.loadAll();

        entityList = new ArrayList<>();
        // The adapter starts with an empty list; real items arrive through setDataLists once a tab
        // is chosen.
        ShortCutMsgAdapter adapter = new ShortCutMsgAdapter(recyclerView, entityList, R.layout.item_text_list, fontColorNormal, mTypeFace);
        recyclerView.setAdapter(adapter);

        ivService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShortCutActivity.startAction(context, ShortCutActivity.StartMode.NORMAL_FROM_SERVICE);
            }
        });
        ivAddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShortCutActivity.startAction(context, ShortCutActivity.StartMode.ADD_GROUP);
            }
        });

        // With a null or empty group list, no tabs are added and the list stays empty.
        if (shortCutTypeList != null && shortCutTypeList.size() > 0) {
            for (int i = 0; i < shortCutTypeList.size(); i++) {
                // Each tab keeps its group id as its tag, which the tab callbacks read back as a
                // Long to query that group's messages. Passing i == 0 selects only the first tab.
                tabLayout.addTab(tabLayout.newTab().setText(shortCutTypeList.get(i).name).setTag(shortCutTypeList.get(i).id), i == 0);    //默认选中第一个
            }
        }

        // This listener is added after the tabs, so it does not fire for the first tab's initial
        // selection; the posted task below loads that tab instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the current tab does not reach this method, so it does not trigger a
                // reload.
                entityList = shortCutDaoUtils.loadByContentType((Long) tab.getTag());
                adapter.setDataLists(entityList);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back action is left entirely to the listener given in the constructor.
                onShortCutListener.onBackClick();
            }
        });
        // Runs later on the UI thread, after the tabs exist, and fills the list for tab 0 without
        // waiting for a tab selection.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                // No shortcut groups, so no tab to load
                if (firstTab == null) {
                    return;
                }
                // This loads the same data onTabSelected would load for the first tab. For
                // example, a first group whose id is 3 fills the list with the messages stored
                // under content type 3.
                entityList = shortCutDaoUtils.loadByContentType((Long) firstTab.getTag());
                adapter.setDataLists(entityList);
            }
        });
        adapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter's current list, so it indexes whichever
                // group was loaded last.
                Trime.getInstance().commitText(adapter.getItem(position).content);
            }
        });
        // The inflated panel becomes this FrameLayout's only child.
        addView(keyboardView);
    }
}
