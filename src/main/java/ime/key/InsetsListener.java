/*
 * Callback that receives the input method service's Insets object.
 */
package ime.key;

import android.inputmethodservice.InputMethodService;

public interface InsetsListener {

	void onInsetsChanged(InputMethodService.Insets outInsets);
}
