/*
 * Stand-in for the AppLovin MAX SDK class of the same name: what initialize answers, the country
 * code and the consent geography (GDPR for a country of the EEA or the UK). The ad network is not
 * here.
 */
package com.applovin.sdk;

import java.util.Arrays;
import java.util.List;

public final class AppLovinSdkConfiguration {

    // The EU countries, Iceland, Liechtenstein, Norway and the UK.
    private static final List<String> GDPR_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB");

    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        // Never answers UNKNOWN, which the real enum also has; a locale with no country gives an
        // empty code, which comes out as OTHER.
        return GDPR_COUNTRIES.contains(countryCode)
                ? ConsentFlowUserGeography.GDPR : ConsentFlowUserGeography.OTHER;
    }

    public enum ConsentFlowUserGeography {
        GDPR,
        OTHER
    }
}
