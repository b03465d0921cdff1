/*
 * Popup window that shows a cloud-input candidate and reports results through OnYunResultCallBack.
 * The Context constructor inflates the layout, styles it from the current skin, forwards clicks on
 * the text, and builds one observer that is reused for every request. refreshText points a single
 * MyObservable at the new input and subscribes that observer on an IO thread, delivering on the
 * main thread. Each subscription polls Rime.get_cloud_result: a pending reply is turned into an
 * error so retry polls again, a dead reply completes, and any other string is delivered as the
 * candidate. Starting a new subscription disposes the previous one.
 */
package com.galnotia.ime.view.candidate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.common.app.config.AppConfig;
import skin.SkinManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.galnotia.ime.Const;
import com.galnotia.ime.MyApplication;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;
import com.rime.Rime;

import java.util.Objects;

/**
 * 云输入候选弹窗
 */
public class YunCandidate extends PopupWindow {
    public boolean resultState = false;
    private TextView txtYun;
    private FrameLayout yunPopContainer;

    private Context context;
    private OnYunResultCallBack onYunResultCallBack;

    private Disposable disposable;

    /**
     * These are set by reset() from the display size and skin extras. resetMaxWidth later updates
     * only the width values.
     */
    private int mDisplayWidth,mDisplayHeight;

    private int yunCandidateTextSize,yunMaxWidth, yunMaxHeight;

    private SkinManager mConfig;

    private MyObservable<String> observable;
    private Observer<String> observer;

    public YunCandidate(int width, int height) {
        super(width, height);
    }

    public YunCandidate(View contentView) {
        super(contentView);
    }

