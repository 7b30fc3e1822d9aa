/*
 * Two plain constants; callers choose between them by comparison.
 */
package pl.valradex.ecgcore.enums;

public enum ELoadedGraphStyle {
    SEEKBAR,
    ECG_GRAPH
}
