/*
 * Holds the user agreement payload read from JSON: a version, flags for showing the agreement and
 * the permission intro and for requesting permissions, the agreement text, its tip entries and a
 * permission block that lists each permission to request. There are no setters or constructors, so
 * every field is filled by the JSON parser and the field names must stay equal to the JSON keys.
 */
package com.zg.fusion.bean.agreement;

import java.util.List;

/**
 * 用户协议内容 (from ?ct=agreement&ac=get_agreement, its cache, or the asset zg_fusion/local_agreement.json)
 */
public class FusionAgreementContentBean {
    /**
     * A primitive, so a missing key reads as 0.
     */
    private long version;
    private boolean show_agreement;
    /**
     * Seconds between two remote checks; null checks every time.
     */
    private Long interval;
    private String content;
    private List<FusionAgreementTipItem> tips;
    /**
     * Null when the JSON has no permissions object.
     */
    private FusionPermissionBean permissions;
    private boolean show_permission_intro;
    private boolean request_permission;

    public long getVersion() {
        return version;
    }

    public boolean isShowAgreement() {
        return show_agreement;
    }

    /**
     * The boxed Long lets a missing interval stay null instead of becoming 0.
     */
    public Long getInterval() {
        return interval;
    }

    public String getContent() {
        return content;
    }

    public List<FusionAgreementTipItem> getTips() {
        return tips;
    }

    public FusionPermissionBean getPermissions() {
        return permissions;
    }

    public boolean isShowPermissionIntro() {
        return show_permission_intro;
    }

    public boolean isRequestPermission() {
        return request_permission;
    }

    /**
     * One tip entry with a name, an optional link and text.
     */
    public static class FusionAgreementTipItem {
        private String name;
        private String url;
        private String text;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }

    public static class FusionPermissionBean {
        private List<FusionPermissionItem> items;
        private String content;
        /**
         * Seconds before the permissions are asked again.
         */
        private long interval;

        public List<FusionPermissionItem> getItems() {
            return items;
        }

        public String getContent() {
            return content;
        }

        public long getInterval() {
            return interval;
        }
    }

    public static class FusionPermissionItem {
        /**
         * Android permission names, comma-joined.
         */
        private String real_name;
        private String des;
        private String title;
        private String icon_url;
        /**
         * An int resource id; it reads as 0 when the JSON leaves it out.
         */
        private int icon_res;

        /**
         * Returns the raw comma-joined string; nothing here splits it.
         */
        public String getRealName() {
            return real_name;
        }

        public String getDes() {
            return des;
        }

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return icon_url;
        }

        public int getIconRes() {
            return icon_res;
        }
    }
}
