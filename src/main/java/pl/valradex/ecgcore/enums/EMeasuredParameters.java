/*
 * Gives 56 measurable values fixed integer codes from 0 to 55, running in declaration order. A
 * static map built at class load turns a code back into its constant. Unlike the body-part codes,
 * these start at 0, so 0 is a valid code here, GlucoseLevelBefore, and not a missing value. New
 * constants need a code no other constant uses.
 */
package pl.valradex.ecgcore.enums;

import java.util.HashMap;
import java.util.Map;

public enum EMeasuredParameters {
    GlucoseLevelBefore(0),
    GlucoseLevelAfterMeal(1),
    Temperature(2),
    Systole(3),
    Diastole(4),
    Pulse(5),
    SPO2(6),
    RBC(7),
    WBC(8),
    HGB(9),
    HCT(10),
    MCV(11),
    MCH(12),
    MCHC(13),
    PLT(14),
    MONO(15),
    LYM(16),
    NEUT(17),
    EOS(18),
    BASO(19),
    OB(20),
    CRP(21),
    Leukocytes(22),
    Nitrine(23),
    Protein(24),
    Blood(25),
    Gravity(26),
    Bilirubin(27),
    UroBilinogen(28),
    Glucose(29),
    Total(30),
    NonHdl(31),
    Ldl(32),
    Hdl(33),
    TcHdlRatio(34),
    Triglyceride(35),
    BodyWeight(36),
    BMI(37),
    PercentOfBodyFat(38),
    LeanBodyMass(39),
    TotalBodyWater(40),
    SoftLeanMass(41),
    MetabolicAge(42),
    FatFreeMass(43),
    VisceralFatLevel(44),
    VisceralFatArea(45),
    AbdominalCircumference(46),
    WaistHipRatio(47),
    BasalMetabolicRate(48),
    TotalEnergyExpenditure(49),
    Ultrafiltration(50),
    UsedMedication(51),
    UsedMedicationAmount(52),
    AmountOfTakenFluids(53),
    Diuresis(54),
    Water(55);

    /**
     * Explicit code kept apart from ordinal(); the two happen to match now but only this value is
     * used for lookups.
     */
    private int value;
    /**
     * Raw map from boxed Integer code to constant; a repeated code would silently replace the
     * earlier entry.
     */
    private static Map map = new HashMap<>();

    private EMeasuredParameters(int value) {
        this.value = value;
    }

    static {
        // Runs after all constants exist, so each of the 56 codes is registered before any lookup
        // can run.
        for (EMeasuredParameters param : EMeasuredParameters.values()) {
            map.put(param.value, param);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for codes outside 0 to 55, for example valueOf(56); callers must check before
     * use.
     */
    public static EMeasuredParameters valueOf(int e) {
        return (EMeasuredParameters) map.get(e);
    }
}
