/*
 * Recognises a USB device by a product-name marker in UsbDevice.toString(), asks the user for
 * access, and reads a serial number over a vendor control transfer. Permission requests go out as
 * a PendingIntent broadcast with a fixed action name; Android answers asynchronously, so a device
 * without permission is not read in the same call.
 */
package pl.valradex.ecgcore.Utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.github.mjdev.libaums.UsbMassStorageDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pl.valradex.ecgcore.MyApplication;

public class UsbUtils {

    /**
     * Matches a substring of the device's string form, which includes its product name field.
     */
    public static boolean isZuzaMed(UsbDevice device)
    {
        return device.toString().contains("mProductName=ZUZA");
    }

    public static void askForUsbPermission(UsbDevice device, Activity activity) {

        if(activity != null)
        {
            UsbManager manager = (UsbManager)activity.getSystemService(Context.USB_SERVICE);
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent("pl.valradex.ecgcore.USB_PERMISSION"), 0);
            new IntentFilter("pl.valradex.ecgcore.USB_PERMISSION");
            manager.requestPermission(device, mPermissionIntent);
        }
    }

    /**
     * Reads 16 bytes from the first matching mass-storage device. Without permission it requests
     * it and stops; with no activity or no matching device nothing is read. In those cases the
     * buffer stays zero and the result is "0".
     */
    public static String getSerialNumberCurrentDevice(Activity activity)
    {
        UsbInterface usbInterface;
        UsbDeviceConnection deviceConnection;
        byte[] bytesy = new byte[16];

        if(activity != null)
        {
            UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(MyApplication.getContext());
            for(UsbMassStorageDevice d : devices)
            {
                if(d.getUsbDevice().toString().contains("mProductName=ZUZA"))
                {
                    UsbManager manager = (UsbManager)activity.getSystemService(Context.USB_SERVICE);
                    PendingIntent mPermissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent("pl.valradex.ecgcore.USB_PERMISSION"), 0);
                    if(!manager.hasPermission(d.getUsbDevice()))
                    {
                        manager.requestPermission(d.getUsbDevice(), mPermissionIntent);
                        break;
                    }
                    usbInterface = d.getUsbDevice().getInterface(0);
                    deviceConnection = manager.openDevice(d.getUsbDevice());
                    deviceConnection.claimInterface(usbInterface, true);
                    // Request type 0xC0 is a device-to-host vendor request addressed to the
                    // device; the call waits up to 5000 ms.
                    deviceConnection.controlTransfer(0xC0, 7, 0, usbInterface.getId(), bytesy, bytesy.length, 5000);
                    break;
                }
            }
        }

        // serial number is taken from the last four bytes, little-endian
        int SN = ByteBuffer.wrap(bytesy, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // Example: bytes 12 to 15 holding 39 30 00 00 read as 0x3039 and are returned as "12345".
        return (Integer.toString(SN));
    }


}
