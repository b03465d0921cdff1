/*
 * On click, joins the chosen tool items into one comma-separated string, stores it as the common
 * toolbar list, resets the keyboard switcher's common-toolbar change and closes the pop window.
 * The list is read at click time.
 */
package app.ui.toolbar;

import android.text.TextUtils;
import android.view.View;

import app.util.TextUtilKt;

import com.galnotia.ime.Const;
import com.galnotia.ime.Trime;
import com.galnotia.ime.view.bottomtoolview.BottomToolPopWindow;

import java.util.List;

public final class SaveCommonToolBarListener implements View.OnClickListener {
  public final BottomToolPopWindow popWindow;
  public final List<String> items;

  @Override
  public final void onClick(View view) {
      // 以逗号拼接所选工具项
      String joined = "";
      for (String item : items) {
          // The first item starts the string without a leading comma, so [a, b, c] gives "a,b,c".
          // An empty list gives "", and [\"\", b] gives "b".
          if (TextUtils.isEmpty(joined)) {
              joined = item;
              continue;
          }
          joined = TextUtilKt.concat3Strings(joined, ",", item);
      }
      Const.Companion.setCommonToolBarList(joined);
      Trime.getInstance().keyboardSwitcher.resetCommonToolBarChange();
      popWindow.dismiss();
  }

  /**
   * <p>保存常用工具栏
   */
  public SaveCommonToolBarListener(BottomToolPopWindow popWindow, List<String> items) {
      this.popWindow = popWindow;
      this.items = items;
  }

}
