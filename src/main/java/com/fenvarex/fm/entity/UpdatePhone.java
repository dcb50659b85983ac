/*
 * Holds a result with a description, a numeric result code, a version string and one nested
 * UserEntity carrying account details. Every member is a bare field with a paired setter and
 * getter, with no checks, defaults or derived values, so each field keeps the Java default of
 * null, 0 or 0L until its setter runs. The UserEntity here is a separate type from
 * User.UserEntity: it has the same fields except email and binding, and it does not implement
 * Parcelable, so it cannot be written to a Parcel as is.
 */
package com.fenvarex.fm.entity;

public class UpdatePhone {

    private String desc;
    private int resultCode;
    /**
     * Null when unset; getUser hands back this same reference, so changes made through it show up
     * in this object.
     */
    private UserEntity user;
    /**
     * Independent of the version field inside UserEntity; setting one never updates the other.
     */
    private String version;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public UserEntity getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Account details attached to the result; all fields, including mowuserPwd, are stored exactly
     * as set, and no field is masked or cleared by this class.
     */
    public static class UserEntity {

        private int mowuserId;
        private String mowuserName;
        private String mowuserPwd;
        private String mowuserImei;
        private String mowuserCellphoneType;
        /**
         * Held as a long so values above the int range fit; loginTime below is a long for the same
         * reason.
         */
        private long mowuserRegTime;
        private String mowuserNikeName;
        private String mowuserPersonImg;
        private String mowuserCellphone;
        /**
         * City and sex are plain ints with no range check, so any int is accepted, and 0 is what a
         * getter returns when the setter never ran.
         */
        private int mowuserCity;
        private int mowuserSex;
        private String mowuserQq;
        private String mowuserWeixin;
        private String mowuserWeibo;
        /**
         * Stored as its own string; nothing in this class ties it to any other field or object.
         */
        private String sessionId;
        private String interests;
        private long loginTime;
        private String version;

        public void setMowuserId(int mowuserId) {
            this.mowuserId = mowuserId;
        }

        public void setMowuserName(String mowuserName) {
            this.mowuserName = mowuserName;
        }

        public void setMowuserPwd(String mowuserPwd) {
            this.mowuserPwd = mowuserPwd;
        }

        public void setMowuserImei(String mowuserImei) {
            this.mowuserImei = mowuserImei;
        }

        public void setMowuserCellphoneType(String mowuserCellphoneType) {
            this.mowuserCellphoneType = mowuserCellphoneType;
        }

        public void setMowuserRegTime(long mowuserRegTime) {
            this.mowuserRegTime = mowuserRegTime;
        }

        public void setMowuserNikeName(String mowuserNikeName) {
            this.mowuserNikeName = mowuserNikeName;
        }

        public void setMowuserPersonImg(String mowuserPersonImg) {
            this.mowuserPersonImg = mowuserPersonImg;
        }

        public void setMowuserCellphone(String mowuserCellphone) {
            this.mowuserCellphone = mowuserCellphone;
        }

        public void setMowuserCity(int mowuserCity) {
            this.mowuserCity = mowuserCity;
        }

        public void setMowuserSex(int mowuserSex) {
            this.mowuserSex = mowuserSex;
        }

        public void setMowuserQq(String mowuserQq) {
            this.mowuserQq = mowuserQq;
        }

        public void setMowuserWeixin(String mowuserWeixin) {
            this.mowuserWeixin = mowuserWeixin;
        }

        public void setMowuserWeibo(String mowuserWeibo) {
            this.mowuserWeibo = mowuserWeibo;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setInterests(String interests) {
            this.interests = interests;
        }

        public void setLoginTime(long loginTime) {
            this.loginTime = loginTime;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getMowuserId() {
            return mowuserId;
        }

        public String getMowuserName() {
            return mowuserName;
        }

        public String getMowuserPwd() {
            return mowuserPwd;
        }

        public String getMowuserImei() {
            return mowuserImei;
        }

        public String getMowuserCellphoneType() {
            return mowuserCellphoneType;
        }

        public long getMowuserRegTime() {
            return mowuserRegTime;
        }

        public String getMowuserNikeName() {
            return mowuserNikeName;
        }

        public String getMowuserPersonImg() {
            return mowuserPersonImg;
        }

        public String getMowuserCellphone() {
            return mowuserCellphone;
        }

        public int getMowuserCity() {
            return mowuserCity;
        }

        public int getMowuserSex() {
            return mowuserSex;
        }

        public String getMowuserQq() {
            return mowuserQq;
        }

        public String getMowuserWeixin() {
            return mowuserWeixin;
        }

        public String getMowuserWeibo() {
            return mowuserWeibo;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getInterests() {
            return interests;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public String getVersion() {
            return version;
        }
    }
}
