/*
 * Builds request URLs for an audio service's HTTP API and passes each one to the shared
 * RequestManager, which reports the result to the caller's RequestListener. The request methods
 * follow one pattern: join a base URL with path or query values, issue a GET or a POST with a null
 * body, store the returned LoadControler in the single loadControler field, and, in all but
 * getTest, log the URL through KLog. Because each call overwrites that field, cancel() reaches
 * only the request started most recently. Only some free-text values pass through encode(); the
 * rest are joined in as given.
 */
package com.fenvarex.fm.manager;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestManager.RequestListener;
import com.fenvarex.fm.MoWangApplition;
import com.fenvarex.fm.utils.DeviceId;
import com.fenvarex.fm.utils.KLog;
import com.cynetec.jamendo.util.Helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Kept as one lazily created instance, so every caller shares the single loadControler field.
 */
public class ApiManager {
    /**
     * Stays null until the first getInstance() call creates it.
     */
    private static ApiManager Instance = null;
    /**
     * Handle of the latest request issued by any method here. Each call replaces it, and only
     * cancel() reads it.
     */
    private LoadControler loadControler;

    /**
     * The outer null check skips locking once the instance exists. The inner check runs under the
     * class lock and stops two threads that both saw null from each creating an instance.
     */
    public static ApiManager getInstance() {
        if (Instance == null) {
            synchronized (ApiManager.class) {
                if (Instance == null) {
                    Instance = new ApiManager();
                }
            }
        }
        return Instance;
    }

    public void getBannersList(RequestListener requestListener) {
        final String URL_BANNERS = "http://www.audio.example/api/banners/list";
        loadControler = RequestManager.getInstance().get(URL_BANNERS, requestListener, 1);
        KLog.d(URL_BANNERS);
    }

    public void getCommendedalbums(RequestListener requestListener, int pageSize, int pageNumber, String userid) {
        final String URL_COMMENDE = "http://www.audio.example/api/commendedalbums";
        // Example: pageSize 10, pageNumber 2 and userid "5" give
        // .../commendedalbums?pageSize=10&pageNumber=2&userId=5. A null userid is joined in as the
        // text "null".
        String CommendeUrl = URL_COMMENDE + "?pageSize=" + pageSize + "&pageNumber=" + pageNumber+"&userId="+userid;
        loadControler = RequestManager.getInstance().get(CommendeUrl, requestListener, 1);
        KLog.d(CommendeUrl);
    }

    public void getCommendedalbumsNew(RequestListener requestListener, int pageSize, int pageNumber, String categoryId) {
        final String URL_COMMENDE = "http://www.audio.example/api/albums/list";
        // Asks for the same albums/list endpoint as getCategoryDetialList, with the query keys in
        // a different order. categoryId is not encoded.
        String CommendeUrl = URL_COMMENDE + "?pageSize=" + pageSize + "&pageNumber=" + pageNumber + "&categoryId=" + categoryId;
        loadControler = RequestManager.getInstance().get(CommendeUrl, requestListener, 1);
        KLog.d(CommendeUrl);
    }


    public void getAlbumsDetial(RequestListener requestListener, int id, int pageSize, int pageNumber) {
         String URL_ALBUMS = "http://www.audio.example/api/albums/show/";
        // The album id is a path segment before the query string, so id 7 gives
        // .../albums/show/7?pageSize=...
        String albumsDetailsUrl = URL_ALBUMS + id+"?pageSize=" + pageSize + "&pageNumber=" + pageNumber;
        loadControler = RequestManager.getInstance().get(albumsDetailsUrl, requestListener, 1);
        KLog.d(albumsDetailsUrl);
    }
    public void getAlbumsDetialNew(RequestListener requestListener, int id, int pageSize, int pageNumber, int userId) {
        String URL_ALBUMS = "http://www.audio.example/api/albums/show/";
        String albumsDetailsUrl;
        // -1 means no user, and the userid key (lower-case here) is left out. Example: id 7,
        // pageSize 20, pageNumber 1 and userId 5 give
        // .../show/7?pageSize=20&pageNumber=1&userid=5. With -1 the URL ends at pageNumber=1.
        if(userId!=-1){
            albumsDetailsUrl = URL_ALBUMS + id + "?pageSize=" + pageSize + "&pageNumber=" + pageNumber +"&userid="+userId;
        }else{
            albumsDetailsUrl = URL_ALBUMS + id + "?pageSize=" + pageSize + "&pageNumber=" + pageNumber;
        }
        loadControler = RequestManager.getInstance().get(albumsDetailsUrl, requestListener, 1);
        KLog.d(albumsDetailsUrl);
    }

