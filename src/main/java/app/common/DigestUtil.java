/*
 * An empty generic class with type parameter D and no members.
 */
package app.common;

public class DigestUtil<D> {
}
