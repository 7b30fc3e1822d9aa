/*
 * Holds two public mutable values that callers fill and read directly.
 */
package pl.valradex.ecgcore.Utils;

public class Pair<T,Z> {
    public T first;
    public T second;
}
