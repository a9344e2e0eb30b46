/*
 * Turns a space-separated table of two-letter region codes followed by dialling digits into a
 * lazily built map. It answers two lookups from that map: the calling code for one region, and a
 * name-sorted list of regions filtered by search text. Names come from Locale in the device
 * language, so the same search can match different countries on differently configured devices.
 */
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.models.CountryPhoneCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Country calling codes by ISO 3166 country code, with the country names of the device language.
 */
public class CountryPhoneCodeUtil {

    private static final String CODES = "AF93 AL355 DZ213 AS1684 AD376 AO244 AI1264 AG1268 AR54 AM374 AW297 AU61 AT43 AZ994 BS1242 BH973 BD880 BB1246 BY375 BE32 BZ501 BJ229 BM1441 BT975 BO591 BA387 BW267 BR55 BN673 BG359 BF226 BI257 KH855 CM237 CA1 CV238 KY1345 CF236 TD235 CL56 CN86 CO57 KM269 CG242 CD243 CK682 CR506 CI225 HR385 CU53 CY357 CZ420 DK45 DJ253 DM1767 DO1809 EC593 EG20 SV503 GQ240 ER291 EE372 ET251 FK500 FO298 FJ679 FI358 FR33 GF594 PF689 GA241 GM220 GE995 DE49 GH233 GI350 GR30 GL299 GD1473 GP590 GU1671 GT502 GN224 GW245 GY592 HT509 HN504 HK852 HU36 IS354 IN91 ID62 IR98 IQ964 IE353 IL972 IT39 JM1876 JP81 JO962 KZ7 KE254 KI686 KP850 KR82 KW965 KG996 LA856 LV371 LB961 LS266 LR231 LY218 LI423 LT370 LU352 MO853 MK389 MG261 MW265 MY60 MV960 ML223 MT356 MH692 MQ596 MR222 MU230 YT262 MX52 FM691 MD373 MC377 MN976 ME382 MS1664 MA212 MZ258 MM95 NA264 NR674 NP977 NL31 NC687 NZ64 NI505 NE227 NG234 NU683 NO47 OM968 PK92 PW680 PS970 PA507 PG675 PY595 PE51 PH63 PL48 PT351 PR1787 QA974 RE262 RO40 RU7 RW250 KN1869 LC1758 VC1784 WS685 SM378 ST239 SA966 SN221 RS381 SC248 SL232 SG65 SK421 SI386 SB677 SO252 ZA27 SS211 ES34 LK94 SD249 SR597 SZ268 SE46 CH41 SY963 TW886 TJ992 TZ255 TH66 TL670 TG228 TO676 TT1868 TN216 TR90 TM993 TC1649 TV688 UG256 UA380 AE971 GB44 US1 UY598 UZ998 VU678 VE58 VN84 VG1284 VI1340 YE967 ZM260 ZW263";

    /**
     * Built on first use by getCodes and never rebuilt; null until then.
     */
    private static Map<String, String> codes;

    /**
     * Synchronized so two threads asking at once build the map only once. Each entry is split
     * after its second character, so "AF93" becomes the key "AF" with the value "+93", and the
     * LinkedHashMap keeps the table's order.
     */
    private static synchronized Map<String, String> getCodes() {
        if (codes == null) {
            codes = new LinkedHashMap<>();
            for (String entry : CODES.split(" ")) {
                codes.put(entry.substring(0, 2), "+" + entry.substring(2));
            }
        }
        return codes;
    }

    /** The calling code of the country, or "" when it is unknown. */
    public static String getPhoneCode(String countryIso) {
        // Uppercasing with the English locale lets "af" find "AF" without locale-specific case
        // rules; a null or unknown code ends as the empty string.
        String code = countryIso != null ? getCodes().get(countryIso.toUpperCase(Locale.ENGLISH)) : null;
        return code != null ? code : "";
    }

    public static ArrayList<CountryPhoneCode> getCountries() {
        return getCountries(null);
    }

    /** The countries whose name or code contains the search text, by name. */
    public static ArrayList<CountryPhoneCode> getCountries(String search) {
        ArrayList<CountryPhoneCode> countries = new ArrayList<>();
        // A null search becomes the empty query, which every name contains, so getCountries()
        // lists all regions. Codes are matched as stored, with their plus sign, so both "+93" and
        // "93" match AF's code.
        String query = search != null ? search.toLowerCase(Locale.getDefault()) : "";
        for (Map.Entry<String, String> entry : getCodes().entrySet()) {
            String name = new Locale("", entry.getKey()).getDisplayCountry();
            if (name.toLowerCase(Locale.getDefault()).contains(query) || entry.getValue().contains(query)) {
                countries.add(new CountryPhoneCode(name, entry.getValue()));
            }
        }
        Collections.sort(countries, new Comparator<CountryPhoneCode>() {
            @Override
            public int compare(CountryPhoneCode a, CountryPhoneCode b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return countries;
    }
}
