package widget.toast;

import android.view.View;
import android.widget.TextView;

/**
 * Toast-style popup contract. cancel must work both before and after show. setText and setView
 * both set the shown content, and getTextView searches the view it is given.
 */
public interface Toast2 {
    /**
     * Show the view.
     */
    void show();
    /**
     * Close the view if it's showing, or don't show it if it isn't showing yet.
     */
    void cancel();
    /**
     * Set how long to show the view for.
     */
    void setDuration(int duration);
    /**
     * Set the view to show.
     */
    void setView(View view);
    /**
     * Set the margins of the view.
     *
     * @param horizontalMargin The horizontal margin
     * @param verticalMargin The vertical margin
     */
    void setMargin(float horizontalMargin, float verticalMargin);
    /**
     * Set the location at which the notification should appear on the screen.
     * @see android.view.Gravity
     */
    void setGravity(int gravity, int xOffset, int yOffset);
    /**
     * Set the view to a simple text
     */
    void setText(CharSequence text);
    /**
     * Return the TextView within the given view.
     */
    TextView getTextView(View textView);
}
