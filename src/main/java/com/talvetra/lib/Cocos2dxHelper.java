/*
 * Bridges a native game layer and the Android platform through static methods only, so it keeps no
 * state of its own. Most of the `Android*` entry points forward to the shared `alpaca.malpacaObj`
 * instance, which must be set before any of them run. UI work such as login, web views, guest
 * binding and payment is posted with `runOnUiThread`. The user-info, friend-list and rank queries
 * instead run on the caller's thread. Results come back through the underscore-prefixed methods.
 * Each of these posts to the GL thread with `runOnGLThread` and there invokes one of the `native`
 * methods declared at the end.
 */
package com.talvetra.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.ea.product.alpaca.alpaca;
import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKRank;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKArrayList;
import com.talvetra.gamesdk.util.MDKAuthType;
import com.talvetra.gamesdk.util.MDKRankList;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKShareViewType;
import com.talvetra.gamesdk.util.MDKTimeType;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Cocos2dxHelper {
    /**
     * Rank kinds accepted by `AndroidGetRankLiks`. The same number is handed back to native code
     * in `RankCallBack`, so that side can tell which ranking a result belongs to.
     */
    private final static int RANK_TYPE_NEARBY   = 1;
    private final static int RANK_TYPE_AREA     = 2;
    private final static int RANK_TYPE_FRIEND   = 3;
    private final static int RANK_TYPE_WORLD    = 4;
    private final static String TAG = "Cocos2dxHelper";

    /**
     * Joins brand and model with a hyphen; brand "abc" and model "X1" give "abc-X1". The capacity
     * of 40 is only an initial size, and longer values still fit.
     */
    public static String getModelName() {
        StringBuilder buffer = new StringBuilder(40);
        buffer.append(Build.BRAND);
        buffer.append('-');
        buffer.append(Build.MODEL);
        return buffer.toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Resolves the application label through its string resource id in the application info, using
     * the Cocos2dx activity context rather than `alpaca.malpacaObj`.
     */
    public static String getAppName() {
        Context context = Cocos2dxActivity.getContext();
        String appName = context.getString(context.getApplicationInfo().labelRes);
        // Substitutes an empty string so callers never receive null from this method.
        if (appName == null) {
            appName = "";
        }
        return appName;
    }

    /**
     * Reports true while a connection is still being set up, not just once it is established.
     */
    public static boolean AndroidIsNetworkOpen(){
        Log.i(TAG, "AndroidIsNetworkOpen()");
        ConnectivityManager cm = (ConnectivityManager) alpaca.malpacaObj.getSystemService(Context.CONNECTIVITY_SERVICE); 
        // `getActiveNetworkInfo` returns null when no network is active, and the null test below
        // turns that into false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;             
    }
    
    public static boolean AndroidIsInstallMomo(){
        Log.i(TAG, "AndroidIsInstallMomo()");
        // The result is written to both the log and standard error without a newline, so repeated
        // calls run together on stderr.
        boolean isinstall = alpaca.malpacaObj.checkInstallMomo();
        System.err.print("AndroidIsInstallMomo:" + isinstall);
        return isinstall;
    }
    
    public static boolean AndroidIsAuthorized(){
        Log.i(TAG,"AndroidIsAuthorized()");
        boolean isauth = alpaca.malpacaObj.checkAuthorized();
        System.err.print("AndroidIsAuthorized:"+isauth);
        return isauth;
    }
    
    public static boolean AndroidIsGuestAuthorized(){
        Log.i(TAG,"AndroidIsGuestAuthorized()");
        boolean isauth = alpaca.malpacaObj.checkGuestAuthorized();
        System.err.print("AndroidIsGuestAuthorized:"+isauth);
        return isauth;
    }
    
    /**
     * Posts the login to the UI thread and returns at once, so any result arrives later through a
     * callback rather than as a return value.
     */
    public static void AndroidAutoLogin(){
        Log.i(TAG, "AndroidAutoLogin()");
        alpaca.malpacaObj.runOnUiThread(new Runnable(){
            
            public void run ()
            {
                alpaca.malpacaObj.loginCommon();
            }
        });
    }

    public static int AndroidGetUserType(){
        Log.i(TAG, "AndroidGetUserType()");
        return alpaca.malpacaObj.getUserType();
    }

    // 升级客户端
    public static void AndroidGoUpdateClient(String _url){
        Log.i(TAG, "AndroidGoUpdateClient()");
        alpaca.malpacaObj.jumpToBrowser(_url);
    }
    
    /**
     * The SSO, web and app login entry points all log and then take this same `loginCommon` path,
     * so they behave identically.
     */
    public static void AndroidSsoLogin(){
        Log.i(TAG,"AndroidSsoLogin()");
        AndroidAutoLogin();
    }
    
    public static void AndroidWebLogin(){
        Log.i(TAG,"AndroidWebLogin()");
        AndroidAutoLogin();
    }
    
    public static void AndroidAppLogin(){
        Log.i(TAG,"AndroidAppLogin()");
        AndroidAutoLogin();
    }

    /**
     * Only writes a log entry.
     */
    public static void AndroidGuestLogin(){
        Log.i(TAG, "AndroidGuestLogin()");
    }

    /**
     * Clears authorization directly on the calling thread, unlike login, which is posted to the UI
     * thread.
     */
    public static void AndroidLogout(){
        Log.i(TAG, "AndroidLogout()");
        System.out.print("AndroidLogout");
        alpaca.malpacaObj.clearAuth();
    }

    /**
     * The query runs inside a UI-thread runnable, and its outcome is relayed to the GL thread by
     * `_GetPersonalCallBack`. Success reports errcode 0 with an empty message. Failure reports a
     * null persional together with the exception's code and message.
     */
    public static void AndroidGetPersonalInfo(){
        Log.i(TAG, "AndroidGetPersonalInfo()");
        alpaca.malpacaObj.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    MDKPersional persional = new MDKInfo().getPersonalInfo();
                    _GetPersonalCallBack(true, persional, 0, "");
                } catch (MDKException e) {
                    e.printStackTrace();
                    _GetPersonalCallBack(false, null, e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Only writes a log entry.
     */
    public static void AndroidGetPersonalInfoWithPVersion(String pversion){
        Log.i(TAG, "AndroidGetPersonalInfoWithPVersion()");
    }
    
    /**
     * Calling `run()` directly on an anonymous runnable executes it synchronously on the caller's
     * thread; nothing is posted. Only `userId` reaches the query. Success reports errcode 0, while
     * the friend and rank queries use -1.
     */
    public static void AndroidGetUserInfoWithUserId(final String userId, final String pversion){
        Log.i(TAG, "AndroidGetUserInfoWithUserId()");
        new Runnable() {
            public void run() {
                try {
                    MDKUser user = new MDKInfo().getUserInfo(userId);
                    _GetUserInfoCallBack(true, user, 0, "");
                } catch (MDKException e) {
                    e.printStackTrace();
                    _GetUserInfoCallBack(false, null, e.getErrorCode(), e.getMessage());
                }
            }
        }.run();
    }

    public static void AndroidGetGroupInfoWithGroupId(String groupid, String gversion){
        Log.i(TAG, "AndroidGetGroupInfoWithGroupId()");
    }

    /**
     * Runs synchronously on the caller's thread. The int is converted by `MDKAuthType.getAuthType`
     * before the query. Success reports errcode -1 with an empty message. Failure sends an empty
     * list, so the native side never receives a null list here.
     */
    public static void AndroidGetFriendListWithAuthType(final int type){
        Log.i(TAG, "AndroidGetFriendListWithAuthType()1");
        new Runnable() {
            public void run() {
                try {
                    MDKArrayList<MDKUser> users =
                            new MDKInfo().getFriendList(MDKAuthType.getAuthType(type));
                    _GetFriendListCallBack(true, -1, "", users);
                } catch (MDKException e) {
                    _GetFriendListCallBack(false, e.getErrorCode(), e.getMessage(), new MDKArrayList<MDKUser>());
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * Same as the one-argument overload but also passes the numeric value of `fversion`; for
     * example, "3" becomes 3.
     */
    public static void AndroidGetFriendListWithAuthType(final int type, final String fversion){
        Log.i(TAG, "AndroidGetFriendListWithAuthType()2");
        new Runnable() {
            public void run() {
                try {
                    MDKArrayList<MDKUser> users
                            = new MDKInfo().getFriendList(MDKAuthType.getAuthType(type), Integer.parseInt(fversion));
                    _GetFriendListCallBack(true, -1, "", users);
                } catch (NumberFormatException e) {
                    // A non-numeric fversion is reported with errcode 0, as AndroidGetRankLiks reports a
                    // non-numeric scoretype.
                    _GetFriendListCallBack(false, 0, e.getMessage(), new MDKRankList());
                    e.printStackTrace();
                } catch (MDKException e) {
                    // `MDKRankList` can be passed where an `MDKArrayList<MDKUser>` is expected, so
                    // an empty rank list serves as the empty result in both failure branches.
                    _GetFriendListCallBack(false, e.getErrorCode(), e.getMessage(), new MDKRankList());
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * Only writes a log entry.
     */
    public static void AndroidGetUserListWithUserIds(String[] ids){
        Log.i(TAG, "AndroidGetUserListWithUserIds()");
    }

    /**
     * Only writes a log entry.
     */
    public static void AndroidGetGroupList(){
        Log.i(TAG, "AndroidGetGroupList()");
    }

    /**
     * Translates the integer codes into SDK enums, packs them with paging values into a
     * `NearbyPlayesInfo`, and starts the lookup on the UI thread.
     */
    public static void AndroidGetNearbyPlayerListWithSexType(int sextype ,int time, boolean needlocate,  
    		int index, int count){
        Log.i(TAG, "AndroidGetNearbyPlayerListWithSexType()");
        // Declared final so the UI-thread runnable below can capture it. All fields are filled
        // before the runnable is posted.
        final alpaca.NearbyPlayesInfo info = new alpaca.NearbyPlayesInfo();
        // Codes 0 and 1 select Male and Female. Any other value, including negatives, becomes
        // Unknown.
        info.sexType = (sextype == 0) ? MDKSexType.Male : (sextype == 1) ? MDKSexType.Female : MDKSexType.Unknown;
        // Codes 0, 1 and 2 select 15 minutes, 60 minutes and one day. Any other value falls to
        // three days; for example, time 5 gives DAY_3.
        info.tiemType = (time == 0) ? MDKTimeType.MINUTE_15 :(time == 1) ?  MDKTimeType.MINUTE_60 : (time == 2) ? MDKTimeType.DAY_1 : MDKTimeType.DAY_3;
        info.needLoc = needlocate;
        // `index` and `count` are copied unchanged into the start and count fields, with no range
        // check here.
        info.start = index;
        info.count = count;
        // The task's onPreTask sets the activity title, so it is started on the UI thread.
        alpaca.malpacaObj.runOnUiThread(new Runnable() {
            public void run() {
                alpaca.malpacaObj.getNearbyPlayes(info);
            }
        });
    }
    /**
     * The share methods call `shared` with a view type, a target id, content, image URL, a
     * constant empty string and the callback id, in that order.
     */
    public static void AndroidShareToGroup(String groupid, String content, String callbackid, String imageurl){
        Log.i(TAG, "AndroidShareToGroup()");
        alpaca.malpacaObj.shared(MDKShareViewType.MDKShareViewTypeGroup, groupid, content, imageurl,"",callbackid);
    }
    public static void AndroidShareToFeed(String content, String callbackid, String imageurl){
        Log.i(TAG, "AndroidShareToFeed()");
        // A feed share has no target, so an empty id is passed.
        alpaca.malpacaObj.shared(MDKShareViewType.MDKShareViewTypeFeed, "", content, imageurl,"",callbackid);
    }
    public static void AndroidShareToFriend(String frienduserid, String content, String callbackid, String imageurl){
        Log.i(TAG, "AndroidShareToFriend()");
        alpaca.malpacaObj.shared(MDKShareViewType.MDKShareViewTypeFriend, frienduserid, content, imageurl,"",callbackid);
    }
    public static void AndroidShareToPlayer(String playerid, String content, String callbackid, String imageurl){
        Log.i(TAG, "AndroidShareToPlayer()");
        // Uses the Friend view type, so sharing to a player follows the same path as sharing to a
        // friend.
        alpaca.malpacaObj.shared(MDKShareViewType.MDKShareViewTypeFriend, playerid, content, imageurl,"",callbackid);
    }
    public static void AndroidApplyBecomeFriend(String userid, String reason){
        Log.i(TAG, "AndroidApplyBecomeFriend()");
        alpaca.malpacaObj.applyFriend(userid, reason);
    }
    /**
     * Only writes a log entry.
     */
    public static void AndroidFeedBack(String desc, int feedbacktype){
        Log.i(TAG, "AndroidFeedBack()");
    }
    public static void AndroidShowFAQView(){
        Log.i(TAG, "AndroidShowFAQView()");
        alpaca.malpacaObj.showFAQView();
    }
    public static void AndroidLunchToTieBa(){
        Log.i(TAG, "AndroidLunchToTieBa()");
        alpaca.malpacaObj.lunchToTieBa();
    }
    /**
     * Forwards all five values unchanged and on the calling thread.
     */
    public static void AndroidStartLocalPush(boolean _showheartpush,int strength,int strenghtrecovertime,int systime,int strenthlimite){
        Log.i(TAG, "AndroidStartLocalPush()");
        alpaca.malpacaObj.startLocalPush(_showheartpush,strength,strenghtrecovertime,systime,strenthlimite);
    }
    
    
    /**
     * Runs synchronously on the caller's thread. It parses `scoretype` as a decimal int inside
     * each branch and reports the outcome through `_RankCallBack` with the original `type`. For
     * example, `type` 3 with "12" queries the friend ranking for score type 12. With "abc",
     * parsing throws, and the callback gets issucc false, errcode 0 and an empty list.
     */
    public static void AndroidGetRankLiks(final int type,final String scoretype,final boolean needlocate,final int count){
    	new Runnable() {
			public void run() {
				 MDKRankList ranklist = null;
				try {
					switch (type) {
					case RANK_TYPE_NEARBY:
						// Only the nearby and area queries take `needlocate` and the activity
						// instance. The friend and world queries receive just the score type and
						// count.
						ranklist = new MDKRank().getNearbyRankList(Integer.parseInt(scoretype), needlocate, count, alpaca.malpacaObj); 
						break;
					case RANK_TYPE_AREA:
						ranklist = new MDKRank().getAreaRankList(Integer.parseInt(scoretype), needlocate, count, alpaca.malpacaObj);
						break;
					case RANK_TYPE_FRIEND:
						ranklist = new MDKRank().getFriendRankList(Integer.parseInt(scoretype), count);
						break;
					case RANK_TYPE_WORLD:
						ranklist = new MDKRank().getWorldRankList(Integer.parseInt(scoretype), count);
						break;
					default:
						break;
					}
				    // Java assertions are checked only when enabled at runtime, so this line does
				    // not affect normal builds.
				    assert(ranklist != null);
					// Success always reports errcode -1 and an empty message, matching the
					// friend-list success path.
					_RankCallBack(type,true, -1, "",ranklist);
				} catch (NumberFormatException e) {
					_RankCallBack(type,false, 0, e.getMessage(), new MDKRankList());
					e.printStackTrace();
				} catch (MDKException e) {
					_RankCallBack(type,false, e.getErrorCode(), e.getMessage(), new MDKRankList());
					e.printStackTrace();
				}
			}
		}.run();
    }

    /**
     * These four wrappers differ only in the rank constant they pass to `AndroidGetRankLiks`.
     */
    public static void AndroidGetNearbyRankList(String scoretype, boolean needlocate, int count){
        Log.i(TAG, "AndroidGetNearbyRankList()");
        AndroidGetRankLiks(RANK_TYPE_NEARBY, scoretype, needlocate, count);
    }
    public static void AndroidGetAreaRankList(String scoretype, boolean needlocate, int count){
        Log.i(TAG, "AndroidGetAreaRankList()");
        AndroidGetRankLiks(RANK_TYPE_AREA, scoretype, needlocate, count);
    }
    public static void AndroidGetFriendRankList(String scoretype, int count){
        Log.i(TAG, "AndroidGetFriendRankList()");
        // The friend and world branches ignore `needlocate`, so the true passed here and below has
        // no effect.
        AndroidGetRankLiks(RANK_TYPE_FRIEND, scoretype, true, count);
    }
    public static void AndroidGetWorldRankList(String scoretype, int count){
        Log.i(TAG, "AndroidGetWorldRankList()");
        AndroidGetRankLiks(RANK_TYPE_WORLD, scoretype, true, count);
    }
    /**
     * Only writes a log entry.
     */
    public static void AndroidUpdatePersonalGameExInfo(String userid, String info){
        Log.i(TAG, "AndroidUpdatePersonalGameExInfo()");
    }
    /**
     * Only writes a log entry.
     */
    public static void AndroidGetGameExListWithIDs(String[] ids){
        Log.i(TAG, "AndroidGetGameExListWithIDs()");
    }
 
    /**
     * Declared final so the UI-thread runnable can capture it. The binding outcome comes back
     * later through `_GuestBindMomoAccountCallBack`.
     */
    public static void AndroidGuestBindMomoAccount(final String param){
        Log.i(TAG, "AndroidGuestBindMomoAccount()");
        alpaca.malpacaObj.runOnUiThread(new Runnable() {
			
			public void run() {
				alpaca.malpacaObj.guestBind(param);
			}
		});
    }

    /**
     * The web-view calls are posted to the UI thread. Closing is reported separately through
     * `_OnWebViewCloseCallBack` with the open type.
     */
    public static void AndroidOpenWebViewWithContext(final int type, final String[] text) {
        Log.i(TAG, "AndroidOpenWebView()");
        alpaca.malpacaObj.runOnUiThread(new Runnable() {
            public void run() {
                alpaca.malpacaObj.openWebViewWithContext(type, text);
            }
        });
    }

    public static void AndroidOpenWebViewWithUrl(final int type, final String url) {
        Log.i(TAG, "AndroidOpenGonggao()");
        alpaca.malpacaObj.runOnUiThread(new Runnable() {
            public void run() {
                alpaca.malpacaObj.openWebViewWithUrl(type, url);
            }
        });
    }

    public static void AndroidCloseWebView() {
        Log.i(TAG, "AndroidCloseWebView()");
        alpaca.malpacaObj.runOnUiThread(new Runnable() {
            public void run() {
                alpaca.malpacaObj.closeWebView();
            }
        });
    }

    /**
     * Payment starts on the UI thread. The purchase result comes back through
     * `_BuyProductCallBack`, not through this method.
     */
    public static void AndroidBuyProduct(final String productid, final String desc){
        Log.i(TAG, "AndroidBuyProduct()");
        alpaca.malpacaObj.runOnUiThread(new Runnable() {

            public void run() {
                System.out.print(productid + "   "+ desc);
                alpaca.malpacaObj.pay(productid, desc);
            }
        });
    }

    /**
     * Each underscore method re-posts its arguments to the GL thread with `runOnGLThread` and only
     * there calls the matching native method. Native callbacks therefore run on the renderer
     * thread, whatever thread produced the result. Parameters are final so the anonymous runnable
     * can capture them.
     */
    public static void _LoginCallBack(final int logintype,final boolean issucc,final String logincode, final int errcode, final String errmsg, final MDKPersional persional,final int _viptype) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                LoginCallBack(logintype,issucc,logincode, errcode, errmsg, persional,_viptype);
            }
        });
    }

    /**
     * Receives the rank type from `AndroidGetRankLiks` so the native side can route the list to
     * the right ranking.
     */
    public static void _RankCallBack(final int type,final boolean issucc, final int errcode, final String errmsg, final MDKRankList ranklist) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                RankCallBack(type,issucc, errcode, errmsg, ranklist);
            }
        });
    }
    public static void _GetFriendListCallBack(final boolean issucc, final int errcode, final String errmsg, final MDKArrayList<MDKUser> list) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                GetFriendListCallBack(issucc, errcode, errmsg, list);
            }
        });
    }
    
   public static void _GetNearbyPlayesCallBack(final boolean issucc, final int errcode, final String errmsg, final MDKArrayList<MDKUser> list) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                GetNearbyPlayesCallBack(issucc, errcode, errmsg, list);
            }
        });
    }

    public static void _SharedCallBack(final MDKShareViewType type,final boolean issucc, final int errcode, final String errmsg) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                SharedCallBack(type, issucc, errcode, errmsg);
            }
        });
    }
    public static void _ApplyFriendCallBack(final boolean issucc, final int errcode, final String errmsg) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                ApplyFriendCallBack(issucc, errcode, errmsg);
            }
        });
    }

    public static void _GetPersonalCallBack(final boolean issucc, final MDKPersional persional, final int errcode, final String errmsg){
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                GetPersonalCallBack(issucc, persional, errcode, errmsg);
            }
        });
    }

    public static void _GetUserInfoCallBack(final boolean issucc, final MDKUser user, final int errcode, final String errmsg){
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                GetUserInfoCallBack(issucc, user, errcode, errmsg);
            }
        });
    }

    /**
     * The parameters are not final, so they are copied into final locals that the anonymous
     * runnable is allowed to capture. The values are printed once on the calling thread and again
     * on the GL thread.
     */
    public static void _BuyProductCallBack(boolean issucc, String desc, int errcode, String errmsg) {
        Log.i("TAG", "BuyProductCallBack");
        System.out.print(issucc + " " + desc + " " + errcode + " " + errmsg);
        final boolean __issucc = issucc;
        final String __desc = desc;
        final int __errcode = errcode;
        final String __errmsg = errmsg;
        alpaca.malpacaObj.runOnGLThread(new Runnable(){
            public void run() {
                System.err.print("BuyProductCallBack "+__issucc+" desc "+__desc+"rcode "+__errcode);
                BuyProductCallBack(__issucc, __desc, __errcode, __errmsg);
            }
        });
    }

    public static void _GuestBindMomoAccountCallBack() {
             alpaca.malpacaObj.runOnGLThread(new Runnable(){				
				public void run() {
					GuestBindMomoAccountCallBack();
				}
			});
	}

    public static void _OnPersonalCenterCloseCallBack(final int code) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                OnPersonalCenterCloseCallBack(code);
            }
        });
    }

    public static void _OnLogoutCallBack() {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                OnLogoutCallBack();
            }
        });
    }

    public static void _OnTokenMissCallBack() {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                OnTokenMissCallBack();
            }
        });
    }

    public static void _OnWebViewCloseCallBack(final int openType) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                OnWebViewCloseCallBack(openType);
            }
        });
    }

    /**
     * Returns the enum's ordinal position, so reordering the constellation constants changes the
     * numbers native code sees. The sex, relation and user-side getters below have the same
     * dependency.
     */
    public static int GetPersionalConstellation(MDKPersional persional){
        return persional.getConstellation().ordinal();
    }

    public static int GetPersionalSex(MDKPersional persional){
        return persional.getSexType().ordinal();
    }

    /**
     * Maps VIP levels to fixed numbers: Non gives 0, Normal gives 1 and Annual gives 2. Any other
     * enum value leaves the default 0. Unlike the ordinal getters, these numbers do not change if
     * the enum is reordered.
     */
    public static int GetPersionalVipLevel(MDKPersional persional){
        int _iosviptype = 0;
        switch (persional.getMomoVipLevel()) {
            case Annual:
                _iosviptype = 2;
                break;
            case Non:
                _iosviptype = 0;
                break;
            case Normal:
                _iosviptype = 1;
                break;
        default:
            break;
        }
        return _iosviptype;
    }
    
    ///////////////////// Operator MDKUser ////////////////////////
    public static int GetUserConstellation(MDKUser user){
        return user.getConstellation().ordinal();
    }

    /**
     * Same mapping as `GetPersionalVipLevel`, applied to an `MDKUser`; for example, Normal gives
     * 1.
     */
    public static int GetUserVipLevel(MDKUser user){
        int _iosviptype = 0;
        switch (user.getMomoVipLevel()) {
            case Annual:
                _iosviptype = 2;
                break;
            case Non:
                _iosviptype = 0;
                break;
            case Normal:
                _iosviptype = 1;
                break;
        default:
            break;
        }
        return _iosviptype;
    }

    public static int GetUserSex(MDKUser user){
        return user.getSexType().ordinal();
    }

    /**
     * Returns the score string as given, with no parsing.
     */
    public static String GetUserScore(MDKUser user){
        return user.getScore();
    }

    public static int GetUserRelation(MDKUser user){
        return user.getRelation().ordinal();
    }

    /**
     * With assertions disabled, the cast alone checks the type and throws `ClassCastException` for
     * any non-`MDKUser` object.
     */
    public static MDKUser ConvertObjToUser(Object obj){
        assert(obj instanceof MDKUser);
        return (MDKUser) obj;
    }
    /**
     * Index helpers that let the caller read users out of a result list one position at a time.
     */
    public static MDKUser GetUserFromArrayList( MDKArrayList<MDKUser> list, int i){
        return list.get(i);
    }
    public static MDKUser GetUserFromRankList( MDKRankList list, int i){
      return list.get(i);
    }
    
    public static int AndroidCurrentNetType(){
        Log.i(TAG, "AndroidCurrentNetType()");
        return alpaca.malpacaObj.getCurrentNetType();
    }
    
    public static boolean AndroidWeixinIsInstallWeixin(){
        return alpaca.malpacaObj.weixin_isInstalled();
    }
    
    public static boolean AndroidWeixinIsSupportWeixin(){
    	return alpaca.malpacaObj.weixin_isSupported();
    }
    
    public static void AndroidWeixinShareToWXPYQ(int _type, String _text, String _title
    		, String _imgurl, String _thumImageName){
        Log.i(TAG, "AndroidWeixinShareToWXPYQ()");
    	alpaca.malpacaObj.weixin_shareToPYQ(_type, _text, _title, _imgurl, _thumImageName);
    }
    
    public static void AndroidShowToast(String text, int length){
        Log.i(TAG, "AndroidShowToast");
    	alpaca.malpacaObj.showToast(text, length);
    }
    
    public static void AndroidCloseAllHuodongOnce() {
        Log.i(TAG, "AndroidCloseAllHuodongOnce");
        alpaca.malpacaObj.closeAllHuodongOnce();
    }
    
    public static boolean AndroidIsHaveSMS(){
    	return alpaca.malpacaObj.isSupporSMSTrade();
    }
    
    public static boolean AndroidIsLocationOpen() {
        return alpaca.malpacaObj.isLocationOpen();
    }
    /**
     * Posts the share outcome to the GL thread, like the other callbacks. It is public, as is
     * `WeixinShareCallBack` below.
     */
    public static void _WeixinShareCallBack(final boolean issucc,final String errmsg) {
        alpaca.malpacaObj.runOnGLThread(new Runnable() {
            public void run() {
                WeixinShareCallBack(issucc, errmsg);
            }
        });
    }

    /**
     * Native callback entry points. The private ones can be reached only from this class, and here
     * each is called only from its underscore wrapper on the GL thread.
     */
    public native static void LoginCallBack(int logintype,boolean issucc,String logincode, int errcode, String errmsg, MDKPersional persional,int _viptype);
    private native static void RankCallBack(int type,boolean issucc, int errcode, String errmsg, MDKRankList ranklist);
    private native static void GetNearbyPlayesCallBack(boolean issucc, int errcode, String errmsg, MDKArrayList<MDKUser> list);
    private native static void GetFriendListCallBack(boolean issucc, int errcode, String errmsg, MDKArrayList<MDKUser> list);
    private native static void SharedCallBack(MDKShareViewType type, boolean issucc, int errcode, String errmsg);
    private native static void ApplyFriendCallBack(boolean issucc, int errcode, String errmsg);
    private native static void BuyProductCallBack(boolean issucc, String desc, int errcode, String errmsg);
    private native static void GuestBindMomoAccountCallBack();
    public native static void WeixinShareCallBack(boolean issucc, String errmsg);

    private native static void GetPersonalCallBack(boolean issucc, MDKPersional persional, int errcode, String errmsg);
    private native static void GetUserInfoCallBack(boolean issucc, MDKUser user, int errcode, String errmsg);

    private native static void OnPersonalCenterCloseCallBack(int code);
    private native static void OnLogoutCallBack();
    private native static void OnTokenMissCallBack();
    private native static void OnWebViewCloseCallBack(int openType);

}
