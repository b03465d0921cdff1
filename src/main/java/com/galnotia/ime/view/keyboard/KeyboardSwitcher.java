/*
 * Sits between the input-method service (the Trime passed to the constructor), the Rime engine and
 * the keyboard views, and picks, builds and swaps keyboards. onCreateInputView inflates the frame
 * and wires the key view, candidate bar, composition popup, shortcut rail and agreement panel;
 * onStartInputView then picks a keyboard from the editor info, and setKeyboard funnels every
 * switch through onChangeKeyboard, which selects the Rime schema and ascii mode and shows or hides
 * the per-type views. Key handling runs through handleKey and isOnRimeKey, and updateComposition
 * turns Rime's state into a commit, a line result or an editable composition with candidates. Text
 * reaches the editor through an InputConnection that getIC re-fetches before each use. Several
 * popups (cloud candidate, bottom tool window, bottom "more" view, options dialog) are kept in
 * fields so the clearing and back paths can dismiss them.
 */
package com.galnotia.ime.view.keyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.app.common.lifecycle.ActivityStack;
import base.app.common.lifecycle.ActivityChecks;
import skin.SkinManager;
import ime.db.DatabaseInitializer;
import ime.db.DatabaseManager;
import ime.db.T9SymbolRepository;
import ime.db.entity.ClipBrdEntity;
import ime.db.entity.T9SymbolListEntity;
import ime.key.KeyMapping;
import app.util2.PrefUtils;
import base.ui.common.utils.DrawableUtils;

import com.gx.greendao.ClipBrdEntityDao;
import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.adapter.ShortCutAdapter;
import com.galnotia.ime.entity.BottomCommonToolsEntity;
import com.galnotia.ime.entity.CandidateEntity;
import com.galnotia.ime.enums.EnterKeyType;
import com.galnotia.ime.enums.KeyEventType;
import com.galnotia.ime.enums.KeyboardType;
import com.galnotia.ime.utils.adapter.XRecyclerViewAdapter;
import com.galnotia.ime.view.ChangeKbSizeView;
import com.galnotia.ime.view.bottommoreview.BottomMoreViewPopWindow;
import com.galnotia.ime.view.bottomtoolview.BottomToolPopWindow;
import com.galnotia.ime.view.bottomtoolview.BottomToolViewParams;
import com.galnotia.ime.view.candidate.CandidateNew;
import com.galnotia.ime.view.candidate.CandidateNew.CANDIDATE_STATUS;
import com.galnotia.ime.view.candidate.YunCandidate;
import com.galnotia.ime.view.composition.Composition;
import com.galnotia.ime.view.diaolg.SpeechDialog;
import com.galnotia.ime.view.handview.MyHandView;
import com.galnotia.ime.view.snackbar.MySnackBar;
import com.rime.Rime;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Most members dereference the views set in onCreateInputView (keyboardView, candidateNew,
 * mComposition, mainKeyboardContainer), so they assume that method has run; before that, only the
 * constructor's fields are set.
 */
public class KeyboardSwitcher {
    private static final String TAG = "KeyboardSwitcher";
    /**
     * The owning service, used as the Android context and as the source of the current
     * InputConnection and EditorInfo; key codes are also forwarded to it through onCodeInput.
     */
    public final Trime context;
    public View mInputView;
    /**
     * Returned by getImeOptionsActionIdFromEditorInfo when the editor gives its own action label;
     * 0x100 lies outside the IME_MASK_ACTION bits (0xff), so it cannot equal a masked action id.
     */
    public static final int IME_ACTION_CUSTOM_LABEL = 0x100;
    /**
     * Click mapping with code 0 and an empty name; sendLineEvent passes its key codes to
     * Rime.onKeyWithVoidKeyCode when the composition is empty.
     */
    public static final KeyMapping lineEvent = new KeyMapping(KeyEventType.CLICK, 0, "");
    public static final KeyMapping delEvent = new KeyMapping(KeyEventType.CLICK, KeyEvent.KEYCODE_DEL, "");
    /**
     * 界面布局
     */
    private KeyboardView keyboardView;
    private ViewGroup mainKeyboardContainer;
    private CandidateNew candidateNew;

    private YunCandidate yunPop;

    private Composition mComposition;
    private MySnackBar tipView;
    private MainKeyboardFrame mainKeyboardFrame;

    /**
     * key body
     */
    private Keyboard currentKeyBoard;
    /**
     * Type of the keyboard now on screen; set only in setKeyboard, and read by almost every branch
     * that varies by keyboard.
     */
    private KeyboardType mCurrentKeyBoardType = KeyboardType.ZH_26;
    /**
     * Type that was current before the latest setKeyboard call; on the very first call it is the
     * new keyboard's own type, because currentKeyBoard is still null.
     */
    private KeyboardType mLastKeyBoardType = KeyboardType.ZH_26;
    /**
     * Last main keyboard type as judged by isMainKeyboard; it does not change while symbol, number
     * or email keyboards come and go, so code 292 in changeKeyboard can return to it.
     */
    public KeyboardType mLastMainKeyBoardType = KeyboardType.ZH_26;
    /**
     * Last pinyin-family keyboard; setKeyboard also writes it for the Wubi, handwriting and stroke
     * families, so it holds the last non-English main input keyboard.
     */
    public KeyboardType mLastPYKeyBoardType = KeyboardType.ZH_26;
    public KeyboardType mLastZHKeyBoardType = KeyboardType.ZH_26;
    private KeyboardType mLastWBKeyBoardType = KeyboardType.WB_26;

    /**
     * 半手写键盘
     */
    public KeyboardType mLastHANDKeyBoardType = KeyboardType.HAND_HALF;
    /**
     * 笔画键盘
     */
    public KeyboardType mLastSTROKEKeyBoardType = KeyboardType.STROKE;
    private KeyboardType mLastEnKeyBoardType = KeyboardType.EN_26;

    /**
     * Enter-key behaviour taken from the editor in setKeyboardFromEditInfo; it is static, so every
     * instance shares the value.
     */
    public static EnterKeyType mEnterKeyType = EnterKeyType.NULL;
    private SkinManager mConfig;

    /**
     * The font is reloaded before the candidate bar, the cloud popup (if created) and the key view
     * are refreshed, and the key view is handed the static SkinManager.typeface.
     */
    public void changeFontTypeFace() {
        mConfig.loadFont();
        candidateNew.changeFontTypeFace();
        if (yunPop != null) {
            yunPop.changeFontTypeFace();
        }
        keyboardView.onChangeKeyboardTypeFace(SkinManager.typeface);
    }

