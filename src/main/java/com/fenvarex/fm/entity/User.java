/*
 * Models a user result and its session, and persists it as a JSON string in the app's default
 * shared preferences under one key, "useInfo": saveUserInfo writes that key, cleanUserInfo clears
 * it and getUserInfo reads it back through JsonUtils with a Gson TypeToken. toJson turns any
 * object into JSON with a default Gson, giving the kind of string saveUserInfo stores. User,
 * UserEntity and SessionEntity also implement Parcelable so they can be passed between Android
 * components. Each writeToParcel writes fields in a fixed order, and the matching protected
 * constructor reads them back in that same order. The outer User parcels its two nested objects
 * with writeParcelable, so their own CREATOR fields rebuild them.
 */
package com.fenvarex.fm.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.fm.utils.JsonUtils;
import com.fenvarex.fm.utils.KLog;

public class User implements Parcelable {

    private String version;
    private int resultCode;
    private String desc;
    /**
     * Either nested object may be null; writeParcelable and readParcelable accept null, so a User
     * without user or session still survives a trip through a Parcel.
     */
    private UserEntity user;
    private SessionEntity session;

    /**
     * Does nothing when context or userJson is null, so a previously saved value stays in place.
     * The string is stored as given and is not checked to be valid JSON.
     */
    public static void saveUserInfo(Context context, String userJson) {
        if (context != null && userJson != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("useInfo", userJson).commit();
        }
    }

    /**
     * Context must be non-null, since unlike saveUserInfo there is no check. Putting null for a
     * string key removes that key, and commit writes synchronously, so a getUserInfo call right
     * after finds no stored string.
     */
    public static void cleanUserInfo(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("useInfo", null).commit();
    }

    /**
     * Reads the string written by saveUserInfo, or null if none is stored, and passes it to
     * JsonUtils.fromJson; the anonymous TypeToken subclass captures User as the target type. The
     * log line runs on every call, whatever the parse gives.
     */
    public static User getUserInfo(Context context) {
        String useInfo = PreferenceManager.getDefaultSharedPreferences(context).getString("useInfo", null);
        User user =JsonUtils.fromJson(useInfo, new TypeToken<User>() {
        });

        KLog.d("getUserInfo");
        return user;
    }

