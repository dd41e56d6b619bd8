/*
 * Stand-in for libalpaca.so, the native game (its cocos2d-x engine and game logic), which is not in this
 * repository. It exports every JNI symbol that the game's Java code declares and prints, on stderr, the
 * name of each call it receives and its arguments (objects through their toString()). It plays no game.
 */
#include <jni.h>
#include <stdio.h>

static void print_obj(JNIEnv *env, jobject o)
{
	if (o == NULL) {
		fprintf(stderr, "null");
		return;
	}
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jstring s = (*env)->IsInstanceOf(env, o, cls) ? (jstring) o : NULL;
	if (s == NULL) {
		jclass oc = (*env)->FindClass(env, "java/lang/Object");
		jmethodID ts = (*env)->GetMethodID(env, oc, "toString", "()Ljava/lang/String;");
		s = (jstring) (*env)->CallObjectMethod(env, o, ts);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionClear(env);
			fprintf(stderr, "?");
			return;
		}
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	fprintf(stderr, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void begin(const char *name) { fprintf(stderr, "[native] %s(", name); }
static void sep(void) { fprintf(stderr, ", "); }
static void end(void) { fprintf(stderr, ")\n"); fflush(stderr); }
static void pb(jboolean b) { fprintf(stderr, "%s", b ? "true" : "false"); }
static void pi(jint i) { fprintf(stderr, "%d", (int) i); }

#define H(m) Java_com_talvetra_lib_Cocos2dxHelper_##m

JNIEXPORT void JNICALL Java_com_ea_product_alpaca_alpaca_nativeSetDeterminePlatForm(JNIEnv *env, jclass c, jint platform)
{ begin("nativeSetDeterminePlatForm"); pi(platform); end(); }

JNIEXPORT void JNICALL Java_com_ea_product_alpaca_alpaca_nativeBillingResult(JNIEnv *env, jclass c, jboolean ok, jstring order)
{ begin("nativeBillingResult"); pb(ok); sep(); print_obj(env, order); end(); }

JNIEXPORT void JNICALL H(LoginCallBack)(JNIEnv *env, jclass c, jint type, jboolean ok, jstring code, jint err, jstring msg, jobject persional, jint vip)
{ begin("LoginCallBack"); pi(type); sep(); pb(ok); sep(); print_obj(env, code); sep(); pi(err); sep(); print_obj(env, msg); sep(); print_obj(env, persional); sep(); pi(vip); end(); }

JNIEXPORT void JNICALL H(RankCallBack)(JNIEnv *env, jclass c, jint type, jboolean ok, jint err, jstring msg, jobject list)
{
	begin("RankCallBack"); pi(type); sep(); pb(ok); sep(); pi(err); sep(); print_obj(env, msg); sep(); print_obj(env, list);
	if (list != NULL) { /* what the game reads off the list: my rank, my score, the area */
		jclass lc = (*env)->GetObjectClass(env, list);
		fprintf(stderr, " myRank=%d score=%g area=", (int) (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, lc, "getMyRank", "()I")),
				(double) (*env)->CallFloatMethod(env, list, (*env)->GetMethodID(env, lc, "getScore", "()F")));
		print_obj(env, (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, lc, "getAreaName", "()Ljava/lang/String;")));
		fprintf(stderr, " areaId=%d", (int) (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, lc, "getAreaId", "()I")));
	}
	end();
}

JNIEXPORT void JNICALL H(GetNearbyPlayesCallBack)(JNIEnv *env, jclass c, jboolean ok, jint err, jstring msg, jobject list)
{ begin("GetNearbyPlayesCallBack"); pb(ok); sep(); pi(err); sep(); print_obj(env, msg); sep(); print_obj(env, list); end(); }

JNIEXPORT void JNICALL H(GetFriendListCallBack)(JNIEnv *env, jclass c, jboolean ok, jint err, jstring msg, jobject list)
{ begin("GetFriendListCallBack"); pb(ok); sep(); pi(err); sep(); print_obj(env, msg); sep(); print_obj(env, list); end(); }

JNIEXPORT void JNICALL H(SharedCallBack)(JNIEnv *env, jclass c, jobject type, jboolean ok, jint err, jstring msg)
{ begin("SharedCallBack"); print_obj(env, type); sep(); pb(ok); sep(); pi(err); sep(); print_obj(env, msg); end(); }

JNIEXPORT void JNICALL H(ApplyFriendCallBack)(JNIEnv *env, jclass c, jboolean ok, jint err, jstring msg)
{ begin("ApplyFriendCallBack"); pb(ok); sep(); pi(err); sep(); print_obj(env, msg); end(); }

JNIEXPORT void JNICALL H(BuyProductCallBack)(JNIEnv *env, jclass c, jboolean ok, jstring desc, jint err, jstring msg)
{ begin("BuyProductCallBack"); pb(ok); sep(); print_obj(env, desc); sep(); pi(err); sep(); print_obj(env, msg); end(); }

JNIEXPORT void JNICALL H(GuestBindMomoAccountCallBack)(JNIEnv *env, jclass c)
{ begin("GuestBindMomoAccountCallBack"); end(); }

JNIEXPORT void JNICALL H(WeixinShareCallBack)(JNIEnv *env, jclass c, jboolean ok, jstring msg)
{ begin("WeixinShareCallBack"); pb(ok); sep(); print_obj(env, msg); end(); }

JNIEXPORT void JNICALL H(GetPersonalCallBack)(JNIEnv *env, jclass c, jboolean ok, jobject persional, jint err, jstring msg)
{ begin("GetPersonalCallBack"); pb(ok); sep(); print_obj(env, persional); sep(); pi(err); sep(); print_obj(env, msg); end(); }

JNIEXPORT void JNICALL H(GetUserInfoCallBack)(JNIEnv *env, jclass c, jboolean ok, jobject user, jint err, jstring msg)
{ begin("GetUserInfoCallBack"); pb(ok); sep(); print_obj(env, user); sep(); pi(err); sep(); print_obj(env, msg); end(); }

JNIEXPORT void JNICALL H(OnPersonalCenterCloseCallBack)(JNIEnv *env, jclass c, jint code)
{ begin("OnPersonalCenterCloseCallBack"); pi(code); end(); }

JNIEXPORT void JNICALL H(OnLogoutCallBack)(JNIEnv *env, jclass c)
{ begin("OnLogoutCallBack"); end(); }

JNIEXPORT void JNICALL H(OnTokenMissCallBack)(JNIEnv *env, jclass c)
{ begin("OnTokenMissCallBack"); end(); }

JNIEXPORT void JNICALL H(OnWebViewCloseCallBack)(JNIEnv *env, jclass c, jint type)
{ begin("OnWebViewCloseCallBack"); pi(type); end(); }

JNIEXPORT void JNICALL Java_com_talvetra_lib_NetworkHelper_notifyNoNetWorking(JNIEnv *env, jclass c)
{ begin("notifyNoNetWorking"); end(); }
