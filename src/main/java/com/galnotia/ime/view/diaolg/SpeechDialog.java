/*
 * Runs push-to-talk voice input from keyboard touch events. Each event maps to a status: a press
 * starts cloud recognition and shows a themed dialog with a wave animation near the screen bottom.
 * A release either stops recording to await text or cancels, depending on how far the finger moved
 * up. A single shared instance holds the recognizer, the dialog and the words gathered so far.
 * Recognizer callbacks update the title and wave speed, accumulate each partial result, and on the
 * last one commit the joined text through the keyboard switcher and close the dialog. destroy
 * releases the recognizer and clears the instance, so getInstance then builds a fresh one.
 */
package com.galnotia.ime.view.diaolg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import skin.SkinManager;
import base.ui.common.utils.DrawableUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.button.MaterialButton;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.entity.SpeechResultEntity;
import com.galnotia.ime.entity.W;
import com.galnotia.ime.view.WaveLineView;
import com.galnotia.ime.view.keyboard.KeyboardSwitcher;
import com.galnotia.ime.view.sound.Effect;

import java.util.LinkedList;

public class SpeechDialog implements SpeechDialogPanel{



    /**
     * Statuses fed to changeSpeechStatus: LISTENERING on press, RE_STOP or LISTENERING while
     * moving, CANCEL or RUNNING on release, and FINISH to tear the instance down.
     */
    public enum SpeechStatus {
        READY,
        LISTENERING,
        RUNNING,
        RE_STOP,
        CANCEL,
        FINISH,
    }

    /**
     * Shared instance, created by getInstance and cleared only by destroy.
     */
    private static SpeechDialog self;

    private SpeechRecognizer speechRecognizer;

    /**
     * Words from every partial result of the current session; emptied after a commit, on error and
     * on cancel.
     */
    private LinkedList<String> speechResultList = new LinkedList<String>();

    /**
     * Stays 0 until setKeyboardViewHeight is called; the move and up handlers compare it against
     * the touch y.
     */
    private int keyboardViewHeight = 0;

    /**
     * Used twice: as the dialog's pixel offset from the gravity edge, and as the distance that
     * separates cancel from stop in the touch handlers.
     */
    private static final int BOTTOM_MARGIN = 200;

    private AlertDialog alertDialog;

    private FrameLayout mainView;
    private TextView txtTitle;
    private TextView txtBtmTip;

    private WaveLineView waveLineView;

    private int colorMainDark;

    private int colorMain;

    private int fontColor;

