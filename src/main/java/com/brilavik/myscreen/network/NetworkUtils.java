/*
 * Builds request URLs for content lists, ads, star data and statistics logs, and hands them to an
 * MZHttpAsyncAgent, whose results come back through onHttpAsyncListener and are passed on to the
 * caller's OnNetworkListener. Every request method first writes the single onNetworkListener
 * field: content requests store the caller's listener, and log requests set it to null. A reply is
 * therefore delivered to whichever listener the most recent request call left there. Log requests
 * build a plain key=value query, pass it through CryptoUtils.aesEncode and URL encoding, and send
 * it as the one p parameter. Ad tracking hits bypass the agent and use HttpTask instead.
 */
package com.brilavik.myscreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.brilavik.myscreen.data.RecommendData;
import com.brilavik.myscreen.utils.CryptoUtils;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class NetworkUtils {

    public static final int ERROR_CANCELED = -4;
    public static final int ERROR_NETWORK_DISCONNECT = -3;

    /**
     * Created by both constructors with onHttpAsyncListener. Every request except tracking goes
     * through it, tagged with a request code that later selects the branch in onSuccess.
     */
    private MZHttpAsyncAgent httpAgent = null;

    /**
     * Server result codes that onSuccess compares against: 0 means success for ordinary requests,
     * and 1 means success for an ad-material reply (request code 1).
     */
    private final int CODE_SUCCESS = 0;
    private final int CODE_SUCCESS_OF_AD = 1;

    /**
     * Public so that callers can read them, and passed unchanged to HttpConnectOfAd by the
     * requestFullAdOf* methods.
     */
    public final String URL_FULL_AD_MALE = "http://ad.example/full/male/interstitial2";
    public final String URL_FULL_AD_FEMALE = "http://ad.example/full/female/interstitial2";
    public final String URL_FULL_AD_MOVIE = "http://ad.example/full/movie/interstitial2";
    public final String URL_FULL_AD_YPOLL = "http://ad.example/full/issue/interstitial2";

    /**
     * Each command is appended directly after the base URL with no separator. BASE_URL serves
     * content and star requests, LOG_URL serves statistics logs and the app list, and EXEC_URL
     * serves requestLogExec only.
     */
    private final String BASE_URL = "http://api.example/";
    private final String BASE_DEV_URL = "http://devapi.example/";
    private final String LOG_URL = "http://log.example/";
    private final String EXEC_URL = "http://app.example/exec/";

    private final String CMD_BOXOFFICE = "boxoffice";
    private final String CMD_MOVIE = "movielist";
    private final String CMD_DISPATCH_MAN = "dispatchman";
    private final String CMD_DISPATCH_WOMAN = "dispatchwoman";
    private final String CMD_YPOLL = "ypoll";
    private final String CMD_TODAYAPP = "todayapp";
    private final String CMD_RECOMMEND = "recommend";
    private final String CMD_APP = "app.php";

    private final String CMD_SCREEN = "screen.php";

    /**
     * Has the same value as CMD_APPEXEC, but it is sent to EXEC_URL, while CMD_APPEXEC goes to
     * LOG_URL. The two constants therefore reach different hosts.
     */
    private final String CMD_LOG_EXEC = "appexec.php";

    private final String CMD_TODAY = "today.php";
    private final String CMD_REC = "rec.php";
    private final String CMD_RECLIST = "reclist.php";
    private final String CMD_APPEXEC = "appexec.php";
    private final String CMD_APPINSTALL = "appinstall.php";
    private final String CMD_DEVICE = "device.php";
    private final String CMD_STARLIST = "starlist";
    private final String CMD_MYSTAR = "mystar";
    private final String CMD_STARPHOTO = "starphoto.php";

    /**
     * The single query key that carries the whole encoded log payload, e.g. "?p=...".
     */
    private final String P_DEFAULT = "p";
    private final String P_DEVICEID = "deviceid";
    private final String P_TIMESTAMP = "timestamp";

    private final String P_ACTION = "action";
    private final String P_PACKAGENAME = "packagename";
    private final String P_APPNAME = "appname";
    private final String P_CATEGORY = "category";
    private final String P_ID = "id";
    private final String P_GROUPID = "groupid";
    private final String P_TYPE = "type";
    private final String P_APP = "app";
    private final String P_BANNER = "banner";
    private final String P_STORE = "store";
    private final String P_KEY = "key";
    /**
     * Query key for the comma-joined star ids built in requestMyStarPhoto.
     */
    private final String P_STARID = "i";

    /**
     * Action codes are sent as strings in the screen log query, so 1 through 5 select the five
     * requestLogScreen* wrappers.
     */
    private final String V_SCREEN_ACTION_VIEW = "1";
    private final String V_SCREEN_ACTION_DETAIL = "2";
    private final String V_SCREEN_ACTION_PREVIEW = "3";
    private final String V_SCREEN_ACTION_APP_PLAY = "4";
    private final String V_SCREEN_ACTION_UNLOCK = "5";

    /**
     * Values 1 and 2 pick install versus uninstall in the private requestLogAppInstall.
     */
    private final String V_APP_INSTALL = "1";
    private final String V_APP_UNINSTALL = "2";

    /**
     * Click-log source type (1, 2 or 3) and click-log action (1 to 4), combined by the
     * requestLogAppClickFrom* wrappers.
     */
    private final String V_TYPE_TODAYAPP = "1";
    private final String V_TYPE_BANNER = "2";
    private final String V_TYPE_APPICON = "3";

    private final String V_ACTION_APPSTART = "1";
    private final String V_ACTION_MARKET = "2";
    private final String V_ACTION_IN_LINK = "3";
    private final String V_ACTION_OUT_LINK = "4";

    /**
     * A single shared slot, overwritten by every request. Log requests clear it, so replies that
     * arrive afterwards are dropped by the null checks in onHttpAsyncListener.
     */
    private OnNetworkListener onNetworkListener = null;
    /**
     * Stays null with the no-arg constructor, yet it is still passed to MZUtil by the log methods
     * and by checkDevice.
     */
    private Context mContext = null;

    public NetworkUtils() {
        // Field initializers run before the constructor body, so onHttpAsyncListener already holds
        // its instance when it is passed here.
        httpAgent = new MZHttpAsyncAgent(onHttpAsyncListener);
    }

    public NetworkUtils(Context con) {
        httpAgent = new MZHttpAsyncAgent(onHttpAsyncListener);
        // The context must be stored before checkDevice runs, because checkDevice only initialises
        // device data when mContext is non-null.
        mContext = con;

        checkDevice();
    }


    /**
     * Chooses how to forward a reply by request code. Code 1 (ad material) always reports success
     * but passes data only when the server code is 1, e.g. code 0 gives onSuccess(0, msg, null).
     * Code 2 (ad send) forwards everything as success. Every other code, including the star codes
     * 3 to 5, succeeds only when the server code is 0; any other value goes to onFailed, e.g.
     * server code 3 gives onFailed(3, msg).
     */
    public MZHttpAsyncAgent.OnHttpAsyncListener onHttpAsyncListener = new MZHttpAsyncAgent.OnHttpAsyncListener() {
        @Override
        public void onSuccess(int requestCode, int code, String msg, JSONObject data) {
            if (onNetworkListener != null) {
                if (requestCode == 1) {


                    MyScreenLog.d("NetworkUtils","MZConstants.REQUESTCODE_AD_MATERIAL");

                    if (code == CODE_SUCCESS_OF_AD) {
                        onNetworkListener.onSuccess(code, msg, data);
                    } else {
                        onNetworkListener.onSuccess(code, msg, null);
                    }
                } else if (requestCode == 2) {
                    MyScreenLog.d("NetworkUtils","MZConstants.REQUESTCODE_AD_SEND");
                    onNetworkListener.onSuccess(code, msg, data);
                } else {
                    if (code == CODE_SUCCESS) {
                        onNetworkListener.onSuccess(code, msg, data);
                    } else {
                        onNetworkListener.onFailed(code, msg);
                    }
                }
            }
        }

        @Override
        public void onFailed(int requestCode, int resultCode, String msg) {
            if (onNetworkListener != null) {
                onNetworkListener.onFailed(resultCode, msg);
            }
        }
    };

    /* vod test */
    public void requestVodTest(String url, OnNetworkListener listener) throws Exception {
        // Sends the caller's URL unchanged with request code 0, so the reply counts as success
        // only when the server code is 0.
        onNetworkListener = listener;
        httpAgent.HttpConnect(0, url);
    }

    /* ad material or send */
    public void requestAd(int requestCode, String url, OnNetworkListener listener) throws Exception {
        // The caller's requestCode decides the onSuccess branch: 1 for material, 2 for send, and
        // anything else is treated like an ordinary request.
        onNetworkListener = listener;
        MyScreenLog.h("requestAd : " + url + " | requestCode : " + requestCode);
        httpAgent.HttpConnectOfAd(requestCode, url);
    }

    /* ad tracking */
    public void requestTracking(String getURL) throws Exception{

        // Leaves onNetworkListener untouched, so a reply still pending for an earlier request
        // keeps its listener.
        MyScreenLog.h("requestTracking : " + getURL);

        // 트래킹은 따로 핸들러 없음!
        new HttpTask().execute(getURL);
    }

    /**
     * Each execution builds its own DefaultHttpClient and uses only params[0]. doInBackground
     * returns null when execute throws, since both exceptions are only printed.
     */
    class HttpTask extends AsyncTask<String, Void, HttpResponse> {

        @Override
        protected HttpResponse doInBackground(String... params) {
            MyScreenLog.h("AsyncTask 1");

            HttpResponse resGet = null;
            HttpClient client = new DefaultHttpClient();
            // Sets only the connect timeout of 10000 ms; the socket read timeout is left at the
            // client default.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);

            HttpGet httpGet = new HttpGet(params[0]);

            try {
                resGet = client.execute(httpGet);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resGet;
        }

        @Override
        protected void onPostExecute(HttpResponse result) {
            // Runs on the main thread. The entity is fetched and discarded, and when the
            // background request failed, result is null, so the resulting NullPointerException is
            // caught by the generic catch.
            MyScreenLog.h("AsyncTask 2");

            try {
                result.getEntity();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /* boxoffice */
    public void requestBoxOffice(OnNetworkListener listener) throws Exception{
        // The box office, movie, dispatch, ypoll, today-app and recommend requests all append
        // their command to BASE_URL with an empty parameter and use request code 0.
        onNetworkListener = listener;
        httpConnect(CMD_BOXOFFICE);
    }

    /* movielist */
    public void requestMovie(OnNetworkListener listener) throws Exception{
        onNetworkListener = listener;
        httpConnect(CMD_MOVIE);
    }

    /* dispatchman */
    public void requestDispatchMan(OnNetworkListener listener) throws Exception{
        onNetworkListener = listener;
        httpConnect(CMD_DISPATCH_MAN);
    }

    /* dispatchwoman */
    public void requestDispatchWoman(OnNetworkListener listener) throws Exception{
        onNetworkListener = listener;
        httpConnect(CMD_DISPATCH_WOMAN);
    }

    /* ypoll */
    public void requestYpoll(OnNetworkListener listener) throws Exception{
        onNetworkListener = listener;
        httpConnect(CMD_YPOLL);
    }


    /* mystar */
    public void requestMyStar(OnNetworkListener listener) throws Exception{
        // Request codes 4 (mystar) and 3 (starlist) fall into the default onSuccess branch, so
        // success requires server code 0.
        onNetworkListener = listener;
        String mystarurl = BASE_URL + CMD_MYSTAR;
        httpAgent.HttpConnectOfMyStar(4, mystarurl);

    }

    public void requestMyStarList(OnNetworkListener listener) throws Exception{
        onNetworkListener = listener;
        String starlisturl = BASE_URL + CMD_STARLIST ;
        httpAgent.HttpConnectOfMyStar(3, starlisturl);

    }

    public void requestMyStarPhoto(OnNetworkListener listener, String first, String second, String third) throws Exception {
        // The listener is replaced even when first is empty and nothing is sent.
        onNetworkListener = listener;


        String query = "";
        if(first != null && first.length() > 0) {
            query = first;
            if(second != null && second.length() > 0) {
                query += "," + second;
            }
            if(third != null && third.length() > 0) {
                query += "," + third;
            }


            // Uses its own host rather than BASE_URL, and goes out with request code 5.
            String starphotourl = "http://photoapi.example/";

            httpAgent.HttpConnectOfMyStar(5, starphotourl + CMD_STARPHOTO + getQuestionmarkWithParam(P_STARID, query));
        }
    }

    /* full ad male */
    public void requestFullAdOfMale(int requestCode, OnNetworkListener listener) throws Exception{
        // The caller's requestCode selects the onSuccess branch exactly as in requestAd, so
        // passing 1 delivers data only when the server code is 1.
        onNetworkListener = listener;
        httpAgent.HttpConnectOfAd(requestCode, URL_FULL_AD_MALE);
    }



    /* full ad female */
    public void requestFullAdOfFemale(int requestCode, OnNetworkListener listener) throws Exception{
        onNetworkListener = listener;
        httpAgent.HttpConnectOfAd(requestCode, URL_FULL_AD_FEMALE);
    }

    /* full ad movie */
    public void requestFullAdOfMovie(int requestCode, OnNetworkListener listener) throws Exception{
        onNetworkListener = listener;
        httpAgent.HttpConnectOfAd(requestCode, URL_FULL_AD_MOVIE);
    }

    /* full ad ypoll */
    public void requestFullAdOfYpoll(int requestCode, OnNetworkListener listener) throws Exception{
        onNetworkListener = listener;
        httpAgent.HttpConnectOfAd(requestCode, URL_FULL_AD_YPOLL);
    }

    public void requestTodayApp(OnNetworkListener listener) throws Exception {
        onNetworkListener = listener;
        httpConnect(CMD_TODAYAPP);
    }

    public void requestRecommend(OnNetworkListener listener) throws Exception {
        onNetworkListener = listener;
        httpConnect(CMD_RECOMMEND);
    }

    public void requestAppList(OnNetworkListener listener, String timestamp) throws Exception {
        onNetworkListener = listener;
        // The timestamp is appended raw, without encryption or URL encoding, to LOG_URL; it is the
        // only LOG_URL request whose reply reaches a listener.
        String param = getQuestionmarkWithParam(P_TIMESTAMP, timestamp);
        httpAgent.HttpConnect(0, LOG_URL + CMD_APP + param);
    }

    public void requestLogScreenVisible(String id, String groupid) throws Exception {
        // The five screen-log wrappers differ only in the action value, from 1 (view) to 5
        // (unlock).
        requestLogScreen(V_SCREEN_ACTION_VIEW, id, groupid);
    }

    public void requestLogScreenAction(String id, String groupid) throws Exception {
        requestLogScreen(V_SCREEN_ACTION_DETAIL, id, groupid);
    }

    public void requestLogScreenPreview(String id, String groupid) throws Exception {
        requestLogScreen(V_SCREEN_ACTION_PREVIEW, id, groupid);
    }

    public void requestLogScreenAppPlay(String id, String groupid) throws Exception {
        requestLogScreen(V_SCREEN_ACTION_APP_PLAY, id, groupid);
    }

    public void requestLogScreenUnlock(String id, String groupid) throws Exception {
    	requestLogScreen(V_SCREEN_ACTION_UNLOCK, id, groupid);
    }

    private void requestLogScreen(String action, String id, String groupid) throws Exception {
        // Clearing the listener means the agent's reply to this log is discarded.
        onNetworkListener = null;

        // Only the first pair lacks a leading "&". Values are concatenated unencoded, e.g.
        // "deviceid=D&timestamp=T&action=1&appname=A&category=C&id=5&groupid=2", and the whole
        // string is then encrypted by httpConnectLog.
        String param = getParam(P_DEVICEID, MZUtil.getDeviceid());
        param += getAmpersandWithParam(P_TIMESTAMP, MZUtil.getInstance().getCurrentTimeStampString());
        param += getAmpersandWithParam(P_ACTION, action);
        param += getAmpersandWithParam(P_APPNAME, MZUtil.getInstance().getAppName(mContext));
        param += getAmpersandWithParam(P_CATEGORY, MZUtil.getInstance().getCategoryName(mContext));
        param += getAmpersandWithParam(P_ID, id);
        param += getAmpersandWithParam(P_GROUPID, groupid);

        httpConnectLog(CMD_SCREEN, param);
    }

    public void requestLogExec() throws Exception {
        onNetworkListener = null;

        // Unlike the other logs, each value is URL-encoded before the whole string is encrypted.
        // Single-letter keys are used, and the target is EXEC_URL.
        String param = getParamURLEncoding("d", MZUtil.getDeviceid());
        param += getAmpersandWithParamURLEncoding("a", MZUtil.getInstance().getAppName(mContext));
        param += getAmpersandWithParamURLEncoding("s", MZUtil.getStore());
        param += getAmpersandWithParamURLEncoding("n", MZUtil.getCountry());
        param += getAmpersandWithParamURLEncoding("av", MZUtil.getPackageVersion());
        param += getAmpersandWithParamURLEncoding("ov", MZUtil.getOs_version());
        param += getAmpersandWithParamURLEncoding("m", MZUtil.getModel());
        param += getAmpersandWithParamURLEncoding("c", MZUtil.getOperator());
        param += getAmpersandWithParamURLEncoding("i", MZUtil.getManufacturer());

        httpConnectLogExec(CMD_LOG_EXEC, param);
    }

    public void requestLogTodayAppVisible(String packageName) throws Exception {
        onNetworkListener = null;

        // Sends device id, app name and the shown package name to today.php.
        String param = getParam(P_DEVICEID, MZUtil.getDeviceid());
        param += getAmpersandWithParam(P_APPNAME, MZUtil.getInstance().getAppName(mContext));
        param += getAmpersandWithParam(P_PACKAGENAME, packageName);
        httpConnectLog(CMD_TODAY, param);
    }

    public void requestLogRecommendAppVisible(ArrayList<RecommendData> recommendDatas) throws Exception {
        onNetworkListener = null;

        // Returns before building any query, so an empty list sends nothing; the listener has
        // already been cleared at this point.
        if (recommendDatas == null || recommendDatas.size() < 1) {
            return;
        }

        String id_packagenames = "";
        ArrayList<String> arrayList_banners = new ArrayList<String>();

        // App groups become "id:pkg1|pkg2|pkg3" entries joined by "^", and banner groups
        // contribute the id of their first item, joined by "|". Example: app group 5 with
        // [a,b,c,d], a banner whose first id is 12, and app group 6 with [e] give packagename
        // "5:a|b|c^6:e" and banner "12".
        for (int i = 0; i < recommendDatas.size(); i++) {
            RecommendData data = recommendDatas.get(i);
            if (data.type == data.TYPE_APP) {
                if (data.listOfDatas != null && data.listOfDatas.size() > 0) {
                    // at most the first three packages per group
                    ArrayList<String> arrayList_packagenames = new ArrayList<String>();
                    // The loop walks the whole list, but the j < 3 check keeps only the first
                    // three package names.
                    for (int j = 0; j < data.listOfDatas.size(); j++) {
                        if (j < 3) {
                            arrayList_packagenames.add(data.listOfDatas.get(j).packagename);
                        }
                    }
                    // Adds "^" only between entries, so groups with empty lists, which are
                    // skipped, never leave stray separators.
                    if (id_packagenames.length() > 0) {
                        id_packagenames += "^";
                    }
                    id_packagenames += data.id + ":" + getStringFromArray(arrayList_packagenames);
                }
            } else if (data.type == data.TYPE_BANNER) {
                if (data.listOfDatas != null && data.listOfDatas.size() > 0) {
                    // Only the first item of each banner group is logged.
                    arrayList_banners.add(Integer.toString(data.listOfDatas.get(0).id));
                }
            }
        }

        String param = getParam(P_DEVICEID, MZUtil.getDeviceid());
        param += getAmpersandWithParam(P_APPNAME, MZUtil.getInstance().getAppName(mContext));
        param += getAmpersandWithParam(P_BANNER, getStringFromArray(arrayList_banners));
        param += getAmpersandWithParam(P_PACKAGENAME, id_packagenames);

        httpConnectLog(CMD_REC, param);
    }

    public void requestLogRecommendAppDetailVisible(String group_id, ArrayList<String> arrayList_packagenames) throws Exception {
        onNetworkListener = null;

        // Package names are joined with "|"; a null list yields an empty packagename value.
        String param = getParam(P_DEVICEID, MZUtil.getDeviceid());
        param += getAmpersandWithParam(P_APPNAME, MZUtil.getInstance().getAppName(mContext));
        param += getAmpersandWithParam(P_GROUPID, group_id);
        param += getAmpersandWithParam(P_PACKAGENAME, getStringFromArray(arrayList_packagenames));

        httpConnectLog(CMD_RECLIST, param);
    }

    public void requestLogAppClickFromTodayAppToStartApp(String packageName) throws Exception {
        // Today-app clicks send type 1, banner clicks type 2 and recommended-icon clicks type 3.
        // For banners, the id argument is an id rather than a package name.
        requestLogAppClick(V_TYPE_TODAYAPP, packageName, V_ACTION_APPSTART);
    }

    public void requestLogAppClickFromTodayAppToMarket(String packageName) throws Exception {
        requestLogAppClick(V_TYPE_TODAYAPP, packageName, V_ACTION_MARKET);
    }

    public void requestLogAppClickFromBannerToStartApp(String id) throws Exception {
        requestLogAppClick(V_TYPE_BANNER, id, V_ACTION_APPSTART);
    }

    public void requestLogAppClickFromBannerToMarket(String id) throws Exception {
        requestLogAppClick(V_TYPE_BANNER, id, V_ACTION_MARKET);
    }

    public void requestLogAppClickFromBannerToInLink(String id) throws Exception {
        requestLogAppClick(V_TYPE_BANNER, id, V_ACTION_IN_LINK);
    }

    public void requestLogAppClickFromBannerToOutLink(String id) throws Exception {
        requestLogAppClick(V_TYPE_BANNER, id, V_ACTION_OUT_LINK);
    }

    public void requestLogAppClickFromRecommendAppToStartApp(String packageName) throws Exception {
        requestLogAppClick(V_TYPE_APPICON, packageName, V_ACTION_APPSTART);
    }

    public void requestLogAppClickFromRecommendAppToMarket(String packageName) throws Exception {
        requestLogAppClick(V_TYPE_APPICON, packageName, V_ACTION_MARKET);
    }

    private void requestLogAppClick(String type, String id, String action) throws Exception {
        // Goes to appexec.php on LOG_URL, not to the EXEC_URL host used by requestLogExec.
        onNetworkListener = null;

        String param = getParam(P_DEVICEID, MZUtil.getDeviceid());
        param += getAmpersandWithParam(P_APPNAME, MZUtil.getInstance().getAppName(mContext));
        param += getAmpersandWithParam(P_TYPE, type);
        param += getAmpersandWithParam(P_ID, id);
        param += getAmpersandWithParam(P_ACTION, action);

        httpConnectLog(CMD_APPEXEC, param);
    }

    private void requestLogAppInstall(String packagename, String action) throws Exception {
        // Unlike the click logs, this query carries a timestamp and no app name.
        onNetworkListener = null;

        String param = getParam(P_DEVICEID, MZUtil.getDeviceid());
        param += getAmpersandWithParam(P_TIMESTAMP, MZUtil.getInstance().getCurrentTimeStampString());
        param += getAmpersandWithParam(P_PACKAGENAME, packagename);
        param += getAmpersandWithParam(P_ACTION, action);

        httpConnectLog(CMD_APPINSTALL, param);
    }

    public void requestLogAppInstall(String packagename) throws Exception {
        // The public install and uninstall overloads pass action 1 and 2 respectively.
        requestLogAppInstall(packagename, V_APP_INSTALL);
    }

    public void requestLogAppUninstall(String packagename) throws Exception {
        requestLogAppInstall(packagename, V_APP_UNINSTALL);
    }

    public void requestRegisterToken(String token) throws Exception {
        onNetworkListener = null;

        // The token travels under the key parameter together with the store; it is encrypted like
        // the other logs, and the reply is discarded.
        String param = getParam(P_DEVICEID, MZUtil.getDeviceid());
        param += getAmpersandWithParam(P_APPNAME, MZUtil.getInstance().getAppName(mContext));
        param += getAmpersandWithParam(P_STORE, MZUtil.getStore());
        param += getAmpersandWithParam(P_KEY, token);

        httpConnectLog(CMD_DEVICE, param);
    }

    /*******************************************************************
     * connect process
     ********************************************************************/
    private void httpConnect(String cmd) throws Exception {
        // Delegates with an empty parameter, so the URL is just BASE_URL plus the command.
        httpConnect(cmd, "");
    }

    private void httpConnect(String cmd, String param) throws Exception {
        String url = BASE_URL;

        // Logs the full plain URL before sending.
        MyScreenLog.d("NetworkUtils", url + cmd + param);

        httpAgent.HttpConnect(0, url + cmd + param);
    }
    private void httpConnect(String cmd, String param, int rCode) throws Exception {
        String url = BASE_URL;

        MyScreenLog.d("NetworkUtils", url + cmd + param);

        // Same as the two-argument form, but the caller's request code reaches the agent and so
        // selects the onSuccess branch.
        httpAgent.HttpConnect(rCode, url + cmd + param);
    }

    private void httpConnectCrypto(String cmd, String param) throws Exception{

        String url = BASE_URL;

        // The plaintext parameters are logged before encoding.
        MyScreenLog.d("NetworkUtils", url + cmd + param);

            String encParam = CryptoUtils.aesEncode(param);
            // The value is URL-encoded here and again inside getQuestionmarkWithParamURLEncoding,
            // so "+" becomes %2B and then %252B.
            String urlParam = URLEncoder.encode(encParam);

            httpAgent.HttpConnect(0, url + cmd + getQuestionmarkWithParamURLEncoding(P_DEFAULT, urlParam));

    }

    private void httpConnectLog(String cmd, String param) throws Exception {
        String url = LOG_URL;

        // The plaintext query is logged before encryption.
        MyScreenLog.d("NetworkUtils", "param : " + param);
        MyScreenLog.h("httpConnectLog_통계 : " + cmd);
        String encParam = CryptoUtils.aesEncode(param);
        // This is the first of two URL encodings of the encrypted text; the second happens in
        // getQuestionmarkWithParamURLEncoding, so "=" arrives as %253D.
        String urlParam = URLEncoder.encode(encParam);

        httpAgent.HttpConnect(0, url + cmd + getQuestionmarkWithParamURLEncoding(P_DEFAULT, urlParam));
    }

    private void httpConnectLogExec(String cmd, String param) throws Exception {
        String url = EXEC_URL;

        MyScreenLog.d("NetworkUtils", "param : " + param);

        String encParam = CryptoUtils.aesEncode(param);
        String urlParam = URLEncoder.encode(encParam);

        // Same double encoding as httpConnectLog, aimed at EXEC_URL and without the extra h-level
        // log line.
        httpAgent.HttpConnect(0, url + cmd + getQuestionmarkWithParamURLEncoding(P_DEFAULT, urlParam));
    }

    /********************************************************
     *
     * util
     *
     *********************************************************/
    private String getStringFromArray(String[] args) {
        // Joins elements with "|" and no trailing separator, e.g. {"a","b","c"} gives "a|b|c".
        // Null or empty input gives "", and a null element becomes the text "null" through
        // concatenation.
        String value = "";
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i + 1 < args.length) {
                    value += args[i] + "|";
                } else {
                    value += args[i];
                }
            }
        }
        return value;
    }

    private String getStringFromArray(ArrayList<String> args) {
        // Same joining rule as the array version; this is the one the recommend logs use.
        String value = "";
        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                if (i + 1 < args.size()) {
                    value += args.get(i) + "|";
                } else {
                    value += args.get(i);
                }
            }
        }
        return value;
    }

    private String getParam(String key, String value) {
        // Starts a query with no leading separator and no encoding; a null value yields
        // "key=null".
        return key + "=" + value;
    }

    private String getParam(String key, int value) {
        // The int overloads convert with Integer.toString and then follow their String
        // counterparts.
        return key + "=" + Integer.toString(value);
    }

    private String getParamURLEncoding(String key, String value) {
        // Uses the single-argument URLEncoder.encode, which encodes with the platform default
        // charset.
        return key + "=" + URLEncoder.encode(value);
    }

    private String getQuestionmarkWithParamURLEncoding(String key, String value) {
        // Opens the query string, so it belongs right after the command, with "&" pairs following.
        return "?" + key + "=" + URLEncoder.encode(value);
    }

    private String getQuestionmarkWithParamURLEncoding(String key, int value) {
        return getQuestionmarkWithParamURLEncoding(key, Integer.toString(value));
    }

    private String getQuestionmarkWithParam(String key, String value) {
        // Raw counterpart, used for the star ids and the app-list timestamp.
        return "?" + key + "=" + value;
    }

    private String getQuestionmarkWithParam(String key, int value) {
        return getQuestionmarkWithParam(key, Integer.toString(value));
    }

    private String getAmpersandWithParamURLEncoding(String key, String value) {
        // Appends an encoded pair after a getParamURLEncoding start.
        return "&" + key + "=" + URLEncoder.encode(value);
    }

    private String getAmpersandWithParamURLEncoding(String key, int value) {
        return getAmpersandWithParamURLEncoding(key, Integer.toString(value));
    }

    private String getAmpersandWithParam(String key, String value) {
        // Appends a raw pair after getParam; the log methods rely on encryption of the whole
        // string rather than per-value encoding.
        return "&" + key + "=" + value;
    }

    private String getAmpersandWithParam(String key, int value) {
        return getAmpersandWithParam(key, Integer.toString(value));
    }

    /********************************************************
     *
     * check
     *
     *********************************************************/
    private void checkDevice() {
        try {
            // Device data is initialised only when the id is empty and a context exists. Any
            // exception, including one from a null id at length(), is printed and swallowed, so
            // construction still completes.
            String deviceid = MZUtil.getDeviceid();

            if (deviceid.length() == 0 && mContext != null) {
                MZUtil.getInstance().initDeviceData(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
