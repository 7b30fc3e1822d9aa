package com.example.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.Models.MedicalFacilityDoctorMap;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseQueriesTest {

    private static MedicalFacilityDoctorMap fromServer(String json) throws Exception {
        return new ObjectMapper().readValue(json, MedicalFacilityDoctorMap.class);
    }

    @Test
    public void serverJsonIsSavedAndFoundByServerIdAndDoctor() throws Exception {
        MedicalFacilityDoctorMap first = fromServer("{\"Id\":7,\"IsActive\":true,\"MedicalFacilityId\":3,\"DoctorId\":11}");
        assertEquals(7, first.getServerId());
        assertTrue(first.isActive());
        first.save();
        fromServer("{\"Id\":8,\"IsActive\":false,\"MedicalFacilityId\":4,\"DoctorId\":12}").save();

        MedicalFacilityDoctorMap byServerId = DatabaseQueries.getFromDatabase(7);
        assertEquals(3, byServerId.getMedicalFacilityId());
        assertEquals(11, byServerId.getDoctorId());
        assertEquals(4, DatabaseQueries.getFromDatabaseOne(12).getMedicalFacilityId());
        assertNull(DatabaseQueries.getFromDatabase(9));
    }
}
