/*
 * Holds one mutable text label for a key.
 */
package ime.key;

public class KeyLabel {
    public String label;

    public KeyLabel(String label) {
        this.label = label;
    }
}
