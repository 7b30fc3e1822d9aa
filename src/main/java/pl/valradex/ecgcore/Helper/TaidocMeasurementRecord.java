package pl.valradex.ecgcore.Helper;

import com.example.Enums.EDeviceMeasurementType;

import java.util.Date;

import pl.valradex.ecgcore.Models.ETaidocType;
import pl.valradex.ecgcore.enums.EUnit;

/**
 * One reading decoded from a Taidoc device; the type says which of the values are set.
 */
public class TaidocMeasurementRecord {
    private final EDeviceMeasurementType type;
    private Date date;
    private int spO2;
    private int pulse;
    private int systolic;
    private int diastolic;
    private double glucose;
    private ETaidocType typeI = ETaidocType.GEN;
    private double weight;
    private int height;
    private double temperature;
    private EUnit unit = EUnit.Celsius;

    public TaidocMeasurementRecord(EDeviceMeasurementType type) {
        this.type = type;
    }

    public EDeviceMeasurementType getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getSpO2() {
        return spO2;
    }

    public void setSpO2(int spO2) {
        this.spO2 = spO2;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public double getGlucose() {
        return glucose;
    }

    public void setGlucose(short glucose) {
        this.glucose = glucose;
    }

    public ETaidocType getTypeI() {
        return typeI;
    }

    /**
     * The device codes the meal state in two bits: 0 general, 1 before meal, 2 after meal, 3
     * quality control.
     */
    public void setTypeI(byte code) {
        this.typeI = ETaidocType.values()[code & 0x03];
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public EUnit getUnit() {
        return unit;
    }

    public void setUnit(EUnit unit) {
        this.unit = unit;
    }
}
