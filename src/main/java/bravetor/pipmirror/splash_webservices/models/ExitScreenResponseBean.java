/*
 * Holds the exit-screen reply as Gson fills it by field name: a status string and a list of
 * suggested apps. Each app has a name, an icon address and a store link.
 */
package bravetor.pipmirror.splash_webservices.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the exit screen: the suggested apps.
 */
public class ExitScreenResponseBean {
    private String status;
    /**
     * The list starts empty, so a reply without this key still gives an empty list rather than
     * null.
     */
    private List<YoumaylikeBean> youmaylike = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public List<YoumaylikeBean> getYoumaylike() {
        return youmaylike;
    }

    public static class YoumaylikeBean {
        private String app_name;
        private String app_icon;
        private String app_link;

        public String getApp_name() {
            return app_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_link() {
            return app_link;
        }
    }
}
