/*
 * String constants for ad setup: two placement ids, plus keys naming an ad type and AdMob banner
 * and interstitial formats.
 */
package bravetor.pipmirror.constants;

public class AppConstants {

    public static final String FB_BANNER = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String FB_INTERSTITIAL = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String AD_TYPE = "ad_type";
    public static String ADMOB_INTERSTITIAL = "admobinterstitial";
    public static String ADMOB_BANNER = "admobbanner";
}
