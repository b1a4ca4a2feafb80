// Stand-in for SuperToasts (com.github.johnpersano.supertoasts.library), which the Maven registry
// does not serve: the style a SuperActivityToast starts from.
package com.github.johnpersano.supertoasts.library;

public class Style {
}
