/*
 * Estimates body-composition figures from weight, height, age, impedance and sex, which the
 * constructor sets once. Each getter recomputes its value from those fields on every call, with
 * nothing cached. The derived values chain: getProteinPercentage uses getMuscleMass and
 * getWaterPercentage, and these rest on getFatPercentage, getBoneMass and getLBMCoefficient. Most
 * results are clamped by validate, and several jump to the top of their range once they pass a
 * threshold. getLBMCoefficient, getIdealWeight and getMassOfBodyFat return unclamped values.
 */
package pl.valradex.ecgcore.Utils;

public class BodyMassCalcUtils {
    //LBM - Lean Body Mass
    boolean outOfLimite = false;
    double weight;
    double height;
    double age;
    double impedance;
    boolean isFemale;

    /**
     * age arrives as an int and is widened to double. isOutOfLimits runs last, after every field
     * is assigned, so it sees the final inputs.
     */
    public BodyMassCalcUtils(double weight, double height, int age, double impedance, boolean female) {
        this.weight = weight;
        this.height = height;
        this.age = age;
        this.impedance = impedance;
        isFemale = female;
        outOfLimite = isOutOfLimits();
    }


    /**
     * Clamps val into [min, max], e.g. validate(4, 5, 75) gives 5. A NaN fails both comparisons
     * and is returned unchanged.
     */
    private double validate(double val, double min, double max){
        if (val<min)
            val= min;
        if (val> max)
            val = max;
        return val;
    }

    /**
     * Weight is bounded on both sides, while height, age and impedance are bounded only from
     * above. All bounds are exclusive, so a weight of exactly 200 passes.
     */
    public boolean isOutOfLimits() {
        return height > 220
                || weight < 10
                || weight > 200
                || age > 99
                || impedance > 3000;
    }

    /**
     * LBM Coefficient formula for man and woman
     * @return LBM Coefficient
     */
    public  double getLBMCoefficient() {
        // Worked example for 170 cm, 70 kg, impedance 500, age 30: 15.3986 × 1.7 = 26.178, plus
        // 22.4 + 12.226 gives 60.804, minus 3.4 gives 57.404, minus 1.626 gives 55.78.
        double lbmsub = (height * 9.058 / 100.0) * (height / 100.0);
        lbmsub += weight * 0.32 + 12.226;
        lbmsub -= impedance * 0.0068;

        return lbmsub - (age * 0.0542); //LBM value
    }

    /**
     * Basal Metabolic Rate (BMR) coefficient for woman and man
     * @return BMR value
     */
    public  double getBasalMetabolicRate() {
        double bmr=0.0;
        // For a male of 70 kg, 170 cm and age 30: 877.8 + 1044.12 − 123.42 − 269.28 = 1529.22.
        if(isFemale)
        {
            bmr = 864.6 + weight * 10.2036;
            bmr -= height * 0.39336;
            bmr -= age * 6.204;
        }
        else
        {
            bmr  = 877.8 + weight * 14.916;
            bmr -= height * 0.726;
            bmr -= age * 8.976;
        }

        // Results above a sex-specific threshold are forced to 5000, which validate keeps because
        // it lies inside 500..10000. Results below 500 are raised to 500.
        if(isFemale && bmr > 2996) bmr = 5000;
        if(!isFemale && bmr > 2322) bmr = 5000;
        return validate(bmr,500.0,10000.0);
    }

    /**
     * Fat percentage coefficient for woman and man
     * @return Fat Percentage value
     */
    public  double getFatPercentage()  {
        // This constant is subtracted from the LBM value: 0.8 for males, 9.25 for females up to
        // age 49 and 7.25 for older females.
        double bmcCoeff = 0.8;
        double fat = 0;
        if (isFemale && age <= 49) {
            bmcCoeff = 9.25;
        } else if (isFemale && age > 49) {
            bmcCoeff = 7.25;
        }
        double lbmCoeff = getLBMCoefficient();
        double coefficient = 1.0;

        // Branch order decides the factor: a female over 60 kg gets 0.96, one under 50 kg gets
        // 1.02, and one from 50 to 60 kg keeps 1.0. In both female branches a height over 160 cm
        // multiplies by 1.03, e.g. 0.96 becomes 0.9888.
        if (!isFemale && weight < 61) {
            coefficient = 0.98;
        } else if (isFemale && weight > 60) {
            coefficient = 0.96;

            if (height > 160) {
                coefficient *= 1.03;
            }
        } else if (isFemale && weight < 50) {
            coefficient = 1.02;

            if (height > 160) {
                coefficient *= 1.03;
            }
        }

        // With the LBM example for a male: (1 − (55.78 − 0.8) × 1.0 / 70) × 100 ≈ 21.46.
        fat = (1.0 - (((lbmCoeff - bmcCoeff) * coefficient) / weight)) * 100.0;


        // Values above 63 are pushed to the 75 ceiling, so results between 63 and 75 never occur.
        // Values below 5 are raised to 5.
        if (fat > 63) fat = 75;
        return validate(fat, 5.0, 75.0);
    }

