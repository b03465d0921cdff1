/*
 * Tests ChangeSkinActivity's grid against the skins SkinManager knows about. open builds the
 * screen, with or without the keyboard showing, after registering user skins that have a folder
 * and a preview, and it fills the shared skins, screen and grid fields the tests then read.
 * Tapping a row changes the scheme and the keyboard's background colour and moves the applied-skin
 * mark. In edit mode, delete buttons appear only on user skins and remove the row, the list entry
 * and the folder. Native graphics mode lets the previews decode to real bitmaps.
 */
package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.ui.changeskin.view.ChangeSkinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import skin.SkinManager;

import static org.robolectric.Shadows.shadowOf;

/** The skins screen: the grid with previews, a tap applies a skin to the keyboard, edit mode deletes user skins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinsScreenTest {

    SkinManager skins;
    ChangeSkinActivity screen;
    RecyclerView grid;

    @Before
    public void fresh() {
        // Both singletons are reset, so each test gets its own SkinManager and input method.
        SkinManager.instance = null;
        Trime.instance = null;
    }

    @Test
    public void tapAppliesASkinAndEditModeDeletesUserSkins() throws Exception {
        open(true, "1001");
        // The two built-in skins come first, then user skins in the order they were added, each
        // named "mine " plus its id.
        assertEquals(List.of("默认皮肤", "清新绿", "mine 1001"), names(grid));
        for (int i = 0; i < 3; i++) {
            // Every row's preview, the copied one included, decodes to a bitmap.
            assertNotNull(((BitmapDrawable) ((ImageView) row(grid, i).findViewById(R.id.iv_skin)).getDrawable()).getBitmap());
        }
        // tv_skin_dis marks the applied skin: the default at first, then the tapped row.
        assertTrue(row(grid, 0).findViewById(R.id.tv_skin_dis).isShown());

        Start.tap(row(grid, 1));

        // The second row applies scheme default2, and the keyboard's background takes that skin's
        // colour.
        assertEquals("default2", Const.Companion.getSkinScheme());
        assertEquals(Color.parseColor("#DDEFE8"), keyboardColor());
        assertFalse(row(grid, 0).findViewById(R.id.tv_skin_dis).isShown());
        assertTrue(row(grid, 1).findViewById(R.id.tv_skin_dis).isShown());

        shadowOf(screen).clickMenuItem(R.id.action_edit_skin);
        // Built-in rows have no delete button; only the user row does.
        assertFalse(row(grid, 0).findViewById(R.id.iv_delete).isShown());
        assertFalse(row(grid, 1).findViewById(R.id.iv_delete).isShown());
        Start.tap(row(grid, 2).findViewById(R.id.iv_delete));

        assertEquals(List.of("默认皮肤", "清新绿"), names(grid));
        assertEquals(2, skins.readSkinSetting().getSkin_list().size());
        // Deleting removes the list entry and also the skin's folder.
        assertFalse(new File(skins.getSchemeDir("1001")).exists());
    }

    @Test
    public void userSkinsDeletedOneAfterAnotherLeaveTheRightRows() throws Exception {
        // Without the keyboard. Deleting the third row twice checks that the second delete hits
        // the skin that moved up into that position, not the one already gone.
        open(false, "1001", "1002");
        names(grid);
        shadowOf(screen).clickMenuItem(R.id.action_edit_skin);
        row(grid, 2).findViewById(R.id.iv_delete).performClick();
        assertEquals(List.of("默认皮肤", "清新绿", "mine 1002"), names(grid));
        row(grid, 2).findViewById(R.id.iv_delete).performClick();

        assertEquals(List.of("默认皮肤", "清新绿"), names(grid));
        assertEquals(2, skins.readSkinSetting().getSkin_list().size());
    }

    @Test
    public void userSkinWhoseYamlCantBeReadFallsBackToTheDefaultSkin() throws Exception {
        // This user skin's folder holds only its preview. Applying it leaves the keyboard on the
        // default colour and moves the mark back to the first row.
        open(true, "1003");

        Start.tap(row(grid, 2));

        assertEquals(Color.parseColor("#D9DCE1"), keyboardColor());
        assertTrue(row(grid, 0).findViewById(R.id.tv_skin_dis).isShown());
    }

    /** The skins screen, with the keyboard showing or not, and these user skins installed. */
    void open(boolean keyboard, String... ids) throws Exception {
        if (keyboard) {
            Start.showKeyboard(Start.editor(InputType.TYPE_CLASS_TEXT), InputType.TYPE_CLASS_TEXT);
        }
        skins = SkinManager.getInstance(MyApplication.myApplication);
        for (String id : ids) {
            userSkin(id);
        }
        screen = Robolectric.buildActivity(ChangeSkinActivity.class).setup().get();
        grid = screen.findViewById(R.id.rv);
    }

    /** A user skin as the DIY screen leaves one: its folder with a preview, on the list. */
    void userSkin(String id) throws Exception {
        // Creates the folder SkinManager assigns to the id, copies default2's preview into it,
        // then lists the skin with type "diy".
        File dir = new File(skins.getSchemeDir(id));
        dir.mkdirs();
        try (InputStream in = MyApplication.myApplication.getAssets().open("skin/defskins/default2/preview.png")) {
            Files.copy(in, new File(dir, "preview.png").toPath());
        }
        skins.addSkinToList("mine " + id, id, "diy");
    }

    int keyboardColor() {
        // Reads the keyboard's solid background colour; the cast assumes the skin gives a
        // GradientDrawable.
        Drawable bg = Start.inputView().findViewById(R.id.main_keyboard_view).getBackground();
        return ((GradientDrawable) bg).getColor().getDefaultColor();
    }

    static View row(RecyclerView grid, int position) {
        // Lays the grid out first, so a holder is bound at the position asked for.
        FontScreenTest.layout(grid);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(RecyclerView grid) {
        FontScreenTest.layout(grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(grid, i).findViewById(R.id.tv_skin_name)).getText().toString());
        }
        return names;
    }
}
