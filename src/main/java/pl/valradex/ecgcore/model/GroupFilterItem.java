/*
 * Filter group with a title, selection flags, its option items and a list of hint texts.
 */
package pl.valradex.ecgcore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupFilterItem implements Serializable
{
    // Group filter status
    public boolean isSelect = false;

    /**
     * Starts true, while isSelect starts false; nothing here changes either.
     */
    public boolean isFirst = true;

    // Group filter values
    public List<FilterItem> items = new ArrayList<>();
    public List<String> hintList = new ArrayList<>();

    // Filter title
    public String title;
}
