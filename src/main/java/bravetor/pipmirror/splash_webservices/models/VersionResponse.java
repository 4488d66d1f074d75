/*
 * Holds the version-check reply as Gson fills it by field name: status and ad_type as strings, and
 * a nested ads object with banner and interstitial entries.
 */
package bravetor.pipmirror.splash_webservices.models;

/**
 * Reply of the version check: status "true" when the posted version is current, and the ad
 * settings to use.
 */
public class VersionResponse {
    private String status;
    private String ad_type;
    /**
     * Null when the reply has no ads object.
     */
    private AdsBean ads;

    public String getStatus() {
        return status;
    }

    public String getAd_type() {
        return ad_type;
    }

    public AdsBean getAds() {
        return ads;
    }

    public static class AdsBean {
        private String banner_ad;
        private String interstitial_ad;

        public String getBanner_ad() {
            return banner_ad;
        }

        public String getInterstitial_ad() {
            return interstitial_ad;
        }
    }
}
