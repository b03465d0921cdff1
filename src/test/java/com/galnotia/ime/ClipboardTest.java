package com.galnotia.ime;

import static com.galnotia.ime.ToolbarTest.find;
import static com.galnotia.ime.ToolbarTest.itemWith;
import static com.galnotia.ime.ToolbarTest.openFromBox;
import static com.galnotia.ime.ToolbarTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.common.MyClipService;
import com.galnotia.ime.view.candidate.CandidateNew;
import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ime.db.DatabaseManager;
import ime.db.entity.ClipBrdEntity;

/** Job 11: copies are recorded, offered in the candidate bar, and used from the clipboard panel. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    static ServiceController<MyClipService> clipService;

    /** The keyboard on a text editor, with the clip service the keyboard asked for running as Android runs it. */
    static EditText keyboardWithClipService() {
        EditText editor = ToolbarTest.keyboard(InputType.TYPE_CLASS_TEXT);
        DatabaseManager.INSTANCE.getDaoSession().deleteAll(ClipBrdEntity.class); // the database outlives a test
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyClipService.class.getName(), started.getComponent().getClassName());
        clipService = Robolectric.buildService(MyClipService.class, started).create().startCommand(0, 1);
        return editor;
    }

    static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Start.layout();
    }

    /** The clip the candidate bar offers, or null. */
    static String barClip() {
        RecyclerView bar = find(R.id.candidateRV);
        if (Trime.getInstance().keyboardSwitcher.getCandidateNew().getCandidateStatus() != CandidateNew.CANDIDATE_STATUS.CLIP
                || !bar.isShown()) {
            return null;
        }
        return ((TextView) bar.getChildAt(0).findViewById(R.id.data)).getText().toString();
    }

    static RecyclerView.Adapter<?> panelList() {
        return ((RecyclerView) popup().findViewById(R.id.bottom_tool_rv)).getAdapter();
    }

    static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void copyIsOfferedInTheBarAndCommittedFromThePanel() {
        EditText editor = keyboardWithClipService();
        copy("hello clip");
        RecyclerView bar = find(R.id.candidateRV);
        ToolbarTest.tap(bar.getChildAt(0));
        assertEquals("hello clip", editor.getText().toString());
        openFromBox("CLIP");
        ToolbarTest.tap(itemWith(popup(), "hello clip"));
        assertEquals("hello cliphello clip", editor.getText().toString());
    }

    @Test
    public void barOfferLastsTwoMinutes() {
        keyboardWithClipService();
        copy("first");
        assertEquals("first", barClip());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        Start.layout();
        assertEquals(null, barClip());
        ClipBrdEntity clip = DatabaseManager.INSTANCE.getDaoSession().loadAll(ClipBrdEntity.class).get(0);
        clip.updateTime -= 3 * 60 * 1000; // copied three minutes ago
        DatabaseManager.INSTANCE.getDaoSession().update(clip);
        copy(""); // a change the service does not record: the old clip is not offered again
        assertEquals(null, barClip());
    }

    @Test
    public void longPressCommitsTheAntiFoldFormOrDeletesTheClip() {
        EditText editor = keyboardWithClipService();
        String text = "The quick brown fox jumps over the lazy dog again and again";
        copy(text);
        ToolbarTest.tap(find(R.id.img_down)); // back from the offered clip to the toolbar
        openFromBox("CLIP");
        itemWith(popup(), text).performLongClick();
        inDialog(R.id.tv_crazy_fold).performClick();
        String folded = editor.getText().toString();
        assertNotEquals(text, folded);
        assertEquals(text, unfold(folded));
        itemWith(popup(), text).performLongClick();
        inDialog(R.id.tv_del_item).performClick();
        assertEquals(0, panelList().getItemCount());
        assertEquals(0, DatabaseManager.INSTANCE.getDaoSession().loadAll(ClipBrdEntity.class).size());
    }

    /** The text as a reader sees it: right-to-left runs read back, inserted invisible characters and breaks left out. */
    static String unfold(String folded) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < folded.length(); i++) {
            char c = folded.charAt(i);
            if (c == '\u202e') {
                int end = folded.indexOf('\u202c', i);
                out.append(new StringBuilder(folded.substring(i + 1, end)).reverse());
                i = end;
            } else if ("\u200B\u200E\u0002\u034F\u200A\n".indexOf(c) < 0) {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Test
    public void settingsTakeEffect() {
        keyboardWithClipService();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 12; i++) {
            copy("clip " + i);
        }
        ToolbarTest.tap(find(R.id.img_down));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size()); // notification on by default
        openFromBox("CLIP");
        assertEquals(10, panelList().getItemCount()); // default limit
        ToolbarTest.tap(popup().findViewById(R.id.ivLeft));
        ((Slider) inDialog(R.id.sld_limit)).setValue(20);
        ToolbarTest.tap(inDialog(R.id.sw_notification_show_clip));
        ToolbarTest.tap(inDialog(R.id.btn_ok));
        assertEquals(12, panelList().getItemCount());
        notifications.cancelAll();
        copy("quiet");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals("quiet", barClip());

        ToolbarTest.tap(popup().findViewById(R.id.ivLeft));
        ToolbarTest.tap(inDialog(R.id.sw_candidate_show_clip));
        ToolbarTest.tap(inDialog(R.id.btn_ok));
        copy("hidden");
        assertEquals("quiet", barClip());

        ToolbarTest.tap(popup().findViewById(R.id.ivLeft));
        Dialog settings = ShadowDialog.getLatestDialog();
        ToolbarTest.tap(inDialog(R.id.iv_clear));
        ToolbarTest.tap(inDialog(R.id.btn_noookk_ok_del));
        assertEquals(0, panelList().getItemCount());
        ToolbarTest.tap(settings.findViewById(R.id.sw_open_clip));
        ToolbarTest.tap(settings.findViewById(R.id.btn_ok));
        assertEquals(MyClipService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        clipService.destroy(); // as Android does on stopService
        copy("gone");
        assertEquals(0, DatabaseManager.INSTANCE.getDaoSession().loadAll(ClipBrdEntity.class).size());
    }
}
