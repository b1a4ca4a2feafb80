/*
 * Mutable pair of public strings, first and second, both null until assigned.
 */
package app.model.pair;

public class TextPair {

    public String first;
    public String second;

    public TextPair() {
    }
}
