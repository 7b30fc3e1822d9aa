/*
 * Keeps one DeviceStatus row per device and user in step with the DeviceMulti catalogue in the
 * local ActiveAndroid database. The catalogue-driven entry points read the user's existing status
 * rows and the device list. If the user has no rows, they create one for every device; otherwise
 * they add rows for devices that lack one and rewrite every row's measurement types. The
 * list-driven updateStatus instead applies an availability list: it resets the user's statuses,
 * then writes on/off flags, measurement types and server record ids for each listed device.
 */
package pl.valradex.ecgcore.services;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.example.Models.AvailablePatientDevice;
import com.example.Models.DeviceMulti;
import com.example.Models.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;

public class SUpdateDeviceAvailable {
    public static void updateStatus(int user) {
        List<DeviceStatus> deviceStatus;
        List<DeviceMulti> devices;
        deviceStatus = DBServices.getAllDeviceStatusByUserId(user);
        // In the patient build the user's catalogue is copied first, so the read that follows sees
        // that user's devices; other builds read the whole device table.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            DBServices.copyDeviceCatalogue(user);
            devices = DBServices.getAllFromDatabaseDeviceMulti(user);
        } else {
            devices = DBServices.getAllFromDatabaseDeviceMulti();
        }
        // No rows for the user means one enabled row is created per device; otherwise missing rows
        // are added and measurement types refreshed.
        if (deviceStatus.size() == 0) {
            createNewList(devices, user);
        } else {
            updateDeviceStatus(devices, deviceStatus, user);
        }
    }

    /**
     * Every row of the user is switched off first, then each listed device that exists locally
     * gets its flag, measurement types and server record id written. A null or empty list
     * therefore leaves all the user's devices off.
     */
    public static void updateStatus(ArrayList<AvailablePatientDevice> availablePatientDevices, int user) {
        new Update(DeviceStatus.class).set("Status = 0").where("PatientId = " + user).execute();
        if (availablePatientDevices != null && availablePatientDevices.size() > 0) {
            for (AvailablePatientDevice apd : availablePatientDevices) {
                // Listed devices with no local DeviceMulti for this user are skipped and so stay
                // off.
                DeviceMulti deviceMulti = DeviceMulti.getFromDatabase(apd.getDeviceId(), user);
                if (deviceMulti != null) {
                    int i;
                    i = apd.isTurnOn() ? 1 : 0;
                    new Update(DeviceStatus.class).set("Status = " + i).where("PatientId = " + user + " and DeviceId = " + apd.getDeviceId()).execute();
                    if (deviceMulti.getMeasurementTypes() != null) {
                        new Update(DeviceStatus.class).set("MeasurementTypes = ?", deviceMulti.getMeasurementTypes()).where("PatientId = " + user + " and DeviceId = " + apd.getDeviceId()).execute();
                    }
                    new Update(DeviceStatus.class).set("ServerRecordId = " + apd.getAvailableDevicesForPatientId()).where("PatientId = " + user + " and DeviceId = " + apd.getDeviceId()).execute();
                }
            }
        }
    }

    /**
     * Same sync as updateStatus(int), but always against the full device table and without copying
     * the catalogue, whatever the application type.
     */
    public static void updateStatuss(int user) {
        List<DeviceStatus> deviceStatus;
        List<DeviceMulti> devices;
        deviceStatus = DBServices.getAllDeviceStatusByUserId(user);
        devices = DBServices.getAllFromDatabaseDeviceMulti();

        if (deviceStatus.size() == 0) {
            createNewList(devices, user);
        } else {
            updateDeviceStatus(devices, deviceStatus, user);
        }
    }

    private static void createNewList(List<DeviceMulti> devices, int user) {
        for (DeviceMulti dm : devices) {
            createStatus(dm, user);
        }
    }

    private static void updateDeviceStatus(List<DeviceMulti> devices, List<DeviceStatus> deviceStatus, int user) {
        // Missing rows are searched for only when the counts differ; with equal counts no row is
        // created here.
        if (devices.size() != deviceStatus.size()) {
            for (DeviceMulti d : devices) {
                // This lookup filters on both PatientId and DeviceId, so only this user's row
                // counts as existing.
                boolean exitsts = new Select().from(DeviceStatus.class).where("PatientId = ? and DeviceId = ?", user, d.getIdSerwer()).exists();
                if (!exitsts)
                    createStatus(d, user);
            }
        }

        // Runs for every device whether or not rows were just added, so existing rows pick up
        // changed measurement types.
        for (DeviceMulti dm : devices) {
            new Update(DeviceStatus.class).set("MeasurementTypes = ?", String.valueOf(dm.getMeasurementTypes())).where("PatientId = " + user + " and DeviceId = " + dm.getIdSerwer()).execute();
        }
    }

    /**
     * New rows start switched on, with server record id 0 until an availability list assigns one.
     */
    private static void createStatus(DeviceMulti deviceMulti, int user) {
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setPatientId(user);
        deviceStatus.setDeviceId(deviceMulti.getIdSerwer());
        deviceStatus.setStatus(true);
        deviceStatus.setServerRecordId(0);
        deviceStatus.setMeasurementTypes(deviceMulti.getMeasurementTypes());
        deviceStatus.save();
    }
}
