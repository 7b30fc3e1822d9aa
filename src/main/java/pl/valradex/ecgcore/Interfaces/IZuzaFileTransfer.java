/*
 * Hands the chosen libaums UsbFile to whatever implements this.
 */
package pl.valradex.ecgcore.Interfaces;

import com.github.mjdev.libaums.fs.UsbFile;

public interface IZuzaFileTransfer {

    void onFileChosen(UsbFile chosenFile);
}
