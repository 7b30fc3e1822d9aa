package pl.valradex.ecgcore.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PeselValidatorTest {

    @Test
    public void acceptsAValidNumberAndRefusesAWrongCheckDigit() {
        assertTrue(PeselValidator.PeselValidator("44051401359"));
        assertEquals(1944, PeselValidator.getBirthYear());
        assertFalse(PeselValidator.PeselValidator("44051401358"));
    }

    @Test
    public void readsTheCenturyFromTheMonth() {
        assertTrue(PeselValidator.PeselValidator("02270803624"));
        assertEquals(2002, PeselValidator.getBirthYear());
        assertEquals(7, PeselValidator.getBirthMonth());
        assertFalse(PeselValidator.isMan());
    }
}
