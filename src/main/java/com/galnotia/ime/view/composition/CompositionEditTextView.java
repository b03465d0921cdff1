/*
 * Shows Rime's current composition in an EditText and highlights the already chosen part with the
 * skin's selected colour. appendComposition reads the composition from Rime and builds the spans
 * via getShowComposition; in edit mode it also converts Rime's caret, which counts input letters,
 * into a display index. The display differs from the input because chosen characters replace
 * letters and spaces become ' separators. onSelectionChanged converts in the other direction: it
 * pushes cursor moves made by the user back into Rime and asks the keyboard switcher to refresh
 * the candidates. reset applies the skin styling for the current isInEdit flag, so setIsInEdit has
 * to be called first.
 */
package com.galnotia.ime.view.composition;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import skin.SkinManager;

import com.galnotia.ime.Trime;
import com.rime.Rime;

import java.util.ArrayList;
import java.util.List;

public class CompositionEditTextView extends AppCompatEditText {
    /**
     * Reused for every render: it is cleared and refilled on each getShowComposition call, so the
     * text set on the view is this shared object.
     */
    private SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
    private int spanFlags = 0 ;
    private boolean isInEdit = false   ;
    private boolean isUserChangeSelection = false ;
    private int text_size ;
    private int text_size_edit ;
    private int text_color ;
    private int text_color_selected ;
    private int txt_color_edit ;

    public int maxWidth;
    public int maxWidthEdit;//编辑状态下的宽度

