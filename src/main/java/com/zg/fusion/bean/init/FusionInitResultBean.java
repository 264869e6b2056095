/*
 * Holds the init response as Gson deserializes it, with each field bound by its SerializedName key
 * and two nested static beans for the init_notice and restrict_package objects. Getters and
 * setters only read and write fields, with no checks or conversion. A key missing from the JSON
 * leaves its field at the Java default: null for the String, Integer, Boolean and Object fields,
 * and false for callbackWithData. Values such as is_register and is_debug stay Strings, so callers
 * compare the exact text.
 */
package com.zg.fusion.bean.init;

import com.google.gson.annotations.SerializedName;

public class FusionInitResultBean {

    @SerializedName("tf_planid")
    private String tfPlanid;

    @SerializedName("tf_pfname")
    private String tfPfname;

    @SerializedName("package_id")
    private String packageId;

    /**
     * Gson's String adapter also accepts JSON numbers and booleans, so "is_register": 1 is stored
     * as "1" and true as "true"; a comparison must match that text.
     */
    @SerializedName("is_register")
    private String isRegister;

    @SerializedName("is_debug")
    private String isDebug;

    /**
     * Null when the response has no init_notice, so read it only after a null check.
     */
    @SerializedName("init_notice")
    private InitNoticeBean initNotice;

    /**
     * Null when restrict_package is absent; check before reading its status or message.
     */
    @SerializedName("restrict_package")
    private RestrictPackageBean restrictPackage;

    @SerializedName("pay_url")
    private String payUrl;

    @SerializedName("kefu_info")
    private String kefuInfo;

    /**
     * Gson creates the bean through its no-arg constructor and sets only the keys it finds, so a
     * missing callback_with_data keeps this false.
     */
    @SerializedName("callback_with_data")
    private boolean callbackWithData = false;


    public String getTfPlanid() {
        return tfPlanid;
    }

    public void setTfPlanid(String tfPlanid) {
        this.tfPlanid = tfPlanid;
    }

    public String getTfPfname() {
        return tfPfname;
    }

    public void setTfPfname(String tfPfname) {
        this.tfPfname = tfPfname;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public String getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(String isDebug) {
        this.isDebug = isDebug;
    }

    public InitNoticeBean getInitNotice() {
        return initNotice;
    }

    public void setInitNotice(InitNoticeBean initNotice) {
        this.initNotice = initNotice;
    }

    public RestrictPackageBean getRestrictPackage() {
        return restrictPackage;
    }

    public void setRestrictPackage(RestrictPackageBean restrictPackage) {
        this.restrictPackage = restrictPackage;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getKefuInfo() {
        return kefuInfo;
    }

    public void setKefuInfo(String kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    public boolean isCallbackWithData() {
        return callbackWithData;
    }

    public void setCallbackWithData(boolean callbackWithData) {
        this.callbackWithData = callbackWithData;
    }

    /**
     * Nested object read from restrict_package, holding a status number and a message text.
     */
    public static class RestrictPackageBean {

        @SerializedName("res_status")
        private Integer resStatus;

        @SerializedName("message")
        private String message;

        /**
         * Boxed, so an absent res_status returns null rather than 0; assigning the result to an
         * int would throw a NullPointerException, so check for null or compare with equals.
         */
        public Integer getResStatus() {
            return resStatus;
        }

        public void setResStatus(Integer resStatus) {
            this.resStatus = resStatus;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Nested object read from init_notice. Its Object-typed fields take whatever JSON shape
     * arrives: Gson turns a string into a String, a number into a Double, an object into a
     * LinkedTreeMap and an array into an ArrayList. For example, "image": 3 is read back as Double
     * 3.0.
     */
    public static class InitNoticeBean {

        @SerializedName("channel")
        private String channel;
        @SerializedName("game_id")
        private String gameId;
        @SerializedName("type_id")
        private String typeId;
        /**
         * start_time and end_time stay as raw text; this bean does no date parsing.
         */
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        @SerializedName("game_version")
        private String gameVersion;
        @SerializedName("content")
        private Object content;
        @SerializedName("align")
        private String align;
        @SerializedName("image")
        private Object image;
        @SerializedName("image_land")
        private Object imageLand;
        @SerializedName("url")
        private Object url;
        @SerializedName("url_type")
        private Object urlType;
        @SerializedName("template_type")
        private Object templateType;
        @SerializedName("is_appointment")
        private String isAppointment;
        @SerializedName("notice_cfg")
        private String noticeCfg;
        /**
         * Boxed Boolean, so a missing isban is null rather than false.
         */
        @SerializedName("isban")
        private Boolean isban;
        @SerializedName("title")
        private Object title;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getGameVersion() {
            return gameVersion;
        }

        public void setGameVersion(String gameVersion) {
            this.gameVersion = gameVersion;
        }

        /**
         * Returns the raw deserialized value, so use instanceof before casting because its type
         * depends on the JSON sent.
         */
        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public String getAlign() {
            return align;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        public Object getImage() {
            return image;
        }

        public void setImage(Object image) {
            this.image = image;
        }

        public Object getImageLand() {
            return imageLand;
        }

        public void setImageLand(Object imageLand) {
            this.imageLand = imageLand;
        }

        public Object getUrl() {
            return url;
        }

        public void setUrl(Object url) {
            this.url = url;
        }

        public Object getUrlType() {
            return urlType;
        }

        public void setUrlType(Object urlType) {
            this.urlType = urlType;
        }

        public Object getTemplateType() {
            return templateType;
        }

        public void setTemplateType(Object templateType) {
            this.templateType = templateType;
        }

        public String getIsAppointment() {
            return isAppointment;
        }

        public void setIsAppointment(String isAppointment) {
            this.isAppointment = isAppointment;
        }

        public String getNoticeCfg() {
            return noticeCfg;
        }

        public void setNoticeCfg(String noticeCfg) {
            this.noticeCfg = noticeCfg;
        }

        /**
         * May return null; a condition such as if (getIsban()) throws when the key was absent, so
         * prefer Boolean.TRUE.equals.
         */
        public Boolean getIsban() {
            return isban;
        }

        public void setIsban(Boolean isban) {
            this.isban = isban;
        }

        /**
         * Like content, the title can be a String, a map or a number depending on the response.
         */
        public Object getTitle() {
            return title;
        }

        public void setTitle(Object title) {
            this.title = title;
        }
    }
}
