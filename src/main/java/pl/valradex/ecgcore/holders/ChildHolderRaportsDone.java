/*
 * Adds to AChildHolder's shared row views a type text, an exam id text and three swipe action
 * items: show, send and statistic.
 */
package pl.valradex.ecgcore.holders;

import android.widget.TextView;

import pl.valradex.ecgcore.controls.SwipeItem;

public class ChildHolderRaportsDone extends AChildHolder
{
    public TextView typeTextView;
    public TextView txv_idExam;

    public SwipeItem ico_show;
    public SwipeItem tvSend;
    public SwipeItem ico_statistic;
}
