package app.ui.toolbar;

import android.view.KeyEvent;
import android.view.View;

import com.galnotia.ime.Trime;

public final class EnterClickListener implements View.OnClickListener {
  public static final EnterClickListener INSTANCE = new EnterClickListener();

  /**
   * Stateless and shared. Sends KEYCODE_ENTER with false through onCodeInput.
   */
  @Override
  public final void onClick(View view) {
    Trime.getInstance().onCodeInput(KeyEvent.KEYCODE_ENTER, false);
  }
}
