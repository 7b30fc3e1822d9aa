/*
 * Mutable pair of an int key and a boolean value.
 */
package pl.valradex.ecgcore.model;

public class IntBooleanPair 
{
	public int key;
	public boolean value;
	
	public IntBooleanPair(int k, boolean v)
	{
		key = k;
		value = v;
	}
}
