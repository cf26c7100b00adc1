/*
 * Native library "yyjk": the session key and the DES encryption used by DesUtil.
 *
 * makeskey(name, pwd, rand): the first 8 bytes of MD5(name + "|" + pwd + "|" + rand), UTF-8.
 * crypt(text, key): DES in ECB mode with PKCS#5 padding over the UTF-8 bytes of text.
 * The server checks passwords and decrypts "paras" with the same scheme.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/des.h>
#include <openssl/md5.h>

JNIEXPORT jbyteArray JNICALL
Java_com_draterex_yyjk_util_DesUtil_makeskey(JNIEnv *env, jclass cls, jstring name, jstring pwd, jstring rand)
{
	jstring parts[3] = { name, pwd, rand };
	MD5_CTX ctx;
	unsigned char digest[MD5_DIGEST_LENGTH];
	jbyteArray key;
	int i;

	MD5_Init(&ctx);
	for (i = 0; i < 3; i++) {
		if (i > 0)
			MD5_Update(&ctx, "|", 1);
		if (parts[i] != NULL) {
			const char *s = (*env)->GetStringUTFChars(env, parts[i], NULL);
			MD5_Update(&ctx, s, strlen(s));
			(*env)->ReleaseStringUTFChars(env, parts[i], s);
		}
	}
	MD5_Final(digest, &ctx);
	key = (*env)->NewByteArray(env, 8);
	(*env)->SetByteArrayRegion(env, key, 0, 8, (jbyte *) digest);
	return key;
}

JNIEXPORT jbyteArray JNICALL
Java_com_draterex_yyjk_util_DesUtil_crypt(JNIEnv *env, jclass cls, jstring text, jbyteArray sesskey)
{
	DES_cblock key;
	DES_key_schedule schedule;
	const char *s;
	int len, padded, i;
	unsigned char *buf;
	jbyteArray out;

	if (text == NULL || sesskey == NULL || (*env)->GetArrayLength(env, sesskey) < 8)
		return NULL;
	(*env)->GetByteArrayRegion(env, sesskey, 0, 8, (jbyte *) key);
	DES_set_key_unchecked(&key, &schedule);

	s = (*env)->GetStringUTFChars(env, text, NULL);
	len = strlen(s);
	padded = (len / 8 + 1) * 8;
	buf = malloc(padded);
	memcpy(buf, s, len);
	(*env)->ReleaseStringUTFChars(env, text, s);
	memset(buf + len, padded - len, padded - len);
	for (i = 0; i < padded; i += 8)
		DES_ecb_encrypt((const_DES_cblock *) (buf + i), (DES_cblock *) (buf + i), &schedule, DES_ENCRYPT);

	out = (*env)->NewByteArray(env, padded);
	(*env)->SetByteArrayRegion(env, out, 0, padded, (jbyte *) buf);
	free(buf);
	return out;
}
