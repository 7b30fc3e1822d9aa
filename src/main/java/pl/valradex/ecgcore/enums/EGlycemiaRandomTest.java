/*
 * Eight plain constants with no codes; their ordinal follows declaration order.
 */
package pl.valradex.ecgcore.enums;

public enum EGlycemiaRandomTest {
    BEFORE_MEAL,
    AFTER_MEAL,
    MORNING,
    BEFORE_SLEEP,
    ACTIVITY,
    STRESS,
    DRUGS,
    OTHER
}
