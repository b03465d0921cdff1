/*
 * Implements ViewWrapper for plain View and declares no members of its own.
 */
package widget.toast.impl;

import android.view.View;

import widget.toast.ViewWrapper;

public class CustomToast implements ViewWrapper<View> {
}
