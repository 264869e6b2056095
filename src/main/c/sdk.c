/*
 * Native part of com.zg.sdk.utils.TestUtil: the saved-account file encoding.
 * test01 encodes a string (each UTF-8 byte XOR 0x5A, as uppercase hex); test02 reads it back and
 * returns null for text that is not such an encoding.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define KEY 0x5A

static const char HEX[] = "0123456789ABCDEF";

static int hex_value(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    return -1;
}

JNIEXPORT jstring JNICALL Java_com_zg_sdk_utils_TestUtil_test01(JNIEnv *env, jclass clazz, jstring text) {
    if (text == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t len = strlen(in);
    char *out = malloc(len * 2 + 1);
    for (size_t i = 0; i < len; i++) {
        unsigned char b = (unsigned char) in[i] ^ KEY;
        out[i * 2] = HEX[b >> 4];
        out[i * 2 + 1] = HEX[b & 0x0F];
    }
    out[len * 2] = '\0';
    (*env)->ReleaseStringUTFChars(env, text, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_zg_sdk_utils_TestUtil_test02(JNIEnv *env, jclass clazz, jstring text) {
    if (text == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t len = strlen(in);
    jstring result = NULL;
    if (len % 2 == 0) {
        char *out = malloc(len / 2 + 1);
        size_t i;
        for (i = 0; i < len / 2; i++) {
            int hi = hex_value(in[i * 2]);
            int lo = hex_value(in[i * 2 + 1]);
            if (hi < 0 || lo < 0) break;
            out[i] = (char) (((hi << 4) | lo) ^ KEY);
        }
        out[i] = '\0';
        if (i == len / 2) result = (*env)->NewStringUTF(env, out);
        free(out);
    }
    (*env)->ReleaseStringUTFChars(env, text, in);
    return result;
}
