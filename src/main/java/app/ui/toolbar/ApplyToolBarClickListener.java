/*
 * Click handler that saves a given common-toolbar string through Const and then closes the bottom
 * pop window it was built with.
 */
package app.ui.toolbar;

import android.view.View;

import com.galnotia.ime.Const;
import com.galnotia.ime.view.bottomtoolview.BottomToolPopWindow;

public final class ApplyToolBarClickListener implements View.OnClickListener {
  public final BottomToolPopWindow popWindow;
  public final String content;

  @Override
  public final void onClick(View view) {
      // The string is stored exactly as passed in, with no splitting or checks.
      Const.Companion.setCommonToolBarList(content);
      popWindow.dismiss();
  }

  /**
   * <p>应用常用工具栏并关闭弹窗
   */
  public ApplyToolBarClickListener(BottomToolPopWindow popWindow, String content) {
      this.popWindow = popWindow;
      this.content = content;
  }

}
