package app.ui.toolbar;

import android.view.View;

import com.galnotia.ime.view.bottomtoolview.BottomToolPopWindow;

public final class BracketCursorClickListener implements View.OnClickListener {
  public final BottomToolPopWindow popWindow;

  @Override
  public final void onClick(View it) {
    // Passes 93 with isCenterChecked read at click time, not at construction.
    popWindow.moveCursor(93, popWindow.isCenterChecked);
  }

  public BracketCursorClickListener(BottomToolPopWindow popWindow) {
      this.popWindow = popWindow;
  }

}
