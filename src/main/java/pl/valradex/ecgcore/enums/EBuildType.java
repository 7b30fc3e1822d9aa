/*
 * Declares three constants with no fields, codes or methods.
 */
package pl.valradex.ecgcore.enums;

public enum EBuildType {
    RELEASE,
    DEBUG,
    STORE
}
