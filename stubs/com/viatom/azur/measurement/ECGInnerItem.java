// Stand-in for the Viatom SDK (not served by any registry): an ECG record item as the app passes it around; no members are called.
package com.viatom.azur.measurement;

public class ECGInnerItem {
}
