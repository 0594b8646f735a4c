/* Stand-in for the game's native library "game" (the cocos2d-x C++ side): it is told purchase results through
   PurchaseHandleMM.purchaseCallBack and prints "purchaseCallBack <tag> <true|false>" through Java's System.out. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_stone_PurchaseHandler_PurchaseHandleMM_purchaseCallBack(
        JNIEnv *env, jclass caller, jstring tag, jboolean success) {
    const char *tagChars = (*env)->GetStringUTFChars(env, tag, NULL);
    char line[512];
    snprintf(line, sizeof line, "purchaseCallBack %s %s", tagChars, success ? "true" : "false");
    (*env)->ReleaseStringUTFChars(env, tag, tagChars);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
