/*
 * Shows the input-method composition as a floating strip that wraps a CompositionEditTextView
 * together with left and right arrow buttons and a collapse button. Tapping the text switches it
 * into an edit state. In that state the arrows move the cursor and the skin's edit colours are
 * applied, and the collapse button returns the strip to the normal display. Text, selection and
 * Rime operations are forwarded to the inner text view. A long press on an enabled arrow starts a
 * background loop that posts a one-step cursor move to the UI thread every 200 ms. The loop stops
 * when isInLongPressed is cleared, either on ACTION_UP or by changeEditCompositionImaStatus. Child
 * views are built only by the Context-only constructor.
 */
package com.galnotia.ime.view.composition;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ThreadUtils;
import skin.SkinManager;

import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.rime.Rime;

public class Composition extends FrameLayout {
    /**
     * True while the strip is in edit mode; it drives arrow visibility, background colours and
     * whether a tap on the text enters editing.
     */
    private boolean isInEditComposition ;//是否再编辑状态
    private CompositionEditTextView mComposition;
    private SkinManager mConfig;
    private Context context;
    private FrameLayout img_down;
    private View.OnClickListener onClickListener;
    private FrameLayout mCompositionContainer;
    private ImageView img_left;
    private ImageView img_right;
    private View nightInEdit;
    /**
     * Skin colours and drawables cached by reset() and applied each time the edit state is
     * toggled.
     */
    private int bgColorInEdit;
    private Drawable bgNormal;
    private Drawable foregroundBg;
    private ConstraintLayout com_container;

    /**
     * 是否长按
     */
    private volatile boolean isInLongPressed ;

