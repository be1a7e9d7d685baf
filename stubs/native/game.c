/*
 * Stand-in for the game's native layer (the C++ engine and game), which is not part of this
 * project. It is loaded as the game's library, libgame.so, and holds one JNI function for every
 * `native` method of the Java side: each logs its call and arguments as one line through
 * android.util.Log, tag "GameNative", and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>

/*
 * Logs "Class.method(arg, ...)". sig has one code per argument: Z boolean, I int, J long, D double,
 * L a string, [I, [F and [B arrays. Values print as Java's StringBuilder and Arrays.toString do.
 */
static void logCall(JNIEnv *env, const char *call, const char *sig, ...) {
    jclass builderClass = (*env)->FindClass(env, "java/lang/StringBuilder");
    jclass arraysClass = (*env)->FindClass(env, "java/util/Arrays");
    jclass logClass = (*env)->FindClass(env, "android/util/Log");
    jobject line = (*env)->NewObject(env, builderClass,
            (*env)->GetMethodID(env, builderClass, "<init>", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, call));
    jmethodID appendString = (*env)->GetMethodID(env, builderClass, "append",
            "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    jmethodID appendObject = (*env)->GetMethodID(env, builderClass, "append",
            "(Ljava/lang/Object;)Ljava/lang/StringBuilder;");
    va_list args;
    int first = 1;

    (*env)->CallObjectMethod(env, line, appendString, (*env)->NewStringUTF(env, "("));
    va_start(args, sig);
    for (const char *code = sig; *code; code++) {
        if (!first) {
            (*env)->CallObjectMethod(env, line, appendString, (*env)->NewStringUTF(env, ", "));
        }
        first = 0;
        switch (*code) {
        case 'Z':
            (*env)->CallObjectMethod(env, line, (*env)->GetMethodID(env, builderClass, "append",
                    "(Z)Ljava/lang/StringBuilder;"), (jboolean) va_arg(args, int));
            break;
        case 'I':
            (*env)->CallObjectMethod(env, line, (*env)->GetMethodID(env, builderClass, "append",
                    "(I)Ljava/lang/StringBuilder;"), va_arg(args, jint));
            break;
        case 'J':
            (*env)->CallObjectMethod(env, line, (*env)->GetMethodID(env, builderClass, "append",
                    "(J)Ljava/lang/StringBuilder;"), va_arg(args, jlong));
            break;
        case 'D':
            (*env)->CallObjectMethod(env, line, (*env)->GetMethodID(env, builderClass, "append",
                    "(D)Ljava/lang/StringBuilder;"), va_arg(args, jdouble));
            break;
        case 'L':
            (*env)->CallObjectMethod(env, line, appendObject, va_arg(args, jobject));
            break;
        case '[': {
            char arraySig[] = "([X)Ljava/lang/String;";
            arraySig[2] = *++code;
            jobject text = (*env)->CallStaticObjectMethod(env, arraysClass,
                    (*env)->GetStaticMethodID(env, arraysClass, "toString", arraySig),
                    va_arg(args, jobject));
            (*env)->CallObjectMethod(env, line, appendString, text);
            break;
        }
        }
    }
    va_end(args);
    (*env)->CallObjectMethod(env, line, appendString, (*env)->NewStringUTF(env, ")"));

    (*env)->CallStaticIntMethod(env, logClass,
            (*env)->GetStaticMethodID(env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
            (*env)->NewStringUTF(env, "GameNative"),
            (*env)->CallObjectMethod(env, line, (*env)->GetMethodID(env, builderClass, "toString",
                    "()Ljava/lang/String;")));
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnSdkInitialized(JNIEnv *env, jclass clazz, jstring countryCode, jboolean isGdpr) {
    logCall(env, "YcAdsBridge.nativeOnSdkInitialized", "LZ", countryCode, isGdpr);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnAdLoaded(JNIEnv *env, jclass clazz, jint format, jstring adInfo) {
    logCall(env, "YcAdsBridge.nativeOnAdLoaded", "IL", format, adInfo);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnAdLoadFailed(JNIEnv *env, jclass clazz, jint format, jstring message) {
    logCall(env, "YcAdsBridge.nativeOnAdLoadFailed", "IL", format, message);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnAdDisplayed(JNIEnv *env, jclass clazz, jint format, jstring adInfo) {
    logCall(env, "YcAdsBridge.nativeOnAdDisplayed", "IL", format, adInfo);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnAdDisplayFailed(JNIEnv *env, jclass clazz, jint format) {
    logCall(env, "YcAdsBridge.nativeOnAdDisplayFailed", "I", format);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnAdHidden(JNIEnv *env, jclass clazz, jint format, jstring adInfo) {
    logCall(env, "YcAdsBridge.nativeOnAdHidden", "IL", format, adInfo);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnAdClicked(JNIEnv *env, jclass clazz, jint format) {
    logCall(env, "YcAdsBridge.nativeOnAdClicked", "I", format);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnAdRevenuePaid(JNIEnv *env, jclass clazz, jint format, jdouble revenue, jstring adInfo) {
    logCall(env, "YcAdsBridge.nativeOnAdRevenuePaid", "IDL", format, revenue, adInfo);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnRewardedReceivedReward(JNIEnv *env, jclass clazz) {
    logCall(env, "YcAdsBridge.nativeOnRewardedReceivedReward", "");
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAdsBridge_nativeOnCmpCompleted(JNIEnv *env, jclass clazz, jboolean hasError) {
    logCall(env, "YcAdsBridge.nativeOnCmpCompleted", "Z", hasError);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAppBridge_nativeOnAdvertisingId(JNIEnv *env, jclass clazz, jstring adId) {
    logCall(env, "YcAppBridge.nativeOnAdvertisingId", "L", adId);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAppBridge_nativeOnFacebookInit(JNIEnv *env, jclass clazz, jboolean success) {
    logCall(env, "YcAppBridge.nativeOnFacebookInit", "Z", success);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcAppBridge_nativeOnFirebaseInit(JNIEnv *env, jclass clazz, jboolean success) {
    logCall(env, "YcAppBridge.nativeOnFirebaseInit", "Z", success);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcIapBridge_nativeOnInitialized(JNIEnv *env, jclass clazz, jboolean success) {
    logCall(env, "YcIapBridge.nativeOnInitialized", "Z", success);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcIapBridge_nativeOnProductsFetched(JNIEnv *env, jclass clazz, jstring productsData) {
    logCall(env, "YcIapBridge.nativeOnProductsFetched", "L", productsData);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcIapBridge_nativeOnPurchasePending(JNIEnv *env, jclass clazz, jstring purchaseData) {
    logCall(env, "YcIapBridge.nativeOnPurchasePending", "L", purchaseData);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcIapBridge_nativeOnPurchaseFailed(JNIEnv *env, jclass clazz, jstring productId, jstring reason) {
    logCall(env, "YcIapBridge.nativeOnPurchaseFailed", "LL", productId, reason);
}

JNIEXPORT void JNICALL Java_com_norderel_gameutils_YcMmpBridge_nativeOnAttribution(JNIEnv *env, jclass clazz, jstring attributionData) {
    logCall(env, "YcMmpBridge.nativeOnAttribution", "L", attributionData);
}

JNIEXPORT void JNICALL Java_dev_norvanex_lib_NorvanexMediaEngine_nativeEvent(JNIEnv *env, jobject thiz, jint event) {
    logCall(env, "NorvanexMediaEngine.nativeEvent", "I", event);
}

JNIEXPORT void JNICALL Java_dev_norvanex_lib_NorvanexMediaEngine_nativeStoreCurrentTime(JNIEnv *env, jclass clazz, jlong nativeObj, jdouble seconds) {
    logCall(env, "NorvanexMediaEngine.nativeStoreCurrentTime", "JD", nativeObj, seconds);
}

JNIEXPORT void JNICALL Java_dev_norvanex_lib_NorvanexRenderer_nativeTouchesCancel(JNIEnv *env, jclass clazz, jintArray ids, jfloatArray xs, jfloatArray ys) {
    logCall(env, "NorvanexRenderer.nativeTouchesCancel", "[I[F[F", ids, xs, ys);
}

JNIEXPORT void JNICALL Java_io_norvanex_gameskit_GameServicesBridge_nativeOnResult(JNIEnv *env, jclass clazz, jlong cb, jint status, jint nativeStatus, jstring message, jstring payloadJson) {
    logCall(env, "GameServicesBridge.nativeOnResult", "JIILL", cb, status, nativeStatus, message, payloadJson);
}

JNIEXPORT void JNICALL Java_io_norvanex_gameskit_GameServicesBridge_nativeOnResultBytes(JNIEnv *env, jclass clazz, jlong cb, jint status, jint nativeStatus, jstring message, jbyteArray data, jstring metaJson) {
    logCall(env, "GameServicesBridge.nativeOnResultBytes", "JIIL[BL", cb, status, nativeStatus, message, data, metaJson);
}

JNIEXPORT void JNICALL Java_io_norvanex_notifications_NotificationsBridge_nativeOnPermissionResult(JNIEnv *env, jclass clazz, jint status) {
    logCall(env, "NotificationsBridge.nativeOnPermissionResult", "I", status);
}

JNIEXPORT void JNICALL Java_io_norvanex_notifications_NotificationsBridge_nativeOnNotificationOpened(JNIEnv *env, jclass clazz, jint id, jstring payload) {
    logCall(env, "NotificationsBridge.nativeOnNotificationOpened", "IL", id, payload);
}

JNIEXPORT void JNICALL Java_io_norvanex_notifications_NotificationsBridge_nativeOnScheduledIds(JNIEnv *env, jclass clazz, jstring idsJson) {
    logCall(env, "NotificationsBridge.nativeOnScheduledIds", "L", idsJson);
}
