/*
 * Shows a large image file one view-sized window at a time, and lets the user drag that window
 * across the image. setFilePath opens a region decoder, reads only the image's dimensions, and
 * asks for layout. onMeasure then resets the window to the view's size at the image's top-left
 * corner. onTouchEvent shifts the window, clamped to the image on each axis where the image is
 * larger than the view. onDraw decodes just that window with shared RGB_565 options and draws it
 * at the view's origin. A detach releases the decoder, and a later attach reopens the remembered
 * path.
 */
package com.galnotia.ime.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

public class BigImageView extends View {

    public BigImageView(Context context) {
        super(context);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFilePath(String filePath) {
        try {
            // The region decoder is created first. If it throws, the old decoder and image size
            // stay in place; else the old decoder is released for the new one.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(filePath, false);
            if (regionDecoder != null) {
                regionDecoder.recycle();
            }
            regionDecoder = decoder;
            this.filePath = filePath;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
            // outHeight without allocating pixels.
            opts.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(filePath,opts);
            imageWidth=opts.outWidth;
            imageHeight=opts.outHeight;
            // requestLayout leads to onMeasure, which moves the window back to the top-left of the
            // new image.
            requestLayout();
            invalidate();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again reopens the image that its detach released.
        if (regionDecoder == null && filePath != null) {
            setFilePath(filePath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A discarded view releases its decoder and the open file.
        if (regionDecoder != null) {
            regionDecoder.recycle();
            regionDecoder = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (regionDecoder == null) {
            return;
        }
        // Decodes a fresh bitmap on every draw, so memory follows the view's size rather than the
        // image's.
        Bitmap bm = regionDecoder.decodeRegion(visibleRect, decodeOptions);
        canvas.drawBitmap(bm, 0, 0, null);
    }


    /**
     * Shared by every instance; RGB_565 stores 2 bytes per pixel and no alpha.
     */
    public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public BitmapRegionDecoder regionDecoder;

    // The image last opened, reopened when a detached view is attached again.
    private String filePath;

    public Rect visibleRect = new Rect();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Each measure pins the window to the origin at view size; a 1080x600 view gives
        // (0,0)-(1080,600) and drops any earlier scroll.
        visibleRect.left = 0;
        visibleRect.top = 0;
        visibleRect.right = 0 + width;
        visibleRect.bottom = 0 + height;
    }


    //用于计算后期图片的 移动
    public float downX;
    public float downY;
    public int imageWidth;
    public int imageHeight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowX = event.getX();
                float nowY = event.getY();
                // The cast truncates toward zero, e.g. 102.7 - 100 gives 2.
                int moveX = (int) (nowX - downX);
                int moveY = (int) (nowY - downY);
                // The next move is measured from the point reached, so each event scrolls by its
                // own step; the fraction the int cut off carries over.
                downX += moveX;
                downY += moveY;
                // The horizontal window moves only when the image is wider than the view.
                if (imageWidth > getWidth()) {
                    // A drag to the right (positive moveX) moves the window left, so the picture
                    // follows the finger.
                    visibleRect.offset(-moveX, 0);
                    // Clamps at the right edge while keeping the view's width: with imageWidth
                    // 3000, a view 1080 wide and right at 3050, the window becomes 1920 to 3000.
                    if (visibleRect.right > imageWidth) {
                        visibleRect.right = imageWidth;
                        visibleRect.left = imageWidth - getWidth();
                    }
                    if (visibleRect.left < 0) {
                        visibleRect.left = 0;
                        visibleRect.right = getWidth();
                    }
                    invalidate();
                }
                // The same rule holds vertically, applied only when the image is taller than the
                // view.
                if (imageHeight > getHeight()) {
                    visibleRect.offset(0, -moveY);
                    if (visibleRect.bottom > imageHeight) {
                        visibleRect.bottom = imageHeight;
                        visibleRect.top = imageHeight - getHeight();
                    }
                    if (visibleRect.top < 0) {
                        visibleRect.top = 0;
                        visibleRect.bottom = getHeight();
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the move events coming to
        // this view.
        return true;
    }
}
