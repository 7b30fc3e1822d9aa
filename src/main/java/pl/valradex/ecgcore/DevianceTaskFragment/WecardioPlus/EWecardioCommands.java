package pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus;

/**
 * Commands sent to the WeCardio LTS recorder (codes in WecardioPlusReadServices.sendCommand) and
 * the connection failure posted to listeners.
 */
public enum EWecardioCommands {
    START_LIVE,
    END_LIVE,
    NUMBER_OFFLINE_DATA,
    GET_OFFLINE_DATA,
    SET_APN,
    SET_NETWORK_USER,
    SET_NETWORK_PASSWORD,
    SET_SERVER_ADDRESS,
    /**
     * Not a device command: posted on the bus when the notify characteristic is missing.
     */
    FAILD_CONNECT
}
