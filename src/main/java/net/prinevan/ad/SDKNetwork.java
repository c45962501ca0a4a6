/*
 * Declares public string constants naming per-network configuration entries, grouped by ad
 * network; each value is the literal key text. The class has no behavior and no instance state.
 */
package net.prinevan.ad;

/**
 * SDK configuration
 *
 */
public class SDKNetwork {

    /**
     * Admob: ad publisher ID
     */
    public static final String ADMOB_AD_PUBLISHER_ID = "ADMOB_PUBLISHER_ID";

    /**
     * Youmi：APP ID
     */
    public static final String YOUMI_APP_ID = "YOUMI_APP_ID";

    /**
     * Youmi：APP key
     */
    public static final String YOUMI_APP_SEC = "YOUMI_APP_SEC";

    /**
     * Wooboo: PID
     */
    public static final String Wooboo_PID = "Wooboo_PID";
    /**
     * Wooboo: Market ID
     */
    public static final String Wooboo_Market_ID = "Market_ID";

    /**
     * Adwo: PID
     */
    public static final String Adwo_PID = "Adwo_PID";

    /**
     * Unlike the keys above, these have no Javadoc; the constant name gives the network and the
     * value the exact key text.
     */
    public static final String DOMOB_PID = "DOMOB_PID";

    public static final String WIYUN_AD_ID = "WIYUN_AD_ID";

    public static final String WAPS_ID = "WAPS_ID";

    /**
     * The value is the bare "APP_ID", without a network prefix, unlike most other keys here.
     */
    public static final String SMART_APP_ID = "APP_ID";

    public static final String SMART_AD_POSITION = "SMART_AD_POSITION";

    public static final String MILLENNIAL_APP_ID = "MILLENNIAL_APP_ID";

    /**
     * The value is a dotted name rather than the constant's own name.
     */
    public static final String MOBCLIX_APP_ID = "com.mobclix.APPLICATION_ID";

    /**
     * Lowercase value, so a lookup must match "madvertise_site_token" exactly.
     */
    public static final String MADVERTISE_TOKEN = "madvertise_site_token";

    public static final String INMOBI_APP_ID = "Inmobi_App_ID";

    /**
     * Nexage needs two entries, a DCN and a mediation URL, under these keys.
     */
    public static final String NEXAGE_DCN = "NEXAGE_DCN";
    public static final String NEXAGE_MEDIATION_URL = "NEXAGE_MEDIATION_URL";

    /**
     * The MoPub ad unit key; MoPubAdapter is created for sdk code 1001 in BaseAdapter.
     */
    public static final String MOPUB_UNIT_ID = "MOPUB_UNIT_ID";
    
    /**
     *  adlayout sdkKey
     */
    public static final String AD_LAYOUT_SDK_KEY = "AD_LAYOUT_SDK_KEY";

    /**
     *  APK exchange key
     */
    public static final String APK_EXCHAGEN_KEY = "APK_EXCHANGE_KEY";
    
    /**
     * JA
     */

    public static final String LEADBOLT_SECTION_ID = "Leadbolt_Section_Id";
    /**
     * These keys sit under the JA heading above together with the Leadbolt one.
     */
    public static final String GREYSTRIPE_ID = "GREYSTRIPE_ID";
    public static final String RHYTHM_ID = "RHYTHM_ID";
    public static final String MEDIALETS_ID = "MEDIALETS_ID";
    /**
     * AdMarvel has separate keys for the partner and for the interstitial and banner site ids.
     */
    public static final String ADMARVEL_PARTNER_ID = "ADMARVEL_PARTNER_ID";
    public static final String ADMARVEL_INTER_SITE_ID = "ADMARVEL_INTER_SITE_ID";
    public static final String ADMARVEL_BANNER_SITE_ID = "ADMARVEL_BANNER_SITE_ID";
    /**
     * Values here mix case and hyphens, such as "i-mobile_mid", so they must be used exactly as
     * written.
     */
    public static final String JA_AMOAD_ID = "amoad_ID";
    public static final String JA_I_MOBILE_PUBLISHER_ID = "i-mobile_Publisher_ID";
    public static final String JA_I_MOBILE_MID = "i-mobile_mid";
    public static final String JA_I_MOBILE_ASID = "i-mobile_asid";
    /**
     * The Adlantis publisher key; JaAdlantisAdapter is created for sdk code 1004 in BaseAdapter.
     */
    public static final String JA_ADLANTIS_PUBLISHER_ID = "Adlantis_Publisher_ID";
}
