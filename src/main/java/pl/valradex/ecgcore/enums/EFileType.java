/*
 * Declares three plain constants that carry no extra data.
 */
package pl.valradex.ecgcore.enums;

public enum EFileType {
    IMAGE,
    PDF,
    SOUND
}
