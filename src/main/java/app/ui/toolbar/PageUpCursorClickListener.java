/*
 * Forwards each click to the held BottomToolPopWindow as a page-up cursor move. The constructor's
 * window is its only state, and the clicked view is ignored.
 */
package app.ui.toolbar;

import android.view.KeyEvent;
import android.view.View;

import com.galnotia.ime.view.bottomtoolview.BottomToolPopWindow;

public final class PageUpCursorClickListener implements View.OnClickListener {
  public final BottomToolPopWindow popWindow;

  @Override
  public final void onClick(View view) {
    // Passes PAGE_UP with isCenterChecked read at click time.
    popWindow.moveCursor(KeyEvent.KEYCODE_PAGE_UP, popWindow.isCenterChecked);
  }

  public PageUpCursorClickListener(BottomToolPopWindow popWindow) {
      this.popWindow = popWindow;
  }

}