    public Composition(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public Composition(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Composition(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 移动光标, direct 为 0 时右移, 否则左移; 跳过音节分隔符
     */
    private void changeCompositionCursorIndex( int direct ){
        // Direction 0 moves one step right and any other value moves one step left. When the step
        // crosses a ' separator, the cursor moves one extra place. Right from 2 in "ni'hao": 3
        // crosses "'", so the cursor goes to 4. Left from 4: 3, and substring(2,3) is "'", so the
        // cursor goes to 2.
        String compositionText = mComposition.getText().toString() ;
        if (!TextUtils.isEmpty( compositionText)){
            int cursorIndex = mComposition.getSelectionEnd() ;
            int resultIndex ;
            if ( direct == 0){
                resultIndex = cursorIndex + 1 ;
            }else {
                resultIndex = Math.max(cursorIndex - 1 , 0 ) ;
            }
            if (compositionText.contains("'") ) {
                int start = direct == 0 ? cursorIndex :  Math.max ( resultIndex - 1, 0 )  ;
                int end = direct == 0 ?  resultIndex : cursorIndex - 1  ;
                String subStr = compositionText.substring(start, end);
                if ("'".equals(subStr)){
                    resultIndex = direct == 0 ? Math.min( ++resultIndex , compositionText.length() ) : Math.max( --resultIndex , 0 ) ;
                }
            }

            mComposition.setSelection( resultIndex );
        }
    }

    private void initView(Context context) {
        this.context = context;
        mConfig = SkinManager.getInstance( context ) ;
        // Inflated without a parent and added to this FrameLayout at the end of initView, after
        // all listeners are set.
        mCompositionContainer = (FrameLayout) LayoutInflater.from( context ).inflate( R.layout.keyboard_composition , null ) ;
        com_container = mCompositionContainer.findViewById( R.id.container  ) ;
        mComposition = mCompositionContainer.findViewById( R.id.composition ) ;
        img_down = mCompositionContainer.findViewById( R.id.img_down ) ;
        img_left = mCompositionContainer.findViewById( R.id.img_left ) ;
        img_right = mCompositionContainer.findViewById( R.id.img_right ) ;
        nightInEdit = mCompositionContainer.findViewById( R.id.history_line1 ) ;
        // Applies the skin before the listeners are attached and caches the edit colours that
        // changeOtherCompositionViewState uses.
        reset() ;
        // A tap on the text enters edit state only when the keyboard switcher allows it. It then
        // hides the cloud candidate view and reports the state change. While editing, this
        // listener is detached so that taps only place the cursor.
        onClickListener = new OnClickListener() {
            @Override
            public void onClick( View v) {
                if ( Trime.getInstance().keyboardSwitcher.isCompositionEnableToEdit() ){
                    changeOtherCompositionViewState( true ) ;
                    Trime.getInstance().keyboardSwitcher.hideYunCandidateView() ;
                    Trime.getInstance().keyboardSwitcher.onCompositionChangeStatus();
                }
            }
        };
        mComposition.setOnClickListener(onClickListener ) ;

        com_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the area around the text puts the cursor at the end of the composition.
                mComposition.setSelection( mComposition.getText().toString().length() );
            }
        });


        img_down.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collapse button leaves edit state; changeOtherCompositionViewState also
                // moves the cursor to the end.
                changeOtherCompositionViewState( false ) ;
                Trime.getInstance().keyboardSwitcher.onCompositionChangeStatus();
            }

        } );
        img_right.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Repetition starts only while the arrow is selected;
                    // changeEditCompositionImaStatus deselects the right arrow once the caret
                    // reaches the end of the text.
                    if (img_right.isSelected()) {
                        isInLongPressed = true;
                        ThreadUtils.SimpleTask task = new ThreadUtils.SimpleTask<String>() {

                            @Override
                            public String doInBackground() {
                                // Each pass posts one cursor step to the UI thread and then sleeps
                                // for 200 ms. The loop ends only when isInLongPressed becomes
                                // false.
                                while (isInLongPressed){
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            changeCompositionCursorIndex( 0 );
                                        }
                                    });
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void onSuccess(String result) {

                            }
                        };
                        ThreadUtils.executeBySingle(task);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isInLongPressed = false;
                }
                // Returning true consumes every touch event, so the arrow never receives a click.
                return true ;
            }
        });
        img_left.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                    // Same repeat loop as the right arrow, but it steps left; the left arrow is
                    // deselected when the caret sits at the chosen-candidate boundary.
                    if ( img_left.isSelected() ) {
                        isInLongPressed = true;
                        ThreadUtils.SimpleTask task = new ThreadUtils.SimpleTask<String>() {

                            @Override
                            public String doInBackground() {
                                while (isInLongPressed){
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                           changeCompositionCursorIndex( 1 );
                                        }
                                    });
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void onSuccess(String result) {

                            }
                        };
                        ThreadUtils.executeBySingle(task);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isInLongPressed = false;
                }
                return true ;
            }
        });
        changeNightMode();
        addView(mCompositionContainer ) ;
    }

    public void appendComposition() {
        mComposition.appendComposition();
    }

    public void appendSelectedCandidate(String selectedCandidate) {
        mComposition.appendSelectedCandidate(selectedCandidate);
    }

    public void appendSelectedPinYin(String ime_pinyin){
        mComposition.appendSelectedPinYin( ime_pinyin );
    }

    public String getClearText(){
        return mComposition.getClearText() ;
    }


    public String getChooseComposition(){
       return  mComposition.getChooseComposition() ;
    }


    public String getNoChooseComposition(){
        return  mComposition.getNoChooseComposition() ;
    }


    public int getCurrentSelection(){
        return mComposition.getSelectionEnd() ;
    }

    public  void onDismissSelf(){
        // INVISIBLE hides the strip but keeps its layout space. An active edit is also closed so
        // that the next display starts in normal mode.
        setVisibility( View.INVISIBLE) ;
        if ( isInEditComposition ){
            changeOtherCompositionViewState( false ) ;
        }
    }

    /**
     * Enables the left arrow only when caretPos is greater than 1 and is not at the
     * chosen-candidate boundary. Enables the right arrow unless the caret is at the end. For
     * "你好ma" with 2 chosen: caret 2 disables the left arrow, and caret 4 disables the right arrow.
     * Any running long-press loop is stopped as well.
     */
    public void changeEditCompositionImaStatus ( int caretPos ){
        int totalLength = mComposition.getText().toString().length() ;
        if ( caretPos != mComposition.getSelectedCandidateLength() && caretPos > 1  ){
            img_left.setSelected( true );
        }else {
            img_left.setSelected( false );
        }

        if (  caretPos == totalLength  ){
            img_right.setSelected( false );
        }else {
            img_right.setSelected( true );
        }
        isInLongPressed = false ;
    }


    public void changeNightMode(){
        if ( img_down != null ){
            // In night mode the collapse button gets its night icon and the strip gets the skin's
            // composition_foreground overlay; otherwise both are cleared.
            img_down.setForeground( Trime.isNightMode ? context.getResources().getDrawable( R.drawable.composition_down_icon_night ) : null );
        }
        setForeground( Trime.isNightMode ? SkinManager.getInstance( context ).getSkinDrawable("composition_foreground") : null );
    }

    /**
     * 改变 编辑位置 编辑时要做的事
     * @param isEdit 是否进入编辑状态
     */
    public void changeOtherCompositionViewState( boolean isEdit ){
        isInEditComposition = isEdit ;
        // Before initView runs the child views are null, so only the flag is recorded.
        if ( img_down == null || img_left == null || img_right == null ){
            return ;
        }

        img_down.setVisibility( isInEditComposition ? View.VISIBLE : View.GONE);
        img_left.setVisibility( isInEditComposition ? View.VISIBLE : View.GONE);
        img_right.setVisibility( isInEditComposition ? View.VISIBLE : View.GONE);
        if ( isInEditComposition ){
            com_container.setBackgroundColor( bgColorInEdit );
            mComposition.setBackgroundColor( bgColorInEdit);
        }else {
            com_container.setBackgroundColor( Color.TRANSPARENT );
            mComposition.setBackgroundDrawable( bgNormal ) ;
        }

        // On leaving edit mode, a cursor left in the middle of the text is moved back to the end.
        if ( !isInEditComposition && mComposition.getSelectionEnd() < mComposition.getText().length() ){
            mComposition.setSelectionNew( mComposition.getText().length() );
        }
        // setIsInEdit must come before mComposition.reset, which reads the flag to choose colour,
        // size, line mode and focus. reset also moves the Rime caret to the end of the input.
        mComposition.setIsInEdit( isInEditComposition );
        // While editing, the click listener is removed so that taps on the text move the cursor
        // instead of re-entering edit mode.
        mComposition.setOnClickListener( isInEditComposition ? null : onClickListener);
        nightInEdit.setVisibility( isInEditComposition && Trime.isNightMode ? View.VISIBLE : View.GONE);
        setForeground( Trime.isNightMode && !isInEditComposition ? foregroundBg : null ); //夜间模式非编辑状态下 Composition 有前景色
        mComposition.reset( context );
    }

    /**
     * 重置Composition 位置
     * @param x
     * @param y
     */
    public void resetPoPLocation( int x, int y){
        setX( x ) ;
        setY( y ) ;
    }


    /**
     * 清空Rime后隐藏自己
     */
    public void onDismissSelfWithClearRime(){
        // Rime's composition is cleared first, so the next input starts from an empty composition
        // rather than the hidden one.
        Rime.clearComposition();
        onDismissSelf() ;
    }

    /**
     * 改变位置后 Composition 自适应宽度
     * @param editWidth 编辑状态下的宽度
     */
    public void resetPopWidth( int editWidth ){
        // The width is editWidth in edit state, otherwise the measured content width. Layout params must
        // already be set on this view.
        measure( FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
        params.width = isInEditComposition ? editWidth : mCompositionContainer.getMeasuredWidth() ;
        setLayoutParams( params );
    }

    public void reset(){
        // Reloads every skin-dependent resource; it is called once from initView and can be called
        // again after the skin changes.
        mComposition.setBackgroundDrawable( mConfig.getSkinDrawable("Composition") );
        // Builds a two-state arrow icon, untinted when unselected and tinted when selected, using
        // the CompositionEditArrow colour for each state.
        img_left.setImageDrawable( SkinManager.createStateDrawable(new int[][] {
                        {-android.R.attr.state_selected},
                        {android.R.attr.state_selected}
                },
                R.drawable.compositon_left_edit_icon,R.drawable.compositon_left_edit_icon,
                mConfig.getSkinColor("CompositionEditArrow", false),
                mConfig.getSkinColor("CompositionEditArrow", true) ) );
        img_left.setBackground( context.getResources().getDrawable( R.drawable.composition_left_arrow_bg ) ) ;

        img_right.setImageDrawable( SkinManager.createStateDrawable(new int[][] {
                {-android.R.attr.state_selected},
                {android.R.attr.state_selected}
        },
                R.drawable.compositon_right_edit_icon,R.drawable.compositon_right_edit_icon,
                mConfig.getSkinColor("CompositionEditArrow", false),
                mConfig.getSkinColor("CompositionEditArrow", true) ) );
        img_right.setBackground( context.getResources().getDrawable( R.drawable.composition_right_arrow_bg ) ) ;
        bgColorInEdit = mConfig.getSkinColor("CompositionEdit", false) ;
        // Kept so that leaving edit mode can restore the normal background after it was replaced
        // by the flat bgColorInEdit.
        bgNormal = mConfig.getSkinDrawable("Composition") ;
        foregroundBg = mConfig.getSkinDrawable("composition_foreground");

        // The collapse button's layered background is tinted per layer: the backing layer uses the
        // edit background colour and the marker layer uses the edit text colour.
        LayerDrawable drawable = (LayerDrawable) context.getResources().getDrawable( R.drawable.composition_img_down_bg );
        drawable.findDrawableByLayerId( R.id.down_ning_bg).setTint( bgColorInEdit );
        drawable.findDrawableByLayerId( R.id.down_position).setTint(  mConfig.getSkinColor("CompositionEditText", false) );
        img_down.setBackground( drawable );

        // Skin margins are applied to the text view's own layout params, which must be
        // MarginLayoutParams for the cast to work.
        int leftPadding = mConfig.getCompositionMarginPx("left");
        int topPadding = mConfig.getCompositionMarginPx("top");
        int rightPadding = mConfig.getCompositionMarginPx("right");
        int bottomPadding = mConfig.getCompositionMarginPx("bottom");
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mComposition.getLayoutParams();
        marginLayoutParams.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);
        mComposition.setLayoutParams( marginLayoutParams ) ;
        mComposition.reset( context );

        if (  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 关闭 根据默认规则 修改 UI 控件背景色
            setForceDarkAllowed(false);
        }
    }

    public String getCompositionText(){
        // Returns "" when the views were never built.
        if (mComposition != null){
           return mComposition.getText().toString() ;
        }
        return  "" ;
    }

    public boolean isInEditComposition() {
        return isInEditComposition;
    }

    public void setSelection( int position ) {
        // Goes through setSelectionNew, which clamps the position into the text and ignores empty
        // text.
        mComposition.setSelectionNew( position  );
    }
}