    public CompositionEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset( context );
        // listSelectedPinYin is created after reset(), so reset must not touch it.
        listSelectedPinYin = new ArrayList<String>() ;
    }

    /**
     * 获取当前输入的候选项index 0 ---当前入的候选项index 的间隔
     */
    public int getSelectedCandidateLength(){
      // Chosen characters are counted as the clean composition length minus the unchosen input
      // length, plus the separators in that input, which getClearText has stripped. For
      // composition "你ni hao" the clean text is "你nihao" (6) and the unchosen input is "ni'hao"
      // (6, one separator), giving 6 - 6 + 1 = 1.
      int separatorCount = getNoChooseComposition().length() - getNoChooseComposition().replace("'", "").length() ;
      return  Math.max( getClearText().length() - getNoChooseComposition().length() + separatorCount , 0);
    }

    //获取要显示的合成串
    private SpannableStringBuilder getShowComposition(String text ) {
        stringBuilder.clear(); //每次添加前清空
        int segment_count = Rime.get_segment_count() ;
        int lastSeparatorIndex = Rime.getComposition().getText().lastIndexOf("'" ) ;
        stringBuilder.append( text);
        String cleanText = stringBuilder.toString().replace("'", "")  ;
        int caretPos = Rime.getReadingCursorPos();
        String ime_pinyin = Rime.RimeGetInput()  ;

        // Several segments and no reading caret: everything before the unchosen tail is
        // highlighted. cleanText "你好ma" with unchosen "ma" gives the span 0..2.
        if (segment_count > 1 && caretPos <= 0){
            boolean canProcess = Rime.getRimeSegment( segment_count - 1 )  ;
            if ( canProcess ){
                Trime.getInstance().keyboardSwitcher.getCurrentKeyboard().getKeyboardType();
                int noChoose = getNoChooseComposition().replace("'", "").length() ;
                stringBuilder.setSpan(new ForegroundColorSpan(text_color_selected), 0, cleanText.length() - noChoose, spanFlags); //高亮当前选择项
            }
        }else if ( caretPos > 0 &&  segment_count <=  1 ){
            // With a single segment, there is no highlight unless the Rime text has a separator
            // after index 0. Otherwise 0..caretPos is highlighted, clipped to the text length.
            if ( lastSeparatorIndex <= 0 ){
                return  stringBuilder ;
            }
            int highlightEnd ;
            if ( caretPos > stringBuilder.length() ){
                highlightEnd =  stringBuilder.length();
            }else {
                highlightEnd = caretPos;
            }
            stringBuilder.setSpan(new ForegroundColorSpan( text_color_selected),0,   highlightEnd , spanFlags );
        } else if (caretPos > 0 ){
            int highlightEnd ;
            boolean canProcess = Rime.getRimeSegment( segment_count - 1 ) ;
            if (  canProcess && Rime.getRimeSegment( ) != null ){
                if ( caretPos > Rime.getRimeSegment( ).getStart() ){ //获取输入确碼长度
                    int inputSeparatorCount = ime_pinyin.length() - ime_pinyin.replace("'","").length();
                    int compositionSeparatorCount = text.length() - text.replace("'","").length() ;
                    int restPinyinLength = ime_pinyin.length() - caretPos  ;//拼音还剩未选择的字符长度
                    // The remaining letters after the caret and any extra display separators are
                    // subtracted from the text length. For text length 6 with 1 separator, input
                    // length 5 with none and caret 3: 6 - 2 - 1 = 3.
                    highlightEnd = text.length() - restPinyinLength- Math.max( compositionSeparatorCount - inputSeparatorCount ,0) ;
                }else if ( Rime.getRimeSegment( segment_count - 1 ) ) {
                    //获取正在选择项的长度 ;
                    Trime.getInstance().keyboardSwitcher.getCurrentKeyboard().getKeyboardType();
                    int noChoose = getNoChooseComposition().replace("'", "").length() ;
                    highlightEnd = cleanText.length() - noChoose ;
                }else {
                    // When the last segment cannot be read, or the caret lies before that segment,
                    // nothing is highlighted.
                    highlightEnd = 0 ;
                }
            }else {
                highlightEnd = 0 ;
            }
            stringBuilder.setSpan(new ForegroundColorSpan( text_color_selected),0, highlightEnd , spanFlags );
        }

        return stringBuilder;
    }

    public void appendComposition() {
        Rime.RimeComposition composition = Rime.getComposition();
        if (composition == null) return;
        String text = composition.getText();
        // Blank text also leaves edit mode, so the next non-empty composition is displayed in
        // normal mode.
        if ( TextUtils.isEmpty(text) || TextUtils.isEmpty( text.trim()) ){
            isInEdit = false ;
            setText("");
            return ;
        }
        Log.d("测试光标位置--Rime 原始text" , text );
        // Spaces become ' separators and U+2038 is removed, so the displayed text contains only
        // characters and separators.
        String showText =   text.trim().replace(" ", "'" ).replace("\u2038",""); //过滤特殊字符
        setText( getShowComposition( showText ) );
        if ( isInEdit ){
            int inputLength = Rime.get_input().length() ;
            int caretPos = Rime.RimeGetCaretPos();
            getSelectedCandidateLength();

            // Caret at either end of the input maps directly to the display end or to position 0.
            if ( caretPos ==  inputLength ){
                setSelectionNew(  showText.length() );
                return ;
            }
            if ( caretPos == 0 ){
                setSelectionNew( 0 );
                return ;
            }

            String displayText = getText().toString() ;
            // The count starts at the number of input letters absorbed by chosen characters and
            // then rises by one per non-separator character. Input "nihao" with display "你h'ao":
            // the start is 5 - 4 = 1. Caret 2 matches at index 1 ("h"), so the cursor goes to 1.
            // Caret 3 matches at the "'" at index 2, so the cursor goes to 3, just after the
            // separator.
            int letterCount = Math.abs( inputLength - showText.replace( "'" , "" ).length() ) ;
            int separatorCount = 0 ;

            //将 caretPos 转 显示文字 的位置进行匹配
            for (int i = 0; i < displayText.length(); i++) {
                String ch = displayText.substring( i, i+1) ;
                boolean isSeparator = "'".equals(ch) ;
                if ( isSeparator ) {
                    separatorCount++;
                }
                Log.d("测试光标位置--i--", i + "----azCount--" + letterCount);
                if ( letterCount == caretPos ) {
                    if (isSeparator) {
                        setSelectionNew( i+1 );
                    } else {
                        setSelectionNew( i );
                    }

                    break ;
                }

                if ( !isSeparator ) {
                    letterCount++;
                }
            }
            Log.d("测试光标位置--设置文字","text--"+displayText + "--azCount--" + letterCount
                    + "--symbolCount--" + separatorCount + "--caretPos--" + caretPos
                    + "--diffInputLength--" );
        }

    }

    private List<String> listSelectedPinYin ;

    public void appendSelectedCandidate( String selectedCandidate) {
    }

    /**
     * 记录选过的拼音
     * @param ime_pinyin
     */
    public void appendSelectedPinYin(String ime_pinyin) {
        // Empty pinyin is ignored so that only real selections are recorded.
        if ( TextUtils.isEmpty( ime_pinyin ) ){
            return ;
        }
        listSelectedPinYin.add( ime_pinyin );
    }

    public String getClearText(){
        // Strips separators, the U+2038 mark and spaces, so the length counts only characters and
        // input letters.
        return Rime.getComposition().getText().replace( "'" ,"").replace("\u2038","").replace(" ", "");
    }

    public int getMaxWidth2(){
        return maxWidth ;
    }

    public String getNoChooseComposition(){
        Rime.getRimeSegment(Rime.get_segment_count()-1);
        // The indexed getRimeSegment call runs before the no-argument getRimeSegment() read below.
        // The substring from that segment's start is the input not yet converted.
        if ( TextUtils.isEmpty( Rime.get_input() ) ){
            return "" ;
        }
        return Rime.get_input().substring(Rime.getRimeSegment().getStart()) ;
    }

    public String getNoChooseCompositionText(){
        Rime.getRimeSegment(Rime.get_segment_count()-1);
        if ( TextUtils.isEmpty( Rime.get_input() ) ){
            return "" ;
        }
        // The segment start counts input letters; the composition text begins with the chosen
        // characters instead, so it is cut after as many characters as were chosen.
        return Rime.getCompositionText().substring( getSelectedCandidateLength() ) ;
    }


    public  String getChooseComposition(){
        String text = getText().toString() ;
        if ( TextUtils.isEmpty(text) ){
            return "";
        }
        // The displayed prefix up to the chosen-candidate boundary, for example "你好" from "你好ma".
        return text.substring( 0 , getSelectedCandidateLength() );
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if ( isInEdit ){
            int length = getSelectedCandidateLength() ; //候选字长度
            Log.d("测试光标位置--光标改变" , "--selStart--"+selStart + "--selectedCandidateLength--" + length );
            // Landing exactly on the chosen-candidate boundary updates the arrow states before any
            // other check.
            if ( ( selStart == length) &&  length > 0 ){
                Trime.getInstance().keyboardSwitcher.changeEditCompositionImaStatus( selStart );
            }

             if ( 0 == selEnd  &&  0 == selStart ){
                return ;
            }

            // The cursor may not stop inside the chosen characters, so it is pushed to the
            // boundary. That selection change re-enters this method.
            if ( selStart < length && length > 0  ){ //光标不能停在已选候选字内
                setSelectionNew( length );
                return ;
            }

            String text = getText().toString() ;
            if ( !TextUtils.isEmpty(text ) ){
                    int inputLength = Rime.RimeGetInput().length();
                    // The Rime caret is the input length minus the letters to the right of the
                    // cursor. Input "nihao" with display "你h'ao" and selStart 3: the right side is
                    // "ao" (2), so the caret is 3.
                    int rightLetterCount =  text.length() >= selStart ?  text.substring(selStart).replace("'", "").length() : 0;
                    int indexRimeCaretPos = inputLength - rightLetterCount;
                    int currentCaretPos =  Rime.RimeGetCaretPos() ;
                    // Rime is updated and candidates are refreshed only when the caret actually
                    // changes, so a selection set from Rime's own caret does not trigger a second
                    // refresh.
                    if (indexRimeCaretPos  !=  currentCaretPos ){
                        Rime.RimeSetCaretPos(indexRimeCaretPos);
                        Trime.getInstance().keyboardSwitcher.onCandidateUpdated() ;
                    }
                    Log.d("测试光标位置--刷新Rime", "--inputLength--" + inputLength+"--indexRimeCaretPos--" + indexRimeCaretPos + "--currentCaretPos--" + currentCaretPos + "--rightStrLength--" + rightLetterCount);
            }
            Trime.getInstance().keyboardSwitcher.changeEditCompositionImaStatus( selEnd );
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        //换行处理
        if ( !isInEdit ){
            // In normal mode, once the text fills the maximum width minus horizontal padding, the
            // cursor moves to lengthAfter. A whole-text setText has start 0, so that is the end of
            // the text and the newest input stays in view.
            if ( getPaint().measureText( text.toString() ) >= getMaxWidth() -getPaddingRight() -getPaddingLeft() )  {
                setSelectionNew( lengthAfter );
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }


    //按皮肤配置重置样式
    public void reset( Context context ){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SkinManager skinManager =  SkinManager.getInstance( context ) ;
        this.text_size = skinManager.getIntExtra("composition_text_size");
        this.text_size_edit = skinManager.getIntExtra("text_size_edit");
        this.text_color = skinManager.getSkinColor("Composition",true) ;
        this.text_color_selected = skinManager.getSkinColor("Composition",false) ;
        this.txt_color_edit = skinManager.getSkinColor("CompositionEditText",false) ;

        // The skin width is a percentage of the screen width; for example, 80 on a 1080 px screen
        // gives 864 px.
        this.maxWidth = (int) ( skinManager.getDoubleExtra("composition_max_width") * dm.widthPixels / 100  ) ;
        this.maxWidthEdit = (int) ( skinManager.getDoubleExtra("composition_edit_max_width") * dm.widthPixels / 100  ) ;
        setPadding(
                skinManager.getCompositionPaddingPx("left"),
                skinManager.getCompositionPaddingPx("top"),
                skinManager.getCompositionPaddingPx("right"),
                skinManager.getCompositionPaddingPx("bottom")
        );

        setTextColor( isInEdit ? txt_color_edit : text_color ) ;
        setTextSize( isInEdit ? text_size_edit : text_size );
        setSingleLine( !isInEdit ) ;
        setMaxWidth( isInEdit ? maxWidthEdit : maxWidth  );

        setCursorVisible( isInEdit ) ;
        setFocusable( isInEdit  ) ;
        setFocusableInTouchMode( isInEdit );
        // The cursor and Rime's caret are both placed at the end, so every style change also
        // resets the editing position.
        setSelectionNew( getText().length() );
        Rime.set_caret_pos(Rime.RimeGetInput().length());
        // Focus and a visible cursor are given only in edit mode; normal mode shows a single line
        // that cannot be focused.
        if ( isInEdit ){
            requestFocus() ;
        }else {
            clearFocus();
        }

        setLongClickable(false);
        setTextIsSelectable( false);
    }

    public void setIsInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
    }

    public void  setMaxWidthEdit( int width ){
        maxWidthEdit = width  ;
    }

    public void setSelectionNew( int index ){
        int totalLength = getText().length() ;
        // Empty text is ignored. Otherwise the index is clamped into 0..length: with length 4, 9
        // becomes 4 and -1 becomes 0.
        if ( totalLength <= 0 ){
            return ;
        }
        setSelection( index >= totalLength ? totalLength : Math.max( index , 0 ) );
        Log.d("测试光标位置--setSelectionNew", ( index >= totalLength ? totalLength : Math.max( index , 0 )) +
                 "---textLength--" + totalLength+ "--index--" + index );
    }



}
