/*
 * Runs the DIY skin screen end to end with real graphics. A picture goes in through the gallery
 * and crop-result path, tabs and grid cells of the screen set blur, keys, alpha, colour, font and
 * sound, and the save menu item writes a skin that the running keyboard then shows. fresh() drops
 * the SkinManager and Trime singletons, and each test shows the keyboard before building the
 * screen. Saving finishes after the click returns, so the tests poll the skin list or the chosen
 * scheme while idling the main looper; tab() and cell() select and lay out a page before touch()
 * or a tap reaches its views.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.InputType;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.ui.diyskin.view.DIYSkinActivity;
import com.galnotia.ime.entity.SkinSettingEntity;
import com.galnotia.ime.entity.SkinStyleEntity;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.SkinManager;

/** The DIY skin designer: picture, blur, keys, alpha, font, colour and sound, saved as a skin and applied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiySkinTest {

    /**
     * The screen under test, set by each test before pickPicture, tab or cell use it.
     */
    DIYSkinActivity diy;

    /**
     * Both singletons are cleared so each test builds them anew, without state from an earlier
     * test.
     */
    @Before
    public void fresh() {
        SkinManager.instance = null;
        Trime.instance = null;
    }

    @Test
    public void designedSkinIsSavedRegisteredAndApplied() throws Exception {
        Start.showKeyboard(Start.editor(InputType.TYPE_CLASS_TEXT), InputType.TYPE_CLASS_TEXT);
        diy = Robolectric.buildActivity(DIYSkinActivity.class).setup().get();
        View container = diy.findViewById(R.id.view_kb_container);

        // The picture's left half is red, so pixel (1, 1) of the shown background is red; moving
        // tab 0's slider to 80% swaps in a new, blurred bitmap.
        pickPicture(halves(Color.RED, Color.BLUE));
        Bitmap picked = ((BitmapDrawable) container.getBackground()).getBitmap();
        assertEquals(Color.RED, picked.getPixel(1, 1));
        touch(tab(0).findViewById(R.id.slider), 0.8f);
        Bitmap blurred = ((BitmapDrawable) container.getBackground()).getBitmap();
        assertNotSame(picked, blurred);

        // Cells and controls on tabs 1 to 3 are set here; after saving, the checks find a font, a
        // key sound, key alpha under 255 and a font colour that isn't black in the saved skin.
        Start.tap(cell(1, 1));
        touch(tab(1).findViewById(R.id.slider), 0.5f);
        Start.tap(cell(2, 0));
        touch(tab(2).findViewById(R.id.color_seek), 0.5f);
        Start.tap(cell(3, 1));

        shadowOf(diy).clickMenuItem(R.id.memory_merge);
        SkinManager skins = SkinManager.getInstance(diy);
        // Polls up to 200 times, 50 ms apart, about 10 seconds in all, for a skin whose author is
        // diy; the idle in each round lets work posted to the main looper run.
        String id = null;
        for (int i = 0; i < 200 && id == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (SkinSettingEntity.SkinListBean skin : skins.readSkinSetting().getSkin_list()) {
                if ("diy".equals(skin.getSkin_author())) {
                    id = skin.getId();
                }
            }
        }
        // Each listed file in the skin's folder must be non-empty; File.length gives 0 for a
        // missing file, so a missing one fails too.
        File dir = new File(skins.getSchemeDir(id));
        for (String name : new String[]{"skin.yaml", "preview.png", "voices/key_def.ogg", skins.skinFolder + "/keyboard_bg.png",
                skins.skinFolder + "/diy_skin_key1.9.png", skins.skinFolder + "/diy_skin_key1_pressed.9.png"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        assertEquals(id, Const.Companion.getSkinScheme());
        SkinStyleEntity.SkinConfigBean.KeyboardBean keyboard = skins.getSkinStyle().getSkin_config().getKeyboard();
        assertEquals("FZSTK.TTF", keyboard.getFont());
        assertEquals("key_def.ogg", keyboard.getVoice());
        assertTrue(keyboard.getBg_key_alpha() < 255);
        String fontColor = skins.getSkinStyle().getSkin_config().getCommon().getColor().getColor_font_main();
        assertNotEquals("#000000", fontColor);
        // The saved font colour reaches both the q key and the colour the skin manager gives the
        // resize arrows.
        assertEquals(Color.parseColor(fontColor), Start.key("q").getKeyFontOrSvgColor());
        assertEquals(Color.parseColor(fontColor), skins.getSkinColor("CHANGE_SIZE_ARROW", true)); // the resize arrows
        // sameAs compares pixels, so the keyboard shows the blurred picture even though it is a
        // different Bitmap object; the keyboard's typeface is the very object SkinManager.typeface
        // holds.
        Bitmap shown = ((BitmapDrawable) Start.inputView().findViewById(R.id.main_keyboard_view).getBackground()).getBitmap();
        assertTrue(shown.sameAs(blurred));
        assertNotSame(Typeface.DEFAULT, SkinManager.typeface);
        assertSame(SkinManager.typeface, Start.keyboardView().getKeyboard().getTypeFace());
    }

    @Test
    public void savingNeedsAPictureAndTakesDefaultsForTheRest() throws Exception {
        Start.showKeyboard(Start.editor(InputType.TYPE_CLASS_TEXT), InputType.TYPE_CLASS_TEXT);
        diy = Robolectric.buildActivity(DIYSkinActivity.class).setup().get();
        // Saving with no picture only toasts kb_not_bg, and the default scheme stays chosen.
        shadowOf(diy).clickMenuItem(R.id.memory_merge);
        assertEquals(diy.getString(R.string.kb_not_bg), ShadowToast.getTextOfLatestToast());
        assertEquals("default", Const.Companion.getSkinScheme());

        pickPicture(halves(Color.GREEN, Color.GREEN));
        shadowOf(diy).clickMenuItem(R.id.memory_merge);
        // With just a picture, saving still works: this waits up to about 10 seconds for the
        // scheme to leave default, then the keyboard shows green at (10, 10) and keeps the default
        // typeface, as no font was picked.
        for (int i = 0; i < 200 && "default".equals(Const.Companion.getSkinScheme()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Start.layout();
        Bitmap shown = ((BitmapDrawable) Start.inputView().findViewById(R.id.main_keyboard_view).getBackground()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(10, 10));
        assertSame(Typeface.DEFAULT, Start.keyboardView().getKeyboard().getTypeFace());
    }

    /** Taps the photo cell; the gallery comes up, and its crop result comes back as PictureSelector hands it on. */
    void pickPicture(Bitmap picture) throws Exception {
        // With activity checking on, the gallery intent must resolve to a declared activity;
        // checking is turned off again before the selector is built by hand from that intent.
        shadowOf(diy.getApplication()).checkActivities(true);
        Start.tap(cell(0, 0));
        Intent gallery = shadowOf(diy).getNextStartedActivity();
        shadowOf(diy.getApplication()).checkActivities(false);
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, gallery).setup().get();
        // The crop result is a PNG in the cache dir, sent back with a one-item selectList through
        // a reflective onActivityResult call with UCrop.REQUEST_CROP and RESULT_OK, so the
        // selector treats it as a finished crop.
        File cropped = new File(diy.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/images/media/7");
        media.setMimeType("image/png");
        ArrayList<LocalMedia> selected = new ArrayList<>(List.of(media));
        Intent crop = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)).putParcelableArrayListExtra("selectList", selected);
        ReflectionHelpers.callInstanceMethod(selector, "onActivityResult", ClassParameter.from(int.class, UCrop.REQUEST_CROP),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, crop));
        ShadowLooper.idleMainLooper();
    }

    static Bitmap halves(int left, int right) {
        // A 100 by 80 bitmap filled with left, then columns 50 to 99 painted right, so x below 50
        // shows left and the rest right.
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 80; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        return bitmap;
    }

    /** The tab's page, selected and laid out. */
    View tab(int index) {
        // Selects the tab and advances the looper clock by a second so the page change settles,
        // lays the tabs out, then takes the page from the fragment tagged f plus the index.
        TabLayout tabs = diy.findViewById(R.id.tab_layout);
        tabs.getTabAt(index).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FontScreenTest.layout(tabs);
        return diy.getSupportFragmentManager().findFragmentByTag("f" + index).getView();
    }

    View cell(int tab, int position) {
        // The grid is laid out before the lookup, since a list that hasn't been laid out has no
        // view holders.
        RecyclerView grid = tab(tab).findViewById(R.id.rv);
        FontScreenTest.layout(grid);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void touch(View view, float fraction) {
        // Touches at the given fraction of the width, halfway down; 0.5 on a slider presses its
        // middle.
        Start.touch(view, view.getWidth() * fraction, view.getHeight() / 2f, 50);
    }
}