    /**
     * Shows the dialog through the keyboard switcher, then sizes it from the screen. Landscape
     * gets 60% by 40% and portrait gets 80% by 30%, so a 1080x1920 portrait screen gives 864 by
     * 576.
     */
    public void showSpeechDialog(AlertDialog freezeImeDialog,int gravity) {
        Window window = freezeImeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Trime.getInstance().keyboardSwitcher.showOptionDialog(freezeImeDialog);
        if (Trime.isLandscape) {
            lp.width = (int)(DrawableUtils.getScreenWidth() * 0.6);
            lp.height =(int)( DrawableUtils.getScreenHeight() * 0.4);
        } else {
            lp.width = (int)(DrawableUtils.getScreenWidth() * 0.8);
            lp.height =(int)( DrawableUtils.getScreenHeight() * 0.3);
        }

        lp.y = BOTTOM_MARGIN;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    /**
     * Without microphone permission, this shows a panel whose first button requests it, and
     * nothing starts. With permission but no network, it shows a tip instead. Otherwise the dialog
     * is shown unless it is already visible, and listening starts only if init created a
     * recognizer.
     */
    public void startListener() {
        //判断录音权限：没有被拒绝的权限且所有需申请的权限均已授予
        boolean granted = PermissionUtils.isGranted("android.permission.RECORD_AUDIO");
        if (!granted) {
            //不具备录音权限
            View permissionView = LayoutInflater.from(Trime.getInstance()).inflate(R.layout.two_button_panle, null);
            MaterialButton leftButton = permissionView.findViewById(R.id.panel_btn1);
            //左侧按钮：申请录音权限
            {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.permission("android.permission.RECORD_AUDIO").request();
                    }
                });
            }
            AlertDialog permissionDialog = new AlertDialog.Builder(Trime.getInstance(), R.style.Theme_AppCompat_Dialog_Alert)
                    .setView(permissionView)
                    .create();
            Trime.getInstance().keyboardSwitcher.showOptionDialog(permissionDialog);


        } else {
            //具备录音权限
            if (NetworkUtils.isConnected()) {
                if (alertDialog != null && !alertDialog.isShowing()) {
                    showSpeechDialog(alertDialog,Gravity.BOTTOM);
                }

                if (speechRecognizer != null) {
                    speechRecognizer.startListening(mRecognizerListener);
                }
            } else {
                Trime trime = Trime.getInstance();
                trime.keyboardSwitcher.showTipView(trime.getResources().getString(R.string.toast_no_internet_message2));
            }

        }


    }


    private SpeechDialog() {
    }

    /**
     * init runs first, so speechRecognizer exists, or stays null on failure, before any view is
     * built.
     */
    private SpeechDialog(Context context) {
        init(context);
        colorMain = SkinManager.getInstance(context).getSkinColor("bg_main",true);
        colorMainDark = SkinManager.getInstance(context).getSkinColor("bg_main",false);
        fontColor = SkinManager.getInstance(context).getSkinColor("font_main",true);

        mainView = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.speech_dialog_main_view,null);
        txtTitle = mainView.findViewById(R.id.title);
        txtBtmTip = mainView.findViewById(R.id.txt_dialog_bottom_tip);
        mainView.setBackgroundColor(colorMainDark);
        txtTitle.setTextColor(fontColor);
        txtBtmTip.setTextColor(fontColor);
        waveLineView = mainView.findViewById(R.id.wv_interaction_anim);
        waveLineView.setLineColor(colorMain);
        waveLineView.setBackGroundColor(colorMainDark);
        alertDialog =  new AlertDialog.Builder(context,R.style.Theme_AppCompat_Dialog_Alert)
                .setView(mainView)
                .create();
        // Dismissal by any path (closeSelf, cancel or destroy) stops the animation that onShow
        // started.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                waveLineView.stopAnim();
            }
        });
        // Each show gives a vibration, when effects are available, and starts the wave.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Effect effect = Trime.getInstance().effect;
                if (effect != null) {
                    effect.vibrate(true);
                }
                waveLineView.startAnim();
            }
        });
        changeNightMode(context,Trime.isNightMode);
    }

    

    /**
     * The context matters only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static SpeechDialog getInstance(Context context) {
        if (self == null) {
            self = new SpeechDialog(context);
        }

        return self;
    }

    /**
     * Reports whether an instance exists, without creating one.
     */
    public static boolean isInited() {
        return  !(self == null);
    }

    /**
     * Dismisses and cancels recognition, dropping the words heard so far. closeSelf only dismisses,
     * and destroy also releases the recognizer and drops the instance.
     */
    public void cancel() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (speechRecognizer != null) {
           speechRecognizer.cancel();
        }
        speechResultList.clear();
    }

    public void changeNightMode(Context context,boolean isNightMode) {
        // The condition reduces to: the default skin is in use and the system is not in dark mode.
        // Only then are the overlay and wave background switched; other skins keep the colors set
        // in the constructor.
        if ((!SkinManager.getInstance(context).isDefaultSkin() || !Const.Companion.isDarkMode(context.getResources().getConfiguration()))
                && SkinManager.getInstance(context).isDefaultSkin()) {
            mainView.setForeground(isNightMode?context.getResources().getDrawable(R.drawable.nightmode_forground):null);
            waveLineView.setBackGroundColor(context.getResources().getColor(isNightMode?R.color.night_mode_key_background:R.color.light_mode_key_background));
            alertDialog.setView(mainView);
        }


    }

    public void changeSpeechStatus(SpeechStatus speechStatus) {
        Log.e("changeSpeechStatus",speechStatus.name());
        switch (speechStatus) {
            case LISTENERING:
                txtTitle.setText(R.string.toast_stop_listener);
                break;
            case RUNNING:
                txtTitle.setText(R.string.toast_running_listener);
                // RUNNING stops recording but keeps the session open, so the recognizer still
                // delivers the final result to onResult, which commits the text and closes the
                // dialog.
                stopListener();
                break;
            case RE_STOP:
                txtTitle.setText(R.string.toast_stoped_listener);
                break;
            case CANCEL:
                cancel();
                break;
            case FINISH:
                //结束对话框
                destroy();
                break;

        }
    }


    @Override
    public void dismissPanel() {

    }

    public void closeSelf() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    public void destroy() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        // Afterwards getInstance builds a new instance with a new recognizer; this object still
        // refers to the destroyed one.
        self = null;



    }



    public int getKeyboardViewHeight() {
        return keyboardViewHeight;
    }



    public void init(Context context) {
        // A null result leaves speechRecognizer null, and startListener, stopListener, cancel and
        // destroy each check for that; init failures reported later reach only mInitListener's
        // log.
        speechRecognizer = SpeechRecognizer.createRecognizer(context,mInitListener);
        if (speechRecognizer == null) {
            //创建识别失败
            return;
        }

        // result_type must stay json, because onResult parses each result with Gson into
        // SpeechResultEntity.
        speechRecognizer.setParameter("cloud_grammar", null);
        speechRecognizer.setParameter("subject", null);
        // 设置返回结果格式，目前支持json,xml以及plain 三种格式，其中plain为纯听写文本内容
        speechRecognizer.setParameter("result_type", "json");
        //此处engineType为“cloud”
        speechRecognizer.setParameter("engine_type", "cloud");
        //设置语音输入语言，zh_cn为简体中文
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("accent", "mandarin");
        // If no speech starts within 4000 ms, the session ends; the back endpoint below allows
        // 6000 ms of trailing silence.
        speechRecognizer.setParameter("vad_bos","4000");
        //设置语音后端点:静音超时时间
        speechRecognizer.setParameter("vad_eos","6000");
        //设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt","1");

        speechRecognizer.setParameter("KEY_REQUEST_FOCUS", "true");


    }

    @Override
    public void onDownEvent(int x,int y,int pointerId) {
        Log.e("changeSpeechStatus","onDownEvent");
        // The title is set before startListener, so it changes even when the permission or network
        // checks keep recognition from starting.
        changeSpeechStatus(SpeechStatus.LISTENERING);
            startListener();
    }

    @Override
    public void onMoveEvent(int x,int y,int pointerId) {
        Log.e("changeSpeechStatus","onMoveEvent");
        // Example with keyboardViewHeight 600: y 350 gives 250, which is at least 200, so RE_STOP;
        // y 450 gives 150, so LISTENERING. While the height is still 0, only a y of -200 or less
        // counts.
        SpeechStatus status = (keyboardViewHeight - y >= BOTTOM_MARGIN)?SpeechStatus.RE_STOP:SpeechStatus.LISTENERING;
        changeSpeechStatus(status);


    }

    @Override
    public void onUpEvent(int x,int y,int pointerId) {
        Log.e("changeSpeechStatus","onUpEvent");
        // Same test as onMoveEvent: releasing far enough up cancels, and otherwise recording stops
        // and the final result is awaited.
        SpeechStatus status = (keyboardViewHeight - y >= BOTTOM_MARGIN)?SpeechStatus.CANCEL:SpeechStatus.RUNNING;
        changeSpeechStatus(status);


    }

    /**
     * Returns this, so it can be chained after getInstance.
     */
    public SpeechDialog setKeyboardViewHeight(int keyboardViewHeight) {
        this.keyboardViewHeight = keyboardViewHeight;
        return this;
    }

    public void stopListener() {
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Code 0 means success; any other code is only logged, and the recognizer object is
            // kept.
            if (code != 0) {
                //初始化失败
                LogUtils.dTag("XunFeiSpeed","初始化失败，错误码：" + code+",请点击网址https://www.xfyun.cn/document/error-code"+"查询解决方案");
            }
        }
    };


    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Louder input gives a smaller value: volume 0 gives 290, 15 gives 145, and 30 gives 1.
            // Above 30 the value drops below 1.
            waveLineView.setMoveSpeed((int)(290.0 - volume / 30.0 * 289.0));

        }

        // The title follows the recognizer's own view: detected speech shows the stop prompt, and
        // end of speech shows the running text.
        @Override
        public void onBeginOfSpeech() {
            txtTitle.setText(R.string.toast_stop_listener);

        }

        @Override
        public void onEndOfSpeech() {
            txtTitle.setText(R.string.toast_running_listener);

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            //添加到列表
            Log.e("changeSpeechStatus","onResult");
            String jsonData = recognizerResult.getResultString();
            Gson jsonParser = new Gson();
            SpeechResultEntity speechResultEntity = jsonParser.fromJson(jsonData,SpeechResultEntity.class);
            for (W word: speechResultEntity.getWs()
                 ) {
                // Only the first candidate of each word is kept. The list is cleared on the last
                // result, and by onError and cancel(), so an abandoned session leaves no words for
                // the next commit.
                speechResultList.add(word.getCw().get(0).getW());
            }
            // The whole accumulated list is joined on each result, but the text is committed only
            // when isLast is true.
            StringBuffer sb = new StringBuffer();
            for (String word:speechResultList
                 ) {
                sb.append(word);
            }
            if (isLast) {
                KeyboardSwitcher keyboardSwitcher = Trime.getInstance().keyboardSwitcher;
            if (keyboardSwitcher != null) {
                keyboardSwitcher.commitText(sb);
            }
                // The list is cleared and the dialog closed even when there is no keyboard
                // switcher, in which case the text is not committed anywhere.
                speechResultList.clear();
                closeSelf();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            //识别错误事件
            Log.e("changeSpeechStatus","onError");
            // An error drops all words but keeps the recognizer, so the next press can start a new
            // session.
            speechResultList.clear();
            closeSelf();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
}
