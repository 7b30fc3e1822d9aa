package pl.valradex.ecgcore.enums;

/**
 * Device connection state; UNABLE means a connection could not be attempted.
 */
public enum EStatusConnect {
    CONNECT,
    DISCONNECT,
    UNABLE
}
