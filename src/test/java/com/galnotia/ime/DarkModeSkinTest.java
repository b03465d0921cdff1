/*
 * Checks how the running keyboard follows system dark mode and the skin and font chosen on the
 * settings screens. keyboard() opens the input view on reset preferences, and keyboardColor()
 * reads the fill of the main keyboard view's background. setDarkMode() writes a new night flag
 * into each Resources object the keyboard or the skin manager reads, then tells the input method.
 * userSkin() and copyAssets() build a user skin on disk from the bundled default2 light skin, with
 * text in its skin.yaml replaced, before the keyboard opens.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.ui.changeskin.view.ChangeSkinActivity;
import com.galnotia.ime.app.ui.typeface.view.TypeFaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import skin.SkinManager;

/** Job 18: dark mode, and skin and font changes from the screens, on the running keyboard. */
@RunWith(RobolectricTestRunner.class)
public class DarkModeSkinTest {

    /**
     * Preferences are reset through ToolbarTest.freshPrefs before the input view opens; the
     * running service is returned for setDarkMode and the skin manager.
     */
    static Trime keyboard() {
        ToolbarTest.freshPrefs();
        Start.open(InputType.TYPE_CLASS_TEXT);
        return Trime.getInstance();
    }

    static int keyboardColor() {
        // The cast holds only while the background is a GradientDrawable, as with the skins these
        // tests use; the DIY skin's picture background is a BitmapDrawable instead.
        return ((GradientDrawable) Start.inputView().findViewById(R.id.main_keyboard_view).getBackground()).getColor().getDefaultColor();
    }

