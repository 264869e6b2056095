/*
 * Wraps the package restriction part of a response, which Gson maps from "restrict_package" into
 * RestrictPackageBean with its res_status and message. isLimit reduces that status to a single
 * boolean.
 */
package com.zg.fusion.bean.user;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 分包限制结果
 */
public class FusionPackageLimitResult {

    @SerializedName("restrict_package")
    private RestrictPackageBean restrictPackage;

    public RestrictPackageBean getRestrictPackage() {
        return restrictPackage;
    }

    public boolean isLimit() {
        // True only when the nested object exists and res_status equals exactly "1"; a missing
        // object, a null status, "0" or " 1" all give false.
        return getRestrictPackage() != null && Objects.equals(getRestrictPackage().getResStatus(), "1");
    }

    public void setRestrictPackage(RestrictPackageBean restrictPackage) {
        this.restrictPackage = restrictPackage;
    }

    public static class RestrictPackageBean {

        @SerializedName("res_status")
        private String resStatus;
        @SerializedName("message")
        private String message;

        public String getResStatus() {
            return resStatus;
        }

        public void setResStatus(String resStatus) {
            this.resStatus = resStatus;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
