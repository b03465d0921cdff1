/*
 * Mutable pair of an integer key code and its name.
 */
package ime.key;

public class KeyDefinition {
    public int code;
    public String name;

    public KeyDefinition(int code, String name) {
        this.code = code;
        this.name = name;
    }

}
