/*
 * Four plain constants; callers compare by identity or switch on them.
 */
package pl.valradex.ecgcore.enums;

public enum EExamThreshold {
    OK,
    LOW,
    HIGH,
    ALERT
}
