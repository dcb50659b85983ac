/*
 * Models a JSON record made of a version, a result code, a description and three parts: an advert
 * block, a user block and a session block. The whole record is kept between runs as a JSON string
 * under the key "Loading" in the default SharedPreferences. saveLoading stores text the caller
 * already holds, and getLoading reads that text back and parses it with JsonUtils, so a save has
 * to come first for a read to find anything. The record can also cross an Android Parcel: the
 * advert and session parts go in as nested Parcelables, while the user part goes in as JSON text
 * and is parsed again on the way out.
 */
package com.fenvarex.fm.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.fenvarex.fm.utils.JsonUtils;
import com.fenvarex.fm.utils.KLog;

public class Loading implements Parcelable {

    private String version;
    private int resultCode;
    private String desc;
    private LoadingEntity loading;
    private UserEntity user;
    private SessionEntity session;

    /**
     * Stores the text exactly as given, without parsing it, so whatever is passed here is what
     * getLoading later parses. A null context or null text returns at once and leaves any earlier
     * stored value in place.
     */
    public static void saveLoading(Context mContext, String nanxiLoading) {
        if (mContext == null || nanxiLoading == null) return;
        // Replaces any value already under the same key; commit() writes to storage before
        // returning, so a getLoading right after this call reads the new text.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString("Loading", nanxiLoading).commit();
        KLog.d("saveLoading");
    }

