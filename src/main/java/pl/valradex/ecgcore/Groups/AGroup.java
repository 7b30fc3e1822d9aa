/*
 * Base type giving grouped lists a public head label, which the subclass constructors set.
 */
package pl.valradex.ecgcore.Groups;

public class AGroup {
    public String head;
}