    public void getAlbums(RequestListener requestListener, int albumId) {
        // Uses the same show endpoint as getAlbumsDetial, with no paging query.
        String albumUrl = "http://www.audio.example/api/albums/show/" + albumId;
        loadControler = RequestManager.getInstance().get(albumUrl, requestListener, 1);
        KLog.d(albumUrl);
    }

    public void getDownload(RequestListener requestListener, int chapterId) {
        // The chapter id becomes the last path segment, so chapter 12 gives .../download/12.
        String  getDownload = "http://www.audio.example/api/download/" + chapterId;
        loadControler = RequestManager.getInstance().get(getDownload, requestListener, 1);
        KLog.d(getDownload);
    }

    public void getTest(RequestListener requestListener){
        // Posts a fixed URL with a null body and writes no log line.
        loadControler = RequestManager.getInstance().post("http://203.0.113.5:8081/api/pwd/reset?userid=11&pwd=123455", null, requestListener, 1);
    }
    public void register(RequestListener requestListener,String phone, String pwd, String sex, String nikename, String validationCode) {
        // The IMEI is read through the application instance on every call and sent with OS=1.
        String imei = DeviceId.getIMEI(MoWangApplition.getInstance());
        // Only nikename passes through encode(). Phone, pwd, sex and validationCode are joined in
        // exactly as given.
        String registerUrl = "http://www.audio.example/api/register?phone="+phone+"&pwd="+pwd+"&imei="+imei+"&OS=1&sex="+sex+"&nikename="+ encode(nikename)+"&validationCode="+validationCode;
        loadControler = RequestManager.getInstance().post(registerUrl, null, requestListener, 1);
        // The logged copy swaps the exact substring "&pwd=" plus pwd for "&pwd=***", so the
        // password text is shown as *** in the log line.
        KLog.d(registerUrl.replace("&pwd=" + pwd, "&pwd=***"));
    }

    public void Login(RequestListener requestListener,String username, String pwd) {
        // Login is a GET, with both values in the query string.
        String loginUrl = "http://www.audio.example/api/login?username="+username+"&pwd="+pwd;
        loadControler = RequestManager.getInstance().get(loginUrl, requestListener, 1);
        // The mask matches because pwd follows username behind "&pwd=".
        KLog.d(loginUrl.replace("&pwd=" + pwd, "&pwd=***"));
    }

    public void getRecommenDapps(RequestListener requestListener) {
        // Asks for the same list as recommendapps(), which uses the path with a trailing slash.
        String recommendapps = "http://www.audio.example/api/recommendapps/list";
        loadControler = RequestManager.getInstance().get(recommendapps, requestListener, 1);
        KLog.d(recommendapps);
    }

    public void selectInstens(RequestListener requestListener,String userId, String interests, String sex) {
        // userId, interests and sex are joined in unencoded and sent as a POST whose parameters
        // sit in the query and whose body is null.
        String selectInstensUrl = "http://www.audio.example/api/userinfo/update?userId="+userId+"&interests="+interests+"&sex="+sex;
        loadControler = RequestManager.getInstance().post(selectInstensUrl, null, requestListener, 1);
        KLog.d(selectInstensUrl);
    }

    public void sendSms(RequestListener requestListener,String cellphoneNumber) {
        // The phone number is the only parameter and is not encoded.
        String senSmsUrl = "http://www.audio.example/api/validationsms?cellphoneNumber="+cellphoneNumber;
        loadControler = RequestManager.getInstance().get(senSmsUrl, requestListener, 1);
        KLog.d(senSmsUrl);
    }

    public void sendLoading(RequestListener requestListener,String userId) {
        String loadingUrl;
        // Reads the IMEI through the application instance, as register does.
        String  imei = DeviceId.getIMEI(MoWangApplition.getInstance());
        // Only null leaves out the userId parameter. Any other value is appended, including an
        // empty string, which gives "&userId=" with no value.
        if(userId==null){
           loadingUrl = "http://www.audio.example/api/loading?imei="+imei+"&OS=1";
        }else{
            loadingUrl = "http://www.audio.example/api/loading?imei="+imei+"&OS=1&userId="+userId;
        }
        loadControler = RequestManager.getInstance().get(loadingUrl, requestListener, 1);
        KLog.d(loadingUrl);

    }


