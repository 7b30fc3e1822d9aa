package pl.valradex.ecgcore.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.Models.BloodPressureDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDatabaseServicesTest {

    private static BloodPressureDO reading(int idServer, int patientId) {
        BloodPressureDO reading = new BloodPressureDO();
        reading.setIdServer(idServer);
        reading.setPatientId(patientId);
        reading.save();
        return reading;
    }

    @Test
    public void notSentExamIsTheOldestRowOfThePatientWithNoServerId() {
        reading(11, 7);
        BloodPressureDO oldest = reading(0, 7);
        reading(0, 8);
        reading(0, 7);

        assertEquals(oldest.getId(), SDatabaseServices.getNotSendExam(BloodPressureDO.class, 7).getId());
        assertNull(SDatabaseServices.getNotSendExam(BloodPressureDO.class, 9));
    }
}
