/*
 * Wraps the game SDK's social server calls: sharing text and images to a group, feed, friend,
 * player or GZone, friend requests, feedback, push-count and question-list queries, and building
 * Intents for the share and feedback screens. Each share method first rejects a request with
 * neither text nor image, logs the call, uploads any image through uploadFile to get a hosted URL,
 * then posts a parameter map to a share endpoint with doPostWithToken. uploadFile may first shrink
 * a local image through readPhoto and deletes that temporary copy after posting it. The callback
 * URL sent with a share is built from the CALLBACK template, and most share methods take its
 * scheme from MDKMomo.defaultMDKMomo() rather than from the caller's argument.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKShareViewType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits doPostWithToken and the log field from its base type; every network call here goes
 * through that token-carrying POST, and an MDKException it throws passes straight out of these
 * methods.
 */
public class MDKOperate extends BaseAPI {

	static final String CALLBACK = "%s://gamesdk.example?client=momo&backIdentifier=%s"; // 回传数据

	/**
	 * Upload type codes sent to uploadFile as the "type" form field: group shares send 2, feed and
	 * GZone shares send 0, and friend, player and post-bar shares send 1.
	 */
	private static final int PHOTO_TYPE_FEED = 0;
	private static final int PHOTO_TYPE_CHAT = 1;
	private static final int PHOTO_TYPE_GROUPCHAT = 2;
	private static final int PHOTO_TYPE_DISCUSS = 3;
	/**
	 * log() sets this back to 7 before each print, so the printed case number is 7 on every call.
	 */
	private int caseNo = 7;
	/**
	 * Logcat tag and the banner lines that log() wraps around each message.
	 */
	private String TAG = "MOMOSDK";
	private String preStr = "\n=================MDKCheckLog==================\n";
	private String lastStr = "\n=============================================";
	/**
	 * Values for feedback(desc, type): 0 charge, 1 account, 2 suggestion, 3 recovering the
	 * original server, 4 other, matching the codes in the feedback Javadoc. They are public and
	 * not final, so callers can reassign them.
	 */
	public static int FeedBack_Type_Charge = 0;
	public static int FeedBack_Type_Account = 1;
	public static int FeedBack_Type_Suggestion = 2;
	public static int FeedBack_Type_Lose = 3;
	public static int FeedBack_Type_Other = 4;

	/**
	 * 分享到群组<br />
	 * 将文字分享到指定群
	 * 
	 * @param groupId
	 *            群组的ID
	 * @param content
	 *            文本内容
	 * @param callbackScheme
	 *            回调使用的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */

	public void shareToGroup(String groupId, String content,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		// Text-only group share: passes a null image so the overload skips the upload, which
		// leaves non-empty content as the only way to pass its check.
		this.shareToGroup(groupId, content, null, callbackScheme, callbackId,
				summ);
	}

	/**
	 * 分享到群组<br />
	 * 将文字和图片分享到指定群
	 * 
	 * @param groupId
	 *            群组的ID
	 * @param content
	 *            文本内容
	 * @param imageFile
	 *            图片内容
	 * @param callbackScheme
	 *            回调使用的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	private void shareToGroup(String groupId, String content, File imageFile,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		// Rejects a share with nothing to show: with imageFile null, a null or empty content
		// throws 40105, while a file alone is accepted even without text.
		if (imageFile == null && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		// Runs after validation but before any network work, so the call is recorded even when the
		// upload or the post later fails.
		log("shareToGroup", callbackScheme);
		Map<String, String> map = new HashMap<String, String>();

		// The target group goes under remoteid; group and GZone shares use this key, while
		// user-directed shares use userid.
		map.put("remoteid", groupId);

		if (imageFile != null) {
			Uri uri = Uri.fromFile(imageFile);
			String scheme = uri.getScheme();
			if ("file".equals(scheme)) {
				// The image is uploaded first and only its hosted URL travels with the share; if
				// the upload throws, the share request is never sent.
				String url = uploadFile(uri.getPath(), PHOTO_TYPE_GROUPCHAT,
						true);
				map.put("image", url);
			} else {
				throw new MDKException(40105,
						"客户端参数设置错误(" + scheme + ")");
			}
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(callbackScheme)) {
			// Unlike the other share methods, the callback URL here is built from the caller's
			// callbackScheme, and it is left out entirely when that scheme is empty.
			String callbackurl = String.format(CALLBACK, callbackScheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		// Optional keys are added only when non-empty, so this request carries no blank content,
		// callbackurl or summ fields.
		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		// The reply string is ignored; the method simply returns once the post returns.
		this.doPostWithToken("https://api.gamesdk.example/game/2/share/group", map);
	}

	/**
	 * URL方式分享到群组<br />
	 * 将文字分享到指定群
	 * 
	 * @param groupId
	 *            群组的ID
	 * @param content
	 *            文本内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */

