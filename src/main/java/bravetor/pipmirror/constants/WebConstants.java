/*
 * Base URL, path suffixes and app id for the web service; callers join the base with a suffix, as
 * InstanceIdService does for the token endpoint.
 */
package bravetor.pipmirror.constants;

public class WebConstants {

    public static final String beautyplus_xyz_Main_url = "http://api.example/service1/";
    public static final String beautyplus_xyz_STORE_FCM_TOKEN = "token/";
    public static final String APP_ID = "6";
    public static final String beautyplus_xyz_VERSION_URL = "version";
    public static final String beautyplus_xyz_EXIT_STATUS_URL = "exit_screen/";

    public WebConstants() {
    }
}
