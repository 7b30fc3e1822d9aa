/*
 * Reads a UserItem and an emergency-mode boolean from the implementer.
 */
package pl.valradex.ecgcore.Interfaces;

import pl.valradex.ecgcore.model.UserItem;

public interface onPersistedData {

    UserItem onGetUserItem();

    boolean onGetEmergencyMode();
}