    /**
     * Water percentage coefficient for woman and man
     * @return Water Percentage value
     */
    public  double getWaterPercentage()  {

        // Fat 21.46 gives (100 − 21.46) × 0.7 = 54.98; since that exceeds 50 the factor stays
        // 0.98, giving 53.88.
        double water = (100.0 - getFatPercentage()) * 0.7;
        double coefficient = 0.98;

        if (water <= 50) {
            coefficient = 1.02;
        }
        // This branch is reached only with factor 0.98, because with 1.02 water is at most 50 and
        // the product at most 51. The result is therefore 75 × 0.98 = 73.5.
        if (water * coefficient >= 65) {
            water = 75;
        }

        return validate(water * coefficient, 35, 75);
    }

    /**
     * Bone Mass coefficient for woman and man
     * @return Bone Mass value
     */
    public  double getBoneMass()  {
        double base = 0.18016894;
        if (isFemale){
            base = 0.245691014;
        }
        // With LBM 55.78 for a male: −(0.18017 − 2.87701) = 2.697. That is above 2.2, so 0.1 is
        // added, giving 2.797.
        double bone = (base - (getLBMCoefficient() * 0.05158)) * -1.0;

        if (bone > 2.2) {
            bone += 0.1;
        } else {
            bone -= 0.1;
        }

        // Values over the sex-specific limit jump to the 8.0 ceiling.
        if (isFemale && bone > 5.1) {
            bone = 8.0;
        } else if (!isFemale && bone > 5.2) {
            bone = 8.0;
        }

         return validate(bone,0.5, 8.0);
    }

    /**
     * Muscle Mass coefficient for woman and man
     * @return Muscle Mass value
     */
    public  double getMuscleMass()  {
        double muscleMass;
        // Weight minus fat mass minus bone mass: 70 − 15.02 − 2.797 ≈ 52.18 for the running
        // example.
        muscleMass = weight - ((getFatPercentage() * 0.01) * weight) - getBoneMass();

        if (isFemale && muscleMass >= 84) {
            muscleMass = 120;
        } else if (!isFemale && muscleMass >= 93.5) {
            muscleMass = 120;
        }

        return validate(muscleMass, 10.0, 120.0);
    }

    /**
     * Visceral Fat coefficient for woman and man
     * @return Visceral Fat value
     */
    public  double getVisceralFat()  {
        double visceralFat;
        double subcalc;
        double subsubcalc;

        if (isFemale) {
            // Females split on weight > height × 0.5 − 13, e.g. above 67 kg at 160 cm.
            if (weight > -1.0 * (13 - (height * 0.5))) {
                subsubcalc = ((height * 1.45) + (height * 0.1158) * height) - 120;
                visceralFat = ((weight * 500.0) / subsubcalc) - 6 + (age * 0.07);
            } else {
                subcalc = 0.691 + (height * -0.0024) + (height * -0.0024);
                visceralFat = ((height * 0.027) - (subcalc * weight)) * -1 + (age * 0.07) - age;
            }
        } else {
            // Males split on height < 1.6 × weight, e.g. at 70 kg the first branch holds only
            // below 112 cm.
            if (height < weight * 1.6) {
                subcalc = ((height * 0.4) - (height * (height * 0.0826))) * -1;
                visceralFat = ((weight * 305.0) / (subcalc + 48.0) - 2.9) + (age * 0.15);
            } else {
                subcalc = 0.765 + height * -0.0015;
                visceralFat = (((height * 0.143) - (weight * subcalc)) * -1) + (age * 0.15) - 5.0;
            }
        }

        return validate(visceralFat,1.0,50.0);
    }

    /**
     * BMI
     * @return BMI value
     */
    public  double getBMI() {
        // 70 kg at 170 cm gives 70 / 2.89 ≈ 24.22.
        double bmi = weight/((height/100.0)*(height/100.0));
        return validate(bmi,10.0, 90.0);

    }

    /**
     * Ideal weight  coefficient for woman and man
     * @return Ideal weight value
     */
    public  double getIdealWeight() {
        // The result is not clamped: a male at 170 cm gets 63, and heights below 70 or 80 cm give
        // negative values.
        if (isFemale) {
            return (height - 70.0) * 0.6;
        }
        return (height - 80.0) * 0.7;
    }

    /**
     * Protein percentage value
     * @return  Protein percentage value
     */
    public  double getProteinPercentage() {
        // Muscle share minus water share: 52.18 / 70 × 100 = 74.54, minus 53.88, gives 20.66.
        double proteinPercentage = (getMuscleMass()) / weight * 100;
        double waterPercentage = getWaterPercentage();
        proteinPercentage = proteinPercentage - waterPercentage;
        return validate(proteinPercentage, 5, 32);
    }

    /**
     * Metabolic Age value for woman and man
     * @return metabolic age value
     */
    public  double getMetabolicAge() {
        double metabolicAge;

        if (isFemale) {
            metabolicAge = (height * -1.1165) + (weight * 1.5784) + (age * 0.4615) + (impedance * 0.0415) + 83.2548;
        } else {
            metabolicAge = (height * -0.7471) + (weight * 0.9161) + (age * 0.4184) + (impedance * 0.0517) + 54.2267;
        }

        return validate(metabolicAge,15.0, 80.0);
    }

    /**
     * Mass of body fat value
     * @return mass of body fat value
     */
    public  double getMassOfBodyFat() {
        // The clamped fat percentage applied to weight: 70 × 21.46 / 100 ≈ 15.02.
        return (weight * getFatPercentage()) / 100.0;
    }
}
