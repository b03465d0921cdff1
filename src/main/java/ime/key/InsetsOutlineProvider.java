/*
 * Outline provider that clips its view to begin at the visible top inset reported through
 * onInsetsChanged. Its constructor installs it on the view.
 */
package ime.key;

import android.graphics.Outline;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewOutlineProvider;

public class InsetsOutlineProvider extends ViewOutlineProvider implements InsetsListener {
	public final View view;
	/**
	 * The value stays -1 until the first inset arrives, and getOutline uses the background outline
	 * until then.
	 */
	public int topInset = -1;

	public InsetsOutlineProvider(View view) {
		this.view = view;
		view.setOutlineProvider(this);
	}

	@Override
	public void onInsetsChanged(InputMethodService.Insets outInsets) {
		int newTopInset = outInsets.visibleTopInsets;
		// The outline is invalidated only when the inset changes, so repeating the same inset does
		// not rebuild it.
		if (topInset != newTopInset) {
			topInset = newTopInset;
			view.invalidateOutline();
		}
	}

	@Override
	public void getOutline(View view, Outline outline) {
		// No inset known yet: use the background outline
		if (topInset == -1) {
			BACKGROUND.getOutline(view, outline);
			return;
		}
		// The rectangle runs from the top inset down to the view's bottom. For example, an inset
		// of 120 starts the outline at y 120.
		outline.setRect(
				view.getLeft(),
				topInset,
				view.getRight(),
				view.getBottom());
	}
}
