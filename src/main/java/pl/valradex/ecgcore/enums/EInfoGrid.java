/*
 * Two plain constants with no data or behaviour attached.
 */
package pl.valradex.ecgcore.enums;

public enum EInfoGrid {
    Dynamic,
    LoadTest
}
