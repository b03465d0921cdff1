package com.galnotia.ime.view.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galnotia.ime.R;

/**
 * Top-of-screen notice that slides up, holds, then slides back. isAniLoading is true from the
 * start of the up slide until the return slide ends or the close icon is tapped; the close icon
 * also stops the running sequence.
 */
public class MySnackBar extends FrameLayout {

    public TextView tvContent;

    public boolean isAniLoading = false;

    private AnimatorSet animatorSet;

    public MySnackBar(@NonNull Context context) {
        super(context);
        addView(initView(context));
    }

    public MySnackBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Every constructor inflates the content, and show() needs the tvContent set here.
        addView(initView(context));
    }

    public MySnackBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(initView(context));
    }

    public MySnackBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addView(initView(context));
    }


    private View initView(Context context) {
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.input_snack_bar, null);

        tvContent = constraintLayout.findViewById(R.id.tvContent);


        ImageView imageViewClose = constraintLayout.findViewById(R.id.imageView5);
        imageViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running slide, so its end cannot clear the busy flag in the middle of
                // the next show().
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                isAniLoading = false;
                setVisibility(GONE);
            }
        });
        return constraintLayout;
    }


    public void hide(Context context, long startOffset) {
        Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.core_up_close2);
        // startOffset delays the animation start in milliseconds; fillAfter keeps its final frame
        // until the bar is gone at the end.
        hideAnimation.setStartOffset(startOffset);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                MySnackBar.this.setOnClickListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        startAnimation(hideAnimation);
    }

    public void show(Context context, String content) {
        // A call during a running sequence is dropped, not queued.
        if (isAniLoading) return;
        // An earlier hide() is dropped, unfinished or not: its kept final frame would leave the
        // notice unseen, and its end would take the bar away.
        setAnimation(null);
        setVisibility(VISIBLE);
        tvContent.setText(content);

        animatorSet = new AnimatorSet();
        // Moves up by its own height, e.g. 120 px gives translationY -120. Before layout
        // getHeight() is 0, so nothing moves.
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(this, "translationY", -getHeight());
        slideUp.setDuration(600);


        slideUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAniLoading = true;
                super.onAnimationStart(animation);
            }
        });
        ObjectAnimator slideBack = ObjectAnimator.ofFloat(this, "translationY", 0f);
        slideBack.setDuration(600);
        // Whole sequence: 600 ms up, 1000 ms hold, 600 ms back, 2200 ms in all.
        slideBack.setStartDelay(1000L);
        slideBack.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                isAniLoading = false;
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.play(slideBack).after(slideUp);
        animatorSet.start();
    }

}
