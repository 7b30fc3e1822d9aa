/*
 * Generic builder contract, where build returns an instance of the type argument Type.
 */
package pl.valradex.ecgcore.Interfaces;

public interface IBuilder<Type>{
    Type build();
}
