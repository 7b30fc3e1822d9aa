/*
 * Callbacks between the measuring fragment and its host: starting a connection, the final reading
 * (or null) on disconnect, errors, and live pressure progress values.
 */
package com.meldevex.it.livebloodpressureliblary.Interfaces;

import com.meldevex.it.livebloodpressureliblary.Enums.EDevice;
import com.meldevex.it.livebloodpressureliblary.Enums.EStatusConnect;
import com.meldevex.it.livebloodpressureliblary.models.Data;

public interface OnBloodPressureLive {

    void connectedLiveBP();

      boolean connectLivePressure(EDevice eDEvice);

      void disconnectLivePressure(Data data);

      void error(String error);

      void updatePressureProgress(EStatusConnect eStatusConnect,int value);
}
