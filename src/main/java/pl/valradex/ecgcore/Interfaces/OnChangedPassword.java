package pl.valradex.ecgcore.Interfaces;

import pl.valradex.ecgcore.model.UserItem;

/**
 *
 * Interface for changing Password
 * */
public interface OnChangedPassword {

    /**
     * Sending! result of changing password
     * */
    void onChangedPassword(UserItem userItem, boolean success);
}
