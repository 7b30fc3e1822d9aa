/*
 * Gives access to a USB-attached device and its filesystem: get the device, check whether it is
 * attached and permitted, ask for permission from a fragment, send a ZuzaFile, and open a file
 * list from a libaums root UsbFile and FileSystem.
 */
package pl.valradex.ecgcore.Interfaces;

import android.hardware.usb.UsbDevice;
import android.support.v4.app.Fragment;

import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

import pl.valradex.ecgcore.Models.ZuzaFile;

public interface IUsbConnection {

    UsbDevice getZuzaDevice();

    boolean getIsZuzaAttached();

    boolean getIsZuzaPermitted();

    void sendZuzaFile(ZuzaFile zuzaFile);

    void askForZuzaPermission(Fragment fragment, UsbDevice usbDevice, boolean isAlarmDialog);

    void openZuzaFilesListFragment(UsbFile rootUsbFile, FileSystem currentFS);
}