	public void shareToGroupWithUrl(String groupId, String content,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		// Passes a null image address, so no upload happens and the share carries text only.
		this.shareToGroupWithUrl(groupId, content, null, callbackScheme,
				callbackId, summ);
	}

	/**
	 * URL方式分享到群组<br />
	 * 将文字和图片分享到指定群
	 * 
	 * @param groupId
	 *            群组的ID
	 * @param content
	 *            文本内容
	 * @param imageUrl
	 *            图片地址
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	private void shareToGroupWithUrl(String groupId, String content,
			String imageUrl, String callbackScheme, String callbackId,
			String summ) throws MDKException {
		// Both inputs are tested with StringUtils.isEmpty, so a non-empty address alone satisfies
		// the check.
		if (StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		// The callback scheme comes from the shared MDKMomo instance, not from the callbackScheme
		// argument, and it is also the value log() records.
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToGroupWithUrl", scheme);
		Map<String, String> map = new HashMap<String, String>();

		map.put("remoteid", groupId);

		if (imageUrl != null) {
			// With isFile false, the address is forwarded to the upload endpoint as file_url, and
			// the hosted URL that comes back is what goes into the share.
			String url = uploadFile(imageUrl, PHOTO_TYPE_GROUPCHAT, false);
			map.put("image", url);
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}
		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		this.doPostWithToken("https://api.gamesdk.example/game/2/share/group", map);
	}

	/**
	 * 分享到Feeds，用户动态<br />
	 * 将文字和图片分享到Feeds
	 * 
	 * @param content
	 *            文本内容
	 * @param imageFile
	 *            图片内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	public void shareToFeed(String content, File imageFile,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		// Same check as the group share: a file alone or non-empty text alone is accepted.
		if (imageFile == null && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToFeed", scheme);

		Map<String, String> map = new HashMap<String, String>();

		if (imageFile != null) {
			Uri uri = Uri.fromFile(imageFile);
			String urlScheme = uri.getScheme();
			if ("file".equals(urlScheme)) {
				// Feed images are uploaded with type 0 (PHOTO_TYPE_FEED).
				String url = uploadFile(uri.getPath(), PHOTO_TYPE_FEED, true);
				// Logs the hosted URL returned by the upload before adding it to the request.
				log.d("url========" + url);
				map.put("image", url);
			} else {
				throw new MDKException(40105,
						"客户端参数设置错误(" + urlScheme + ")");
			}
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			// With callbackId null, the URL ends in backIdentifier= with nothing after it.
			String callbackurl = String.format(CALLBACK, scheme, callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		this.doPostWithToken("https://api.gamesdk.example/game/2/share/feed", map);
	}

	/**
	 * URL方式分享到Feeds，用户动态<br />
	 * 将文字和图片分享到Feeds
	 * 
	 * @param content
	 *            文本内容
	 * @param imageUrl
	 *            图片地址
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	public void shareToFeedWithUrl(String content, String imageUrl,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		if (StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToFeedWithUrl", scheme);

		Map<String, String> map = new HashMap<String, String>();

		// The upload is gated on a non-empty address, so an empty imageUrl is neither uploaded nor
		// sent.
		if (!StringUtils.isEmpty(imageUrl)) {
			String url = uploadFile(imageUrl, PHOTO_TYPE_FEED, false);
			map.put("image", url);
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		this.doPostWithToken("https://api.gamesdk.example/game/2/share/feed", map);
	}

	/**
	 * 分享到朋友<br />
	 * 将文字分享到朋友
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            文本内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	public void shareToFriend(String userId, String content,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		this.shareToFriend(userId, content, null, callbackScheme, callbackId,
				summ);
	}

	/**
	 * 分享到朋友<br />
	 * 将文字和图片分享到朋友
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            文本内容
	 * @param imageFile
	 *            图片内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	private void shareToFriend(String userId, String content, File imageFile,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		if (imageFile == null && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToFriend", scheme);

		Map<String, String> map = new HashMap<String, String>();

		// Friend shares address the recipient by userid rather than remoteid.
		map.put("userid", userId);

		if (imageFile != null) {
			Uri uri = Uri.fromFile(imageFile);
			String urlScheme = uri.getScheme();
			if ("file".equals(urlScheme)) {
				// Chat images are uploaded with type 1 (PHOTO_TYPE_CHAT).
				String url = uploadFile(uri.getPath(), PHOTO_TYPE_CHAT, true);
				map.put("image", url);
			} else {
				throw new MDKException(40105,
						"客户端参数设置错误(" + urlScheme + ")");
			}
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		this.doPostWithToken("https://api.gamesdk.example/game/2/share/friend", map);
	}

	/**
	 * 分享到朋友<br />
	 * 将文字分享到朋友
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            文本内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	public void shareToFriendWithUrl(String userId, String content,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		// Passes a null image address, so this text share skips the upload branch below.
		this.shareToFriendWithUrl(userId, content, null, callbackScheme,
				callbackId, summ);
	}

	/**
	 * URL方式分享到朋友<br />
	 * 将文字和图片分享到朋友
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            文本内容
	 * @param imageUrl
	 *            图片地址
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	private void shareToFriendWithUrl(String userId, String content,
			String imageUrl, String callbackScheme, String callbackId,
			String summ) throws MDKException {
		if (StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToFriendWithUrl", scheme);

		Map<String, String> map = new HashMap<String, String>();

		map.put("userid", userId);

		// Calls from the public wrapper arrive with null here, so they skip this branch and share
		// text only.
		if (imageUrl != null) {
			String url = uploadFile(imageUrl, PHOTO_TYPE_CHAT, false);
			map.put("image", url);
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}
		this.doPostWithToken("https://api.gamesdk.example/game/2/share/friend", map);
	}

	/**
	 * 申请成为好友<br />
	 * 
	 * @param userId
	 *            用户ID
	 * @param reason
	 *            加好友原因
	 * @throws MDKException
	 *             异常
	 * */
	public void applyBeFriends(String userId, String reason)
			throws MDKException {
		// Sends userid and reason as given, with no emptiness checks, no callback URL and no log()
		// call, to the friend-apply endpoint.
		Map<String, String> map = new HashMap<String, String>();

		map.put("userid", userId);
		map.put("reason", reason);

		this.doPostWithToken("https://api.gamesdk.example/game/2/relation/friend/apply", map);
	}