    public YunCandidate(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * Only this constructor builds the views and the observer through reset(Context). The other
     * constructors leave txtYun, yunPopContainer, observer and mConfig unset, so the text, styling
     * and request methods need this one.
     */
    public YunCandidate(Context context, OnYunResultCallBack onYunResultCallBack) {
        this.onYunResultCallBack = onYunResultCallBack;
        this.context=context;
        reset(context);
    }

    /**
     * Order matters here: mConfig must be assigned before reset() reads skin values from it, and
     * the views must be inflated before either is styled.
     */
    private void reset(Context context) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        yunPopContainer =
                (FrameLayout) LayoutInflater.from(MyApplication.Companion.getMyApplication())
                        .inflate(R.layout.yun_popup_candidate, null);
        txtYun = yunPopContainer.findViewById(R.id.txt_yun);

        // Disabling clipping lets the popup extend past the screen edges. INPUT_METHOD_NOT_NEEDED
        // keeps the popup from interacting with the input method window.
        setClippingEnabled(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mConfig=SkinManager.getInstance(context);

        reset();

        changeNightMode();

        txtYun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYunResultCallBack.OnYunViewClick(txtYun.getText().toString());
            }
        });

        // There is a single observer for all requests. Its onSubscribe disposes whatever
        // subscription was stored before keeping the new one, so only the latest refreshText call
        // can deliver a result.
        observer = new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                unBindService();
                disposable = d;
            }

            @Override
            public void onNext(@NonNull String s) {
                onYunResultCallBack.OnYunResultCallBack(true,s);
            }

            // Once the retries are used up, the final polling error ends here with no callback, so
            // the caller gets neither a candidate nor the empty completion.
            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
                // Reached only after a _cloud_dead reply, and reported as false with an empty
                // string.
                onYunResultCallBack.OnYunResultCallBack(false,"");
            }
        };
        setContentView(yunPopContainer);
    }

    /**
     * Night mode lays the skin's yun_foreground drawable over the container; day mode removes the
     * foreground.
     */
    public void changeNightMode(){
        yunPopContainer.setForeground(Trime.isNightMode?
                SkinManager.getInstance(context).getSkinDrawable("yun_foreground")
                :null);
    }

    public void reset() {

        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        mDisplayWidth=dm.widthPixels;
        mDisplayHeight=dm.heightPixels;

        Drawable bkg= mConfig.getSkinDrawable("yun_candidate");

        // Skin extras are percentages of the display. For example, a 1080 px wide display with
        // yun_candidate_max_width 80 gives 1080 × 80 / 100 = 864 px, and the int cast drops any
        // fraction.
        yunMaxWidth=(int)(mDisplayWidth*mConfig.getDoubleExtra("yun_candidate_max_width")/100.0);
        yunMaxHeight=(int)(mDisplayHeight*mConfig.getDoubleExtra("yun_candidate_max_height")/100.0);
        yunCandidateTextSize=mConfig.getIntExtra("yun_candidate_text_size");

        int fontNormalColor=mConfig.getSkinColor("YunCandidate", true);

        yunPopContainer.setBackground(bkg);
        txtYun.setTextColor(fontNormalColor);
        txtYun.setTextSize(yunCandidateTextSize);
        txtYun.setMaxWidth(yunMaxWidth);
        txtYun.setMaxHeight(yunMaxHeight);
        // The default skin shows no icon. Other skins put the yun vector, tinted with the normal
        // font colour, at the start of the text.
        if (SkinManager.getInstance(context).isDefaultSkin()){
            txtYun.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
        }else {
            txtYun.setCompoundDrawablesRelativeWithIntrinsicBounds(Const.Companion.getVector(R.drawable.yun,fontNormalColor),null,null,null);
        }
        changeFontTypeFace();
        int l= mConfig.getMarginPx("left");
        int t= mConfig.getMarginPx("top");
        int r= mConfig.getMarginPx("right");
        int b= mConfig.getMarginPx("bottom");
        int pl= mConfig.getYunPaddingPx("left");
        int pt= mConfig.getYunPaddingPx("top");
        int pr= mConfig.getYunPaddingPx("right");
        int pb= mConfig.getYunPaddingPx("bottom");

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(l,t,r,b);
        
        txtYun.setPadding(pl, pt, pr, pb);
    }

    /**
     * Recomputes only the maximum width, using the passed context's display and skin. The maximum
     * height keeps the value from the last reset().
     */
    public void resetMaxWidth(Context context) {
        SkinManager skinManager = SkinManager.getInstance(context);

        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        mDisplayWidth=dm.widthPixels;

        yunMaxWidth=(int)(mDisplayWidth*skinManager.getDoubleExtra("yun_candidate_max_width")/100.0);
        txtYun.setMaxWidth(yunMaxWidth);
    }

    /**
     * Applies the shared SkinManager.typeface as it is at call time.
     */
    public void changeFontTypeFace(){
        if(mConfig!=null) {
            Objects.requireNonNull(mConfig);
            txtYun.setTypeface(SkinManager.typeface);
        }
    }

    public void setYunText(String yunText) {
        txtYun.setText(yunText);
    }

    /**
     * Empty or null input returns without subscribing and without any callback. Any earlier
     * request then keeps running.
     */
    public void refreshText(String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        if (observable == null) {
            observable = new MyObservable<>();
        }
        observable.setInputText(input);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        // retry(15) resubscribes after each error, so one request makes at most 16 polls, with
        // about 16 × 50 = 800 ms spent sleeping, before the error reaches onError.
        observable.retry(15L)//轮询最大次数
                .subscribeOn(Schedulers.io()).observeOn(mainScheduler).subscribe(observer);
    }

    public interface OnYunResultCallBack {
        //云结果回调
        void OnYunResultCallBack(boolean resultState, String input);
        //点击回调
        void OnYunViewClick(String text);
    }

    /**
     * 取消当前的云请求订阅
     */
    public void unBindService() {
        // Safe to call repeatedly, because an already disposed or missing subscription is skipped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 被观察者
     */
    public class MyObservable<T> extends Observable<T> {

        private String inputText;

        private MyObservable() {
        }

        @Override
        public void subscribeActual(Observer<? super T> observer) {
            // Runs on an IO scheduler thread because of subscribeOn. inputText is read fresh on
            // every retry.
            String ret = Rime.get_cloud_result(inputText);
            AppConfig.log("云请求", ret);
            switch (ret) {
                case "_cloud_dead":
                    //云请求死亡
                    observer.onComplete();
                    break;
                case "_cloud_request":
                    //云请求中
                    try {
                        // The pause spaces out the polls. If the sleep is interrupted, the catch
                        // swallows the exception, onError is never sent, and the chain stops
                        // without any signal.
                        Thread.sleep(50);
                        observer.onError(new Error("轮询"));//异常结束
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    // T is always String here, since YunCandidate only creates
                    // MyObservable<String>.
                    observer.onNext((T) ret);
                    break;
            }
        }

        public String getInputText() {
            return inputText;
        }

        public void setInputText(String inputText) {
            this.inputText = inputText;
        }
    }
}
