/*
 * Stand-in for libtradelib.so, the SDK's native helper, which is not in this repository.
 * com.talvetra.gamesdk.api.Utils.encrypt/decrypt: a keyed byte transform (each byte xored with a
 * key stream drawn from the key and its position), and decrypt undoes encrypt.
 */
#include <jni.h>

static jbyteArray transform(JNIEnv *env, jbyteArray data, jint length, jint key)
{
	if (data == NULL)
		return NULL;
	jsize n = (*env)->GetArrayLength(env, data);
	if (length < n)
		n = length;
	jbyteArray out = (*env)->NewByteArray(env, n);
	jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
	jbyte *buf = (*env)->GetByteArrayElements(env, out, NULL);
	unsigned int k = (unsigned int) key;
	for (jsize i = 0; i < n; i++) {
		k = k * 1103515245u + 12345u;
		buf[i] = (jbyte) (in[i] ^ (k >> 16));
	}
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, buf, 0);
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_talvetra_gamesdk_api_Utils_encrypt(JNIEnv *env, jclass c, jbyteArray data, jint length, jint key)
{ return transform(env, data, length, key); }

JNIEXPORT jbyteArray JNICALL Java_com_talvetra_gamesdk_api_Utils_decrypt(JNIEnv *env, jclass c, jbyteArray data, jint length, jint key)
{ return transform(env, data, length, key); }
