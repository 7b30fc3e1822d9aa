/*
 * Kinds of undoable edits kept in ImageDraw's action list.
 */
package pl.valradex.ecgcore.PhotoEdit;

public enum  EAction {
    DRAW,
    ROTATE,
    CUT
}