    /**
     * Reads the same "Loading" key that saveLoading writes. When nothing has been saved yet,
     * getString returns its default null, and that null is what goes to JsonUtils.fromJson.
     */
    public static Loading getLoading(Context mContext) {
        // 读取SharePreferences内容
        String nanxiLoading = PreferenceManager.getDefaultSharedPreferences(mContext).getString("Loading", null);
        // The anonymous TypeToken subclass captures Loading as the target type handed to
        // JsonUtils.
        Loading loading = JsonUtils.fromJson(nanxiLoading,new TypeToken<Loading>(){});
        KLog.d("getLoading");
        return loading;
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

    public void setLoading(LoadingEntity loading) {
        this.loading = loading;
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

    /**
     * Shares the name getLoading with the static reader above, but this one takes no arguments and
     * returns the advert part of this object.
     */
    public LoadingEntity getLoading() {
        return loading;
    }

    public UserEntity getUser() {
        return user;
    }

    public SessionEntity getSession() {
        return session;
    }

    /**
     * Advert part of the record. It is Parcelable by itself, so the outer writeToParcel can write
     * it with writeParcelable.
     */
    public static class LoadingEntity implements Parcelable {
        /**
         * The Parcel framework looks this field up by the exact name CREATOR; createFromParcel
         * passes the Parcel to the protected constructor, which reads the fields in the order
         * writeToParcel wrote them.
         */
        public static final Creator<LoadingEntity> CREATOR = new Creator<LoadingEntity>() {
            @Override
            public LoadingEntity createFromParcel(Parcel source) {
                return new LoadingEntity(source);
            }

            @Override
            public LoadingEntity[] newArray(int size) {
                return new LoadingEntity[size];
            }
        };

        private int loadingAdvId;
        private int advType;
        private String advImgUrl;
        /**
         * The three forward URLs are typed Object, so their content depends on the data they are
         * filled from (a string, or a map when the JSON holds an object). They go into the Parcel
         * with writeValue, which takes each of those forms.
         */
        private Object advForwardUrl;
        private Object advForwardUrlIos;
        private Object advForwardUrlAndroid;
        private long publishDate;

        public void setLoadingAdvId(int loadingAdvId) {
            this.loadingAdvId = loadingAdvId;
        }

        public void setAdvType(int advType) {
            this.advType = advType;
        }

        public void setAdvImgUrl(String advImgUrl) {
            this.advImgUrl = advImgUrl;
        }

        public void setAdvForwardUrl(Object advForwardUrl) {
            this.advForwardUrl = advForwardUrl;
        }

        public void setAdvForwardUrlIos(Object advForwardUrlIos) {
            this.advForwardUrlIos = advForwardUrlIos;
        }

        public void setAdvForwardUrlAndroid(Object advForwardUrlAndroid) {
            this.advForwardUrlAndroid = advForwardUrlAndroid;
        }

        public void setPublishDate(long publishDate) {
            this.publishDate = publishDate;
        }

        public int getLoadingAdvId() {
            return loadingAdvId;
        }

        public int getAdvType() {
            return advType;
        }

        public String getAdvImgUrl() {
            return advImgUrl;
        }

        public Object getAdvForwardUrl() {
            return advForwardUrl;
        }

        public Object getAdvForwardUrlIos() {
            return advForwardUrlIos;
        }

        public Object getAdvForwardUrlAndroid() {
            return advForwardUrlAndroid;
        }

        public long getPublishDate() {
            return publishDate;
        }

        /**
         * Zero means the flattened form holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order of the writes is the wire format: loadingAdvId, advType, advImgUrl, the three
         * forward values, then publishDate. Adding, dropping or reordering a write without the
         * same change in the Parcel constructor shifts every later read onto the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.loadingAdvId);
            dest.writeInt(this.advType);
            dest.writeString(this.advImgUrl);
            // writeValue puts a type tag ahead of each value so readValue can rebuild a string, a
            // map or null; a value of a type Parcel cannot write makes this call throw.
            dest.writeValue(this.advForwardUrl);
            dest.writeValue(this.advForwardUrlIos);
            dest.writeValue(this.advForwardUrlAndroid);
            dest.writeLong(this.publishDate);
        }

        /**
         * Leaves every field at its default, zeros and nulls, until the setters fill them.
         */
        public LoadingEntity() {
        }

        protected LoadingEntity(Parcel in) {
            this.loadingAdvId = in.readInt();
            this.advType = in.readInt();
            this.advImgUrl = in.readString();
            // Each readValue consumes the type tag its matching writeValue put down, so these
            // three reads must stay in the same order as the three writes.
            this.advForwardUrl = in.readValue(LoadingEntity.class.getClassLoader());
            this.advForwardUrlIos = in.readValue(LoadingEntity.class.getClassLoader());
            this.advForwardUrlAndroid = in.readValue(LoadingEntity.class.getClassLoader());
            this.publishDate = in.readLong();
        }
    }

    /**
     * User part of the response. The session id is kept here as a plain string, separate from
     * SessionEntity. It is not Parcelable: it travels in a Parcel as its JSON text.
     */
    public static class UserEntity {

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
         * Typed Object like the forward values in LoadingEntity, so their runtime form follows the
         * parsed data. They never pass through writeValue, because this whole class crosses a
         * Parcel as JSON text.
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
    }

    /**
     * Session part, written to a Parcel as mowsessionId, userId, mowsessionCode, createTime.
     * Register has its own SessionEntity with the same four fields in another order, so a Parcel
     * written by one class cannot be read by the other's CREATOR.
     */
    public static class SessionEntity implements Parcelable {
        public static final Creator<SessionEntity> CREATOR = new Creator<SessionEntity>() {
            @Override
            public SessionEntity createFromParcel(Parcel source) {
                return new SessionEntity(source);
            }

            @Override
            public SessionEntity[] newArray(int size) {
                return new SessionEntity[size];
            }
        };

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
         * Int, int, string, long: the constructor below must read these same kinds in this same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mowsessionId);
            dest.writeInt(this.userId);
            dest.writeString(this.mowsessionCode);
            dest.writeLong(this.createTime);
        }

        public SessionEntity() {
        }

        /**
         * Mirrors writeToParcel above read for read; a mismatch would, for example, read the
         * string's bytes as userId.
         */
        protected SessionEntity(Parcel in) {
            this.mowsessionId = in.readInt();
            this.userId = in.readInt();
            this.mowsessionCode = in.readString();
            this.createTime = in.readLong();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lays out the outer record as six items: version, resultCode, desc, the advert part, the user
     * part as a string, then the session part. The Parcel constructor below reads them back in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeInt(this.resultCode);
        dest.writeString(this.desc);
        dest.writeParcelable(this.loading, 0);
        // The user part is turned into a string by User.toJson and read back by
        // JsonUtils.fromJson, so both sides have to agree on the JSON field names of UserEntity.
        dest.writeString(User.toJson(this.user));
        dest.writeParcelable(this.session, 0);
    }

    /**
     * Empty record; every part stays null and resultCode stays 0 until set.
     */
    public Loading() {
    }

    /**
     * Each Parcelable part is read with its own class's loader, so that part's CREATOR can be
     * located; the user part is read back from its JSON text.
     */
    protected Loading(Parcel in) {
        this.version = in.readString();
        this.resultCode = in.readInt();
        this.desc = in.readString();
        this.loading = in.readParcelable(LoadingEntity.class.getClassLoader());
        // Parses the string written by the matching writeString; the TypeToken names UserEntity as
        // the target type.
        this.user = JsonUtils.fromJson(in.readString(), new TypeToken<UserEntity>(){});
        this.session = in.readParcelable(SessionEntity.class.getClassLoader());
    }

    /**
     * The framework calls createFromParcel to rebuild a Loading; the nested advert and session
     * parts are rebuilt through their own CREATOR fields during the constructor's readParcelable
     * calls.
     */
    public static final Creator<Loading> CREATOR = new Creator<Loading>() {
        @Override
        public Loading createFromParcel(Parcel source) {
            return new Loading(source);
        }

        @Override
        public Loading[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new Loading[size];
        }
    };
}
