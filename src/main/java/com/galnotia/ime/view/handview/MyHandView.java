/*
 * Captures handwriting on a transparent surface, draws it from a background loop, and sends the
 * stroke trace for recognition once the pen has rested for the wait time. onTouchEvent adds points
 * to the path, the dot map and the trace, and records when the last touch happened. The loop
 * started from surfaceCreated redraws every 30 ms. After a lift, once waitTime has passed, it ends
 * the trace, sends it through HandViewModel as a single or line request, then clears the canvas
 * and resets the trace. Replies reach onSuccess, which decodes and parses them into candidates for
 * the keyboard switcher. surfaceCreated arrives only after init registers the holder callback, so
 * init must run first.
 */
package com.galnotia.ime.view.handview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import util.thread.ThreadUtils;
import com.google.gson.Gson;
import skin.SkinManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.galnotia.ime.app.common.OnNetWorkCallBack;
import com.galnotia.ime.view.ColorSeekBar;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MyHandView extends SurfaceView implements SurfaceHolder.Callback, OnNetWorkCallBack<String>, Runnable {

    private static final String TAG = "MyHandView";

    /**
     * Recognition modes. Single sends a single-character request. Line and append both send a line
     * request and differ only in the mode value "1" or "2" placed in its body.
     */
    public final static int HAND_MODE_SINGLE = 0;
    public final static int HAND_MODE_LINE = 1;
    public final static int HAND_MODE_APPEND = 2;
    /**
     * In normal color mode the pen uses the skin's "font_main" color. In DIY mode it uses the
     * color stored in Const.
     */
    public final static int HAND_COLOR_MODE_NORMAL = 0;
    public final static int HAND_COLOR_MODE_DIY = 1;
    /**
     * The trace is built as "x,y," pairs with "-1,0," between strokes. Each pad keeps its own, so
     * the loop of a pad that goes away does not clear the trace the next pad is taking.
     */
    public StringBuilder trace = new StringBuilder();
    /**
     * Holds one dot per touch-down, so a tap with no movement still shows. It is keyed by x, so
     * two downs at the same x keep only the later y. This map, the path and the trace are shared
     * by the touch thread and the draw loop, so both change or read them only while holding this
     * view's lock.
     */
    private HashMap<Float, Float> downCircle = new HashMap<>();
    /**
     * Bounds for a fresh touch-down. In non-fill mode a down right of rightButtonX, below
     * bottomButtonY, or in the lower-left corner bounded by btnSetX and btnSetY is refused. In
     * fill mode only bottomButtonY is checked.
     */
    private int rightButtonX;
    private int bottomButtonY;
    private boolean isPureClick;
    private SurfaceHolder surfaceHolder;// 用这个承载Canvas
    private Canvas canvas;
    private Paint paint;
    private int handLineWidth;
    private boolean isZHJ;
    /**
     * downTime and upTime are MotionEvent event times. Their gap decides whether a down opens a
     * fresh session, adds a stroke separator, or joins the previous stroke.
     */
    private long downTime;
    private long upTime;
    /**
     * Wall-clock time of the latest touch event of any kind. The loop compares it with waitTime to
     * decide when to send.
     */
    private long lastTimeSystem;
    private HandViewModel handViewModel;
    /**
     * Chosen once in init and placed in every request body.
     */
    private String IP;
    private float downX;
    private float downY;
    private boolean isFill;
    private int btnSetX;
    private int btnSetY;
    private int handColorNormal;
    private Path path;
    /**
     * Read by the loop thread and written by the surface callbacks, init and setRunning, hence
     * volatile.
     */
    private volatile boolean isRunning = true;
    /**
     * Set on a lift and cleared at the start of every touch event. The loop therefore sends only
     * after waitTime with no touch at all since the last lift, never in the middle of a stroke.
     */
    private boolean start = false;
    /**
     * Milliseconds of rest before sending; init replaces this default with the stored setting.
     */
    private int waitTime = 600;
    private AlertDialog alertDialog;
    public int currentHandMode = HAND_MODE_LINE;//默认是行模式，连续写字
    private int currentHandColorMode = HAND_COLOR_MODE_NORMAL;
    private int minYInHalf = 0;

    /**
     * The mode is read when the reply arrives, not when the request was sent. A mode change in
     * between makes the reply go through the other parser.
     */
    @Override
    public void onSuccess(String encoded) {
        // The decoded bytes become text in the platform default charset before JSON parsing.
        String response = new String(Base64.decode(encoded, Base64.DEFAULT));
        Log.e(TAG + "---onSuccess", "response" + response);
        if (currentHandMode == HAND_MODE_SINGLE) {
            showResult(response);
        } else if (currentHandMode == HAND_MODE_LINE || currentHandMode == HAND_MODE_APPEND) {
            showResultLine(response);
        }
    }

    /**
     * The result is a comma-separated list of decimal character codes. Each code other than "0"
     * becomes its own one-character candidate. For example, "65,0,66" gives two candidates. A
     * non-numeric entry makes parseInt throw, the catch swallows it, and nothing is shown.
     */
    private void showResult(String response) {
        try {
            Gson gson = new Gson();
            HandSingleResultEntity result = gson.fromJson(response, HandSingleResultEntity.class);
            if ("0".equals(result.getCode())) {
                String codes = result.getResult();
                if (!TextUtils.isEmpty(codes)) {

                    String[] values = codes.split(",");

                    ArrayList<String> candidates = new ArrayList<>();

                    for (String value : values) {
                        if ("0".equals(value)) {
                            continue;
                        }
                        int code = Integer.parseInt(value);
                        candidates.add(String.valueOf((char) code));
                    }
                    Trime.getInstance().keyboardSwitcher.showHandResult(candidates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "0" entries separate words. Splitting on ",0," and joining the codes inside each part turns
     * "1,2,0,3" into two candidates, of two characters and one character. A lone "0" left at the
     * edge of a part is skipped by the inner check.
     */
    private void showResultLine(String response) {
        try {
            Gson gson = new Gson();
            HandSingleResultEntity result = gson.fromJson(response, HandSingleResultEntity.class);
            if ("0".equals(result.getCode())) {
                ArrayList<String> candidates = new ArrayList<>();
                String codes = result.getResult();

                if (!TextUtils.isEmpty(codes)) {
                    String[] words = codes.split(",0,");
                    for (String wordCodes : words) {
                        String[] values = wordCodes.split(",");
                        String word = "";
                        for (String value : values) {
                            if ("0".equals(value)) {
                                continue;
                            }
                            int code = Integer.parseInt(value);
                            word += String.valueOf((char) code);
                        }
                        candidates.add(word);
                    }

                    Trime.getInstance().keyboardSwitcher.showHandResult(candidates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error, loading and completion callbacks do nothing. A failed request leaves the view with no
     * candidates and no message.
     */
    @Override
    public void onError(String message) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Language codes sent in the request bodies. The builders below send only ZH.
     */
    public enum HandType {
        ZH("chns"), ZH_F("chnt"), EN("en");

        private String type;

        HandType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public MyHandView(Context context) {
        super(context);
    }

    public MyHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e(TAG + "--MyHandView--构造方法", "" + isRunning);
    }

    /**
     * Loads mode, color mode, pen width and wait time from Const, sizes the view, builds the paint
     * and path, and registers this view for surface callbacks. Example for the non-fill corner:
     * bottomButtonY 500 and btnHeight 40 give btnSetY = 500 - 100 + 80 = 480.
     */
    public void init(Context context, int rightButtonX, int bottomButtonY, int handViewWidth, int handViewHeight, int btnHeight, boolean isFill, boolean fromOnstart) {

        currentHandMode = Const.Companion.getHandMode();
        currentHandColorMode = Const.Companion.getHandColorMode();
        handLineWidth = Const.Companion.getHandLineWidth();
        waitTime = Const.Companion.getHandWaitTime();
        this.isFill = isFill;
        if (isFill) {
            setLayoutParams(new ViewGroup.LayoutParams(handViewWidth, handViewHeight));
            setBackgroundColor(context.getResources().getColor(R.color.handView));
            this.bottomButtonY = bottomButtonY;
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(handViewWidth, handViewHeight));
            this.rightButtonX = rightButtonX;
            this.bottomButtonY = bottomButtonY;
            this.btnSetX = handViewWidth - rightButtonX;
            this.btnSetY = (bottomButtonY - (bottomButtonY / 5)) + 2 * btnHeight;
        }

        paint = new Paint();
        handColorNormal = SkinManager.getInstance(context).getSkinColor("font_main", false);
        if (currentHandColorMode == HAND_COLOR_MODE_NORMAL)
            paint.setColor(handColorNormal);
        else {
            paint.setColor(Const.Companion.getDiyColorValue());
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        path = new Path();

        surfaceHolder = this.getHolder();// 获取holder
        // The surface sits above the window and has a transparent format, so whatever is beneath
        // shows through the strokes.
        this.setZOrderOnTop(true);// 置于窗口最上层
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);

        handViewModel = new HandViewModel();

        // 取第一个非回环的IPv4地址，取不到时为空串
        String hostAddress = "";
        // Addresses are gathered only from interfaces that are up and not loopback. addFirst
        // prepends, so the scan below meets them in reverse order of enumeration. If a
        // SocketException is thrown, hostAddress keeps its initial value.
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            LinkedList<InetAddress> addresses = new LinkedList<>();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if(networkInterface.isUp() && (!networkInterface.isLoopback())){
                    Enumeration<InetAddress> interfaceAddresses = networkInterface.getInetAddresses();
                    while (interfaceAddresses.hasMoreElements()) {
                        addresses.addFirst(interfaceAddresses.nextElement());
                    }
                }
            }

            for (InetAddress address : addresses) {
                if (!address.isLoopbackAddress()) {
                    String hostIp = address.getHostAddress();
                    // An IPv6 address in text form contains ':', so an address without one is
                    // taken as IPv4.
                    boolean isIPv4 = hostIp.indexOf(':') < 0;
                    if (isIPv4) {
                        hostAddress = hostIp;
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        IP = hostAddress;

        isZHJ = !Const.Companion.isZHF();

        // Restarts the loop only when called from the start path while the loop has stopped.
        // surfaceCreated starts it in the other case.
        if (fromOnstart && !isRunning) {
            isRunning = true;
            ThreadUtils.getPool(-1).submit(this);
            Log.e(TAG + "---init--重启线程", "" + isRunning);
        }

        Log.e(TAG + "---init--isRunning--handViewWidth--", handViewWidth +  "----handViewHeight--" + handViewHeight + "是否失效" + surfaceHolder.getSurface().isValid());
    }

    /**
     * Synchronized on this view, like drawView, clearCanvas and the loop's send block. Points
     * added here cannot interleave with a frame or a send.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        lastTimeSystem = System.currentTimeMillis();
        start = false;
        Log.e(TAG + "---onTouchEvent--", isRunning + "");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG + "---onTouchEvent", "---ACTION_DOWN");
                downTime = event.getEventTime();
                // A down more than waitTime after the last lift opens a fresh session. Only then
                // are the button areas refused, so a stroke that continues a session may cross
                // them. With waitTime 600 and a lift at 1000, a down at 1700 (gap 700) is checked
                // and a down at 1300 is not. Returning false on a down means the rest of that
                // gesture is not delivered here.
                if (!isFill && (downTime - upTime) > waitTime) {
                    if (event.getX() > rightButtonX || event.getY() > bottomButtonY ||
                            (event.getX() < btnSetX && event.getY() > btnSetY)) {
                        start = false;
                        return false;
                    }
                }
                if (isFill && (downTime - upTime) > waitTime) {
                    if (event.getY() > bottomButtonY) {
                        start = false;
                        return false;
                    }
                }

                downX = event.getX();
                downY = event.getY();

                // Only a fresh touch in fill mode can count as a pure click. A move of more than
                // 50 px on either axis cancels it. On lift, the surface is cleared and the click
                // is handed on, with the pending trace left in the trace.
                if (isFill && (downTime - upTime) > waitTime) {
                    isPureClick = true;
                }

                // For example, a gap of 300 ms appends the "-1,0," separator, so the new stroke is
                // recorded as separate. A gap under 100 ms adds none, so the new points extend the
                // previous stroke. A gap over waitTime adds none either, since the previous trace
                // has normally been sent and reset by then.
                if ((downTime - upTime) >= 100 && (downTime - upTime) <= waitTime)
                    trace.append(-1 + ",").append(0 + ",");
                downCircle.put(event.getX(), event.getY());
                path.moveTo(event.getX(), event.getY());
                int eventY = (int) event.getY();
                // In non-fill mode only the trace coordinate gets +1000. The drawn path keeps the
                // real y.
                if (!isFill) eventY = eventY + 1000;

                trace.append((int) event.getX()).append(",").append(eventY).append(",");//添加下落点的坐标
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG + "---onTouchEvent", "--ACTION_MOVE");

                // Distance is measured from the down point, not from the previous move. A stroke
                // that wanders away and comes back still stops being a pure click.
                if (Math.abs(downX - event.getX()) > 50 || Math.abs(downY - event.getY()) > 50) {
                    isPureClick = false;
                }

                eventY = (int) event.getY();
                if (!isFill) eventY = eventY + 1000;
                path.lineTo(event.getX(), event.getY());// 连线到不同的点

                trace.append((int) event.getX()).append(",").append(eventY).append(",");//添加轨迹点

                Log.e(TAG + "---onTouchEvent", trace.toString());

                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG + "---onTouchEvent", "---ACTION_UP");
                // The lift arms the loop. The send waits until waitTime has passed with no further
                // touch.
                upTime = event.getEventTime();
                start = true;
                if (isPureClick) {
                    clearCanvas();
                    downCircle.clear();
                    Trime.getInstance().keyboardSwitcher.onFillHandViewClick();
                    start = false;
                    // Clearing start first keeps the loop from sending the trace of a tap that was
                    // handed on as a click.
                    return false;
                }
                break;
        }

        return true;
    }


    /**
     * Builds the settings dialog and shows it through the keyboard switcher. Mode listeners are
     * attached before the radio buttons are checked below. The initial check therefore fires them,
     * which sets the example image, while changeHandMode returns early because the mode is
     * unchanged.
     */
    public void showHandSetDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_setting, null);

        RadioButton singleModeBut = view.findViewById(R.id.rbSingle);
        RadioButton lineModeBut = view.findViewById(R.id.rbLine);
        RadioButton appendModeBut = view.findViewById(R.id.rbAppend);

        RadioButton normalColorBut = view.findViewById(R.id.rbNormalColor);
        RadioButton DIYColorBut = view.findViewById(R.id.rbDiyColor);

        ColorSeekBar barColorPicker = view.findViewById(R.id.barColorPicker);
        MaterialButton btnAlertDialogOk = view.findViewById(R.id.btnAlertDialogOk);
        ImageView imgEg = view.findViewById(R.id.imgEg);

        Slider seekPenSize = view.findViewById(R.id.seekPenSize);
        Slider seekWaitTime = view.findViewById(R.id.seekWaitTime);

        alertDialog = new AlertDialog.Builder(context).setView(view).create();

        currentHandMode = Const.Companion.getHandMode();
        currentHandColorMode = Const.Companion.getHandColorMode();

        seekPenSize.setValue(handLineWidth);
        seekWaitTime.setValue(waitTime);


        singleModeBut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 单字模式
                    changeHandMode(HAND_MODE_SINGLE);
                    imgEg.setImageResource(R.drawable.hand1);
                }
            }
        });

        lineModeBut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 连续书写模式
                    changeHandMode(HAND_MODE_LINE);
                    imgEg.setImageResource(R.drawable.hand2);
                }
            }
        });

        appendModeBut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 在写模式
                    changeHandMode(HAND_MODE_APPEND);
                    imgEg.setImageResource(R.drawable.hand3);
                }
            }
        });

        if (currentHandMode == HAND_MODE_SINGLE) {
            singleModeBut.setChecked(true);
        } else if (currentHandMode == HAND_MODE_LINE) {
            lineModeBut.setChecked(true);
        } else if (currentHandMode == HAND_MODE_APPEND) {
            appendModeBut.setChecked(true);
        }


        // Color listeners are attached only after this initial check, so restoring the saved state
        // writes nothing back to Const.
        if (currentHandColorMode == HAND_COLOR_MODE_NORMAL) {
            normalColorBut.setChecked(true);
        } else {
            DIYColorBut.setChecked(true);
            barColorPicker.setVisibility(View.VISIBLE);
            int value = Const.Companion.getDiySeekBarValue();
            // Posted so setProgress runs on a later UI pass, after the bar has been made visible.
            barColorPicker.post(new Runnable() {
                @Override
                public void run() {
                    barColorPicker.setProgress(value);
                }
            });
        }

        seekPenSize.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {

            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // drawView redraws the whole path every frame, so a new width applies to strokes
                // already on screen as well as to later ones.
                handLineWidth = (int) slider.getValue();
                paint.setStrokeWidth(slider.getValue());
                Const.Companion.setHandLineWidth((int) slider.getValue());
            }
        });

        seekWaitTime.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {

            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // The loop reads waitTime on each pass, so the new value takes effect for the next
                // send.
                waitTime = (int) slider.getValue();
                Const.Companion.setHandWaitTime(waitTime);
            }
        });

        barColorPicker.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color, int value) {

            }

            @Override
            public void onStopTrackingTouch(int colorValue, int value) {
                // Stores both the slider position and the color, so the bar can be restored next
                // time, and recolors the live pen.
                Const.Companion.setDiySeekBarValue(value);
                Const.Companion.setDiyColorValue(colorValue);
                paint.setColor(colorValue);
            }
        });


        normalColorBut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Const.Companion.setHandColorMode(HAND_COLOR_MODE_NORMAL);
                    // Only the color mode changes. The stored DIY color and slider value stay for
                    // a later switch back.
                    paint.setColor(handColorNormal);
                }
            }
        });
        DIYColorBut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    barColorPicker.setVisibility(View.VISIBLE);
                    Const.Companion.setHandColorMode(HAND_COLOR_MODE_DIY);
                    int value = Const.Companion.getDiySeekBarValue();
                    barColorPicker.post(new Runnable() {
                        @Override
                        public void run() {
                            barColorPicker.setProgress(value);
                        }
                    });
                } else {
                    barColorPicker.setVisibility(View.GONE);
                }
            }
        });

        btnAlertDialogOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        Trime.getInstance().keyboardSwitcher.showOptionDialog(alertDialog);
    }

    /**
     * A fresh trace per surface, then the draw-and-send loop starts on the pool.
     */
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        isRunning = true;
        trace = new StringBuilder();
        ThreadUtils.getPool(-1).execute(this);
        Log.e(TAG + "--surfaceCreated--isRunning", "" + isRunning);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG + "--surfaceChanged--isRunning", "" + isRunning);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The loop notices at its next check, at most one 30 ms sleep later, then clears the
        // surface and resets the trace and start.
        isRunning = false;
        Log.e(TAG + "--surfaceDestroyed--isRunning", "" + isRunning);
    }

    // 多次清空，以覆盖Surface的各个缓冲区
    private synchronized void clearCanvas() {

        // Each pass locks, clears and posts one buffer. An invalid surface ends the method early
        // without resetting the path. A null canvas from lockCanvas raises an exception, which the
        // catch swallows.
        for (int i = 0; i < 4; i++) {
            // A pass that locks nothing (an invalid surface) must not post the canvas of an
            // earlier pass again.
            canvas = null;
            try {
                if (surfaceHolder != null) {
                    if (!surfaceHolder.getSurface().isValid()) {
                        return;
                    }
                    canvas = surfaceHolder.lockCanvas();
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    path.reset();// 清除上一次的trace
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);// 结束锁定画图，并提交改变。
                }
            }
        }
    }

    /**
     * Draws every dot and the whole path on each frame without clearing first. Erasing happens
     * only in clearCanvas. Lock failures are swallowed by the catch.
     */
    private synchronized void drawView() {
        try {
            if (surfaceHolder != null) {
                canvas = surfaceHolder.lockCanvas();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                for (Map.Entry<Float, Float> entry : downCircle.entrySet()) {
                    canvas.drawPoint(entry.getKey(), entry.getValue(), paint);
                }
                canvas.drawPath(path, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null)
                surfaceHolder.unlockCanvasAndPost(canvas);
        }

    }

    /**
     * 刷新
     */
    @Override
    public void run() {

        // Runs on a pool thread until isRunning turns false.
        while (isRunning) {
            // 根据系统时间与上次手写时间差判断是否提交识别

            drawView();
            // The loop polls every 30 ms, so with waitTime 600 the request goes out roughly 600 to
            // 630 ms after the last event. The lock keeps touches out from the check to the reset,
            // so no point or lift that comes meanwhile is dropped with the sent trace.
            synchronized (this) {
                if (start) {
                    if (System.currentTimeMillis() - lastTimeSystem > waitTime) {
                        // The terminator has no trailing comma, so a finished trace looks like
                        // "10,1020,12,1025,-1,0".
                        trace.append(-1).append(",").append(0);

                        if (currentHandMode == HAND_MODE_SINGLE) {
                            request(false);
                        } else if (currentHandMode == HAND_MODE_LINE || currentHandMode == HAND_MODE_APPEND) {
                            request(true);
                        }
                        start = false;
                        // Clearing the surface and the dots inside the same lock means no touch
                        // can add a point between the send and the reset.
                        clearCanvas();
                        downCircle.clear();
                        // Safe to reset here: request() builds its body from trace.toString()
                        // before it returns, so the snapshot is already taken.
                        trace = new StringBuilder();
                    }
                }
            }

            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.e("MyHandView---destory", "清理数据");
        // Runs after the loop stops, so the next surface starts blank with an empty trace and
        // nothing pending.
        clearCanvas();
        trace = new StringBuilder();
        start = false;
    }

    /**
     * A trace that is only the terminator holds no points and is not sent. The offline tip is
     * posted to the UI thread because this runs on the loop thread.
     */
    public void request(boolean isHandLine) {
        if (trace != null && "-1,0".equals(trace.toString())) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Trime trime = Trime.getInstance();
                    trime.keyboardSwitcher.showTipView(trime.getResources().getString(R.string.network_nok));
                }
            });
            return;
        }

        if (isHandLine) {
            handViewModel.getHandLineResult(getUrlStringLine(), getRequestBodyLine(trace.toString()), this);
        } else {
            // Single mode goes through the two-argument overload with isZhf false. That sends type
            // "1" with the trace rather than the single string.
            request(false, "");
        }
    }

    /**
     * 支持单个汉字模式
     */
    public void request(boolean isZhf, String single) {

        handViewModel.getHandResult(getUrlString(), getRequestBody(trace.toString(), isZhf, single), this);

    }

    // 手写输入1: 单个汉字

    private HandRequestEntity getRequestBody(String values, boolean isZhf, String single) {

        // With isZhf true the body carries type "2" and the given string. Otherwise it carries
        // type "1" and the trace.
        return new HandRequestEntity(IP, isZhf ? "2" : "1", HandType.ZH.getType(), isZhf ? single : values);

    }

    private HandLineRequestEntity getRequestBodyLine(String values) {
        // The mode value is "1" for line mode and "2" for any other mode, which here is append.
        return new HandLineRequestEntity(IP, HandType.ZH.getType(), currentHandMode == HAND_MODE_LINE ? "1" : "2", "" + values);
    }

    /**
     * The base comes from the "ime.server" system property when it is set, otherwise from the
     * built-in host. The two URL builders differ only in the path segment, single or line.
     */
    private String getUrlString() {
        return System.getProperty("ime.server", "https://api.hanvon.com") + "/rt/ws/v1/hand/single?key=YOUR_HANVON_KEY&code=YOUR_HANVON_SINGLE_CODE";
    }

    // 手写输入2: 单行/段落手写输入请求
    private String getUrlStringLine() {
        return System.getProperty("ime.server", "https://api.hanvon.com") + "/rt/ws/v1/hand/line?key=YOUR_HANVON_KEY&code=YOUR_HANVON_LINE_CODE";
    }

    public void hideSetDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public int getCurrentHandMode() {
        return currentHandMode;
    }

    /**
     * Unlike changeHandMode, this does not persist the mode to Const.
     */
    public void setCurrentHandMode(int currentHandMode) {
        this.currentHandMode = currentHandMode;
    }

    /**
     * Persists the new mode and applies it to this view. Choosing the current mode again does
     * nothing.
     */
    public void changeHandMode(int handMode) {
        if (currentHandMode == handMode) return;
        Const.Companion.setHandMode(handMode);
        currentHandMode = handMode;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Only sets the flag and does not start the loop thread. Setting it to true also clears
     * isPureClick, so a click left over from before cannot fire.
     */
    public void setRunning(boolean running) {
        isRunning = running;
        if (isRunning) {
            isPureClick = false;
        }
    }


    public int getBottomButtonY() {
        return bottomButtonY;
    }

    public void setBottomButtonY(int bottomButtonY) {
        this.bottomButtonY = bottomButtonY;
    }

    public boolean isPureClick() {
        return isPureClick;
    }

    public void setPureClick(boolean pureClick) {
        isPureClick = pureClick;
    }

}
