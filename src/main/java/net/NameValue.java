/*
 * Holds one form field name and value, which buildQueryString writes as name=encoded value.
 */
package net;

/**
 * name-值对
 *
 */
public class NameValue {

    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
