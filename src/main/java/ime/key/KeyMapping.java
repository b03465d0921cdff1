package ime.key;

import android.view.KeyEvent;

import com.galnotia.ime.Trime;
import com.galnotia.ime.enums.KeyEventType;
import com.rime.Rime;

import java.util.Locale;

public class KeyMapping {

  public int code;
  public String name;

  public KeyMapping(KeyEventType type, int code, String name) {
    this.code = code;
    this.name = name;
  }

  // Map the Android key code to a Rime key code, with no modifier
  public int[] toKeyCodes() {
    // Delete, space and enter map by fixed names. Any other key is looked up by name, uppercased
    // when Trime.isShiftOn is set, so name must then be non-null.
    return new int[]{
            Rime.get_keycode_by_name(
            code == KeyEvent.KEYCODE_DEL ? "BackSpace"
            : code == KeyEvent.KEYCODE_SPACE ? "Space"
            : code == KeyEvent.KEYCODE_ENTER ? "Return" : (Trime.isShiftOn ? name.toUpperCase(Locale.ROOT) : name)),
            0
    };
  }


}
