/*
 * Forwards each click to the held BottomToolPopWindow as a page-down cursor move. The window given
 * to the constructor is the listener's only state, and the clicked view is ignored.
 */
package app.ui.toolbar;

import android.view.KeyEvent;
import android.view.View;

import com.galnotia.ime.view.bottomtoolview.BottomToolPopWindow;

public final class PageDownCursorClickListener implements View.OnClickListener {
  public final BottomToolPopWindow popWindow;

  @Override
  public final void onClick(View view) {
    // Passes PAGE_DOWN with isCenterChecked read at click time, not at construction.
    popWindow.moveCursor(KeyEvent.KEYCODE_PAGE_DOWN, popWindow.isCenterChecked);
  }

  public PageDownCursorClickListener(BottomToolPopWindow popWindow) {
      this.popWindow = popWindow;
  }

}
