package pl.valradex.ecgcore.enums;

/**
 * Which face of a flippable tile is currently showing.
 */
public enum ETileVisibleSide {
    FACE,
    OPTIONS,
    INFO
}
