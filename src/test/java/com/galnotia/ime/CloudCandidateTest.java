package com.galnotia.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.view.candidate.YunCandidate;
import com.rime.Rime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.util2.PrefUtils;

/** Job 10: the cloud word bubble while composing pinyin. */
@RunWith(RobolectricTestRunner.class)
public class CloudCandidateTest {

    private EditText editor;

    private void open(String keyboard) {
        PrefUtils.putString(Const.CURRENT_KEYBOARD_NAME, keyboard, true);
        editor = Start.open(InputType.TYPE_CLASS_TEXT);
    }

    /** The bubble's word once the engine's answer (fetched off the main thread) is in, or null. */
    private static TextView bubble() throws InterruptedException {
        YunCandidate pop = ReflectionHelpers.getField(Trime.getInstance().keyboardSwitcher, "yunPop");
        for (int i = 0; i < 60 && !pop.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return pop.isShowing() ? pop.getContentView().findViewById(R.id.txt_yun) : null;
    }

    @Test
    public void bubbleOffersTheCloudWordAndATapCommitsIt() throws InterruptedException {
        open("zh_26");
        Start.tapKeys("s h i j i");
        TextView word = bubble();
        assertNotNull(word);
        assertEquals(Rime.get_cloud_result("shiji").split("\\|")[1], word.getText().toString());
        MoreCandidatesTest.tapFull(word);
        assertEquals(word.getText().toString(), editor.getText().toString());
        assertEquals("", Rime.get_input());
    }

    // ---- the rules under them

    /** After a word is chosen for the start, the bubble offers a word for the rest and commits both. */
    @Test
    public void bubbleWordFollowsTheChosenPart() throws InterruptedException {
        open("zh_26");
        Start.tapKeys("w o s h i j i");
        RecyclerView bar = Start.inputView().findViewById(R.id.candidateRV);
        MoreCandidatesTest.tapFull(bar.findViewHolderForAdapterPosition(1).itemView);
        TextView word = bubble();
        assertNotNull(word);
        MoreCandidatesTest.tapFull(word);
        assertEquals("我是" + word.getText(), editor.getText().toString());
    }

    /** No bubble when the cloud has nothing the bar lacks, when the setting is off, and on the 9-key keyboard. */
    @Test
    public void noBubbleForWordsTheBarShowsWhenOffOrOnNineKeys() throws InterruptedException {
        open("zh_26");
        Start.tapKeys("n i h a o");
        assertNull(bubble());
        Start.tapKey("space");
        PrefUtils.putPref("yun_input_set", "2", true);
        Start.tapKeys("s h i j i");
        assertNull(bubble());
    }

    @Test
    public void noBubbleOnTheNineKeyKeyboard() throws InterruptedException {
        open("zh_9");
        Start.tapKeys("PQRS GHI GHI JKL GHI");
        assertNull(bubble());
    }
}
