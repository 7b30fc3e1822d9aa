package pl.valradex.medappekg.interfaces;

import java.util.Date;

/** A screen that takes the date and time chosen in DateTimePickerDialogFragment. */
public interface IDateTimeUser {
    /**
     * The date and the time arrive together as one Date.
     */
    void setDateTime(Date date);

    void setIsOpened(boolean isOpened);
}
