package pl.valradex.ecgcore.enums;

/**
 * Side from which a list item is swiped.
 */
public enum ESwipeItemPosition {
    LEFT,
    RIGHT
}
