/*
 * Four plain constants, one for each of GET, POST, PUT and DELETE.
 */
package pl.valradex.ecgcore.enums;

public enum EHttpMetod {
    GET,
    POST,
    PUT,
    DELETE
}