    /**
     * Builds a fresh Gson with default settings on each call, so null fields are left out of the
     * output and no custom adapters apply. For example, User.toJson(user) produces a string that
     * saveUserInfo(context, ...) can store for getUserInfo to read.
     */
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }

    public String getVersion() {
        return version;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public UserEntity getUser() {
        return user;
    }

    public SessionEntity getSession() {
        return session;
    }

    /**
     * Zero means none of the written values carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: the Parcel constructor below must read the same types in
     * the same order, or every later field reads the wrong bytes. Adding a field means adding a
     * write here and a read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeInt(this.resultCode);
        dest.writeString(this.desc);
        // writeParcelable records the object's class name before its fields and accepts null,
        // which is why no null checks are needed here.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.session, flags);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-arg one; it gives
     * an empty User to fill with setters.
     */
    public User() {
    }

    protected User(Parcel in) {
        this.version = in.readString();
        this.resultCode = in.readInt();
        this.desc = in.readString();
        // The class loader lets readParcelable find UserEntity.CREATOR from the recorded class
        // name; a null written value comes back as null.
        this.user = in.readParcelable(UserEntity.class.getClassLoader());
        this.session = in.readParcelable(SessionEntity.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name when rebuilding a User from a Parcel; newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Account details inside a User; it is Parcelable so the whole User can be written to a
     * Parcel.
     */
    public static class UserEntity implements Parcelable {

        private int mowuserId;
        private String mowuserName;
        private String mowuserPwd;
        private String mowuserImei;
        private String mowuserCellphoneType;
        private long mowuserRegTime;
        private String mowuserNikeName;
        private String mowuserPersonImg;
        private String mowuserCellphone;
        private int mowuserCity;
        private int mowuserSex;
        private String mowuserQq;
        private String mowuserWeixin;
        private String mowuserWeibo;
        private String sessionId;
        private String interests;
        /**
         * Both are typed Object and hold any value set on them; neither is written to the Parcel,
         * so a copy rebuilt from a Parcel has both null.
         */
        private Object email;
        private Object binding;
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

        public void setEmail(Object email) {
            this.email = email;
        }

        public void setBinding(Object binding) {
            this.binding = binding;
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

        public Object getEmail() {
            return email;
        }

        public Object getBinding() {
            return binding;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eighteen non-Object fields in declaration order, and the constructor below
         * reads them in the same order, matching int, long and String calls type for type.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mowuserId);
            dest.writeString(this.mowuserName);
            dest.writeString(this.mowuserPwd);
            dest.writeString(this.mowuserImei);
            dest.writeString(this.mowuserCellphoneType);
            dest.writeLong(this.mowuserRegTime);
            dest.writeString(this.mowuserNikeName);
            dest.writeString(this.mowuserPersonImg);
            dest.writeString(this.mowuserCellphone);
            dest.writeInt(this.mowuserCity);
            dest.writeInt(this.mowuserSex);
            dest.writeString(this.mowuserQq);
            dest.writeString(this.mowuserWeixin);
            dest.writeString(this.mowuserWeibo);
            dest.writeString(this.sessionId);
            dest.writeString(this.interests);
            dest.writeLong(this.loginTime);
            dest.writeString(this.version);
        }

        /**
         * The only constructor UserEntity declares, and it is protected, so code outside this
         * package and its subclasses cannot call new UserEntity().
         */
        protected UserEntity(Parcel in) {
            this.mowuserId = in.readInt();
            this.mowuserName = in.readString();
            this.mowuserPwd = in.readString();
            this.mowuserImei = in.readString();
            this.mowuserCellphoneType = in.readString();
            this.mowuserRegTime = in.readLong();
            this.mowuserNikeName = in.readString();
            this.mowuserPersonImg = in.readString();
            this.mowuserCellphone = in.readString();
            this.mowuserCity = in.readInt();
            this.mowuserSex = in.readInt();
            this.mowuserQq = in.readString();
            this.mowuserWeixin = in.readString();
            this.mowuserWeibo = in.readString();
            this.sessionId = in.readString();
            this.interests = in.readString();
            this.loginTime = in.readLong();
            this.version = in.readString();
        }

        public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
            @Override
            public UserEntity createFromParcel(Parcel source) {
                return new UserEntity(source);
            }

            @Override
            public UserEntity[] newArray(int size) {
                return new UserEntity[size];
            }
        };
    }

    /**
     * Session record nested in User, parcelled as four fields: two ints, a String and a long.
     */
    public static class SessionEntity implements Parcelable {

        private int mowsessionId;
        private int userId;
        private String mowsessionCode;
        private long createTime;

        public void setMowsessionId(int mowsessionId) {
            this.mowsessionId = mowsessionId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setMowsessionCode(String mowsessionCode) {
            this.mowsessionCode = mowsessionCode;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getMowsessionId() {
            return mowsessionId;
        }

        public int getUserId() {
            return userId;
        }

        public String getMowsessionCode() {
            return mowsessionCode;
        }

        public long getCreateTime() {
            return createTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes int, int, String, long in that order; the constructor below must read in that
         * same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mowsessionId);
            dest.writeInt(this.userId);
            dest.writeString(this.mowsessionCode);
            dest.writeLong(this.createTime);
        }

        /**
         * As with UserEntity, this is the only constructor declared, so there is no public no-arg
         * one.
         */
        protected SessionEntity(Parcel in) {
            this.mowsessionId = in.readInt();
            this.userId = in.readInt();
            this.mowsessionCode = in.readString();
            this.createTime = in.readLong();
        }

        public static final Parcelable.Creator<SessionEntity> CREATOR = new Parcelable.Creator<SessionEntity>() {
            @Override
            public SessionEntity createFromParcel(Parcel source) {
                return new SessionEntity(source);
            }

            @Override
            public SessionEntity[] newArray(int size) {
                return new SessionEntity[size];
            }
        };
    }
}
