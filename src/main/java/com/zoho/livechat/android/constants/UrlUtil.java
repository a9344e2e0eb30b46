/*
 * Builds the service URL and the server host. The livechat_domain system property wins when it is
 * set; otherwise the chosen data center's host is used, and that starts as US.
 */
package com.zoho.livechat.android.constants;

/**
 * The chat service's address: the data center's host, or the "livechat_domain" system property
 * (a full URL, or a domain name such as localzoho).
 */
public class UrlUtil {

    public enum DataCenter {
        US("salesiq.zoho.com"),
        EU("salesiq.zoho.eu"),
        CN("salesiq.zoho.com.cn"),
        IN("salesiq.zoho.in"),
        AU("salesiq.zoho.com.au"),
        FUJI_STAGE("salesiq.fujixerox.zoho.com"),
        FUJI_PRODUCTION("salesiq.fujixerox.com");

        private final String host;

        DataCenter(String host) {
            this.host = host;
        }
    }

    /**
     * Static, so one data center applies to the whole process until setDataCenter changes it.
     */
    private static DataCenter dataCenter = DataCenter.US;

    public static void setDataCenter(DataCenter dataCenter) {
        UrlUtil.dataCenter = dataCenter;
    }

    public static String getServiceUrl() {
        String domain = System.getProperty("livechat_domain");
        if (domain != null && domain.startsWith("http")) {
            return domain;
        }
        return "https://" + getServerDomain();
    }

    public static String getServerDomain() {
        String domain = System.getProperty("livechat_domain");
        if (domain == null) {
            return dataCenter.host;
        }
        if (domain.startsWith("http")) {
            return domain.substring(domain.indexOf("://") + 3);
        }
        // A bare name is wrapped, so "example" gives "salesiq.example.com".
        return "salesiq." + domain + ".com";
    }

    public static String getOperatorImageUrl(String operatorId) {
        // The operator id is appended as it is, after the screen name from LiveChatUtil.
        return getServiceUrl() + "/" + com.zoho.livechat.android.utils.LiveChatUtil.getScreenName() + "/downloadoperatorphoto.ls?operatorid=" + operatorId;
    }
}