	/**
	 * 分享直接发给某个玩家<br />
	 * 将文字分享直接发给玩家
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            文本内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	public void shareToPlayer(String userId, String content,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		// Text-only player share through the file-based overload with a null image.
		this.shareToPlayer(userId, content, null, callbackScheme, callbackId,
				summ);
	}

	/**
	 * 分享直接发给某个玩家<br />
	 * 将文字和图片分享直接发给玩家
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            文本内容
	 * @param imageFile
	 *            图片内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	private void shareToPlayer(String userId, String content, File imageFile,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		if (imageFile == null && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToPlayer", scheme);

		Map<String, String> map = new HashMap<String, String>();

		map.put("userid", userId);

		if (imageFile != null) {
			Uri uri = Uri.fromFile(imageFile);
			String urlScheme = uri.getScheme();
			if ("file".equals(urlScheme)) {
				String url = uploadFile(uri.getPath(), PHOTO_TYPE_CHAT, true);
				map.put("image", url);
			} else {
				throw new MDKException(40105,
						"客户端参数设置错误(" + urlScheme + ")");
			}
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		// Player shares post to the player endpoint, which shareToPostBar also uses.
		this.doPostWithToken("https://api.gamesdk.example/game/2/share/player", map);
	}

	/**
	 * 分享直接发给某个玩家<br />
	 * 将文字分享直接发给玩家
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            文本内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	public void shareToPlayerWithUrl(String userId, String content,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		// Text-only player share through the address-based overload with a null address.
		this.shareToPlayerWithUrl(userId, content, null, callbackScheme,
				callbackId, summ);
	}

	/**
	 * 分享直接发给某个玩家<br />
	 * 将文字和图片分享直接发给玩家
	 * 
	 * @param userId
	 *            用户ID
	 * @param content
	 *            文本内容
	 * @param imageUrl
	 *            图片地址
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	private void shareToPlayerWithUrl(String userId, String content,
			String imageUrl, String callbackScheme, String callbackId,
			String summ) throws MDKException {
		if (StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToPlayerWithUrl", scheme);

		Map<String, String> map = new HashMap<String, String>();

		map.put("userid", userId);
		if (!StringUtils.isEmpty(imageUrl)) {
			map.put("image", content);
		}
		if (imageUrl != null) {
			// Uploads the address with chat type 1 and stores the returned hosted URL under image.
			String url = uploadFile(imageUrl, PHOTO_TYPE_CHAT, false);
			map.put("image", url);
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		this.doPostWithToken("https://api.gamesdk.example/game/2/share/player", map);
	}

	/**
	 * 分享到GZone<br />
	 * 将文字和图片分享到GZone
	 * 
	 * @param groupId
	 *            群组的ID
	 * @param content
	 *            文本内容
	 * @param imageFile
	 *            图片内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	public void shareToGZone(String groupId, String content, File imageFile,
			String callbackScheme, String callbackId, String summ)
			throws MDKException {
		if (imageFile == null && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToGZone", scheme);

		Map<String, String> map = new HashMap<String, String>();

		// GZone targets a group id under remoteid like a group share, but uploads its image with
		// the feed type 0.
		map.put("remoteid", groupId);

		if (imageFile != null) {
			Uri uri = Uri.fromFile(imageFile);
			String urlScheme = uri.getScheme();
			if ("file".equals(urlScheme)) {
				String url = uploadFile(uri.getPath(), PHOTO_TYPE_FEED, true);
				map.put("image", url);
			} else {
				throw new MDKException(40105,
						"客户端参数设置错误(" + urlScheme + ")");
			}
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		this.doPostWithToken("https://api.gamesdk.example/game/2/share/gzone", map);
	}

	/**
	 * URL方式分享到GZone<br />
	 * 将文字和图片分享到GZone
	 * 
	 * @param groupId
	 *            群组的ID
	 * @param content
	 *            文本内容
	 * @param imageUrl
	 *            图片地址
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	public void shareToGZoneWithUrl(String groupId, String content,
			String imageUrl, String callbackScheme, String callbackId,
			String summ) throws MDKException {
		if (StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToGZoneWithUrl", scheme);

		Map<String, String> map = new HashMap<String, String>();

		map.put("remoteid", groupId);
		if (!StringUtils.isEmpty(imageUrl)) {
			map.put("image", content);
		}
		if (!StringUtils.isEmpty(imageUrl)) {
			// The address is uploaded with feed type 0, and its hosted URL becomes the image
			// value.
			String url = uploadFile(imageUrl, PHOTO_TYPE_FEED, false);
			map.put("image", url);
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		this.doPostWithToken("https://api.gamesdk.example/game/2/share/gzone", map);
	}

	/**
	 * 反馈接口<br />
	 * 用户反馈的描述和反馈的类型 0充值问题，1帐号问题 2建议 3找回原服 4其他问题
	 * 
	 * @param desc
	 *            反馈的描述
	 * @param type
	 *            反馈的类型 0for充值问题, 1for帐号问题,2for建议,3for找回原服,4for其他问题
	 * @throws MDKException
	 *             异常
	 * */
	public void feedback(String desc, int type) throws MDKException {
		// type is sent as its decimal string, so FeedBack_Type_Lose gives "3"; desc is not checked
		// here.
		Map<String, String> map = new HashMap<String, String>();

		map.put("desc", desc);
		map.put("type", type + "");

		this.doPostWithToken("https://api.gamesdk.example/game/2/feedback/send", map);
	}

