/*
 * Four measurement categories: general, before meal, after meal, quality control.
 */
package pl.valradex.ecgcore.Models;

public enum ETaidocType {
    GEN,
    BEFORE_MEAL,
    AFTER_MEAL,
    QUALITY_CONTROL
}
