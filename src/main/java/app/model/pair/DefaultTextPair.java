/*
 * Subclass of TextPair that adds nothing beyond an explicit no-argument constructor.
 */
package app.model.pair;

public class DefaultTextPair extends TextPair {

    public DefaultTextPair() {
    }
}
