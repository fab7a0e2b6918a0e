/*
 * Stand-in for the app's missing native library "aestool" (AESDecrypter.getDecryptedValue).
 * The real library decrypts the app's hidden keys; this one decodes nothing and returns an
 * empty JSON object, so the app runs with no key and no secret.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_taobao_wireless_aestool_AESDecrypter_getDecryptedValue(JNIEnv *env, jobject self, jbyteArray encoded)
{
    return (*env)->NewStringUTF(env, "{}");
}
