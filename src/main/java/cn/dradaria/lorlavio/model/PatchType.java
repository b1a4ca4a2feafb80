/*
 * Kinds of update package: a whole package or a bsdiff patch.
 */
package cn.dradaria.lorlavio.model;

public enum PatchType {
    WHOLE_PACKAGE, BSDIFF_PACKAGE

}
