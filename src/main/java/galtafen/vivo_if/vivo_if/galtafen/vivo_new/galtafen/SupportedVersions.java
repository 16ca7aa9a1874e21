/*
 * Holds a fixed allow-list of build identifier strings and answers whether a given identifier is
 * missing from it. The static block fills the shared list once, when the class is loaded, so every
 * call to isUnsupported sees all 130 entries. Lookup is an exact, case-sensitive string match:
 * callers must pass the identifier in exactly the form of the entries, since no trimming, prefix
 * or version-range matching is done.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_new.galtafen;

import android.text.TextUtils;

import java.util.ArrayList;

public class SupportedVersions {
    /**
     * Public and mutable, so any code can add or remove entries at run time and change what
     * isUnsupported reports; ArrayList is not synchronized, so such changes racing with lookups on
     * other threads are not coordinated.
     */
    public static ArrayList<String> versions = new ArrayList<>();

    static {
        // Entries are grouped by their leading prefix, such as PD2136_A_, each followed by a
        // dotted version. The order has no effect on results because lookup uses contains, so new
        // entries can go anywhere.
        versions.add("PD2136_A_6.15.11");
        versions.add("PD2136_A_6.15.8");
        versions.add("PD2136_A_6.15.0");
        versions.add("PD2136_A_6.14.1");
        versions.add("PD2141_A_6.11.1");
        versions.add("PD2141_A_6.11.0");
        versions.add("PD2141_A_6.10.4");
        versions.add("PD2141_A_6.10.2");
        versions.add("PD2141_A_6.10.1");
        // Entries ending 6.9.33, 6.9.31 and 6.9.3 are distinct strings. "PD2141_A_6.9.3" matches
        // only its own entry, and "PD2141_A_6.9.32" matches none of them and is reported
        // unsupported.
        versions.add("PD2141_A_6.9.33");
        versions.add("PD2141_A_6.9.31");
        versions.add("PD2141_A_6.9.3");
        versions.add("PD2141_A_6.9.1");
        versions.add("PD2141_A_6.9.0");
        versions.add("PD2141_A_6.8.35");
        versions.add("PD2154_A_2.9.0");
        versions.add("PD2154_A_2.8.4");
        versions.add("PD2154_A_2.8.3");
        versions.add("PD2154_A_2.8.1");
        versions.add("PD2154_A_2.7.5");
        versions.add("PD2154_A_2.7.4");
        versions.add("PD2154_A_2.7.2");
        versions.add("PD2157_A_1.8.5");
        versions.add("PD2157_A_1.8.4");
        versions.add("PD2157_A_1.8.2");
        versions.add("PD2157_A_1.7.10");
        versions.add("PD2157_A_1.7.8");
        versions.add("PD2157_A_1.7.4");
        versions.add("PD2162_A_1.9.0");
        versions.add("PD2162_A_1.8.13");
        versions.add("PD2162_A_1.8.12");
        versions.add("PD2162_A_1.8.9");
        versions.add("PD2162_A_1.8.3");
        versions.add("PD2162_A_1.8.1");
        versions.add("PD2162_A_1.7.6");
        versions.add("PD2162_A_1.7.1");
        versions.add("PD2162_A_1.6.7");
        versions.add("PD2162_A_1.5.6");
        versions.add("PD2163_A_1.10.80");
        versions.add("PD2163_A_1.10.17");
        versions.add("PD2163_A_1.10.15");
        versions.add("PD2163_A_1.10.10");
        versions.add("PD2163_A_1.10.8");
        versions.add("PD2163_A_1.10.5");
        versions.add("PD2163_A_1.10.1");
        versions.add("PD2163_A_1.9.13");
        versions.add("PD2163_A_1.9.7");
        // These entries use a longer form with extra dot-separated fields and a trailing suffix;
        // they still match only when the caller's whole string is identical, suffix included.
        versions.add("PD2165_A_12.0.12.7.W10.V000L1");
        versions.add("PD2165_A_12.0.12.0.W10.V000L1");
        versions.add("PD2165_A_12.0.11.9.W10.V000L1");
        versions.add("PD2165_A_12.0.11.7.W10.V000L1");
        versions.add("PD2165_A_12.0.11.5.W10.V000L1");
        versions.add("PD2165_A_12.0.10.8.W10.V000L1");
        versions.add("PD2166_A_1.7.8");
        versions.add("PD2171_A_12.0.12.3.W10.V000L1");
        versions.add("PD2171_A_12.0.12.1.W10.V000L1");
        versions.add("PD2171_A_12.0.11.53.W10.V000L1");
        versions.add("PD2171_A_12.0.11.12.W10.V000L1");
        versions.add("PD2171_A_12.0.11.11.W10.V000L1");
        versions.add("PD2171_A_12.0.11.10.W10.V000L1");
        versions.add("PD2171_A_12.0.10.3.W10.V000L1");
        versions.add("PD2171_A_12.0.8.16.W10.V000L1");
        versions.add("PD2171_A_12.0.6.5.W10.V000L1");
        versions.add("PD2046_A_5.8.0");
        versions.add("PD2046_A_5.7.1");
        versions.add("PD2046_A_5.7.0");
        versions.add("PD2046_A_5.6.1");
        versions.add("PD2046_A_5.6.0");
        versions.add("PD2046_A_5.5.0");
        versions.add("PD2134_A_5.8.0");
        versions.add("PD2134_A_5.7.8");
        versions.add("PD2134_A_5.6.7");
        versions.add("PD2132_A_5.8.0");
        versions.add("PD2132_A_5.7.8");
        versions.add("PD2132_A_5.6.7");
        versions.add("PD2056_A_5.5.2");
        versions.add("PD2056_A_5.5.1");
        versions.add("PD2056_A_5.5.0");
        versions.add("PD2056_A_5.4.1");
        versions.add("PD2056_A_5.4.0");
        versions.add("PD2056_A_5.3.2");
        versions.add("PD2056_A_5.3.1");
        versions.add("PD2056_A_5.3.0");
        versions.add("PD2056_A_5.2.2");
        versions.add("PD2056_A_5.1.6");
        versions.add("PD2056_A_5.1.3");
        versions.add("PD2145_A_5.10.1");
        versions.add("PD2145_A_5.9.1");
        versions.add("PD2145_A_5.8.2");
        versions.add("PD2145_A_5.7.3");
        versions.add("PD2145_A_5.6.9");
        versions.add("PD2135_A_5.9.4");
        versions.add("PD2135_A_5.9.1");
        versions.add("PD2135_A_5.8.0");
        versions.add("PD2135_A_5.7.0");
        versions.add("PD2135_A_5.6.3");
        versions.add("PD2133_A_5.9.4");
        versions.add("PD2133_A_5.9.1");
        versions.add("PD2133_A_5.8.0");
        versions.add("PD2133_A_5.7.0");
        versions.add("PD2133_A_5.6.3");
        versions.add("PD2072_A_5.9.1");
        versions.add("PD2072_A_5.8.0");
        versions.add("PD2072_A_5.7.6");
        versions.add("PD2072_A_5.7.4");
        versions.add("PD2072_A_5.6.4");
        versions.add("PD2047_A_5.7.6");
        versions.add("PD2047_A_5.7.5");
        versions.add("PD2047_A_5.7.3");
        versions.add("PD2047_A_5.7.2");
        versions.add("PD2047_A_5.7.1");
        versions.add("PD2047_A_5.7.0");
        versions.add("PD2047_A_5.6.2");
        versions.add("PD2059_A_5.7.6");
        versions.add("PD2059_A_5.7.5");
        versions.add("PD2059_A_5.7.3");
        versions.add("PD2059_A_5.7.2");
        versions.add("PD2059_A_5.7.1");
        versions.add("PD2059_A_5.7.0");
        versions.add("PD2059_A_5.6.2");
        versions.add("PD2121_A_5.10.1");
        versions.add("PD2121_A_5.8.0");
        versions.add("PD2121_A_5.7.2");
        versions.add("PD2049_A_6.13.5");
        versions.add("PD2049_A_6.13.2");
        versions.add("PD2049_A_6.13.0");
        versions.add("PD2049_A_6.12.50");
        versions.add("PD2049_A_6.12.0");
        versions.add("PD2049_A_6.11.1");
        versions.add("PD2049_A_6.10.3");
    }

    /**
     * Returns false only for a string equal to one of the list entries. It returns true for null,
     * for the empty string, and for any other text.
     */
    public static boolean isUnsupported(String version){
        // TextUtils.isEmpty is true for both null and "", so both count as unsupported before the
        // list is searched.
        if(TextUtils.isEmpty(version) == true){
            return true;
        }

        // contains walks the list comparing with equals, so the cost grows with the list length. A
        // trailing space or different letter case makes an otherwise matching identifier fall
        // through to true.
        if(versions.contains(version)){
            return false;
        }

        // Reached by every non-empty identifier that equals no entry.
        return true;
    }
}
