/*
 * Forwards a request code, a result code and an Intent, the same parameters that
 * Activity.onActivityResult takes.
 */
package pl.valradex.ecgcore.Interfaces;

import android.content.Intent;

public interface IonActivityResult {
    void onActivityResults(int requestCode, int resultCode, Intent data);
}
