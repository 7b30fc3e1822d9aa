/*
 * Title and selected flag of one filter option.
 */
package pl.valradex.ecgcore.model;

import java.io.Serializable;

public class FilterItem implements Serializable
{
    public String title;
    public boolean select;
}