    /**
     * The system's dark mode changes: every context of the process gets the new configuration (SkinManager, made
     * once per process, may hold the context of an earlier test), then the input method hears of it.
     */
    static void setDarkMode(Trime ime, boolean dark) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // Clears the night bits and sets the wanted one; for example uiMode 0x11 (normal type,
        // night no) becomes 0x21 for dark, while the type bits stay as they were.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (dark ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        for (Resources each : new Resources[]{res, ime.getResources(),
                ((android.content.Context) ReflectionHelpers.getField(SkinManager.getInstance(ime), "context")).getResources()}) {
            each.updateConfiguration(config, each.getDisplayMetrics());
        }
        // The service hears of the change only after every Resources holds the new mode, so
        // whatever it rereads sees it; Start.layout then lays the input view out again for the
        // colour checks.
        ime.onConfigurationChanged(config);
        Start.layout();
    }

    /** Taps the row of a screen's list that shows this text in the given view. */
    static void tapRow(RecyclerView list, int textId, String text, int tapId) {
        // Searches only the rows attached to the list, so the row must already be laid out; a
        // tapId of 0 taps the row itself, any other id a view inside it, and the idle and layout
        // let the keyboard show the change before the caller checks.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(textId)).getText())) {
                View target = tapId == 0 ? row : row.findViewById(tapId);
                target.performClick();
                ShadowLooper.idleMainLooper();
                Start.layout();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void darkModeFollowsOnTheDefaultSkin() {
        Trime ime = keyboard();
        // The default skin switches its own colours with the system, light grey before and near
        // black after, yet Trime.isNightMode stays false.
        assertEquals(Color.parseColor("#D9DCE1"), keyboardColor());
        setDarkMode(ime, true);
        assertEquals(Color.parseColor("#1C1C1E"), keyboardColor());
        assertFalse(Trime.isNightMode);
    }

    @Test
    public void skinFromTheScreenAppliesAndDarkModeSwitchesNightModeOnOtherSkins() throws Exception {
        Trime ime = keyboard();
        SkinManager skins = SkinManager.getInstance(ime);
        // Copies default2's light skin into the download folder as mine and lists it with author
        // diy, so the skin screen shows a row named mine.
        copyAssets(ime.getAssets(), "skin/defskins/default2/light", new File(skins.downloadSkinPath, "mine"));
        skins.addSkinToList("mine", "mine", "diy");
        ChangeSkinActivity screen = Robolectric.buildActivity(ChangeSkinActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        ShadowLooper.idleMainLooper();
        tapRow(list, R.id.tv_skin_name, "mine", 0);
        assertEquals(Color.parseColor("#DDEFE8"), keyboardColor());
        setDarkMode(ime, true);
        // On a user skin, dark mode sets Trime.isNightMode instead and leaves the skin's colour as
        // it was; turning it off clears the flag again.
        assertTrue(Trime.isNightMode);
        assertEquals(Color.parseColor("#DDEFE8"), keyboardColor());
        setDarkMode(ime, false);
        assertFalse(Trime.isNightMode);
    }

    @Test
    public void fontFromTheScreenAppliesToTheKeyboard() {
        Trime ime = keyboard();
        TypeFaceActivity screen = Robolectric.buildActivity(TypeFaceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.fontRV);
        ShadowLooper.idleMainLooper();
        // Taps the check box of the row showing the first name in string_font_names; the
        // keyboard's typeface then differs from the default and equals SkinManager.typeface.
        tapRow(list, R.id.tv_language, ime.getResources().getStringArray(R.array.string_font_names)[0], R.id.cb_key);
        Typeface typeface = Start.keyboardView().getKeyboard().getTypeFace();
        assertNotEquals(Typeface.DEFAULT, typeface);
        assertEquals(SkinManager.typeface, typeface);
    }

    /** Skin colours in a short hex form, or ones that can't be read, still colour the keyboard (black for the latter). */
    @Test
    public void shortHexAndUnreadableSkinColours() throws Exception {
        ToolbarTest.freshPrefs();
        // Each colour is replaced by a short or broken form: 0xEFE8 and 0x3B30 come out as #00EFE8
        // and #003B30, the missing digits taken as zeros, while 4F.7A6D can't be read and leaves
        // the hint label black.
        userSkin("bg_color: \"#DDEFE8\"", "bg_color: \"0xEFE8\"", "font_color_normal: \"#123B30\"", "font_color_normal: \"0x3B30\"",
                "long_txt_color: \"#4F7A6D\"", "long_txt_color: \"4F.7A6D\"");
        Trime ime = keyboard();
        assertEquals(Color.parseColor("#00EFE8"), keyboardColor());
        assertEquals(Color.parseColor("#003B30"), Start.key("q").getKeyFontOrSvgColor());
        assertEquals(Color.BLACK, Start.key("q").getHintLabelColor());
        // Chooses the default skin again, so the skin written here isn't left as the chosen one.
        SkinManager.getInstance(ime).setSkinScheme("default", true);
    }

    /**
     * A user skin made of default2's light skin, its skin.yaml with each (text, replacement) pair replaced, chosen
     * before the keyboard starts. The skin manager starts afresh, as in a new process.
     */
    static File userSkin(String... replacements) throws Exception {
        // Dropping the singleton makes getInstance build a new manager, as at process start, which
        // then reads the skin files written below.
        SkinManager.instance = null;
        SkinManager skins = SkinManager.getInstance(RuntimeEnvironment.getApplication());
        File dir = new File(skins.downloadSkinPath, "mine");
        copyAssets(RuntimeEnvironment.getApplication().getAssets(), "skin/defskins/default2/light", dir);
        Path yaml = new File(dir, "skin.yaml").toPath();
        String text = new String(Files.readAllBytes(yaml), StandardCharsets.UTF_8);
        // Arguments go in pairs, the text at an even index and its replacement next, so an odd
        // count throws at replacements[i + 1]; each replace changes every occurrence of its text.
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(yaml, text.getBytes(StandardCharsets.UTF_8));
        // The skin is chosen before keyboard() runs, so the keyboard starts with it.
        skins.setSkinScheme("mine", true);
        return dir;
    }

    static void copyAssets(AssetManager assets, String path, File to) throws Exception {
        // A path whose listing is null or empty is copied as a single file, its parent dirs made
        // first; otherwise each entry is copied, recursively, under the same name inside to. The
        // read loop ends when read returns -1 at the end of the asset.
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            to.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); FileOutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        for (String name : names) {
            copyAssets(assets, path + "/" + name, new File(to, name));
        }
    }
}
