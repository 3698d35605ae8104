/*
 * Maps two-letter codes to continent names through a static HashMap that is filled once when the
 * class initializes. fromLocation is the only method that reads the map. AndroidLocationServices
 * passes it the geocoder's country code and stores the answer in a Location, which may later be
 * persisted. Every value is EUROPE, ASIA, AFRICA, NORTH_AMERICA, SOUTH_AMERICA, OCEANIA,
 * ANTARCTICA or the string "--", and a code not in the map gives null.
 */
package com.dalrodex.services.location;

import java.util.HashMap;
import java.util.Map;

/**
 * Translate country code to continent code.
 */
public class Continents {

    /**
     * Country code to continent code
     */
    private static Map<String, String> mCountryToContinents = new HashMap<String, String>();

    static {
        // Runs once during class initialization, which the JVM finishes before any thread can call
        // fromLocation, so every reader sees the full map without extra locking as long as nothing
        // writes to it later.
        init();
    }

    /**
     * Provide continent code from location.
     * @return continent code, null for undefined countries.
     */
    public static String fromLocation (String countryCode) {
        // Matching is exact and case-sensitive. "FR" gives "EUROPE", while "fr" and "XX" give
        // null, and a null code returns null before the map is touched.
        return countryCode != null && mCountryToContinents.containsKey(countryCode) ? mCountryToContinents.get(countryCode) : null;
    }

