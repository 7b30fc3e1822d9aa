/*
 * Passes an action code, a result code and an Intent back from a fragment to whatever implements
 * it.
 */
package pl.valradex.ecgcore.Interfaces;

import android.content.Intent;

public interface IActivityResult {

    void onReturnFromFragment(int selectAction, int resultCode, Intent data);
}
