/*
 * Interface with a View type parameter that declares no methods.
 */
package widget.toast;

import android.view.View;

public interface ViewWrapper<V extends View> {
}
