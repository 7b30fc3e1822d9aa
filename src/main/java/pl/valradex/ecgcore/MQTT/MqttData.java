/*
 * Carries one MQTT message about a reading: patient, doctor, device, user, package and reading
 * identifiers, a start date, an end flag and a raw byte payload. The constructor sets the two
 * server ids, a UUID and package number 0. Every other field is filled through setters.
 * SerializeObjectToBytes turns the whole object into JSON bytes.
 */
package pl.valradex.ecgcore.MQTT;

import android.content.Context;

import com.google.gson.Gson;

import pl.valradex.ecgcore.Utils.AndroidUtils;

public class MqttData {
    public byte[] Data;
    public String Uuid;
    public int SererPatientId;
    public int ServerDoctorId;
    public String MqttUserId;
    public int PackageId;
    public String ReadingId;
    public int DeviceId;
    public boolean IsEnded;
    public String ReadingStartDate;

    /**
     * The context is needed only to look up the UUID through AndroidUtils.getUUID.
     */
    public MqttData(int SererPatientId,int ServerDoctorId, Context context){
        this.SererPatientId = SererPatientId;
        this.ServerDoctorId = ServerDoctorId;
        this.Uuid = AndroidUtils.getUUID(context);
        setPackageId(0);
    }

    public byte[] getData() {
        return Data;
    }

    public void setData(byte[] data) {
        Data = data;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public int getSererPatientId() {
        return SererPatientId;
    }

    public void setSererPatientId(int sererPatientId) {
        SererPatientId = sererPatientId;
    }

    public int getServerDoctorId() {
        return ServerDoctorId;
    }

    public void setServerDoctorId(int serverDoctorId) {
        ServerDoctorId = serverDoctorId;
    }

    public String getMqttUserId() {
        return MqttUserId;
    }

    public void setMqttUserId(String mqttUserId) {
        MqttUserId = mqttUserId;
    }

    public int getPackageId() {
        return PackageId;
    }

    public void setPackageId(int packageId) {
        PackageId = packageId;
    }

    public String getReadingId() {
        return ReadingId;
    }

    public void setReadingId(String readingId) {
        ReadingId = readingId;
    }

    public int getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(int deviceId) {
        DeviceId = deviceId;
    }

    public boolean isEnded() {
        return IsEnded;
    }

    public void setEnded(boolean ended) {
        IsEnded = ended;
    }

    public String getReadingStartDate() {
        return ReadingStartDate;
    }

    public void setReadingStartDate(String readingStartDate) {
        ReadingStartDate = readingStartDate;
    }

    /**
     * Gson writes each field under its declared name, so renaming a field changes the JSON keys.
     * Data becomes an array of numbers, and null fields are left out. getBytes uses the default
     * charset, which is UTF-8 on Android.
     */
    public byte[] SerializeObjectToBytes()
    {
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        byte[] bytes = jsonString.getBytes();
        return bytes;
    }
}