	/**
	 * 反馈接口<br />
	 * 用户反馈的描述并写入固定的反馈类型0
	 * 
	 * @param desc
	 *            反馈的描述
	 * @throws MDKException
	 *             异常
	 * */
	public void feedback(String desc) throws MDKException {
		// Defaults to type 0, the value FeedBack_Type_Charge holds unless a caller reassigns it.
		this.feedback(desc, 0);
	}

	/**
	 * 上传图片文件<br />
	 * 返回上传后的图片连接
	 * 
	 * @param url
	 *            图片文件路径或图片地址
	 * @param type
	 *            0 :朋友圈 1 :聊天 2 ：群聊 3 ：讨论组聊天
	 * @param isFile
	 *            是否为本地文件路径，否则为图片地址
	 * 
	 * @throws MDKException
	 *             异常
	 * */
	private String uploadFile(String url, int type, boolean isFile)
			throws MDKException {
		// Returns the data.url string from the upload endpoint's JSON reply. A local path is
		// uploaded as a shrunken copy from readPhoto when one is produced, and that copy is
		// deleted afterwards; otherwise the original file is uploaded if it exists, and if it does
		// not, 40105 is thrown. A remote address is sent as file_url with no file part attached.
		Map<String, String> map = new HashMap<String, String>();
		String jsonStr = null;
		if (isFile) {
			File file = new File(url);
			// readPhoto returns null both when no resizing is needed and when decoding or writing
			// fails, so the original file is the fallback in every one of these cases.
			File bitmapFile = readPhoto(file, url);
			if (bitmapFile != null && bitmapFile.exists()) {

				map.put("type", type + "");

				FormFile formFile = new FormFile(bitmapFile.getName(),
						bitmapFile, "file_upload");

				jsonStr = this
						.doPostWithToken("https://api.gamesdk.example/game/2/upload/image", map, formFile);
				log.d("分享裁剪后的图片");
				// Deletes the temporary resized copy only after the post returns; if the post
				// throws, this line is not reached.
				FileUtils.deleteFile(null, bitmapFile);
			} else if (file != null && file.exists()) {
				map.put("type", type + "");

				FormFile formFile = new FormFile(file.getName(), file,
						"file_upload");

				jsonStr = this
						.doPostWithToken("https://api.gamesdk.example/game/2/upload/image", map, formFile);
				log.d("分享没有裁剪的图片");
			} else {
				// Reached when neither a resized copy nor the original file exists on disk.
				throw new MDKException(40105,
						"客户端参数设置错误(file not exists)");
			}

		} else {
			// No file is read from the device on this path; the server receives only the address
			// under file_url.
			map.put("file_url", url);
			jsonStr = this.doPostWithToken("https://api.gamesdk.example/game/2/upload/image", map);
		}

		// A reply that is not valid JSON becomes MDKException 40104; when data holds no url,
		// optString yields an empty string.
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			return jsonObject.optJSONObject("data").optString("url");
		} catch (JSONException e) {
			throw new MDKException(40104,
					"服务器数据解析失败", e);
		}
	}

	/**
	 * 获取分享界面的Intent
	 * 
	 * @param mdkShareViewType
	 *            分享类型
	 * @param content
	 *            文本内容
	 * @param imageUrl
	 *            图片地址
	 * @param scheme
	 *            回调使用的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @param context
	 *            上下文
	 * @return 分享界面的Intent
	 * @throws MDKException
	 */
	public Intent getShareWithUiItent(MDKShareViewType mdkShareViewType,
			String content, String imageUrl, String scheme, String callbackId,
			String summ, Context context) throws MDKException {
		// Accepts only the Friend, Feed and Group types, and requires non-empty content and scheme
		// and a non-null context; anything else throws 40105. Because of this check one of the
		// three branches below always runs, so the returned Intent is never null.
		if (((mdkShareViewType != MDKShareViewType.MDKShareViewTypeFriend)
				&& (mdkShareViewType != MDKShareViewType.MDKShareViewTypeFeed) && (mdkShareViewType != MDKShareViewType.MDKShareViewTypeGroup))
				|| content == null || StringUtils.isEmpty(content)
				|| scheme == null || StringUtils.isEmpty(scheme) || context == null
				|| !(context instanceof Context)) {
			throw new MDKException(40105,
					"客户端参数设置错误");
		}
		Intent intent = null;

		log.d("type===" + mdkShareViewType);
		// 分享到好友
		if (mdkShareViewType == MDKShareViewType.MDKShareViewTypeFriend) {
			// Friend and group shares open the same MDKShareActivity, told apart by share_type 0
			// or 1, and carry their extras under the plain keys that putExtra sets.
			intent = new Intent(context, MDKShareActivity.class);
			intent.putExtra("share_type", 0);
			putExtra(content, imageUrl, scheme, callbackId, summ, intent);
		}
		// 分享到群
		else if (mdkShareViewType == MDKShareViewType.MDKShareViewTypeGroup) {
			intent = new Intent(context, MDKShareActivity.class);
			intent.putExtra("share_type", 1);
			putExtra(content, imageUrl, scheme, callbackId, summ, intent);
		}
		// 分享到个人动态
		else if (mdkShareViewType == MDKShareViewType.MDKShareViewTypeFeed) {
			// Feed shares open a different activity with share_type 2 and extra keys prefixed
			// share_, so the two activities receive different key names.
			intent = new Intent(context, MDKShareFeedActivity.class);
			intent.putExtra("share_type", 2);
			intent.putExtra("share_content", content);
			intent.putExtra("share_image_Url", imageUrl);
			intent.putExtra("share_scheme", scheme);
			intent.putExtra("share_call_backid", callbackId);
			intent.putExtra("share_summ", summ);
		}

		return intent;
	}

	/**
	 * 读取照片<br />
	 * 宽或高超过640时缩放后写入缓存目录，返回新文件；否则返回null <br />
	 * 
	 * @param picFile
	 *            原图片文件
	 * @param imagePath
	 *            原图片路径
	 */
	private File readPhoto(File picFile, String imagePath) {
		// Shrinks an image whose width or height exceeds 640 and writes it as JPEG at quality 85
		// into the external cache directory. Each oversized side is bounded to 640 and a side
		// within range keeps its length; for example, 1000x500 calls loadResizedImage(picFile,
		// 640, 500). Returns null when the image fits in 640x640, cannot be decoded, resizing
		// yields no bitmap, or writing fails.
		Bitmap bitmap;
		FileOutputStream fos = null;
		// The whole image is decoded here only to read its width and height. If it cannot be
		// decoded, or the resized copy cannot be written, null is returned and the caller falls
		// back to uploading the original file.
		Bitmap oldBitmap = BitmapFactory.decodeFile(imagePath);
		if (oldBitmap == null) {
			return null;
		}
		log.d("图片的width=" + oldBitmap.getWidth() + " ,height="
				+ oldBitmap.getHeight());
		File newPicFile = null;
		// The three branches are exclusive: both sides over 640, only the width, or only the
		// height; an image of 640x640 or smaller matches none and returns null.
		if (oldBitmap.getHeight() > 640 && oldBitmap.getWidth() > 640) {
			log.d("上传是宽高都需要剪裁");
			try {
				bitmap = ImageUtil.loadResizedImage(picFile, 640, 640);
				if (null != bitmap) {
					// The file is named with the current time in milliseconds and has no
					// extension.
					newPicFile = new File(SDKKit.defaultkit().getContext()
							.getExternalCacheDir(), System.currentTimeMillis()
							+ "");
					fos = new FileOutputStream(newPicFile);
					// A false result from compress is turned into an exception so the catch below
					// removes the partial file and returns null.
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)) {
						throw new IOException("写入图片失败");
					}
					fos.close();
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Removes any partly written file and clears the result before returning.
				FileUtils.deleteFile(null, newPicFile);
				newPicFile = null;
			}
		} else if (oldBitmap.getWidth() > 640 && oldBitmap.getHeight() <= 640) {
			log.d("上传是宽需要剪裁");
			try {
				// Width is bounded to 640 while the height bound stays at the original height.
				bitmap = ImageUtil.loadResizedImage(picFile, 640,
						oldBitmap.getHeight());
				if (null != bitmap) {
					newPicFile = new File(SDKKit.defaultkit().getContext()
							.getExternalCacheDir(), System.currentTimeMillis()
							+ "");
					fos = new FileOutputStream(newPicFile);
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)) {
						throw new IOException("写入图片失败");
					}
					fos.close();
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.deleteFile(null, newPicFile);
				newPicFile = null;
			}
		} else if (oldBitmap.getWidth() <= 640 && oldBitmap.getHeight() > 640) {
			log.d("上传是高需要剪裁");
			try {
				// Mirror of the width case: width keeps its original value and height is bounded
				// to 640.
				bitmap = ImageUtil.loadResizedImage(picFile,
						oldBitmap.getWidth(), 640);
				if (null != bitmap) {
					newPicFile = new File(SDKKit.defaultkit().getContext()
							.getExternalCacheDir(), System.currentTimeMillis()
							+ "");
					fos = new FileOutputStream(newPicFile);
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)) {
						throw new IOException("写入图片失败");
					}
					fos.close();
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.deleteFile(null, newPicFile);
				newPicFile = null;
			}
		}

		return newPicFile;
	}

	/**
	 * Plain extra keys used by the friend and group share Intents; the feed Intent sets
	 * share_-prefixed keys itself instead.
	 */
	private void putExtra(String content, String imageUrl, String scheme,
			String callbackId, String summ, Intent intent) {
		intent.putExtra("content", content);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("scheme", scheme);
		intent.putExtra("callback_id", callbackId);
		intent.putExtra("summ", summ);
	}

	/**
	 * Each call inserts a check record with type TYPE_CHECK and code 50107, holding the API name
	 * and scheme, passing table_check as the table, then prints the scheme to Logcat under TAG
	 * between the banner lines.
	 */
	private void log(String apiName, String scheme) {
		DBManager.insertDBbugLog("table_check", DBOpenHandler.TYPE_CHECK, apiName, "50107", scheme);
		caseNo = 7;
		Log.i(TAG, preStr + "CaseNo:" + caseNo + "\n" + "Description:" + scheme
				+ lastStr);
	}

	/**
	 * Posts an empty map to the message endpoint and returns true only when the reply's ec equals
	 * 0. A malformed reply or a missing ec raises JSONException, which is caught, so these cases
	 * return false instead of throwing.
	 */
	boolean updatePushCount() throws MDKException {
		boolean result = false;
		Map<String, String> map = new HashMap<String, String>();
		log.i(map);

		String subJsonStr = this.doPostWithToken("https://api.gamesdk.example/game/2/message", map);

		try {
			JSONObject jsonObject = new JSONObject(subJsonStr);
			int errorCode = jsonObject.getInt("ec");
			if (errorCode == 0) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds questions from the reply's data array, each from its id, tag and title strings; with
	 * no data array or an empty one, an empty list comes back. If an entry lacks one of those
	 * keys, getString throws, the loop stops, and the list keeps only the entries parsed before
	 * it.
	 */
	List<MDKQuestion> getQustion() throws MDKException {
		List<MDKQuestion> result = new ArrayList<MDKQuestion>();

		// Posts with null in place of a parameter map, as guestSwitch also does.
		String jsonStr = this.doPostWithToken("https://api.gamesdk.example/game/2/feedback/issue",
				null);

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray dataArray = jsonObject.optJSONArray("data");
			if (dataArray != null && dataArray.length() > 0) {
				for (int i = 0; i < dataArray.length(); i++) {
					MDKQuestion question = new MDKQuestion();
					JSONObject jsonQuestion = dataArray.optJSONObject(i);
					question.setId(jsonQuestion.getString("id"));
					question.setTag(jsonQuestion.getString("tag"));
					question.setTitle(jsonQuestion.getString("title"));
					result.add(question);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Only builds an explicit Intent for MDKQuestionsActivity and does not start it; context
	 * supplies the package for setClass.
	 */
	public Intent getFeedbackActivityIntent(Context context) {
		Intent result = new Intent();
		result.setClass(context, MDKQuestionsActivity.class);
		return result;
	}

	/**
	 * 分享直接发给某个玩家<br />
	 * 将文字和图片分享直接发给玩家
	 * 
	 * @param postBarId
	 *            接收方ID
	 * @param content
	 *            文本内容
	 * @param imageFile
	 *            图片内容
	 * @param callbackScheme
	 *            未使用，回调使用默认的scheme
	 * @param callbackId
	 *            回调标识
	 * @param summ
	 *            描述，自定义
	 * @throws MDKException
	 *             异常
	 * */
	private void shareToPostBar(String postBarId, String content,
			File imageFile, String callbackScheme, String callbackId,
			String summ) throws MDKException {
		// Same flow as the player share: postBarId is sent under userid, the image uses chat type
		// 1, and the post goes to the player endpoint.
		if (imageFile == null && StringUtils.isEmpty(content)) {
			throw new MDKException(40105,
					"客户端参数设置错误(content)");
		}
		String scheme = MDKMomo.defaultMDKMomo().getScheme();
		log("shareToPostBar", scheme);

		Map<String, String> map = new HashMap<String, String>();

		map.put("userid", postBarId);

		if (imageFile != null) {
			Uri uri = Uri.fromFile(imageFile);
			String urlScheme = uri.getScheme();
			if ("file".equals(urlScheme)) {
				String url = uploadFile(uri.getPath(), PHOTO_TYPE_CHAT, true);
				map.put("image", url);
			} else {
				throw new MDKException(40105,
						"客户端参数设置错误(" + urlScheme + ")");
			}
		}
		// 添加文本数据
		if (!StringUtils.isEmpty(content)) {
			map.put("content", content);
		}
		// 预留字段
		if (!StringUtils.isEmpty(scheme)) {
			String callbackurl = String.format(CALLBACK, scheme,
					callbackId == null ? "" : callbackId);
			map.put("callbackurl", callbackurl);
		}

		if (!StringUtils.isEmpty(summ)) {
			map.put("summ", summ);
		}

		this.doPostWithToken("https://api.gamesdk.example/game/2/share/player", map);
	}

	/**
	 * Posts with no parameters to the guest switching endpoint and ignores the reply.
	 */
	void guestSwitch() throws MDKException {
		this.doPostWithToken("https://api.gamesdk.example/game/2/guest/switching", null);
	}
}
