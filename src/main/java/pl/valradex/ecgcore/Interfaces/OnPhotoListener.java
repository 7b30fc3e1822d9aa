/*
 * One callback with no parameters that asks the implementer to start taking a photo.
 */
package pl.valradex.ecgcore.Interfaces;

public interface OnPhotoListener {
    void startPhoto();
}
