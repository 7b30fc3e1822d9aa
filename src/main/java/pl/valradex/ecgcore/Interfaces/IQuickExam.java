/*
 * One callback with no parameters that signals the quick exam was broken off.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IQuickExam {

    void onExamBreak();
}
