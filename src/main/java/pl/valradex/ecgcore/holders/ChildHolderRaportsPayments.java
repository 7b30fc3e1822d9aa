/*
 * Adds to AChildHolder's shared row views a type text, an amount text, a date header text and one
 * swipe show action.
 */
package pl.valradex.ecgcore.holders;

import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

public class ChildHolderRaportsPayments extends AChildHolder
{
    public TextView typeTextView;
    public TextView txv_amount;
    public TextView txv_dateHead;
    public SwipeItem ico_show;
}
