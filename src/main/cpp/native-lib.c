/*
 * Stand-in for the app's native library "native-lib", whose source is not part of this project.
 * The real library hides the server address in the string that stringFromJNI returns; that value
 * is deliberately not reproduced here. This stand-in returns an empty string, so SplashActivity
 * leaves the BASE_URL preference (file my_pref_av) as it is: runs and tests point that setting at
 * the backend stand-in on this machine.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_pellaro_calls_livevideocall_trendingapp_SplashActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, "");
}
