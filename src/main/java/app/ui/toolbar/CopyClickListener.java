/*
 * Shared stateless click handler that asks the Trime instance to run the standard copy action,
 * android.R.id.copy.
 */
package app.ui.toolbar;

import android.view.View;

import com.galnotia.ime.Trime;

public final class CopyClickListener implements View.OnClickListener {
  public static final CopyClickListener INSTANCE = new CopyClickListener();

  @Override
  public final void onClick(View view) {
    Trime.getInstance().onExtractTextContextMenuItem(android.R.id.copy);
  }
}
