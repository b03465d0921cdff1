/*
 * Shared stateless click handler that asks the Trime instance to run the standard paste action,
 * android.R.id.paste.
 */
package app.ui.toolbar;

import android.view.View;

import com.galnotia.ime.Trime;

public final class PasteClickListener implements View.OnClickListener {
  public static final PasteClickListener INSTANCE = new PasteClickListener();

  @Override
  public final void onClick(View view) {
    Trime.getInstance().onExtractTextContextMenuItem(android.R.id.paste);
  }
}