    /**
     * 处理空格、回车、删除键
     *
     * @param keyMapping 按键
     * @param isFromPeripheral 是否来自外接键盘；行结果状态下只有外接键盘的空格选择候选
     * @return 是否已处理
     */
    public boolean handleKey(KeyMapping keyMapping, boolean isFromPeripheral) {
        // Returns true when the key is consumed here and false when the caller should still handle
        // it; a false result can follow a side effect such as a commit or a cleared composition.
        int keyCode = keyMapping.code;
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            // In line status, a space with isFromPeripheral false drops the composition and returns false,
            // so the caller still handles the space itself.
            if (Rime.isComposing() && Rime.isInLineStatus()) {//当前是行结果状态
                if (!isFromPeripheral) {
                    onRimeClearComposition();
                    return false;
                }
                candidateNew.onSpaceEvent();
                return true;
            }
            // While Rime is composing outside line status, the space goes to the candidate bar,
            // which decides what to select.
            if (Rime.isComposing() && !Rime.isInLineStatus()) {//当前是编辑状态
                candidateNew.onSpaceEvent();
                return true;
            }
            // With nothing composing, a candidate bar that is not in NORMAL status (for example
            // clipboard, e-mail or handwriting results) still takes the space.
            if (candidateNew.candidateStatus != CANDIDATE_STATUS.NORMAL) {
                candidateNew.onSpaceEvent();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // 手写键盘有手写候选时，回车上屏首个候选
            if (mCurrentKeyBoardType == KeyboardType.HAND_FILL || mCurrentKeyBoardType == KeyboardType.HAND_HALF) {
                // Handwriting results on Enter: the first candidate is committed and the
                // composition cleared, yet false is returned, so the caller still processes the
                // Enter key.
                if (candidateNew != null && candidateNew.candidateStatus == CANDIDATE_STATUS.HAND) {
                    commitCandidateFirstAndChoose();
                    return false;
                }
            }
            // On the nine-key keyboard Enter commits the raw composition, with spaces and
            // apostrophes removed, instead of a candidate.
            if (mCurrentKeyBoardType == KeyboardType.ZH_9 && Rime.isComposing() && !Rime.isInLineStatus()) {
                commitCompositionText();
                return true;
            }
            // On the stroke keyboard Enter commits Rime's composition text as typed.
            if (mCurrentKeyBoardType == KeyboardType.STROKE && Rime.isComposing()) {
                commitRimeText();
                return true;
            }
            // With a line result shown or nothing composing, Enter is sent to the service as a
            // plain key code and counted as handled.
            if (Rime.isInLineStatus() || !Rime.isComposing()) {
                context.onCodeInput(keyMapping.code, false);
                return true;
            }
            // With shift on and a composition pending, Enter commits the raw letters; any other
            // composing state falls through and returns false.
            if (currentKeyBoard.isShifted() && Rime.isComposing() && !Rime.isInLineStatus()) {
                commitCompositionText();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete while handwriting results are shown hides them and clears the editor's
            // composing text, and consumes the key so no character is deleted.
            if (mCurrentKeyBoardType == KeyboardType.HAND_FILL || mCurrentKeyBoardType == KeyboardType.HAND_HALF) {
                if (candidateNew.candidateStatus == CANDIDATE_STATUS.HAND) {
                    candidateNew.hideCandidateRV();
                    getIC();
                    if (isConnected()) {
                        mIC.setComposingText("", 0);
                    }
                    return true;
                }
            }
            // In line status the delete is forwarded to the service, yet false is returned so the
            // caller also sees it.
            if (Rime.isInLineStatus()) {
                context.onCodeInput(keyMapping.code, false);
                return false;
            }
            if (candidateNew != null) {
                // Clipboard and e-mail suggestions are hidden by delete, but the key is left for
                // the caller.
                if (candidateNew.candidateStatus == CANDIDATE_STATUS.CLIP || candidateNew.candidateStatus == CANDIDATE_STATUS.EMAIL) {
                    candidateNew.hideCandidateRV();
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 判断按键是否交给 Rime 处理
     *
     * @param keyMapping 按键
     * @return Rime 的处理结果
     */
    public boolean isOnRimeKey(KeyMapping keyMapping) {
        // Only the six Rime-driven keyboard types reach Rime; for the others false is returned and
        // nothing is sent.
        String text = keyMapping.name;
        if (mCurrentKeyBoardType != KeyboardType.ZH_26 && mCurrentKeyBoardType != KeyboardType.ZH_9
                && mCurrentKeyBoardType != KeyboardType.ZH_HARD
                && mCurrentKeyBoardType != KeyboardType.WB_26 && mCurrentKeyBoardType != KeyboardType.STROKE
                && mCurrentKeyBoardType != KeyboardType.EMAIL) {
            return false;
        }
        // Takes the direct Rime.onKey path unless all of these hold: the keyboard is ZH_26 or
        // ZH_9, the text is "@" or "'", Rime has no pending commit, the text is non-empty, ascii
        // mode is off, there is no line result, and Rime is composing.
        if (mCurrentKeyBoardType != KeyboardType.ZH_26 && mCurrentKeyBoardType != KeyboardType.ZH_9
                || !"@".equals(text) && !"'".equals(text) || Rime.getCommit() || TextUtils.isEmpty(text)
                || Rime.isAsciiMode() || Rime.isInLineStatus() || !Rime.isComposing()) {
            return Rime.onKey(keyMapping.toKeyCodes());
        }
        // The separator guards below swallow the key by setting isNeedIgnoreEvent and returning
        // true, so two apostrophes never end up next to each other in the input.
        if ("'".equals(text)) {
            // 避免连续输入分隔符
            if (mCurrentKeyBoardType == KeyboardType.ZH_9 && Rime.getCompositionText().endsWith("'")) {
                isNeedIgnoreEvent = true;
                return true;
            }
            if (mCurrentKeyBoardType == KeyboardType.ZH_26) {
                if (!mComposition.isInEditComposition()) {
                    if (Rime.getCompositionText().endsWith("'")) {
                        isNeedIgnoreEvent = true;
                        return true;
                    }
                } else {
                    // In edit mode the checks use the popup's own text and cursor. Example with
                    // "ni'hao": cursor 3 has "'" before it and is ignored; cursor 2 has "i" before
                    // it and "'" after it, so the cursor moves to 3 and the key is ignored.
                    String compositionText = mComposition.getCompositionText();
                    int currentSelection = mComposition.getCurrentSelection();
                    // A separator at the start of the composition is never accepted.
                    if (currentSelection == 0) {
                        isNeedIgnoreEvent = true;
                        return true;
                    }
                    // With the cursor at the end, Rime's composition is checked, as in the
                    // non-edit case.
                    if (currentSelection == compositionText.length()) {
                        if (Rime.getCompositionText().endsWith("'")) {
                            isNeedIgnoreEvent = true;
                            return true;
                        }
                    } else {
                        // Only reached with 0 < cursor < length, so both single-character
                        // substrings are in range.
                        if ("'".equals(compositionText.substring(currentSelection - 1, currentSelection))) {
                            isNeedIgnoreEvent = true;
                            return true;
                        }
                        int nextSelection = currentSelection + 1;
                        // 光标后已是分隔符时只移动光标
                        if ("'".equals(compositionText.substring(currentSelection, nextSelection))) {
                            mComposition.setSelection(nextSelection);
                            isNeedIgnoreEvent = true;
                            return true;
                        }
                    }
                }
            }
        }
        // The remaining "@" or accepted separator goes to Rime as text; upper-casing leaves these
        // two characters unchanged.
        return Rime.onText(text.toUpperCase());
    }

    private ShortCutAdapter shortCutAdapter;
    private RecyclerView mShortCutRV;
    private T9SymbolRepository t9SymbolRepository;
    private InputConnection mIC;
    private EditorInfo mCurrentEditorInfo;
    /**
     * 记录当前光标Seek;
     */
    private int mCurrentPosition = -1;
    /**
     * Set by commitTextWithCursorMoveLeft after a successful commit, then used and cleared by the
     * next onUpdateSelection.
     */
    private boolean isNeedMoveLeft = false;
    private ConstraintLayout vgAgreeService;
    private EditorInfo editorInfo;
    //底部更多布局视图
    private BottomMoreViewPopWindow moreViewPop;
    private BottomToolViewParams bottomToolViewParams;
    private ChangeKbSizeView changeKbSizeView;
    private MyHandView handViewFill;//全屏模式的手写键盘
    private MyHandView handView;//半键盘键模式的手写键盘
    private FrameLayout handViewContainer;//半键盘模式手写视图的容器
    private AlertDialog mOptionsDialog;
    private BottomToolPopWindow bottomToolPopWindow;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object; it delivers
     * the delayed clipboard show and remove messages scheduled by onPrimaryClipChanged.
     */
    private Handler myHandler = new MyHandler();
    private final static int MSG_SHOW_CLIP_NOTIFICATION_AND_CANDIDATE = 1;
    private final static int MSG_REMOVE_CLIP_NOTIFICATION_AND_CANDIDATE = 2;
    /**
     * The three temp paddings cache the values applied by OnUpdateTempPadding; the popup placement
     * code reuses them as offsets so popups line up with the padded keyboard.
     */
    private int tempPaddingLeft;
    private int tempPaddingRight;
    private int tempPaddingBtm;
    /**
     * 标记当前按键事件是否需要忽略
     */
    public boolean isNeedIgnoreEvent = false;


    /**
     * The no-enter-action flag takes precedence, then a custom label, then the masked action.
     * Example: imeOptions equal to IME_ACTION_SEARCH (3), with no flag and no label, gives 3 &
     * 0xff = 3.
     */
    public static int getImeOptionsActionIdFromEditorInfo(EditorInfo editor) {
        if ((editor.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        } else if (editor.actionLabel != null) {
            return IME_ACTION_CUSTOM_LABEL;
        } else {
            return editor.imeOptions & EditorInfo.IME_MASK_ACTION;
        }
    }

    // 协议文本中的链接，点击后打开链接
    public class ClickLinkSpan extends ClickableSpan {

        public String url;

        public ClickLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ActivityStack activityStack = ActivityStack.INSTANCE;
            // In the foreground, the first live activity in the stack is used, and the application
            // context otherwise.
            ContextWrapper launchContext = null;
            //在前台时优先使用可用的 Activity，否则使用应用上下文
            if (!activityStack.isBackground) {
                for (Activity activity : activityStack.getActivityList()) {
                    if (ActivityChecks.isActivityAlive(activity)) {
                        launchContext = activity;
                        break;
                    }
                }
                if (launchContext == null) {
                    launchContext = DrawableUtils.getApplication();
                }
            } else {
                launchContext = DrawableUtils.getApplication();
            }
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(launchContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            launchContext.startActivity(intent);
        }
    }

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 1 shows the latest clipboard entry in the candidate bar and message 2 hides
            // it; both are scheduled by onPrimaryClipChanged.
            switch (msg.what) {
                case MSG_SHOW_CLIP_NOTIFICATION_AND_CANDIDATE:
                    showClipContent();
                    break;
                case MSG_REMOVE_CLIP_NOTIFICATION_AND_CANDIDATE:
                    dismissClipContent();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Shows nothing when the setting is off, the candidate bar does not exist yet, or no clipboard
     * row was updated in the last two minutes.
     */
    private void showClipContent() {
        if (candidateNew == null) return;
        if (Const.Companion.isOpenCandidateShowClip()) { // 判断是否在候选栏展示剪贴内容
            // The initializer is constructed before the shared DatabaseManager session is queried;
            // its instance is not kept.
            new DatabaseInitializer(context);
            QueryBuilder<ClipBrdEntity> clipBoardEntityQueryBuilder = DatabaseManager.INSTANCE.getDaoSession().queryBuilder(ClipBrdEntity.class);
            clipBoardEntityQueryBuilder.orderDesc(ClipBrdEntityDao.Properties.UpdateTime);
            Long time = System.currentTimeMillis() - 1000 * 60 * 2; // 拿到当前时间 - 2分钟也就 120 秒
            clipBoardEntityQueryBuilder.where(ClipBrdEntityDao.Properties.UpdateTime.gt(time)); // 根据sql 取在两分钟内数据最新的
            List<ClipBrdEntity> listData = clipBoardEntityQueryBuilder.build().list();
            // Rows come newest first because of orderDesc on update time, so index 0 is the latest
            // copy.
            if (listData != null && listData.size() > 0) {
                candidateNew.showClipContent(listData.get(0).content); // 这里只展示一条历史
            }
        }
    }

    /**
     * Hides the list only if it still shows clipboard content, so candidates shown since the copy
     * are left alone.
     */
    private void dismissClipContent() {
        if (candidateNew == null) return;
        CandidateNew.CANDIDATE_STATUS candidateStatus = candidateNew.candidateStatus;
        if (candidateStatus == CANDIDATE_STATUS.CLIP) {
            candidateNew.hideCandidateRV();
        }
    }


    /**
     * Only stores the service and builds the skin and symbol repositories; no view exists until
     * onCreateInputView.
     */
    public KeyboardSwitcher(Trime context) {
        this.context = context;
        mIC = null;
        mConfig = SkinManager.getInstance(context);
        t9SymbolRepository = new T9SymbolRepository(context);
    }

    /**
     * 上屏已选编码与首个候选
     *
     * @return 是否有内容上屏
     */
    private boolean commitCandidateFirstAndChoose() {
        boolean realCommitKey = false;
        if (mComposition != null && candidateNew != null) {
            String chooseComposition = mComposition.getChooseComposition();
            String clearText = chooseComposition + candidateNew.commitCandidateFirst();
            if (isEnKeyboard(mCurrentKeyBoardType) && chooseComposition.length() == 0) {
                clearText = mComposition.getClearText();
            }
            realCommitKey = !TextUtils.isEmpty(clearText);
            if (realCommitKey) {
                commitText(clearText);
            }
            onRimeClearComposition();
        }
        return realCommitKey;
    }

    /**
     * Example: a composition "ni hao'" commits "nihao", after which the composition is cleared and
     * the composing keys are redrawn.
     */
    private void commitCompositionText() {
        String text = Rime.getCompositionText().replace(" ", "").replace("'", "");
        if (!TextUtils.isEmpty(text)) {
            commitText(text);
        }
        onRimeClearComposition();
        keyboardView.invalidateComposingKeys();
    }

    /**
     * Uses Rime's composition object rather than getCompositionText; a null composition or empty
     * text commits nothing but still clears.
     */
    private void commitRimeText() {
        Rime.RimeComposition composition = Rime.getComposition();
        if (composition != null && !TextUtils.isEmpty(composition.getText())) {
            commitText(composition.getText().replace(" ", "").replace("'", ""));
        }
        onRimeClearComposition();
        keyboardView.invalidateComposingKeys();
    }

    /**
     * 初始化九宫格快捷符号栏
     */
    private void initRVShortCut() {
        int symbolType = getT9SymbolListType();
        if (t9SymbolRepository.loadByType(symbolType).size() <= 0) {
            //该类型没有数据的时候，去加载对应的默认数据
            String[] words = context.getResources().getStringArray(R.array.t9_message);
            if (symbolType == 1) {
                words = context.getResources().getStringArray(R.array.en_t9_message);
            } else if (symbolType == 2) {
                words = context.getResources().getStringArray(R.array.number_t9_message);
            }
            for (String s : words) {
                T9SymbolListEntity symbolListEntity = new T9SymbolListEntity(null, s, s, System.currentTimeMillis(), 0, symbolType);
                t9SymbolRepository.insert(symbolListEntity);
            }
        }
        mShortCutRV.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mShortCutRV.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = (int) currentKeyBoard.getDefaultVerticalGap();
            lp.topMargin = (int) currentKeyBoard.getDefaultVerticalGap();
            lp.leftMargin = (int) currentKeyBoard.getDefaultHorizontalGap();
            lp.rightMargin = (int) currentKeyBoard.getDefaultHorizontalGap();
            lp.width = currentKeyBoard.getShortcutWidth();
            lp.height = currentKeyBoard.getShortcutHeight();
            mShortCutRV.setLayoutParams(lp);
        }
        Drawable rvDraw = mConfig.getSkinDrawable("Shortcut");
        mShortCutRV.setBackground(rvDraw);
        Drawable normalDrawable = mConfig.getSkinDrawable("Shortcut_normal");
        Drawable pressDrawable = mConfig.getSkinDrawable("Shortcut_pressed");
        int colorNormal = mConfig.getSkinColor("ShortCut", true);
        int colorPressed = mConfig.getSkinColor("ShortCut", false);
        // ColorStateList uses the first state set that matches, so the pressed entry must come
        // before the empty default set.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };
        int[] colors = new int[]{
                colorPressed,//pressed
                colorNormal//default
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        shortCutAdapter = new ShortCutAdapter(mShortCutRV, initDefT9List(), R.layout.message_item, colorStateList, normalDrawable, pressDrawable);
        mShortCutRV.setAdapter(shortCutAdapter);
        shortCutAdapter.setOnItemClickListener(new XRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                T9SymbolListEntity symbolListEntity = (T9SymbolListEntity) shortCutAdapter.getDataLists().get(position);
                // Entries with id -1 are spelling suggestions built by onPyT9ShortCutData; stored
                // symbols have database ids.
                if (symbolListEntity.id.longValue() == -1L) {
                    //点击的是拼音组合，替换当前分段的编码
                    int segmentCount = Rime.get_segment_count();
                    int inputStartIndex = Rime.getReadingCursorPos();
                    if (segmentCount > 1) {
                        if (Rime.getRimeSegment(segmentCount - 1) && Rime.getRimeSegment() != null) {
                            inputStartIndex = Math.max(Rime.getReadingCursorPos(), Rime.getRimeSegment().getStart());
                        }
                    }
                    int inputEndIndex = inputStartIndex + symbolListEntity.code.length();
                    String rimeInput = Rime.get_input();
                    String newComposingText = symbolListEntity.code;
                    while (inputEndIndex < rimeInput.length() && rimeInput.charAt(inputEndIndex) == '\'') {
                        newComposingText = newComposingText + "'";
                        inputEndIndex++;
                    }
                    Rime.updateReadingRange(inputStartIndex, inputEndIndex, newComposingText);
                    updateComposition();
                } else {
                    // Use counts grow only when the auto-update setting is on; the update time is
                    // always refreshed, and a failed database update is printed while the commit
                    // still goes ahead.
                    if (Const.Companion.getT9SymbolIsAutoUpdate()) {
                        symbolListEntity.useNumber++;
                    }
                    symbolListEntity.updateTime = System.currentTimeMillis();
                    try {
                        DatabaseManager.INSTANCE.getDaoSession().update(symbolListEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The symbol is committed after the chosen composition and the first
                    // candidate, so pending input is not lost.
                    String commitText = mComposition.getChooseComposition() + candidateNew.commitCandidateFirst() + symbolListEntity.code;

                    commitText(commitText);

                    if (Rime.isComposing()) {
                        onRimeClearComposition();
                    }
                }
            }
        });
    }

    /**
     * 返回云平台 数据
     *
     * @param candidate
     * @return
     */
    public String getYunCandidateResult(String candidate) {
        // The cloud result is "|"-separated; the first of its first two parts that is not already
        // a local candidate is returned. Example: "你好|尼好" with "你好" listed locally gives "尼好"; an
        // empty string means nothing new.
        String[] parts = candidate.split("\\|");
        if (!isContainsTextInList(parts[0])) {
            return parts[0];
        } else if (parts.length > 1 && !isContainsTextInList(parts[1])) {
            return parts[1];
        }
        return "";
    }


    /**
     * 候选项是否包含该词条
     *
     * @param text
     * @return
     */

    private boolean isContainsTextInList(String text) {
        // Exact text match against every entry in the candidate bar's list; the list comes from
        // the candidate bar and is not copied.
        List<CandidateEntity> listCandidateEntity = candidateNew.getListCandidateEntity();
        for (CandidateEntity item : listCandidateEntity) {
            if (text.equals(item.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the cloud-candidate popup; its callback decides whether a network result is shown,
     * and unbinds the service on each path where it is not.
     */
    private void initYunCandidate() {
        yunPop = new YunCandidate(context, new YunCandidate.OnYunResultCallBack() {
            @Override
            public void OnYunResultCallBack(boolean isAddResult, String candidate) {
                // Results that arrive after the keyboard is hidden, or while a hardware keyboard
                // is in use, are dropped without touching the popup.
                if (!isShowingKeyboardInputView()) {
                    return;
                }
                if (Trime.isHasHardKeyboard) {
                    return;
                }
                //不是当前窗口,需要隐藏弹窗
                hideYunCandidateView();
                if (!isAddResult) {
                    yunPop.unBindService();
                    return;
                }
                String yunCandidate = KeyboardSwitcher.this.getYunCandidateResult(candidate);
                if (TextUtils.isEmpty(yunCandidate)) {
                    yunPop.unBindService();
                    return;
                }
                // A result is also dropped once composing has ended, edit mode has started, or the
                // more-candidates view is open.
                if (!Rime.isComposing() || mComposition.isInEditComposition() || isCandidateMoreShow()) {
                    yunPop.unBindService();
                    return;
                }
                //展示网络返回的词条
                yunPop.setYunText(yunCandidate);
                // Gap between the container's bottom and the screen bottom; added to the container
                // height as the bottom offset, it puts the popup's bottom edge at the container's
                // top.
                int yunY = DrawableUtils.getAppScreenHeight() - DrawableUtils.getViewScreenY(mainKeyboardContainer) - mainKeyboardContainer.getHeight();
                if (Trime.isHasHardKeyboard) {
                    yunPop.showAtLocation(KeyboardSwitcher.this.candidateNew, Gravity.RIGHT | Gravity.BOTTOM, tempPaddingRight, candidateNew.getHeight() + yunY);
                } else {
                    yunPop.showAtLocation(KeyboardSwitcher.this.mainKeyboardContainer, Gravity.RIGHT | Gravity.BOTTOM, tempPaddingRight, mainKeyboardContainer.getHeight() + yunY);
                }
            }

            // A tap on the cloud word commits the chosen composition prefix plus that word, then
            // clears Rime and the views.
            @Override
            public void OnYunViewClick(String text) {
                String yunResult = mComposition.getChooseComposition() + text;
                commitText(yunResult);
                onRimeClearComposition();
            }
        });
    }

    public void changeSpeechStatus(SpeechDialog.SpeechStatus status) {
        SpeechDialog.getInstance(context).changeSpeechStatus(status);
    }

    /**
     * 换肤时更新键盘
     */
    public void changeKeyboardSkin() {
        if (keyboardView == null) return;
        resetKeyboard();
        candidateNew.resetCandidate();
        mComposition.reset();
        yunPop.reset();
        candidateNew.resetCommonToolbar();
        mainKeyboardContainer.setBackground(mConfig.getSkinDrawable("Keyboard"));
    }

    /**
     * 候选
     *
     * @param fontSize
     */
    public void changeCandidateFontSize(float fontSize) {
        if (candidateNew != null) {
            candidateNew.changeCandidateFontSize(fontSize);
        }
    }

    public void changeCandidateFixTip(boolean isOpen) {
        if (candidateNew != null) {
            candidateNew.changeCandidateFixTip(isOpen);
        }
    }

    /**
     * Only in line status; true for a letter key on ZH_26 or a 1–9 key on ZH_9, as judged by the
     * Rime helpers.
     */
    public boolean isNeedSendDelKeyEvent(int keyCode) {
        //只有当是行状态
        if (!Rime.isInLineStatus()) {
            return false;
        }
        //26
        if (mCurrentKeyBoardType == KeyboardType.ZH_26 && Rime.isInA_ZCode(keyCode)) {
            return true;
        }
        //t9
        if (mCurrentKeyBoardType == KeyboardType.ZH_9 && Rime.isIn1_9Code(keyCode)) {
            return true;
        }
        return false;
    }

    /**
     * 是否为主键盘（非符号、数字、邮箱键盘）
     *
     * @return
     */
    public boolean isMainKeyboard(KeyboardType kType) {
        // Main means any type except the two Chinese and two English symbol pages, number and
        // email, so handwriting and stroke count as main.
        return kType != KeyboardType.SYMBOL_ZH && kType != KeyboardType.SYMBOL_ZH2 && kType != KeyboardType.SYMBOL_EN && kType != KeyboardType.SYMBOL_EN2 && kType != KeyboardType.NUMBER && kType != KeyboardType.EMAIL;
    }

    /**
     * Runs only for English-family keyboards with auto-caps on, and skips a locked shift (shifted
     * but not temporary). Shift turns on when the editor reports a caps mode for the cursor or the
     * cursor is at position 0.
     */
    private void updateCursorCapsToInputView() {
        if (currentKeyBoard == null) return;
        if (!Const.Companion.isAutoCaps()) return;
        if (!isEnKeyboard(mCurrentKeyBoardType)) {
            return;
        }
        if (!currentKeyBoard.isTempShifted() && currentKeyBoard.isShifted()) {
            return;
        }
        //设置MainKeyBoardView cpas
        getIC();
        if (isConnected()) {
            // current editor info
            EditorInfo ei = context.getCurrentInputEditorInfo();
            final int caps = ei != null && ei.inputType != InputType.TYPE_NULL ? mIC.getCursorCapsMode(ei.inputType) : 0;
            keyboardView.setShiftStatus(caps != 0 || mCurrentPosition == 0, caps != 0 || mCurrentPosition == 0);
        }
    }


    /**
     * Clear composing text and candidates for input or other changes.
     */

    public void onRimeClearComposition() {
        if (candidateNew != null && candidateNew.candidateStatus != CANDIDATE_STATUS.CLIP) {
            candidateNew.hideCandidateRV();
        }
        if (mComposition != null) {
            mComposition.onDismissSelfWithClearRime();
        }
        hideYunCandidateView();
        hideBottomMoreView();
        if (shortCutAdapter != null) {
            shortCutAdapter.setDataLists(initDefT9List());
        }
        //隐藏选项弹窗
        if (mOptionsDialog != null && mOptionsDialog.isShowing()) mOptionsDialog.dismiss();
    }

    /**
     * The cursor move waits for onUpdateSelection, which reports the position after the commit.
     * Example: committing "()" with the cursor ending at 10 moves it to 9, between the brackets.
     */
    public void commitTextWithCursorMoveLeft(CharSequence text) {
        getIC();
        if (isConnected()) {
            if (commitText(text)) {
                isNeedMoveLeft = true;
            }
        }
    }

    /**
     * Re-fetches the connection first; a newCursorPosition of 1 leaves the cursor after the text,
     * and false comes back when there is no connection or the commit fails.
     */
    public boolean commitText(CharSequence text) {
        getIC();
        if (isConnected()) {
            return mIC.commitText(text, 1);
        }
        return false;
    }

    /**
     * The key is sent with META_SHIFT_ON while the current keyboard is shifted, and with no meta
     * state otherwise.
     */
    public void commitCode(int keyCode) {
        // The sent key is shifted when the keyboard is.
        int meta = currentKeyBoard.isShifted() ? KeyEvent.META_SHIFT_ON : 0;
        sendDownUpKeyEvent(keyCode, meta);
    }

    public View getInputView() {
        return mInputView;
    }

    public void setInputView(View mInputView) {
        this.mInputView = mInputView;
    }

    /**
     * Only the nine-key keyboard disables editing inside the composition.
     */
    public boolean isCompositionEnableToEdit() {
        return mCurrentKeyBoardType != KeyboardType.ZH_9;
    }

    /**
     * One character before the cursor, or an empty string without a connection.
     */
    public synchronized CharSequence getLastText() {
        getIC();
        if (isConnected())
            return mIC.getTextBeforeCursor(1, 0);
        return "";
    }

    public CharSequence getNextText() {
        getIC();
        if (isConnected())
            return mIC.getTextAfterCursor(1, 0);
        return "";
    }

    public CharSequence getSelectedText() {
        getIC();
        if (isConnected())
            return mIC.getSelectedText(0);
        return "";
    }

    /**
     * <p>使用{@link InputConnection}进行相关操作前都需要先检查{@link InputConnection}是否为null，否则系统回抛出相关异常</p>
     * 获取InputConnection实例
     */
    public InputConnection getIC() {
        if (context != null) {
            mIC = context.getCurrentInputConnection();
        }
        return mIC;
    }

    public void performEditorAction(int code) {
        getIC();
        if (isConnected()) {
            mIC.performEditorAction(code);
        }
    }

    /**
     * Sends only an ACTION_UP for the code; onReleaseKey uses it after every key release.
     */
    public void releaseCode(int keyCode) {
        getIC();
        if (isConnected()) {
            mIC.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                    keyCode));
        }
    }

    /**
     * Built as a soft-keyboard event from the virtual keyboard device, with both times set to now.
     */
    public void sendDownKeyEvent(int keyEventCode, int meta) {
        long eventTime = SystemClock.uptimeMillis();
        getIC();
        if (isConnected()) {
            mIC.sendKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN,
                    keyEventCode, 0, meta, KeyCharacterMap.VIRTUAL_KEYBOARD,
                    0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        }
    }

    /**
     * Helper to send a key up event to the current input connection.
     */
    public void sendUpKeyEvent(int keyEventCode, int meta) {
        long eventTime = SystemClock.uptimeMillis();
        getIC();
        if (isConnected()) {
            mIC.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                    KeyEvent.ACTION_UP, keyEventCode, 0, meta,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        }
    }

    /**
     * Helper to send a key down / key up pair to the current editor.
     */
    public void sendDownUpKeyEvent(int keyEventCode, int meta) {
        sendDownKeyEvent(keyEventCode, meta);
        sendUpKeyEvent(keyEventCode, meta);
    }


    /**
     * 初始化半键盘布局
     */
    private void initHandView() {
        if (handView == null) {
            handView = new MyHandView(context);
        }
        handView.init(context, currentKeyBoard.getHandHalfWidth(),
                currentKeyBoard.getHandHalfHeight(), DrawableUtils.getScreenWidth(context),
                DrawableUtils.getScreenHeight(context), (int) currentKeyBoard.getDefaultVerticalGap(), false, false);

    }

    /**
     * The full-screen view's y is the screen height minus the container height, so it depends on
     * the container being measured.
     */
    private void initHandViewFill() {
        if (handViewFill == null) {
            handViewFill = new MyHandView(context);
        }
        handViewFill.init(context, 0,
                DrawableUtils.getScreenHeight(context) - mainKeyboardContainer.getHeight(),//y =屏幕的高度减去键盘高度
                DrawableUtils.getScreenWidth(context),
                DrawableUtils.getScreenHeight(context), (int) currentKeyBoard.getDefaultVerticalGap(), true, false);
    }

    /**
     * 是否正在显示全屏手写
     *
     * @return
     */
    public boolean isShowFillHandView() {
        return handViewFill != null && mCurrentKeyBoardType == KeyboardType.HAND_FILL;
    }

    public boolean isShowHalfView() {
        return handView != null && mCurrentKeyBoardType == KeyboardType.HAND_HALF;
    }

    public boolean isShowingKeyboardInputView() {
        return mainKeyboardContainer != null && mainKeyboardContainer.getVisibility() == View.VISIBLE;
    }


    /**
     * Maps the keyboard type to a Rime schema; Wubi keyboards use the Wubi-pinyin mix when that
     * setting is on.
     */
    private void changeSchemaId() {
        RIME_SCHEMA_ID schemaID = null;
        // 按键盘类型选择输入方案
        switch (mCurrentKeyBoardType) {
            case ZH_9:
                schemaID = RIME_SCHEMA_ID.T9_PINYIN;
                break;
            case ZH_26:
            case ZH_HARD:
                schemaID = RIME_SCHEMA_ID.IVAN_PINYIN;
                break;
            case WB_9:
            case WB_26:
            case WB_HARD:
                if (Const.Companion.getWB_PY_mix()) {
                    schemaID = RIME_SCHEMA_ID.WUBI_PINYIN;
                } else {
                    schemaID = RIME_SCHEMA_ID.WUBI;
                }
                break;
            case STROKE:
                schemaID = RIME_SCHEMA_ID.STROKE;
                break;
            case EMAIL:
                schemaID = RIME_SCHEMA_ID.EMAIL;
                break;
        }
        // For types not listed, the current Rime schema is left unchanged.
        if (schemaID != null) {
            Rime.selectSchemaById(schemaID.getName());
        }
    }

    public CandidateNew getCandidateNew() {
        return candidateNew;
    }

    public Keyboard getCurrentKeyboard() {
        return currentKeyBoard;
    }

    /**
     * Example: input view 1000, container 600, composition visible with height 80 gives top 400
     * and a result of 320; with the composition hidden the result is 1000 − 600 = 400.
     */
    public int getEnableTouchHeight() {
        // Full-screen handwriting, unless isPureClick, returns 0, so the whole window takes
        // touches.
        if (isShowFillHandView() && !handViewFill.isPureClick()) {
            return 0;
        }
        int top;
        int height;
        if (mComposition.getVisibility() == View.VISIBLE) {
            top = getInputView().getHeight() - mainKeyboardContainer.getHeight();
            height = mComposition.getHeight();
        } else {
            top = getInputView().getHeight();
            height = mainKeyboardContainer.getHeight();
        }
        return top - height;
    }

    /**
     * Both rectangles are hit rects in their parents' coordinates, joined into one region.
     */
    public Region getEnableTouchRegion() {
        Rect compositionRect = new Rect();
        mComposition.getHitRect(compositionRect);
        Region keyboardRegion = new Region();
        Rect keyboardRect = new Rect();
        mainKeyboardContainer.getHitRect(keyboardRect);
        keyboardRegion.set(keyboardRect);
        keyboardRegion.union(compositionRect);
        return keyboardRegion;
    }

    /**
     * Handwriting keyboards get no padding; the others use the stored paddings for the current
     * orientation, with a top padding of 0.
     */
    public void OnUpdateTempPadding() {
        if (mCurrentKeyBoardType == KeyboardType.HAND_FILL || mCurrentKeyBoardType == KeyboardType.HAND_HALF) {
            mainKeyboardContainer.setPadding(0, 0, 0, 0);
            return;
        }
        tempPaddingLeft = Const.Companion.getTempKbPaddingLeft(Trime.isLandscape);
        tempPaddingRight = Const.Companion.getTempKbPaddingRight(Trime.isLandscape);
        tempPaddingBtm = Const.Companion.getTempKbPaddingBtm(Trime.isLandscape);
        mainKeyboardContainer.setPadding(tempPaddingLeft, 0, tempPaddingRight, tempPaddingBtm);
    }

    public void changeEditCompositionImaStatus(int type) {
        mComposition.changeEditCompositionImaStatus(type);
    }

    /**
     * 根据功能键码切换键盘
     *
     * @param code
     * @param lockOnEnglish
     */
    public void changeKeyboard(Context context, int code, boolean lockOnEnglish) {
        KeyboardType willBeChangedType = KeyboardType.ZH_26;
        switch (code) {
            case 270:
                if (lockOnEnglish) {
                    willBeChangedType = KeyboardType.EN_HARD;
                } else {
                    // Staying on an English keyboard keeps it; otherwise the last English type is
                    // restored.
                    willBeChangedType = isEnKeyboard(mCurrentKeyBoardType) ? mCurrentKeyBoardType : mLastEnKeyBoardType;
                }
                break;
            case 271:
                // Code 271 toggles between half and full handwriting, starting with half from any
                // other keyboard.
                willBeChangedType = mCurrentKeyBoardType == KeyboardType.HAND_HALF ? KeyboardType.HAND_FILL : KeyboardType.HAND_HALF;
                break;
            case 274:
                willBeChangedType = lockOnEnglish ? KeyboardType.ZH_HARD : (mCurrentKeyBoardType == KeyboardType.ZH_26 || mCurrentKeyBoardType == KeyboardType.ZH_9 ? mCurrentKeyBoardType : mLastZHKeyBoardType);
                break;
            case 275:
                willBeChangedType = lockOnEnglish ? KeyboardType.ZH_HARD : (mCurrentKeyBoardType == KeyboardType.HAND_FILL || mCurrentKeyBoardType == KeyboardType.HAND_HALF ? mCurrentKeyBoardType : mLastHANDKeyBoardType);
                break;
            case 276:
                willBeChangedType = lockOnEnglish ? KeyboardType.ZH_HARD : KeyboardType.ZH_9;
                break;
            case 277:
                willBeChangedType = lockOnEnglish ? KeyboardType.ZH_HARD : KeyboardType.ZH_26;
                break;
            case 278:
                willBeChangedType = mCurrentKeyBoardType == KeyboardType.STROKE ? mCurrentKeyBoardType : mLastSTROKEKeyBoardType;
                break;
            case 289:
                willBeChangedType = KeyboardType.NUMBER;
                break;
            case 290:
                // Code 290 toggles families. Example: from EN_26 without lock, the target is
                // mLastPYKeyBoardType, for instance ZH_9; from ZH_26 it is mLastEnKeyBoardType;
                // with lock, EN_HARD and ZH_HARD swap.
                if (isEnKeyboard(mCurrentKeyBoardType) || mCurrentKeyBoardType == KeyboardType.EN_HARD) {
                    willBeChangedType = lockOnEnglish ? KeyboardType.ZH_HARD : mLastPYKeyBoardType;
                } else {
                    willBeChangedType = lockOnEnglish ? KeyboardType.EN_HARD : mLastEnKeyBoardType;
                }
                break;
            case 291:// 符号
                willBeChangedType = !isEnKeyboard(mCurrentKeyBoardType) && mCurrentKeyBoardType != KeyboardType.SYMBOL_EN2 ? KeyboardType.SYMBOL_ZH : KeyboardType.SYMBOL_EN;
                break;
            case 292:
                willBeChangedType = mLastMainKeyBoardType;
                break;
            case 294:
                // The second symbol page is SYMBOL_ZH2 only from SYMBOL_ZH; any other keyboard
                // opens SYMBOL_EN2.
                willBeChangedType = mCurrentKeyBoardType == KeyboardType.SYMBOL_ZH ? KeyboardType.SYMBOL_ZH2 : KeyboardType.SYMBOL_EN2;
                break;
            case 295:
                if (lockOnEnglish) {
                    willBeChangedType = KeyboardType.ZH_HARD;
                } else if (mCurrentKeyBoardType == KeyboardType.ZH_26 || mCurrentKeyBoardType == KeyboardType.ZH_9
                        || mCurrentKeyBoardType == KeyboardType.WB_9 || mCurrentKeyBoardType == KeyboardType.WB_26
                        || mCurrentKeyBoardType == KeyboardType.HAND_HALF || mCurrentKeyBoardType == KeyboardType.HAND_FILL
                        || mCurrentKeyBoardType == KeyboardType.STROKE) {
                    willBeChangedType = mCurrentKeyBoardType;
                } else {
                    willBeChangedType = mLastPYKeyBoardType;
                }
                break;
            case 296:
                willBeChangedType = lockOnEnglish ? KeyboardType.ZH_HARD : (mCurrentKeyBoardType == KeyboardType.WB_26 || mCurrentKeyBoardType == KeyboardType.WB_9 ? mCurrentKeyBoardType : mLastWBKeyBoardType);
                break;
        }
        //如果相等就不切换了
        if (willBeChangedType == mCurrentKeyBoardType) {
            return;
        }
        // 邮箱输入框中切换到英文键盘时使用邮箱键盘
        String keyboardName = willBeChangedType.getAlias();
        if (mCurrentEditorInfo != null) {
            String defName = Const.Companion.getKeyBoardNameByEditInfo(mCurrentEditorInfo);
            // When the editor's default keyboard is the email one, a switch to EN_26 loads the
            // email keyboard instead.
            if (KeyboardType.EMAIL.getAlias().equals(defName)) {
                if (KeyboardType.EN_26.getAlias().equals(keyboardName)) {
                    keyboardName = defName;
                }
            }
        }
        setKeyboard(new Keyboard(context, keyboardName), true);
    }

    public void changeKeyboard(Context context, int primaryCode) {
        changeKeyboard(context, primaryCode, false);
    }

    /**
     * The tool popup is tried first, then the more view; true means one of them was closed.
     */
    public boolean onBackPressed() {
        if (dismissBottomToolCommonPopWindow()) return true;
        if (hideBottomMoreView()) return true;
        return false;
    }

    public boolean isCandidateMoreShow() {
        return moreViewPop != null && moreViewPop.isCandidateMoreShow();
    }

    public void changeKbFromPeripheral() {
        hideBottomMoreView();
        dismissBottomToolCommonPopWindow();
        // Closes both bottom popups, then toggles families with the lock on, so the result is
        // ZH_HARD or EN_HARD.
        changeKeyboard(context, 290, true);//换类型
    }

    /**
     * 外接键盘按序号选择候选
     *
     * @return
     */
    public boolean onCandidateClickFromPeripheral(int index) {
        if (index <= candidateNew.getCompleteShowCandidateIndexEnd() + 1) {
            candidateNew.onCandidateItemClick(candidateNew.getListCandidateEntity().get(index - 1).getText(), index - 1);
            return true;
        }
        return false;
    }

    public void onDestroys() {
        changeSpeechStatus(SpeechDialog.SpeechStatus.FINISH);
    }

    //移除全屏手写视图
    public void onFillHandViewClick() {
        // Stops the full-screen handwriting view and removes it from the preview layer; the field
        // is kept, so onUpdateSelection can attach it again.
        if (isShowFillHandView()) {
            handViewFill.setRunning(false);
            keyboardView.getDrawingPreviewPlacerView().removeChildView(handViewFill);
        }
    }

    public void onMoveLeftFromPeripheral() {
        candidateNew.onMoveLeftFromPeripheral();
    }

    /**
     * 拖动长按预览
     *
     * @param key
     */
    public void onMovePreViewDrag(Key key, int x, int y, boolean showPopKey) {
        keyboardView.onMovePreViewDrag(key, x, y, showPopKey, keyboardView.getDrawingPreviewPlacerView());
    }

    public void onMoveRightFromPeripheral() {
        candidateNew.onMoveRightFromPeripheral();
    }

    public void onPageDownFromPeripheral() {
        candidateNew.onPageDownFromPeripheral();
    }

    public void onPageUpFromPeripheral() {
        candidateNew.onPageUpFromPeripheral();
    }

    //监听剪贴数据源改变
    public void onPrimaryClipChanged() {
        // The show runs 500 ms after each change, and the removal is re-armed to two minutes after
        // the latest change; pending shows are not cancelled, so quick copies each schedule one.
        myHandler.sendEmptyMessageDelayed(MSG_SHOW_CLIP_NOTIFICATION_AND_CANDIDATE, 500);
        myHandler.removeMessages(MSG_REMOVE_CLIP_NOTIFICATION_AND_CANDIDATE);
        myHandler.sendEmptyMessageDelayed(MSG_REMOVE_CLIP_NOTIFICATION_AND_CANDIDATE, 1000 * 60 * 2);
    }

    /**
     * 重置公共工具栏的更改
     */
    public void resetCommonToolBarChange() {
        if (candidateNew != null && candidateNew.getCommonToolbar() != null) {
            candidateNew.getCommonToolbar().reset();
            candidateNew.getCommonToolbar().updateInputTypeCheckStatus(mCurrentKeyBoardType);
        }
    }

    public void showHandResult(List<String> result) {
        // Several results show a list and put the first result in the editor as composing text,
        // after any older composing text is finished; one result or none hides the list and the
        // tool popup.
        if (result.size() > 1) {
            candidateNew.showHandResult(result);
            getIC();
            if (isConnected()) {
                mIC.finishComposingText();
                mIC.setComposingText(result.get(0), 0);
            }
        } else {
            candidateNew.hideCandidateRV();
            context.keyboardSwitcher.dismissBottomToolCommonPopWindow();
        }
    }

    public void hideHandViewSetDialog() {
        // Prefers the full-screen view when it exists; with neither view there is nothing to hide.
        MyHandView handView = handViewFill != null ? handViewFill : this.handView;
        if (handView == null) return;
        handView.hideSetDialog();
    }

    public void showHandSetDialog() {
        MyHandView handView = isShowFillHandView() ? handViewFill : this.handView;
        handView.showHandSetDialog(context);
    }

    public void showChangeKbSizeView() {
        // Resizing is refused on handwriting keyboards, which show a tip instead.
        if (mCurrentKeyBoardType == KeyboardType.HAND_HALF || mCurrentKeyBoardType == KeyboardType.HAND_FILL) {
            Resources res = context.getResources();
            String text = res.getString(R.string.hand_view_not_tip);
            context.keyboardSwitcher.showTipView(text);
            return;
        }
        // The resize overlay gets the container height without bottom padding, the keyboard's size
        // limits and the candidate bar height.
        changeKbSizeView = new ChangeKbSizeView(context, mainKeyboardContainer.getHeight() - mainKeyboardContainer.getPaddingBottom(),
                currentKeyBoard.getWidth(), currentKeyBoard.getMaxKeyBoardHeight(),
                currentKeyBoard.getMinKeyBoardHeight(), currentKeyBoard.getMinKeyBoardWidth(), candidateNew.getHeight());

        keyboardView.getDrawingPreviewPlacerView().addChildView(changeKbSizeView);
        changeKbSizeView.setVisibility(View.VISIBLE);
    }

    public void dismissChangeKbSizeView() {
        if (changeKbSizeView != null) {
            changeKbSizeView.setVisibility(View.INVISIBLE);
            keyboardView.getDrawingPreviewPlacerView().removeChildView(changeKbSizeView);
        }

    }

    public void onPressed(int primaryCode, int repeatCount, boolean isTextKey) {
        if (primaryCode == KeyEvent.KEYCODE_SHIFT_LEFT || primaryCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            keyboardView.onPressedShift();
        }
    }

    public void onReleaseKey(int primaryCode, boolean fromUI) {
        // A temporary shift is released after an A–Z key other than left shift; the key-up event
        // is sent in every case.
        if (currentKeyBoard != null && currentKeyBoard.isShifted() && currentKeyBoard.isTempShifted() && Const.Companion.inA_Z(primaryCode) && primaryCode != KeyEvent.KEYCODE_SHIFT_LEFT) {
            keyboardView.onReleaseShiftStatus();
        }
        releaseCode(primaryCode);
    }

    public void onUpPreViewDrag(String text) {
        onTextInput(text);
    }

    public void hideYunCandidateView() {
        if (yunPop != null && yunPop.isShowing()) {
            yunPop.dismiss();
        }
    }

    /**
     * @param cursor 触摸选中的编码位置
     */
    public void changeOnTouchPosRefreshComposition(int cursor) {
        // The touched position goes to Rime first, so the composition redrawn afterwards reflects
        // it.
        Rime.updateSelectedIndex(cursor);
        onCompositionUpdated();
    }

    /**
     * A line-type setting of "2" disables this. With "0", calls alternate: a call with an empty
     * composition sends the line event and sets the flag, and the next call only clears the flag.
     * Other values send on every call with an empty composition, on ZH_9 or ZH_26.
     */
    public void sendLineEvent() {
        //不支持
        if ("2".equals(Const.Companion.getCandidateLineType())) {
            return;
        }
        if (Const.Companion.getIsSendCandidateLine() && "0".equals(Const.Companion.getCandidateLineType())) {
            Const.Companion.setIsSendCandidateLine(false);
            return;
        }
        String compositionText = Rime.getCompositionText();
        if (TextUtils.isEmpty(compositionText)) {
            if (mCurrentKeyBoardType == KeyboardType.ZH_9 || mCurrentKeyBoardType == KeyboardType.ZH_26) {
                Rime.onKeyWithVoidKeyCode(lineEvent.toKeyCodes());
                context.keyboardSwitcher.updateComposition();
                Const.Companion.setIsSendCandidateLine(true);
            }
        }
    }

    /**
     * 候选中手势上移 or 加载更多候选事件
     */
    public void showBottomMoreView(String type) {
        // A new popup is built on every call; in MORE_SYMBOL mode the first candidate is committed
        // before the popup opens.
        hideYunCandidateView();
        initBottomCommonMoreView(type);
        if (type.equals("CONTENT_TYPE_MORE_SYMBOL")) {
            commitCandidateFirstAndChoose();
        }
        // Same gap as in the cloud popup: the distance from the container's bottom to the screen
        // bottom, plus the bottom padding, lifts the popup above that padding; handwriting
        // keyboards use zero offsets.
        int bottomToolY = DrawableUtils.getAppScreenHeight() - DrawableUtils.getViewScreenY(mainKeyboardContainer) - mainKeyboardContainer.getHeight();
        moreViewPop.setCandidateMoreShow("CONTENT_TYPE_MORE_CANDIDATE".equals(type));
        int bottomToolViewX = tempPaddingLeft;
        int bottomToolViewBottom = 0;
        if (!(mCurrentKeyBoardType == KeyboardType.HAND_FILL ||
                mCurrentKeyBoardType == KeyboardType.HAND_HALF)) {
            bottomToolViewBottom = bottomToolY + tempPaddingBtm;
        } else {
            bottomToolViewX = 0;
        }

        moreViewPop.showAtLocation(this.candidateNew,
                Gravity.BOTTOM | Gravity.LEFT, bottomToolViewX, bottomToolViewBottom);
    }

    /**
     * 显示底部工具弹窗
     */
    public void showBottomToolCommonPopWindow(String type, boolean clickDismiss) {
        // With clickDismiss, a second tap on the same button closes the open popup; without it,
        // the open popup is replaced.
        if (bottomToolPopWindow != null && bottomToolPopWindow.isShowing()) {
            dismissBottomToolCommonPopWindow();
            //点击按钮操作控制隐藏
            if (clickDismiss) {
                return;
            }
        }
        bottomToolPopWindow = getBottomToolPopWindow(type);
        // Losing focus closes the popup, which also resets the toolbar's DIY flag.
        bottomToolPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    dismissBottomToolCommonPopWindow();
                }
            }
        });
        int bottomToolY = DrawableUtils.getAppScreenHeight() - DrawableUtils.getViewScreenY(mainKeyboardContainer) - mainKeyboardContainer.getHeight();
        int popToolLeft = tempPaddingLeft;
        int popToolBottom = 0;
        if (!(mCurrentKeyBoardType == KeyboardType.HAND_FILL ||
                mCurrentKeyBoardType == KeyboardType.HAND_HALF)) {
            popToolBottom = bottomToolY + tempPaddingBtm;
        } else {
            popToolLeft = 0;
        }
        bottomToolPopWindow.showAtLocation(this.mainKeyboardContainer,
                Gravity.BOTTOM | Gravity.LEFT, popToolLeft, popToolBottom);
    }

    /**
     * Attaches listeners by type: clipboard items go to the service as text, an input-type tap
     * switches keyboards, emoji and shortcut pages get a tab colour and a self-dismiss hook, and
     * the sound editor gets a radio colour; other types keep the builder defaults.
     */
    public BottomToolPopWindow getBottomToolPopWindow(String type) {
        BottomToolPopWindow.Builder builder = new BottomToolPopWindow.Builder(bottomToolViewParams, type);
        switch (type) {
            case "CLIP":
                builder.setOnItemViewClick(new BottomToolPopWindow.OnItemViewClick() {
                    @Override
                    public void onItemViewClick(BottomCommonToolsEntity entity) {
                        //选中的内容直接上屏
                        Trime.getInstance().onTextInput(entity.getContent());
                    }

                    @Override
                    public void onItemViewLongClick(BottomCommonToolsEntity entity) {

                    }
                });
                break;
            case "INPUT_TYPE":
                builder.setOnInputTypeViewClick(new BottomToolPopWindow.OnInputTypeViewClick() {
                    @Override
                    public void onInputTypeViewClick(KeyboardType kType) {
                        if (mCurrentKeyBoardType == kType) {
                            return;
                        }
                        setKeyboard(new Keyboard(context, kType.getAlias()), true);
                    }
                });
                break;
            case "SHORT_CUT":
            case "EMOJI":
                builder.setTabLayoutBgColor(mConfig.getSkinColor("EMOJI_TABLAYOUT_BG", true)).setOnDismissSelfListener(new BottomToolPopWindow.OnDismissSelfListener() {
                    @Override
                    public void onDismissSelListener() {
                        dismissBottomToolCommonPopWindow();
                    }
                });
                break;
            case "SOUND_EDIT":
                builder.setRadio_button_font_color(mConfig.getSkinColor("SOUND_RADIO_BUTTON_COLOR", false));
                break;
        }
        return builder.build();
    }

    /**
     * Returns whether something was closed, which onBackPressed uses to consume the back key.
     */
    public boolean dismissBottomToolCommonPopWindow() {
        if (bottomToolPopWindow != null && bottomToolPopWindow.isShowing()) {
            if (candidateNew.getCommonToolbar() != null) {
                candidateNew.getCommonToolbar().setInDiyStatus(false);
            }
            bottomToolPopWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 初始化候选更多
     */
    public void initBottomCommonMoreView(String type) {
        // The popup covers the key view's width and the candidate bar plus key view height, and
        // gets the current candidate list and keyboard type.
        int keyBoardWidth = keyboardView.getWidth();
        int keyBoardHeight = keyboardView.getHeight();
        int wholeHeight = candidateNew.getHeight() + keyBoardHeight;

        moreViewPop = new BottomMoreViewPopWindow.Builder(keyBoardWidth, wholeHeight, mConfig.getSkinDrawable("bottom_tool_view"), type, SkinManager.typeface)
                .setFontColorNormal(mConfig.getSkinColor("BOTTOM_VIEW_FONT", true))
                .setFontColorPressed(mConfig.getSkinColor("BOTTOM_VIEW_FONT", false))
                .setLeftCheckedBgColor(mConfig.getSkinColor("BOTTOM_VIEW_CHECKED_BG", false))
                .setBtmBarBgColor(mConfig.getSkinColor("BOTTOM_VIEW_BAR_BG", false))
                .setBtmBarTxtBgColor(mConfig.getSkinColor("BOTTOM_VIEW_BAR_TXT_BG", false))
                .setBtmBarTxtColor(mConfig.getSkinColor("BOTTOM_VIEW_BAR_TXT", false))
                .setItemFontTxtColor(mConfig.getSkinColor("MORE_CANDIDATE_ITEM_FONT_COLOR", false))
                .setBtmBarSvgColor(mConfig.getSkinColor("BOTTOM_BAR_SVG_COLOR", false))
                .setBtmBarSvgDisableColor(mConfig.getSkinColor("BOTTOM_BAR_SVG_DISABLE_COLOR", false))
                .setLately_symbol_limit(mConfig.latelySymbolLimit).setListCandidateEntity(candidateNew.getListCandidateEntity())
                .setmFromKeyBoardType(mCurrentKeyBoardType)
                .setInNightMode(Trime.isNightMode)
                .setMinKeyBoardHeight(currentKeyBoard.getMinKeyBoardHeight())
                .setOnSymbolClickListener(new BottomMoreViewPopWindow.OnSymbolClickListener() {
                    @Override
                    public void onSymbolItemClick(String symbolText, int index) {
                        // In more-candidates mode a tap selects that candidate; otherwise the
                        // symbol is committed through the paired-symbol helper.
                        if (type.equals("CONTENT_TYPE_MORE_CANDIDATE")) {
                            candidateNew.onCandidateItemClick(symbolText, index);
                        } else {
                            SkinManager.commitCoupleSymbol(symbolText);
                        }
                    }

                    @Override
                    public void onSymbolBack() {
                        hideBottomMoreView();
                    }

                    @Override
                    public void onDeleteText() {
                        // Delete and go-back actions go through the service's key path, the same
                        // way physical key codes do.
                        Trime.getInstance().onCodeInput(KeyEvent.KEYCODE_DEL, false);
                    }

                    @Override
                    public void keyBoardGoBack() {
                        Trime.getInstance().onCodeInput(292, false);
                    }
                }).build();
    }

    /**
     * 隐藏
     */
    public boolean hideBottomMoreView() {
        // The reference is dropped after dismissing, so isCandidateMoreShow returns false until
        // the next showBottomMoreView.
        if (moreViewPop != null && moreViewPop.isShowing()) {
            moreViewPop.setCandidateMoreShow(false);
            moreViewPop.dismiss();
            moreViewPop = null;
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the current type's keyboard as a non-user switch, so the composition is cleared
     * rather than committed and the keyboard name is not saved.
     */
    private void resetKeyboard() {
        keyboardView.setKeyboardActionListener(context);
        setKeyboard(new Keyboard(context, mCurrentKeyBoardType.getAlias()), false);
    }

    /**
     * Updates the switch history before installing the keyboard. Example: going from ZH_9 to
     * SYMBOL_ZH sets last-main, last-ZH and last-PY to ZH_9; going on to EN_26 leaves them as they
     * are, because SYMBOL_ZH is not main.
     */
    private void setKeyboard(Keyboard typeKeyboard, boolean isUserSwitch) {
        this.mLastKeyBoardType = currentKeyBoard != null ? currentKeyBoard.getKeyboardType() : typeKeyboard.getKeyboardType();
        if(isMainKeyboard(mLastKeyBoardType)) {
            this.mLastMainKeyBoardType = mLastKeyBoardType;
        }
        if(this.mLastMainKeyBoardType ==KeyboardType.EN_9 || this.mLastMainKeyBoardType ==KeyboardType.EN_26){
            this.mLastEnKeyBoardType = this.mLastMainKeyBoardType;
        }else if (this.mLastMainKeyBoardType ==KeyboardType.WB_9 || this.mLastMainKeyBoardType ==KeyboardType.WB_26){
            this.mLastWBKeyBoardType = this.mLastMainKeyBoardType;
            this.mLastPYKeyBoardType = this.mLastMainKeyBoardType;
        }else if(this.mLastMainKeyBoardType ==KeyboardType.ZH_9 || this.mLastMainKeyBoardType ==KeyboardType.ZH_26){
            this.mLastZHKeyBoardType = this.mLastMainKeyBoardType;
            this.mLastPYKeyBoardType = this.mLastMainKeyBoardType;
        }else if(this.mLastMainKeyBoardType ==KeyboardType.HAND_HALF || this.mLastMainKeyBoardType ==KeyboardType.HAND_FILL){
            this.mLastHANDKeyBoardType = this.mLastMainKeyBoardType;
            this.mLastPYKeyBoardType = this.mLastMainKeyBoardType;
        }
        // A separate if rather than another else-if, but STROKE matches none of the branches
        // above, so at most one of them runs.
        if (this.mLastMainKeyBoardType ==KeyboardType.STROKE){
            this.mLastSTROKEKeyBoardType = this.mLastMainKeyBoardType;
            this.mLastPYKeyBoardType = this.mLastMainKeyBoardType;
        }
        //更换当前键盘
        currentKeyBoard = typeKeyboard;
        mCurrentKeyBoardType = typeKeyboard.getKeyboardType();
        // keyboardView is null until onCreateInputView, so early calls only record the keyboard.
        if (keyboardView != null) {
            //初始化视图
            keyboardView.setKeyboard(currentKeyBoard);
        }
        // The same flag decides both whether the first candidate is committed and whether the
        // keyboard name is saved.
        this.onChangeKeyboard(isUserSwitch, isUserSwitch);
    }


    /**
     * Padding is set before the rebuild, so the new layout sees the new padding.
     */
    public void resetKeyboardLayoutParas() {
        OnUpdateTempPadding();
        resetKeyboard();
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public void setKeyboardView(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    public ViewGroup getMainKeyboardContainer() {
        return mainKeyboardContainer;
    }

    public void setMainKeyboardContainer(ViewGroup mainKeyboardContainer) {
        this.mainKeyboardContainer = mainKeyboardContainer;
    }

    /*
    半键盘手写模式下发送行事件
     */
    public boolean sendHandViewLineEvent(String value) {
        // Only in half-screen handwriting with mode 0 does the value go to the hand view; false
        // lets the caller handle it.
        if (isShowHalfView() && handView.getCurrentHandMode() == 0) {
            handView.request(true, value);
            return true;
        }
        return false;
    }

    /**
     * Returns 1 for EN_9, 2 for NUMBER and 0 otherwise; initRVShortCut uses the same numbers to
     * pick the default arrays.
     */
    public int getT9SymbolListType() {
        return mCurrentKeyBoardType == KeyboardType.EN_9 ? 1 : (mCurrentKeyBoardType == KeyboardType.NUMBER ? 2 : 0);
    }

    public View onCreateCandidateView() {
        // Returns null; the candidate bar is part of the input view built in onCreateInputView.
        return null;
    }

    public void setShiftStatus(boolean temp, boolean shifted) {
        keyboardView.setShiftStatus(temp, shifted);
    }

    /**
     * Inflates the frame and looks up each view; the composition popup goes into the key view's
     * preview layer instead of the layout.
     */
    public View onCreateInputView() {

        mainKeyboardFrame = (MainKeyboardFrame) LayoutInflater.from(context).inflate(R.layout.main_keyboard_frame, null);
        mainKeyboardContainer = mainKeyboardFrame.findViewById(R.id.main_keyboard_view);
        keyboardView = mainKeyboardFrame.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboardActionListener(context);
        mShortCutRV = mainKeyboardFrame.findViewById(R.id.rv_short_cut);
        handViewContainer = mainKeyboardFrame.findViewById(R.id.handviewcontainer);
        vgAgreeService = mainKeyboardFrame.findViewById(R.id.clAgreeService);
        //候选区域
        candidateNew = mainKeyboardFrame.findViewById(R.id.candidate);
        tipView = mainKeyboardFrame.findViewById(R.id.msb_debug_container);
        mainKeyboardFrame.setForeground(Trime.isNightMode ? context.getResources().getDrawable(R.drawable.night_mode) : null);
        mainKeyboardContainer.setBackground(mConfig.getSkinDrawable("Keyboard"));
        //初始化编辑弹窗
        mComposition = new Composition(context);
        keyboardView.getDrawingPreviewPlacerView().addChildView(mComposition);

        TextView tvAgreeText = vgAgreeService.findViewById(R.id.tvAgree);
        tvAgreeText.setMovementMethod(LinkMovementMethod.getInstance());//只有设置了这个才会生效
        CharSequence text = tvAgreeText.getText();
        if (text instanceof Spannable) {
            int end = text.length();

            Spannable sp = (Spannable) tvAgreeText.getText();

            // Spans and their positions are read from the original text, because clearSpans
            // removes the builder's own copies of them.
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            ssb.clearSpans();//should clear old spans

            // Each link keeps its range but gets a ClickLinkSpan, so taps go through the context
            // choice in that class.
            for (URLSpan url : urlSpans) {
                ClickLinkSpan myURLSpan = new ClickLinkSpan(url.getURL());

                ssb.setSpan(myURLSpan, sp.getSpanStart(url),

                        sp.getSpanEnd(url),

                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            tvAgreeText.setText(ssb);
        }


        initYunCandidate();

        OnUpdateTempPadding();

        // The agreement panel covers the keyboard until it is accepted; accepting stores the flag
        // and hides the panel, and declining asks the service to hide the input window.
        vgAgreeService.setVisibility(Const.Companion.isAgreeServices() ? View.GONE : View.VISIBLE);
        Button btnAgreeYes = vgAgreeService.findViewById(R.id.btnAgreeYes);
        Button btnAgreeNo = vgAgreeService.findViewById(R.id.btnAgreeNo);
        btnAgreeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Const.Companion.setAgreeServices(true);
                vgAgreeService.setVisibility(View.GONE);
            }
        });
        btnAgreeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Trime.getInstance().requestHideSelf(0);
            }
        });

        return mainKeyboardFrame;
    }

    /**
     * On Chinese symbol pages, "@" shows e-mail suggestions without committing, and other symbols
     * go through the paired-symbol helper. On ZH_26 and ZH_9, a separator or "@" typed while
     * composing goes back to the service as a key mapping, and any other text first commits the
     * first candidate.
     */
    public void onTextInput(String text) {
        if (mCurrentKeyBoardType == KeyboardType.SYMBOL_ZH || mCurrentKeyBoardType == KeyboardType.SYMBOL_ZH2) {
            if (!"@".equals(text)) {//成对符号上屏处理
                SkinManager.commitCoupleSymbol(text);
            } else {//提示邮箱
                candidateNew.showEmailDatas();
            }
        } else if (mCurrentKeyBoardType == KeyboardType.ZH_26 || mCurrentKeyBoardType == KeyboardType.ZH_9) {//中文键盘处理分词算法
            if (("'".equals(text) || "@".equals(text)) && Rime.isComposing()) {
                context.onTextInput(new KeyMapping(KeyEventType.CLICK, 0, text));
            } else if ("@".equals(text)) {
                commitText(text);
                candidateNew.showEmailDatas();
            } else {
                commitCandidateFirstAndChoose();
                commitText(text);
            }
        } else if (isEnKeyboard(mCurrentKeyBoardType) || mCurrentKeyBoardType == KeyboardType.NUMBER) {
            commitText(text);
            if ("@".equals(text)) {//上屏时识别电子邮箱提示
                candidateNew.showEmailDatas();
            }
        } else {
            commitText(text);
        }

        // On symbol pages, a symbol listed in the follow-up string resource sends code 292, which
        // changeKeyboard maps to the last main keyboard.
        if (mCurrentKeyBoardType == KeyboardType.SYMBOL_EN || mCurrentKeyBoardType == KeyboardType.SYMBOL_ZH || mCurrentKeyBoardType == KeyboardType.SYMBOL_EN2 || mCurrentKeyBoardType == KeyboardType.SYMBOL_ZH2) {
            boolean isEn = mCurrentKeyBoardType == KeyboardType.SYMBOL_EN || mCurrentKeyBoardType == KeyboardType.SYMBOL_EN2;
            boolean isZh = mCurrentKeyBoardType == KeyboardType.SYMBOL_ZH || mCurrentKeyBoardType == KeyboardType.SYMBOL_ZH2;
            if (isEn || isZh) {
                int resId = isEn ? R.string.keys_en_symbol_follow_new : R.string.keys_zh_symbol_follow_new;
                if (context.getString(resId).contains(text)) {
                    context.onCodeInput(292, false);
                }
            }
        }
        keyboardView.invalidateComposingKeys();
    }

    /**
     * Creates the views on first use and re-picks the keyboard every time; a hardware keyboard
     * always gets ZH_HARD, otherwise the editor info decides and the handwriting views are
     * reattached.
     */
    public void onStartInputView(EditorInfo editorInfo) {
        if (keyboardView == null) {
            //初始化view
            onCreateInputView();
        }
        //每次唤醒键盘都需要校验重置当前的键盘
        if (Trime.isHasHardKeyboard) {
            setKeyboard(new Keyboard(context, KeyboardType.ZH_HARD.getAlias()), false);
        } else {
            setKeyboardFromEditInfo(editorInfo);
            if (isShowHalfView()) {
                handViewContainer.removeAllViews();
                handViewContainer.addView(handView);
                handView.setRunning(true);
            } else if (isShowFillHandView()) {
                keyboardView.getDrawingPreviewPlacerView().addChildView(handViewFill);
                handViewFill.setRunning(true);
            }
        }
        // onWindowHidden removes the composition from the preview layer, so it is added back here.
        keyboardView.getDrawingPreviewPlacerView().addChildView(mComposition);
    }


    /**
     * 根据输入框信息设置键盘
     *
     * @param editorInfo
     */

    public void setKeyboardFromEditInfo(EditorInfo editorInfo) {
        mEnterKeyType = Const.Companion.getEnterTypeFromEditInfo(editorInfo);
        mCurrentEditorInfo = editorInfo;
        String keyboardName = Const.Companion.getKeyBoardNameByEditInfo(mCurrentEditorInfo);
        setKeyboard(new Keyboard(context, keyboardName), false);
    }

    /**
     * The popup sits above the candidate bar. Example: key view origin y 1200, candidate height
     * 100, popup height 60 gives y 1040, with x at the left padding.
     */
    public void onCompositionChangeStatus() {
        mComposition.resetPopWidth(currentKeyBoard.getWidth());
        mComposition.resetPoPLocation(tempPaddingLeft, keyboardView.getOriginCoords()[1] - candidateNew.getHeight() - mComposition.getMeasuredHeight());
    }

    /**
     * candidate & composition
     */
    public void onCandidateUpdated() {
        onCandidateUpdated(false);
    }

    public void onCandidateUpdated(boolean updateScroll) {
        candidateNew.showCandidateRV();
        candidateNew.refreshCandidate(updateScroll);
    }

    /**
     * 显示编辑自绘
     */
    public void onCompositionUpdated() {
        mComposition.appendComposition();
        onCompositionChangeStatus();
        if (!TextUtils.isEmpty(mComposition.getCompositionText()))
            mComposition.setVisibility(View.VISIBLE);
    }

    /**
     * Called after Rime has handled input. A pending commit is sent first, without apostrophes.
     * Then an empty composition clears everything, a line result hides the editing views and
     * refreshes candidates, and otherwise the composition, candidates, cloud request and spelling
     * rail are all refreshed.
     */
    public void updateComposition() {
        if (Rime.getCommit()) {
            String commitText = Rime.getCommitText();
            if (!DrawableUtils.isEmptyText(commitText)) {
                commitText(commitText.replace("'", ""));
            }
        }
        hideYunCandidateView();
        if (TextUtils.isEmpty(Rime.getCompositionText())) {
            onRimeClearComposition();
        } else if (Rime.isInLineStatus()) {
            onLineResultShow();
            onCandidateUpdated();
        } else {
            onCompositionUpdated();
            onCandidateUpdated();
            onYunCandidateUpdated();
            onPyT9ShortCutData();
        }
        keyboardView.invalidateComposingKeys();
    }

    public void updateCompositionBySelectionChanged() {
        candidateNew.refreshCandidate();
    }

    /**
     * 九宫格键盘按当前输入刷新拼音组合列表
     */
    public void onPyT9ShortCutData() {
        if (isNeedRequestT9pyList()) {
            String rimeInput = Rime.RimeGetInput();
            Log.d("onPyT9ShortCutData--rimeInput", rimeInput);
            if (!TextUtils.isEmpty(rimeInput)) {
                int segmentCount = Rime.get_segment_count();
                if (segmentCount > 1) {
                    if (Rime.getRimeSegment(segmentCount - 1) && Rime.getRimeSegment() != null) {
                        rimeInput = rimeInput.substring(Math.max(Rime.getReadingCursorPos(), Rime.getRimeSegment().getStart()),
                                Rime.getRimeSegment().getEnd());
                    }
                } else {
                    rimeInput = rimeInput.substring(Rime.getReadingCursorPos());
                }
            }
            String t9pyListStr;
            if (!TextUtils.isEmpty(rimeInput)) {
                t9pyListStr = Rime.get_t9_rcmd_pylist(rimeInput);
            } else {
                t9pyListStr = "";
            }
            if (!TextUtils.isEmpty(t9pyListStr)) {
                Log.d("onPyT9ShortCutData--t9pyListStr", t9pyListStr);
                String[] pyArray = t9pyListStr.split(",");
                List<T9SymbolListEntity> pyList = new ArrayList<>();
                for (String py : pyArray) {
                    // The pattern drops entries that start with a digit or end with an uppercase
                    // letter; kept spellings get id -1, which the click handler treats as a
                    // spelling replacement.
                    if (!Pattern.compile("^[0-9]|[A-Z]$").matcher(py).find()) {
                        pyList.add(new T9SymbolListEntity(Long.valueOf(-1L), py, py, 0L, 0, 0));
                    }
                }
                shortCutAdapter.setDataLists(pyList);
            } else if (shortCutAdapter != null) {
                shortCutAdapter.setDataLists(initDefT9List());
            }
            if (mShortCutRV.getLayoutManager() != null) {
                ((LinearLayoutManager) mShortCutRV.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }
    }


    /**
     * yun对应的候选情况
     */
    public void onYunCandidateUpdated() {
        if (Trime.isHasHardKeyboard) return;
        if (isNeedRequestYunCandidate()) {
            yunPop.refreshText(mComposition.getNoChooseComposition());
        }
    }

    /**
     * Requests are skipped on Wubi, nine-key and stroke keyboards, while the more view is open,
     * while editing the composition, when the network setting forbids them, and when the second
     * candidate's type is 4.
     */
    public boolean isNeedRequestYunCandidate() {
        int candidates_mode = 0;
        if (candidateNew.getListCandidateEntity().size() > 1 && candidateNew.getListCandidateEntity().get(1).getType() == 4) {
            candidates_mode = 1;
        }
        return mCurrentKeyBoardType != KeyboardType.WB_26 && mCurrentKeyBoardType != KeyboardType.WB_9 && mCurrentKeyBoardType != KeyboardType.ZH_9 && mCurrentKeyBoardType != KeyboardType.STROKE && !isCandidateMoreShow()
                && candidates_mode == 0 && Rime.isComposing() && !mComposition.isInEditComposition() && Const.Companion.isNetWorkCanBeLoadYunRequest();
    }

    public boolean isNeedRequestT9pyList() {
        return mCurrentKeyBoardType == KeyboardType.ZH_9 || mCurrentKeyBoardType == KeyboardType.EN_9 || mCurrentKeyBoardType == KeyboardType.WB_9;
    }

    /**
     * Pauses the handwriting views, closes popups and detaches the composition; the cursor
     * position is reset to -1, so a stale value cannot drive auto-caps.
     */
    public void onWindowHidden() {
        if (isShowHalfView()) {
            handView.setRunning(false);
        }
        if (isShowFillHandView()) {
            handViewFill.setRunning(false);
        }
        dismissBottomToolCommonPopWindow();
        hideBottomMoreView();
        keyboardView.getDrawingPreviewPlacerView().removeChildView(mComposition);
        keyboardView.invalidateComposingKeys();
        mCurrentPosition = -1;
    }

    /**
     * Refreshes the connection and listener, and puts full-screen handwriting back into the
     * preview layer.
     */
    public void onWindowShow() {
        getIC();
        if (keyboardView != null) {
            keyboardView.setKeyboardActionListener(context);
            if (isShowFillHandView()) {
                keyboardView.getDrawingPreviewPlacerView().addChildView(handViewFill);
                handViewFill.setRunning(true);
            }
        }
    }

    /**
     * A dialog shown from an input method needs the key view's window token and the
     * attached-dialog type; without a token, nothing is shown. Keeping it in mOptionsDialog lets
     * the clear and line-result paths dismiss it.
     */
    public void showOptionDialog(AlertDialog dialog) {
        IBinder windowToken = keyboardView.getWindowToken();
        if (windowToken == null) return;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = windowToken;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mOptionsDialog = dialog;
        dialog.show();
    }

    /**
     * The caller's params are applied as given, except that the token is set here.
     */
    public void showOptionDialog(AlertDialog dialog, WindowManager.LayoutParams params) {
        IBinder windowToken = keyboardView.getWindowToken();
        if (windowToken == null) return;

        Window window = dialog.getWindow();
        params.token = windowToken;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mOptionsDialog = dialog;
        dialog.show();
    }

    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        // Reattaches full-screen handwriting if an earlier click removed it.
        if (isShowFillHandView() && keyboardView.getDrawingPreviewPlacerView().indexOfChild(handViewFill) == -1) {
            keyboardView.getDrawingPreviewPlacerView().addChildView(handViewFill);
            handViewFill.setRunning(true);
        }
        this.mCurrentPosition = newSelEnd;
        updateCursorCapsToInputView();

        if (bottomToolPopWindow != null) {
            bottomToolPopWindow.onCursorChange();
        }
        // Completes commitTextWithCursorMoveLeft. It uses the connection from the last getIC call,
        // and the flag is cleared even when there is no connection.
        if (isNeedMoveLeft) {
            if (isConnected()) {
                mIC.setSelection(mCurrentPosition - 1, mCurrentPosition - 1);
            }
            isNeedMoveLeft = false;
        }
    }


    public void onEscape() {
        onRimeClearComposition();
    }

    public void onSpeechShow() {
        SpeechDialog.getInstance(context).startListener();
    }

    /**
     * Closes the handwriting settings, the tool popup and the resize overlay, then clears the
     * composition.
     */
    public void onFinishInputView() {
        hideHandViewSetDialog();
        dismissBottomToolCommonPopWindow();
        dismissChangeKbSizeView();
        onRimeClearComposition();
    }

    /*
    横竖屏切换
     */
    public void onOrientationConfigChanged() {
        onEscape();
        // With currentKeyBoard null, the next setKeyboard takes its last type from the new
        // keyboard itself.
        currentKeyBoard = null;
    }

    /**
     * 键盘切换后更新各视图状态
     */
    public void onChangeKeyboard(boolean commitComposition, boolean saveKeyboardName) {
        if (commitComposition) {
            commitCandidateFirstAndChoose();
        } else {
            onRimeClearComposition();
        }
        if (mCurrentKeyBoardType == KeyboardType.ZH_9 || mCurrentKeyBoardType == KeyboardType.EN_9 || mCurrentKeyBoardType == KeyboardType.NUMBER || mCurrentKeyBoardType == KeyboardType.STROKE || mCurrentKeyBoardType == KeyboardType.WB_9) {
            mShortCutRV.setVisibility(View.VISIBLE);
            initRVShortCut();
        } else {
            mShortCutRV.setVisibility(View.GONE);
            shortCutAdapter = null;
        }

        if (mCurrentKeyBoardType == KeyboardType.HAND_HALF) {
            initHandView();
            handViewContainer.removeAllViews();
            handViewContainer.addView(handView);
            handView.setRunning(true);
        } else {
            if (handView != null) {
                handViewContainer.removeAllViews();
                handView.setRunning(false);
                handView = null;
            }
        }
        if (mCurrentKeyBoardType == KeyboardType.HAND_FILL) {
            initHandViewFill();
            keyboardView.getDrawingPreviewPlacerView().addChildView(handViewFill);
            handViewFill.setRunning(true);
        } else {
            if (handViewFill != null) {
                keyboardView.getDrawingPreviewPlacerView().removeChildView(handViewFill);
                handViewFill.setRunning(false);
                handViewFill = null;
            }
        }
        candidateNew.updateCheckStatus(mCurrentKeyBoardType);
        // Posted so that it runs after layout, when the key view and candidate bar have measured
        // sizes; a non-main keyboard passes the last main type.
        mainKeyboardContainer.post(new Runnable() {
            @Override
            public void run() {
                bottomToolViewParams = new BottomToolViewParams(context,
                        keyboardView.getWidth(), keyboardView.getHeight() + candidateNew.getHeight(), currentKeyBoard.getMinBottomToolHeight() + candidateNew.getHeight(),
                        isMainKeyboard(mCurrentKeyBoardType) ? mCurrentKeyBoardType : mLastMainKeyBoardType);

                if (isShowFillHandView()) {
                    handViewFill.setBottomButtonY(DrawableUtils.getScreenHeight(context) - mainKeyboardContainer.getHeight());
                }
            }
        });
        // English-family keyboards switch Rime into ascii mode; the name is saved only for main
        // keyboards on user switches.
        Rime.setOption("ascii_mode", isEnKeyboard(mCurrentKeyBoardType));
        if (isMainKeyboard(mCurrentKeyBoardType) && saveKeyboardName) {
            PrefUtils.putString("CURRENT_KEYBOARD_NAME", mCurrentKeyBoardType.getAlias(), true);
        }
        changeSchemaId();

        /* 重置标志位 */
        Trime.isTextCopySend = false;
        updateCursorCapsToInputView();
        OnUpdateTempPadding();
        // Posted so that previews left by the previous keyboard are cleared after the new one is
        // laid out.
        keyboardView.post(new Runnable() {
            @Override
            public void run() {
                //移除残留的按键预览
                keyboardView.getDrawingPreviewPlacerView().removeAllPreviewView();
            }
        });
    }

    /**
     * The stored symbols for the current keyboard's type number, as returned by the repository.
     */
    private List<T9SymbolListEntity> initDefT9List() {
        int symbolType = getT9SymbolListType();
        return t9SymbolRepository.loadByType(symbolType);
    }


    /**
     * True while either the candidate bar or the more view reports that it is loading.
     */
    public boolean isLoadingCandidate() {
        boolean isCandidate = false;
        if (candidateNew != null) {
            isCandidate = candidateNew.isLoadingCandidate();
        }
        boolean morePop = false;
        if (moreViewPop != null) {
            morePop = moreViewPop.isLoadingCandidate();
        }
        return isCandidate || morePop;
    }

    //更换NiGHT Mode
    public void changeNightMode() {
        mainKeyboardFrame.setForeground(Trime.isNightMode ? context.getResources().getDrawable(R.drawable.night_mode) : null);
        mComposition.changeNightMode();
        yunPop.changeNightMode();
        candidateNew.getCommonToolbar().updateNightCheckStatus(Trime.isNightMode);
        SpeechDialog speechDialog = SpeechDialog.getInstance(context);
        speechDialog.changeNightMode(context, Trime.isNightMode);
        keyboardView.onChangeNightMode();
    }

    public void refreshDataFromCandidate(List<CandidateEntity> candidates) {
        if (moreViewPop != null) {
            moreViewPop.refreshDataFromCandidate(candidates);
        }

    }

    /**
     * Reflects only the last getIC result, so callers call getIC first.
     */
    public boolean isConnected() {
        return mIC != null;
    }

    public boolean isShowCompositionOrYunPop() {
        return mComposition.getVisibility() == View.VISIBLE || yunPop.isShowing();
    }

    /**
     * EMAIL counts as English, while EN_HARD does not; changeKeyboard checks EN_HARD separately.
     */
    public boolean isEnKeyboard(KeyboardType type) {
        return type == KeyboardType.EN_9 || type == KeyboardType.EN_26 || type == KeyboardType.EMAIL;
    }

    public void loadNextPageCandidate() {
        candidateNew.loadNextPageCandidate();
    }

    public void clearCandidateView() {
        if (candidateNew != null) {
            candidateNew.hideCandidateRV();
        }
    }

    public void setWBCodeTip(Boolean isShow) {
        if (candidateNew != null) {
            candidateNew.changeWBCodeTip(isShow);
        }
    }

    /**
     * 显示行结果时清理编辑状态
     */
    public void onLineResultShow() {
        mComposition.onDismissSelf();
        hideYunCandidateView();
        hideBottomMoreView();
        if (shortCutAdapter != null) {
            shortCutAdapter.setDataLists(initDefT9List());
        }
        if (mOptionsDialog != null && mOptionsDialog.isShowing()) mOptionsDialog.dismiss();
    }

    public void showTipView(String tip) {
        tipView.show(context, tip);
    }

    /**
     * Schema names passed to Rime.selectSchemaById by changeSchemaId.
     */
    public enum RIME_SCHEMA_ID {
        IVAN_PINYIN("ivan_pinyin"),
        T9_PINYIN("t9_pinyin"),
        WUBI_PINYIN("wubi_pinyin"),
        WUBI("wubi86"),
        STROKE("stroke"),
        EMAIL("email");

        private String name;

        RIME_SCHEMA_ID(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
