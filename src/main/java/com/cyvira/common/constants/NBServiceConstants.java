/*
 * Builds, once at class initialization, a table mapping service display names to fixed string
 * values, each written as S-1-5-80 followed by five dash-separated numbers. The static block fills
 * the shared map before any code can read it, so callers pass an exact display name to get and
 * receive the stored value, or null for a name that is absent. The class has no methods; its only
 * state is this one static map.
 */
package com.cyvira.common.constants;

import java.util.HashMap;

/**
 * Has no instances or behaviour of its own; everything is reached through the static field.
 */
public class NBServiceConstants {
    /**
     * Keyed by display name with one value per key; a HashMap keeps no iteration order, so code
     * that lists the entries cannot rely on the order of the put calls below.
     */
    public static HashMap<String, String> serviceNameToSidMap = new HashMap<>();

    /**
     * Runs once, when the class is first initialized, and the language's class-initialization
     * rules make the entries written here visible to every thread that reads the map afterwards.
     */
    static
    {
        // Keys are exact display names and are matched case-sensitively. Most start with
        // CyviRa, but a few are short daemon names, such as nbatd and nbazd, or a database
        // service name.
        serviceNameToSidMap.put("BMR Master Service", "S-1-5-80-3489766977-4157493761-1523317914-847263005-3158868978");
        serviceNameToSidMap.put("CyviRa Compatibility Service", "S-1-5-80-1004993508-568200804-3708749484-1136794147-46354033");
        serviceNameToSidMap.put( "CyviRa Database Manager", "S-1-5-80-623693008-3165178162-2673590941-1612452212-3346329012");
        serviceNameToSidMap.put("CyviRa Legacy Client Service", "S-1-5-80-903746472-2597096083-2496662124-2712467071-1939562752");
        serviceNameToSidMap.put("CyviRa Request Daemon", "S-1-5-80-1941007485-2587799258-2687836301-2081999809-1301497463");
        serviceNameToSidMap.put("CyviRa Key Management Service", "S-1-5-80-1672234849-1395429961-1447061853-2072209290-3506536703");
        serviceNameToSidMap.put("CyviRa Device Manager", "S-1-5-80-2605989250-1853071476-4284562028-1649027207-687710209");
        serviceNameToSidMap.put("CyviRa Enterprise Media Manager", "S-1-5-80-2666459476-666626640-3094937402-678235574-2330926492");
        serviceNameToSidMap.put("CyviRa Event Manager", "S-1-5-80-2159470014-1283398873-1840523783-3663805526-4099934170");
        serviceNameToSidMap.put("SAN Client Fibre Transport Service", "S-1-5-80-2929128685-416543529-3058916175-3948785034-3898059334");
        serviceNameToSidMap.put("CyviRa Job Manager", "S-1-5-80-3108767905-4227283749-3968174948-3628211531-2181074545");
        serviceNameToSidMap.put("CyviRa Policy Execution Manager", "S-1-5-80-4119776963-1643580979-726450255-2206108093-3783499347");
        serviceNameToSidMap.put("CyviRa Resource Broker", "S-1-5-80-2139656523-2776820688-1309382925-874727992-3668471071");
        serviceNameToSidMap.put("CyviRa Remote Manager and Monitor Service", "S-1-5-80-2171089340-336413760-1607257134-3678795024-759066408");
        serviceNameToSidMap.put("CyviRa Service Layer", "S-1-5-80-4200223804-1379825660-3987011835-2610726142-1795757227");
        serviceNameToSidMap.put("CyviRa Storage Lifecycle Manager", "S-1-5-80-3523266397-470999836-2624430211-983927731-3009740086");
        serviceNameToSidMap.put("CyviRa Service Monitor", "S-1-5-80-3834877475-3180981824-3606612484-3490083374-493242531");
        serviceNameToSidMap.put("CyviRa Vault Manager", "S-1-5-80-4099625991-464295303-2696357932-835789695-2794668727");
        serviceNameToSidMap.put("CyviRa Volume Manager", "S-1-5-80-293069580-362578702-4275569180-496427630-1703140374");
        // Written with underscores and mixed case, unlike the spaced display names, so a lookup
        // finds it only with this exact text.
        serviceNameToSidMap.put("SQLANYs_VERITAS_NB", "S-1-5-80-214320137-2829936668-477361406-831987333-3855459704");
        serviceNameToSidMap.put("CyviRa Agent Request Server",  "S-1-5-80-333006409-474692700-3399225273-1099528360-1777042638");
        serviceNameToSidMap.put("CyviRa Legacy Network Service", "S-1-5-80-3938920316-179358437-568926874-4276006344-274619214");
        serviceNameToSidMap.put("CyviRa Client Service", "S-1-5-80-66208411-1387080462-1744748156-2310691455-1042008751");
        serviceNameToSidMap.put("CyviRa Audit Manager", "S-1-5-80-4161983231-3134972681-3772982858-2617280366-543969813");
        serviceNameToSidMap.put("CyviRa Proxy Service", "S-1-5-80-3560313300-3529232041-3016301067-514691828-1714571966");
        serviceNameToSidMap.put("nbatd", "S-1-5-80-1020163268-1888959280-700831676-471414006-481610207");
        serviceNameToSidMap.put("nbazd", "S-1-5-80-2656584275-2219241010-2184698137-3063460324-3689354502");
        serviceNameToSidMap.put("CyviRa Indexing Manager", "S-1-5-80-3036781355-3565699298-183045164-2391195617-1637807667");
        serviceNameToSidMap.put("CyviRa Discovery Framework", "S-1-5-80-2376997331-1947212774-4246105616-36492832-4274216288");
        // A put with a key already present replaces its value, so a new service needs a name not
        // used above or it overwrites an earlier entry.
        serviceNameToSidMap.put("Anomaly Detection Management Service", "S-1-5-80-3798964653-3936854149-1752346514-1051202808-2678933017");
    }
}
