package base.ui.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's helpers for its context, screen sizes, text checks and skin drawables.
 */
public final class DrawableUtils {

    public static Application getApp() {
        return Utils.getApp();
    }

    public static Application getApplication() {
        return Utils.getApp();
    }

    public static int getVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    public static boolean isEmptyText(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** The file path behind a content or file uri, or null when it can't be resolved. */
    public static String getPathFromUri(Uri uri) {
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getPath();
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getAppScreenHeight() {
        return ScreenUtils.getAppScreenHeight();
    }

    public static int getViewScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** The drawable tinted with color, at pressedAlpha while pressed and normalAlpha otherwise. */
    public static Drawable createTintedDrawable(Context context, int resId, Integer color, float pressedAlpha, float normalAlpha) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTintList(drawable, new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{ColorUtils.setAlphaComponent(color, (int) (255 * pressedAlpha)),
                        ColorUtils.setAlphaComponent(color, (int) (255 * normalAlpha))}));
        return drawable;
    }

    /**
     * An image from assets; one that can't be read (a skin key with no image name, say) gives an
     * empty drawable that draws nothing, as keys set its alpha and draw it.
     */
    public static Drawable loadAssetDrawable(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return toDrawable(context, BitmapFactory.decodeStream(in), assetPath);
        } catch (Exception e) {
            return toDrawable(context, null, assetPath);
        }
    }

    /** An image from a file, or an empty drawable when it can't be read. */
    public static Drawable loadFileDrawable(Context context, String filePath) {
        return toDrawable(context, BitmapFactory.decodeFile(filePath), filePath);
    }

    /**
     * A "*.9.png" read as a plain file keeps its one-pixel frame of black marks: the top and left
     * marks give the stretchable parts, the bottom and right ones the padding. Other images, and
     * a "*.9.png" without marks, become plain bitmaps.
     */
    private static Drawable toDrawable(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return new BitmapDrawable(context.getResources(), (Bitmap) null);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (name.endsWith(".9.png") && w > 2 && h > 2) {
            int[] top = new int[w], left = new int[h], bottom = new int[w], right = new int[h];
            bitmap.getPixels(top, 0, w, 0, 0, w, 1);
            bitmap.getPixels(bottom, 0, w, 0, h - 1, w, 1);
            bitmap.getPixels(left, 0, 1, 0, 0, 1, h);
            bitmap.getPixels(right, 0, 1, w - 1, 0, 1, h);
            List<Integer> xDivs = marks(top), yDivs = marks(left);
            if (!xDivs.isEmpty() && !yDivs.isEmpty()) {
                Bitmap inner = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
                List<Integer> xPad = marks(bottom), yPad = marks(right);
                Rect padding = new Rect(
                        xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
                        xPad.isEmpty() ? 0 : w - 2 - xPad.get(xPad.size() - 1),
                        yPad.isEmpty() ? 0 : h - 2 - yPad.get(yPad.size() - 1));
                int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
                ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                        .order(ByteOrder.nativeOrder());
                chunk.put((byte) 1).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) colors);
                chunk.putInt(0).putInt(0);
                chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
                chunk.putInt(0);
                for (int x : xDivs) chunk.putInt(x);
                for (int y : yDivs) chunk.putInt(y);
                for (int i = 0; i < colors; i++) chunk.putInt(1); // no solid colour: every patch is drawn
                return new NinePatchDrawable(context.getResources(), inner, chunk.array(), padding, name);
            }
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Start and end (exclusive), in the inner image, of each run of black marks on a frame edge. */
    private static List<Integer> marks(int[] edge) {
        List<Integer> divs = new ArrayList<>();
        boolean in = false;
        for (int i = 1; i < edge.length - 1; i++) {
            boolean black = edge[i] == Color.BLACK;
            if (black != in) {
                divs.add(i - 1);
                in = black;
            }
        }
        if (in) {
            divs.add(edge.length - 2);
        }
        return divs;
    }
}