    /**
     * Keys are written in alphabetical order only for reading, since HashMap keeps no order. A
     * repeated key would silently replace its earlier value.
     */
    private static void init() {
        // A1, and A2 on the next line, map to "--" instead of being left out. fromLocation
        // therefore returns the non-null string "--" for them, and saveLocationToPersistentStorage
        // would store it as two continent bytes.
        mCountryToContinents.put("A1", "--");
        mCountryToContinents.put("A2", "--");
        mCountryToContinents.put("AD", "EUROPE");
        mCountryToContinents.put("AE", "ASIA");
        mCountryToContinents.put("AF", "ASIA");
        mCountryToContinents.put("AG", "NORTH_AMERICA");
        mCountryToContinents.put("AI", "NORTH_AMERICA");
        mCountryToContinents.put("AL", "EUROPE");
        mCountryToContinents.put("AM", "ASIA");
        mCountryToContinents.put("AN", "NORTH_AMERICA");
        mCountryToContinents.put("AO", "AFRICA");
        // AP resolves to ASIA the same way an ordinary country code does; the table treats every
        // key alike.
        mCountryToContinents.put("AP", "ASIA");
        // ANTARCTICA is reached through AQ and also through BV, GS, HM and TF further down; no
        // other keys have that value.
        mCountryToContinents.put("AQ", "ANTARCTICA");
        mCountryToContinents.put("AR", "SOUTH_AMERICA");
        mCountryToContinents.put("AS", "OCEANIA");
        mCountryToContinents.put("AT", "EUROPE");
        mCountryToContinents.put("AU", "OCEANIA");
        mCountryToContinents.put("AW", "NORTH_AMERICA");
        mCountryToContinents.put("AX", "EUROPE");
        mCountryToContinents.put("AZ", "ASIA");
        mCountryToContinents.put("BA", "EUROPE");
        mCountryToContinents.put("BB", "NORTH_AMERICA");
        mCountryToContinents.put("BD", "ASIA");
        mCountryToContinents.put("BE", "EUROPE");
        mCountryToContinents.put("BF", "AFRICA");
        mCountryToContinents.put("BG", "EUROPE");
        mCountryToContinents.put("BH", "ASIA");
        mCountryToContinents.put("BI", "AFRICA");
        mCountryToContinents.put("BJ", "AFRICA");
        mCountryToContinents.put("BL", "NORTH_AMERICA");
        mCountryToContinents.put("BM", "NORTH_AMERICA");
        mCountryToContinents.put("BN", "ASIA");
        mCountryToContinents.put("BO", "SOUTH_AMERICA");
        mCountryToContinents.put("BR", "SOUTH_AMERICA");
        mCountryToContinents.put("BS", "NORTH_AMERICA");
        mCountryToContinents.put("BT", "ASIA");
        mCountryToContinents.put("BV", "ANTARCTICA");
        mCountryToContinents.put("BW", "AFRICA");
        mCountryToContinents.put("BY", "EUROPE");
        mCountryToContinents.put("BZ", "NORTH_AMERICA");
        mCountryToContinents.put("CA", "NORTH_AMERICA");
        mCountryToContinents.put("CC", "ASIA");
        mCountryToContinents.put("CD", "AFRICA");
        mCountryToContinents.put("CF", "AFRICA");
        mCountryToContinents.put("CG", "AFRICA");
        mCountryToContinents.put("CH", "EUROPE");
        mCountryToContinents.put("CI", "AFRICA");
        mCountryToContinents.put("CK", "OCEANIA");
        mCountryToContinents.put("CL", "SOUTH_AMERICA");
        mCountryToContinents.put("CM", "AFRICA");
        mCountryToContinents.put("CN", "ASIA");
        mCountryToContinents.put("CO", "SOUTH_AMERICA");
        // Central American and Caribbean codes such as CR, CU, DO, JM and PA map to NORTH_AMERICA.
        // There is no separate value for those regions, so anything grouping by continent sees
        // them together with CA, US and MX.
        mCountryToContinents.put("CR", "NORTH_AMERICA");
        mCountryToContinents.put("CU", "NORTH_AMERICA");
        mCountryToContinents.put("CV", "AFRICA");
        mCountryToContinents.put("CX", "ASIA");
        // Each key has exactly one continent, so a country lying across or near a boundary gets a
        // single value: CY, GE, AM and AZ map to ASIA, while RU and TR map to EUROPE.
        mCountryToContinents.put("CY", "ASIA");
        mCountryToContinents.put("CZ", "EUROPE");
        mCountryToContinents.put("DE", "EUROPE");
        mCountryToContinents.put("DJ", "AFRICA");
        mCountryToContinents.put("DK", "EUROPE");
        mCountryToContinents.put("DM", "NORTH_AMERICA");
        mCountryToContinents.put("DO", "NORTH_AMERICA");
        mCountryToContinents.put("DZ", "AFRICA");
        mCountryToContinents.put("EC", "SOUTH_AMERICA");
        mCountryToContinents.put("EE", "EUROPE");
        mCountryToContinents.put("EG", "AFRICA");
        mCountryToContinents.put("EH", "AFRICA");
        mCountryToContinents.put("ER", "AFRICA");
        mCountryToContinents.put("ES", "EUROPE");
        mCountryToContinents.put("ET", "AFRICA");
        // EU is an ordinary key here: fromLocation("EU") returns "EUROPE" just as
        // fromLocation("DE") does.
        mCountryToContinents.put("EU", "EUROPE");
        mCountryToContinents.put("FI", "EUROPE");
        mCountryToContinents.put("FJ", "OCEANIA");
        mCountryToContinents.put("FK", "SOUTH_AMERICA");
        mCountryToContinents.put("FM", "OCEANIA");
        mCountryToContinents.put("FO", "EUROPE");
        mCountryToContinents.put("FR", "EUROPE");
        // FX and FR are distinct keys that share EUROPE; many keys may share a value, and only
        // identical keys would collide.
        mCountryToContinents.put("FX", "EUROPE");
        mCountryToContinents.put("GA", "AFRICA");
        mCountryToContinents.put("GB", "EUROPE");
        mCountryToContinents.put("GD", "NORTH_AMERICA");
        mCountryToContinents.put("GE", "ASIA");
        // Each code carries its own continent regardless of any related code. GF is SOUTH_AMERICA,
        // GP and MQ are NORTH_AMERICA, RE is AFRICA and NC is OCEANIA, while FR is EUROPE.
        mCountryToContinents.put("GF", "SOUTH_AMERICA");
        mCountryToContinents.put("GG", "EUROPE");
        mCountryToContinents.put("GH", "AFRICA");
        mCountryToContinents.put("GI", "EUROPE");
        mCountryToContinents.put("GL", "NORTH_AMERICA");
        mCountryToContinents.put("GM", "AFRICA");
        mCountryToContinents.put("GN", "AFRICA");
        mCountryToContinents.put("GP", "NORTH_AMERICA");
        mCountryToContinents.put("GQ", "AFRICA");
        mCountryToContinents.put("GR", "EUROPE");
        mCountryToContinents.put("GS", "ANTARCTICA");
        mCountryToContinents.put("GT", "NORTH_AMERICA");
        mCountryToContinents.put("GU", "OCEANIA");
        mCountryToContinents.put("GW", "AFRICA");
        mCountryToContinents.put("GY", "SOUTH_AMERICA");
        // HK here, with MO and TW below, are separate keys mapped to ASIA; a lookup uses the exact
        // code alone and never falls back to another key.
        mCountryToContinents.put("HK", "ASIA");
        mCountryToContinents.put("HM", "ANTARCTICA");
        mCountryToContinents.put("HN", "NORTH_AMERICA");
        mCountryToContinents.put("HR", "EUROPE");
        mCountryToContinents.put("HT", "NORTH_AMERICA");
        mCountryToContinents.put("HU", "EUROPE");
        mCountryToContinents.put("ID", "ASIA");
        mCountryToContinents.put("IE", "EUROPE");
        mCountryToContinents.put("IL", "ASIA");
        mCountryToContinents.put("IM", "EUROPE");
        mCountryToContinents.put("IN", "ASIA");
        mCountryToContinents.put("IO", "ASIA");
        mCountryToContinents.put("IQ", "ASIA");
        mCountryToContinents.put("IR", "ASIA");
        mCountryToContinents.put("IS", "EUROPE");
        mCountryToContinents.put("IT", "EUROPE");
        mCountryToContinents.put("JE", "EUROPE");
        mCountryToContinents.put("JM", "NORTH_AMERICA");
        mCountryToContinents.put("JO", "ASIA");
        mCountryToContinents.put("JP", "ASIA");
        mCountryToContinents.put("KE", "AFRICA");
        mCountryToContinents.put("KG", "ASIA");
        mCountryToContinents.put("KH", "ASIA");
        mCountryToContinents.put("KI", "OCEANIA");
        mCountryToContinents.put("KM", "AFRICA");
        mCountryToContinents.put("KN", "NORTH_AMERICA");
        mCountryToContinents.put("KP", "ASIA");
        mCountryToContinents.put("KR", "ASIA");
        mCountryToContinents.put("KW", "ASIA");
        mCountryToContinents.put("KY", "NORTH_AMERICA");
        mCountryToContinents.put("KZ", "ASIA");
        mCountryToContinents.put("LA", "ASIA");
        mCountryToContinents.put("LB", "ASIA");
        mCountryToContinents.put("LC", "NORTH_AMERICA");
        mCountryToContinents.put("LI", "EUROPE");
        mCountryToContinents.put("LK", "ASIA");
        mCountryToContinents.put("LR", "AFRICA");
        mCountryToContinents.put("LS", "AFRICA");
        mCountryToContinents.put("LT", "EUROPE");
        mCountryToContinents.put("LU", "EUROPE");
        mCountryToContinents.put("LV", "EUROPE");
        mCountryToContinents.put("LY", "AFRICA");
        mCountryToContinents.put("MA", "AFRICA");
        mCountryToContinents.put("MC", "EUROPE");
        mCountryToContinents.put("MD", "EUROPE");
        mCountryToContinents.put("ME", "EUROPE");
        mCountryToContinents.put("MF", "NORTH_AMERICA");
        mCountryToContinents.put("MG", "AFRICA");
        mCountryToContinents.put("MH", "OCEANIA");
        mCountryToContinents.put("MK", "EUROPE");
        mCountryToContinents.put("ML", "AFRICA");
        mCountryToContinents.put("MM", "ASIA");
        mCountryToContinents.put("MN", "ASIA");
        mCountryToContinents.put("MO", "ASIA");
        mCountryToContinents.put("MP", "OCEANIA");
        mCountryToContinents.put("MQ", "NORTH_AMERICA");
        mCountryToContinents.put("MR", "AFRICA");
        mCountryToContinents.put("MS", "NORTH_AMERICA");
        mCountryToContinents.put("MT", "EUROPE");
        mCountryToContinents.put("MU", "AFRICA");
        mCountryToContinents.put("MV", "ASIA");
        mCountryToContinents.put("MW", "AFRICA");
        mCountryToContinents.put("MX", "NORTH_AMERICA");
        mCountryToContinents.put("MY", "ASIA");
        mCountryToContinents.put("MZ", "AFRICA");
        mCountryToContinents.put("NA", "AFRICA");
        mCountryToContinents.put("NC", "OCEANIA");
        mCountryToContinents.put("NE", "AFRICA");
        mCountryToContinents.put("NF", "OCEANIA");
        mCountryToContinents.put("NG", "AFRICA");
        mCountryToContinents.put("NI", "NORTH_AMERICA");
        mCountryToContinents.put("NL", "EUROPE");
        mCountryToContinents.put("NO", "EUROPE");
        mCountryToContinents.put("NP", "ASIA");
        mCountryToContinents.put("NR", "OCEANIA");
        mCountryToContinents.put("NU", "OCEANIA");
        mCountryToContinents.put("NZ", "OCEANIA");
        // O1 is the third key mapped to "--" after A1 and A2. Those three are the only codes for
        // which fromLocation returns neither null nor a continent name.
        mCountryToContinents.put("O1", "--");
        mCountryToContinents.put("OM", "ASIA");
        mCountryToContinents.put("PA", "NORTH_AMERICA");
        mCountryToContinents.put("PE", "SOUTH_AMERICA");
        mCountryToContinents.put("PF", "OCEANIA");
        mCountryToContinents.put("PG", "OCEANIA");
        mCountryToContinents.put("PH", "ASIA");
        mCountryToContinents.put("PK", "ASIA");
        mCountryToContinents.put("PL", "EUROPE");
        mCountryToContinents.put("PM", "NORTH_AMERICA");
        mCountryToContinents.put("PN", "OCEANIA");
        mCountryToContinents.put("PR", "NORTH_AMERICA");
        mCountryToContinents.put("PS", "ASIA");
        mCountryToContinents.put("PT", "EUROPE");
        mCountryToContinents.put("PW", "OCEANIA");
        mCountryToContinents.put("PY", "SOUTH_AMERICA");
        mCountryToContinents.put("QA", "ASIA");
        mCountryToContinents.put("RE", "AFRICA");
        mCountryToContinents.put("RO", "EUROPE");
        mCountryToContinents.put("RS", "EUROPE");
        // RU resolves to EUROPE for any coordinates, because the continent depends only on the
        // geocoded country code, never on latitude or longitude.
        mCountryToContinents.put("RU", "EUROPE");
        mCountryToContinents.put("RW", "AFRICA");
        mCountryToContinents.put("SA", "ASIA");
        mCountryToContinents.put("SB", "OCEANIA");
        mCountryToContinents.put("SC", "AFRICA");
        mCountryToContinents.put("SD", "AFRICA");
        mCountryToContinents.put("SE", "EUROPE");
        mCountryToContinents.put("SG", "ASIA");
        mCountryToContinents.put("SH", "AFRICA");
        mCountryToContinents.put("SI", "EUROPE");
        mCountryToContinents.put("SJ", "EUROPE");
        mCountryToContinents.put("SK", "EUROPE");
        mCountryToContinents.put("SL", "AFRICA");
        mCountryToContinents.put("SM", "EUROPE");
        mCountryToContinents.put("SN", "AFRICA");
        mCountryToContinents.put("SO", "AFRICA");
        mCountryToContinents.put("SR", "SOUTH_AMERICA");
        mCountryToContinents.put("ST", "AFRICA");
        mCountryToContinents.put("SV", "NORTH_AMERICA");
        mCountryToContinents.put("SY", "ASIA");
        mCountryToContinents.put("SZ", "AFRICA");
        mCountryToContinents.put("TC", "NORTH_AMERICA");
        mCountryToContinents.put("TD", "AFRICA");
        mCountryToContinents.put("TF", "ANTARCTICA");
        mCountryToContinents.put("TG", "AFRICA");
        mCountryToContinents.put("TH", "ASIA");
        mCountryToContinents.put("TJ", "ASIA");
        mCountryToContinents.put("TK", "OCEANIA");
        mCountryToContinents.put("TL", "ASIA");
        mCountryToContinents.put("TM", "ASIA");
        mCountryToContinents.put("TN", "AFRICA");
        mCountryToContinents.put("TO", "OCEANIA");
        mCountryToContinents.put("TR", "EUROPE");
        mCountryToContinents.put("TT", "NORTH_AMERICA");
        mCountryToContinents.put("TV", "OCEANIA");
        mCountryToContinents.put("TW", "ASIA");
        mCountryToContinents.put("TZ", "AFRICA");
        mCountryToContinents.put("UA", "EUROPE");
        mCountryToContinents.put("UG", "AFRICA");
        // UM maps to OCEANIA while US, on the next line, maps to NORTH_AMERICA.
        mCountryToContinents.put("UM", "OCEANIA");
        // Trace: a geocoder code of "US" gives fromLocation("US") = "NORTH_AMERICA", 13
        // characters. Saving country "US" with that continent then allocates 16 + 4 + 2 + 4 + 13 =
        // 39 bytes.
        mCountryToContinents.put("US", "NORTH_AMERICA");
        mCountryToContinents.put("UY", "SOUTH_AMERICA");
        mCountryToContinents.put("UZ", "ASIA");
        mCountryToContinents.put("VA", "EUROPE");
        mCountryToContinents.put("VC", "NORTH_AMERICA");
        mCountryToContinents.put("VE", "SOUTH_AMERICA");
        mCountryToContinents.put("VG", "NORTH_AMERICA");
        mCountryToContinents.put("VI", "NORTH_AMERICA");
        mCountryToContinents.put("VN", "ASIA");
        mCountryToContinents.put("VU", "OCEANIA");
        mCountryToContinents.put("WF", "OCEANIA");
        mCountryToContinents.put("WS", "OCEANIA");
        mCountryToContinents.put("YE", "ASIA");
        mCountryToContinents.put("YT", "AFRICA");
        mCountryToContinents.put("ZA", "AFRICA");
        mCountryToContinents.put("ZM", "AFRICA");
        // A new entry can go anywhere in this method, but it must use the same case as the codes
        // callers pass, since keys are compared exactly.
        mCountryToContinents.put("ZW", "AFRICA");
    }
}