    public void category(RequestListener requestListener) {
        final String URL_CATEGORY = "http://www.audio.example/api/category/list";
        loadControler = RequestManager.getInstance().get(URL_CATEGORY, requestListener, 1);
        KLog.d(URL_CATEGORY);
    }

    public void category(RequestListener requestListener, int userId) {
        // userId is a path segment rather than a query value, so user 5 gives .../category/list/5.
        String url = "http://www.audio.example/api/category/list/"+userId;
        loadControler = RequestManager.getInstance().get(url, requestListener, 1);
     KLog.d(url);
    }
    public void getCategoryDetialList(RequestListener requestListener, int categoryId, int pageSize, int pageNumber) {
        // The category filter comes first, then the paging values.
        String getcategoryDetial = "http://www.audio.example/api/albums/list?categoryId=" + categoryId + "&pageSize=" + pageSize + "&pageNumber=" + pageNumber;
        loadControler = RequestManager.getInstance().get(getcategoryDetial, requestListener, 1);
       KLog.d(getcategoryDetial);
    }

    public void getCategoryDetialSearch(RequestListener requestListener, int categoryId, int pageSize, int pageNumber, String search) {
        // search passes through encode(), so "rock & roll" is sent as query=rock+%26+roll.
        String getcategoryDetial = "http://www.audio.example/api/search?categoryId=" + categoryId + "&pageSize=" + pageSize + "&pageNumber=" + pageNumber+"&query="+encode(search);
        loadControler = RequestManager.getInstance().get(getcategoryDetial, requestListener, 1);
        KLog.d(getcategoryDetial);
    }

    /** search arrives URL-encoded already (SearchActivity encodes it). */
    public void getCategoryDetialSearch(RequestListener requestListener, int pageSize, int pageNumber, String search) {
        // search is appended as given. Text already encoded and passed to the five-argument
        // overload instead would be encoded a second time, turning %20 into %2520.
        String getcategoryDetial = "http://www.audio.example/api/search?" + "pageSize=" + pageSize + "&pageNumber=" + pageNumber+"&query="+search;
        loadControler = RequestManager.getInstance().get(getcategoryDetial, requestListener, 1);
        KLog.d(getcategoryDetial);
    }

    /**获取搜索热词*/
    public void getHotsearchkey(RequestListener requestListener){
        // A fixed URL with no parameters.
        String getHotsearchkey = "http://www.audio.example/api/hotsearchkey/list";
        loadControler = RequestManager.getInstance().get(getHotsearchkey, requestListener, 1);
        KLog.d(getHotsearchkey);
    }

    /**获取主题列表*/
    public void getSubjects(RequestListener requestListener, int pageSize, int pageNumber) {
        // Paged list: pageSize 10 and pageNumber 1 give ...?pageSize=10&pageNumber=1.
        String subjectsUrl = "http://www.audio.example/api/subjects/list?pageSize=" + pageSize + "&pageNumber=" + pageNumber;
        loadControler = RequestManager.getInstance().get(subjectsUrl, requestListener, 1);
        KLog.d(subjectsUrl);
    }

    /**获取主题详情*/
    public void getSubjectsDetails(RequestListener requestListener, int id) {
        // The subject id is the last path segment.
        String SubjectsDetailsUrl = "http://www.audio.example/api/subjects/show/" + id;
        loadControler = RequestManager.getInstance().get(SubjectsDetailsUrl, requestListener, 1);
        KLog.d(SubjectsDetailsUrl);
    }


    /**更新->播放历史*/
    public void InToPlay(RequestListener requestListener, String userId, String chapters,String playProgress) {
       // Integer.parseInt throws NumberFormatException when playProgress is null or not a decimal
       // integer, so such input ends the call before any request goes out.
       Helper.secondsToString(Integer.parseInt(playProgress));
        // The chapters argument is sent under the key chapterId.
        String InToPlay = "http://www.audio.example/api/playhistory/new?userId="+userId+"&chapterId="+chapters+"&playProgress="+playProgress;
        loadControler = RequestManager.getInstance().post(InToPlay, null, requestListener, 1);
        KLog.d(InToPlay);
    }
    /*删除播放历史*/
    public void deletePlayhistory(RequestListener requestListener,String userId,String chapters){
        // Both values are path segments in the order userId, then chapter, e.g.
        // .../playhistory/delete/5/12.
        String deletePlayhistory = "http://www.audio.example/api/playhistory/delete/"+userId+"/"+chapters;
        loadControler = RequestManager.getInstance().post(deletePlayhistory, null, requestListener, 1);
        KLog.d(deletePlayhistory);
    }

