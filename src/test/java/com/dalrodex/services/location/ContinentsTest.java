package com.dalrodex.services.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ContinentsTest {

    @Test
    public void fromLocationMatchesUpperCaseKnownCodesOnly() {
        assertEquals("EUROPE", Continents.fromLocation("FR"));
        assertNull(Continents.fromLocation("fr"));
        assertNull(Continents.fromLocation("XX"));
        assertNull(Continents.fromLocation(null));
    }
}
