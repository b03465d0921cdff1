package app.ui.toolbar;

import android.view.View;

import com.galnotia.ime.view.bottomtoolview.BottomToolPopWindow;

public final class BackslashCursorClickListener implements View.OnClickListener {
  public final BottomToolPopWindow popWindow;

  @Override
  public final void onClick(View it) {
    // Passes 92 with isCenterChecked read at click time.
    popWindow.moveCursor(92, popWindow.isCenterChecked);
  }

  public BackslashCursorClickListener(BottomToolPopWindow popWindow) {
      this.popWindow = popWindow;
  }

}