    /**根据电话号码找回密码*/
    public void findPwd(RequestListener requestListener, String phone, String pwd, String validationCode) {
        // The password goes in the query of a POST, and the log masks it the same way register
        // does.
        String findPwdUrl = "http://www.audio.example/api/pwd/find?phone="+phone+"&pwd="+pwd+"&validationCode="+validationCode;
        loadControler = RequestManager.getInstance().post(findPwdUrl, null, requestListener, 1);
        KLog.d(findPwdUrl.replace("&pwd=" + pwd, "&pwd=***"));
    }

    /**获取用户播放历史记录*/
    public void playhistory(RequestListener requestListener,int userId,int pageSize, int pageNumber) {
        // The user id is a path segment and the paging values form the query. The same shape is
        // used for download records and collections below.
        String playhistory = "http://www.audio.example/api/playhistory/list/"+userId  + "?pageSize=" + pageSize + "&pageNumber=" + pageNumber;
        loadControler = RequestManager.getInstance().get(playhistory, requestListener, 1);
        KLog.d(playhistory);
    }
    /**获取用户下载历史记录*/
    public void downloadrecords(RequestListener requestListener,int userId,int pageSize, int pageNumber) {
        String downloadrecords = "http://www.audio.example/api/downloadrecords/list/"+userId  + "?pageSize=" + pageSize + "&pageNumber=" + pageNumber;
        loadControler = RequestManager.getInstance().get(downloadrecords, requestListener, 1);
        KLog.d(downloadrecords);
    }
    /**获取用户收藏记录*/
    public void collectionList(RequestListener requestListener,int userId,int pageSize, int pageNumber) {
        String collection = "http://www.audio.example/api/collection/list/"+userId  + "?pageSize=" + pageSize + "&pageNumber=" + pageNumber;
        loadControler = RequestManager.getInstance().get(collection, requestListener, 1);
        KLog.d(collection);
    }
    /**更新收藏*/
    public void collection(RequestListener requestListener, int userId, int albumId) {
        // Adds an album for the user by POST. Both values are ints, so none needs encoding.
        String collection = "http://www.audio.example/api/collection/new?userId="+userId+"&albumId="+albumId;
        loadControler = RequestManager.getInstance().post(collection, null, requestListener, 1);
        KLog.d(collection);
    }
    /**获取推荐应用列表*/
    public void recommendapps(RequestListener requestListener) {
        // The trailing slash is the only difference from getRecommenDapps' URL.
        String recommendapps = "http://www.audio.example/api/recommendapps/list/";
        loadControler = RequestManager.getInstance().get(recommendapps, requestListener, 1);
        KLog.d(recommendapps);
    }
    /**删除下载历史记录*/
    public void deleteDownloadrecords(RequestListener requestListener, int userId, int chapterId) {
        // Deletion goes out as a POST, with user and chapter as path segments.
        String downloadrecords = "http://www.audio.example/api/downloadrecords/delete/"+userId+"/"+chapterId;
        loadControler = RequestManager.getInstance().post(downloadrecords, null, requestListener, 1);
        KLog.d(downloadrecords);
    }
    /**删除收藏记录*/
    public void collectionDelete(RequestListener requestListener, int userId, int albumId) {
        String collectionDelete = "http://www.audio.example/api/collection/delete/" + userId + "/" + albumId;
        loadControler = RequestManager.getInstance().post(collectionDelete, null, requestListener, 1);
        KLog.d(collectionDelete);
    }
    /**推荐应用点击次数*/
    public void recommendappsClock(RequestListener requestListener,int appId) {
        // Sends only the app id, as a POST with a null body.
        String recommendappsClock = "http://www.audio.example/api/recommendapps/click?appId="+appId;
        loadControler = RequestManager.getInstance().post(recommendappsClock, null, requestListener, 1);
        KLog.d(recommendappsClock);
    }

