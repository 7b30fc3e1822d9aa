/*
 * Declares three plain constants that carry no fields.
 */
package pl.valradex.ecgcore.enums;

public enum ELaboratoryExamSubtype {
    MORPHOLOGY,
    URINE,
    CHOLESTEROL
}
