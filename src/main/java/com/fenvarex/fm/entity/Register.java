/*
 * Models a JSON record with a description, a result code, a version, a session part and a user
 * part, and lets the whole tree cross an Android Parcel. Unlike Loading, where the user part
 * travels as JSON text, both nested parts here are Parcelable themselves. writeToParcel flattens
 * each one in place with writeParcelable, and the Parcel constructor rebuilds each one through its
 * own CREATOR. Each Parcelable class here keeps one rule: its Parcel constructor reads fields in
 * exactly the order its writeToParcel writes them.
 */
package com.fenvarex.fm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Register  implements Parcelable {

    private String desc;
    private int resultCode;
    private SessionEntity session;
    private UserEntity user;
    private String version;

    /**
     * session and user are appended through their own toString, and neither nested class here
     * overrides it, so they print as class name and hash code rather than their fields; a null
     * part prints as null.
     */
    @Override
    public String toString() {
        return "Register{" +
                "desc='" + desc + '\'' +
                ", resultCode=" + resultCode +
                ", session=" + session +
                ", user=" + user +
                ", version='" + version + '\'' +
                '}';
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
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

    public SessionEntity getSession() {
        return session;
    }

    public UserEntity getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Session part, written to a Parcel as createTime, mowsessionCode, mowsessionId, userId.
     * Loading.SessionEntity holds the same four fields but writes mowsessionId first, so the two
     * classes are not interchangeable on a Parcel even though their fields match.
     */
    public static class SessionEntity implements Parcelable {
        public static final Creator<SessionEntity> CREATOR = new Creator<SessionEntity>() {
            @Override
            public SessionEntity createFromParcel(Parcel in) {
                return new SessionEntity(in);
            }

            @Override
            public SessionEntity[] newArray(int size) {
                return new SessionEntity[size];
            }
        };

        private long createTime;
        private String mowsessionCode;
        private int mowsessionId;
        private int userId;

        /**
         * The only constructor, and it takes a Parcel; with no no-arg constructor, code outside
         * this package and its subclasses cannot create one with new.
         */
        protected SessionEntity(Parcel in) {
            createTime = in.readLong();
            mowsessionCode = in.readString();
            mowsessionId = in.readInt();
            userId = in.readInt();
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setMowsessionCode(String mowsessionCode) {
            this.mowsessionCode = mowsessionCode;
        }

        public void setMowsessionId(int mowsessionId) {
            this.mowsessionId = mowsessionId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getMowsessionCode() {
            return mowsessionCode;
        }

        public int getMowsessionId() {
            return mowsessionId;
        }

        public int getUserId() {
            return userId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirror of the constructor above: long, string, int, int. Changing a field's type here,
         * say mowsessionId from int to long, also changes how many bytes it takes, so the matching
         * read has to change with it.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(createTime);
            parcel.writeString(mowsessionCode);
            parcel.writeInt(mowsessionId);
            parcel.writeInt(userId);
        }
    }

    /**
     * User part, Parcelable field by field. Compared with Loading.UserEntity it has no email or
     * binding fields, and it crosses a Parcel as typed values instead of as JSON text.
     */
    public static class UserEntity implements Parcelable {

        private String interests;
        private long loginTime;
        private String mowuserCellphone;
        private String mowuserCellphoneType;
        private int mowuserCity;
        private int mowuserId;
        private String mowuserImei;
        private String mowuserName;
        private String mowuserNikeName;
        private String mowuserPersonImg;
        private String mowuserPwd;
        private String mowuserQq;
        private long mowuserRegTime;
        private int mowuserSex;
        private String mowuserWeibo;
        private String mowuserWeixin;
        private String sessionId;
        private String version;

        /**
         * Reads eighteen values in the order writeToParcel writes them. Strings, longs and ints
         * are interleaved, so a reorder in either place misreads from that point on; swapping
         * interests and loginTime, for example, would read a string's bytes as a long.
         */
        protected UserEntity(Parcel in) {
            interests = in.readString();
            loginTime = in.readLong();
            mowuserCellphone = in.readString();
            mowuserCellphoneType = in.readString();
            mowuserCity = in.readInt();
            mowuserId = in.readInt();
            mowuserImei = in.readString();
            mowuserName = in.readString();
            mowuserNikeName = in.readString();
            mowuserPersonImg = in.readString();
            mowuserPwd = in.readString();
            mowuserQq = in.readString();
            mowuserRegTime = in.readLong();
            mowuserSex = in.readInt();
            mowuserWeibo = in.readString();
            mowuserWeixin = in.readString();
            sessionId = in.readString();
            version = in.readString();
        }

        /**
         * Register's constructor finds this field by the name CREATOR through UserEntity's class
         * loader.
         */
        public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
            @Override
            public UserEntity createFromParcel(Parcel in) {
                return new UserEntity(in);
            }

            @Override
            public UserEntity[] newArray(int size) {
                return new UserEntity[size];
            }
        };

        public void setInterests(String interests) {
            this.interests = interests;
        }

        public void setLoginTime(long loginTime) {
            this.loginTime = loginTime;
        }

        public void setMowuserCellphone(String mowuserCellphone) {
            this.mowuserCellphone = mowuserCellphone;
        }

        public void setMowuserCellphoneType(String mowuserCellphoneType) {
            this.mowuserCellphoneType = mowuserCellphoneType;
        }

        public void setMowuserCity(int mowuserCity) {
            this.mowuserCity = mowuserCity;
        }

        public void setMowuserId(int mowuserId) {
            this.mowuserId = mowuserId;
        }

        public void setMowuserImei(String mowuserImei) {
            this.mowuserImei = mowuserImei;
        }

        public void setMowuserName(String mowuserName) {
            this.mowuserName = mowuserName;
        }

        public void setMowuserNikeName(String mowuserNikeName) {
            this.mowuserNikeName = mowuserNikeName;
        }

        public void setMowuserPersonImg(String mowuserPersonImg) {
            this.mowuserPersonImg = mowuserPersonImg;
        }

        public void setMowuserPwd(String mowuserPwd) {
            this.mowuserPwd = mowuserPwd;
        }

        public void setMowuserQq(String mowuserQq) {
            this.mowuserQq = mowuserQq;
        }

        public void setMowuserRegTime(long mowuserRegTime) {
            this.mowuserRegTime = mowuserRegTime;
        }

        public void setMowuserSex(int mowuserSex) {
            this.mowuserSex = mowuserSex;
        }

        public void setMowuserWeibo(String mowuserWeibo) {
            this.mowuserWeibo = mowuserWeibo;
        }

        public void setMowuserWeixin(String mowuserWeixin) {
            this.mowuserWeixin = mowuserWeixin;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getInterests() {
            return interests;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public String getMowuserCellphone() {
            return mowuserCellphone;
        }

        public String getMowuserCellphoneType() {
            return mowuserCellphoneType;
        }

        public int getMowuserCity() {
            return mowuserCity;
        }

        public int getMowuserId() {
            return mowuserId;
        }

        public String getMowuserImei() {
            return mowuserImei;
        }

        public String getMowuserName() {
            return mowuserName;
        }

        public String getMowuserNikeName() {
            return mowuserNikeName;
        }

        public String getMowuserPersonImg() {
            return mowuserPersonImg;
        }

        public String getMowuserPwd() {
            return mowuserPwd;
        }

        public String getMowuserQq() {
            return mowuserQq;
        }

        public long getMowuserRegTime() {
            return mowuserRegTime;
        }

        public int getMowuserSex() {
            return mowuserSex;
        }

        public String getMowuserWeibo() {
            return mowuserWeibo;
        }

        public String getMowuserWeixin() {
            return mowuserWeixin;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The same eighteen fields in the same order as the constructor; the parameter i carries
         * the flags and is not read.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(interests);
            parcel.writeLong(loginTime);
            parcel.writeString(mowuserCellphone);
            parcel.writeString(mowuserCellphoneType);
            parcel.writeInt(mowuserCity);
            parcel.writeInt(mowuserId);
            parcel.writeString(mowuserImei);
            parcel.writeString(mowuserName);
            parcel.writeString(mowuserNikeName);
            parcel.writeString(mowuserPersonImg);
            parcel.writeString(mowuserPwd);
            parcel.writeString(mowuserQq);
            parcel.writeLong(mowuserRegTime);
            parcel.writeInt(mowuserSex);
            parcel.writeString(mowuserWeibo);
            parcel.writeString(mowuserWeixin);
            parcel.writeString(sessionId);
            parcel.writeString(version);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout: desc, resultCode, session, user, version. The incoming flags pass straight to the
     * nested writes. A null session or user still takes a slot, so the reads in the constructor
     * stay aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeInt(this.resultCode);
        dest.writeParcelable(this.session, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.version);
    }

    /**
     * Empty record; both parts stay null and resultCode stays 0 until set.
     */
    public Register() {
    }

    /**
     * Reads back the five items in write order; each nested part is rebuilt with the loader of its
     * own nested class, where its CREATOR is declared.
     */
    protected Register(Parcel in) {
        this.desc = in.readString();
        this.resultCode = in.readInt();
        this.session = in.readParcelable(SessionEntity.class.getClassLoader());
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.version = in.readString();
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor above; newArray returns an
     * array with every slot null.
     */
    public static final Parcelable.Creator<Register> CREATOR = new Parcelable.Creator<Register>() {
        @Override
        public Register createFromParcel(Parcel source) {
            return new Register(source);
        }

        @Override
        public Register[] newArray(int size) {
            return new Register[size];
        }
    };
}