    /**获取用户意见反馈列表*/
    public void feedBacksList(RequestListener requestListener,int userId){
        // Requests the same URL as feedbacks().
        String feedBacks = "http://www.audio.example/api/feedbacks/list/"+userId;
        loadControler = RequestManager.getInstance().get(feedBacks, requestListener, 1);
        KLog.d(feedBacks);
    }
    /**提交意见反馈*/
    public void feedbacksNew(RequestListener requestListener,int userId,String content,String imei){
        // content passes through encode(); imei is appended as given.
        String feedbacks = "http://www.audio.example/api/feedbacks/new?userId="+userId+"&content="+encode(content)+"&imei="+imei;
        loadControler = RequestManager.getInstance().post(feedbacks, null, requestListener, 1);
        KLog.d(feedbacks);
    }
    /**更新用户设置*/
    public void update(RequestListener requestListener,int userId,int settingType,int settingValue){
        // Goes out as a GET even though it changes a setting. All three values are ints, so none
        // needs encoding.
        String update = "http://www.audio.example/api/usersetting/update?userId="+userId+"&settingType="+settingType+"&settingValue="+settingValue;
        loadControler = RequestManager.getInstance().get(update, requestListener, 1);
        KLog.d(update);
    }
    /**有关我们*/
    public void aboutus(RequestListener requestListener){
        String aboutus = "http://www.audio.example/api/aboutus";
        loadControler = RequestManager.getInstance().get(aboutus, requestListener, 1);
        KLog.d(aboutus);
    }
    public void itrydj(RequestListener requestListener) {
        // A fixed URL with no parameters.
        String itrydj = "http://www.audio.example/api/itrydj";
        loadControler = RequestManager.getInstance().get(itrydj, requestListener, 1);
        KLog.d(itrydj);
    }
    /**发送登录记录*/
    public void loginlog(RequestListener requestListener,int userId,int loginType,String openid){
        // openid is joined in unencoded; userId and loginType are ints.
        String loginlogUrl = "http://www.audio.example/api/loginlog/new?userId="+userId+"&loginType="+loginType+"&openid="+openid;
        loadControler = RequestManager.getInstance().post(loginlogUrl, null,requestListener,1);
        KLog.d(loginlogUrl);
    }
    /**第三方登录*/
    public void acountbinding(RequestListener requestListener, int userId, String imei, String openid, String nickname, String picurl,int type){
        String acountbindingUrl = "http://www.audio.example/api/acountbinding/new?userid="+userId+"&OS=1&imei="+imei+"&openid="+openid+"&nickname="+encode(nickname)+"&picurl="+encode(picurl)+"&type="+type;
        loadControler = RequestManager.getInstance().post(acountbindingUrl, null,requestListener,1);
        KLog.d(acountbindingUrl);
    }

    /**获取意见反馈*/
    public void feedbacks(RequestListener requestListener,int userId){
        // Same URL as feedBacksList.
        String feedbacksUrl = "http://www.audio.example/api/feedbacks/list/"+userId;
        loadControler = RequestManager.getInstance().get(feedbacksUrl, requestListener,1);
        KLog.d(feedbacksUrl);
    }
    /**意见反馈; content arrives URL-encoded already (FeedBackActivity encodes it)*/
    public void feedbacksNews(RequestListener requestListener,int userId,String content,String imei){
        // imei is appended as given, alongside the content that is not re-encoded here.
        String feedbacksUrl = "http://www.audio.example/api/feedbacks/new?userId="+userId+"&content="+content+"&imei="+imei;
        loadControler = RequestManager.getInstance().post(feedbacksUrl, null,requestListener,1);
        KLog.d(feedbacksUrl);
    }
    /** URL-encodes a query value as UTF-8 so that spaces, & = + # % and non-ASCII text arrive as given; null goes as "null". */
    private static String encode(String value) {
        try {
            // Spaces become "+", and non-ASCII text becomes %XX escapes of its UTF-8 bytes.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback, which returns the value
            // unencoded, is not expected to run.
            KLog.e("" + e);
            return value;
        }
    }

    /**取消当前请求*/
    public void cancel() {
        // Does nothing before the first request. After that it cancels only the request started
        // last, because each call replaced the field.
        if (loadControler != null) {
            loadControler.cancel();
        }
    }
}
