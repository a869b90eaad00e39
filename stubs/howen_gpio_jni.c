/*
 * Stand-in for the Howen unit's native GPIO library (libHowenGpioSdk_jni.so), which only exists on
 * the unit: the four natives of com.android.howen.HowenGpiojniManager on pins kept in memory.
 * A pin reads what was last set on it, else 0.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define MAX_PINS 64
#define MAX_NAME 64

static char pin_names[MAX_PINS][MAX_NAME];
static int pin_values[MAX_PINS];
static int pin_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int find_pin(const char *name, int create) {
    for (int i = 0; i < pin_count; i++) {
        if (strcmp(pin_names[i], name) == 0) return i;
    }
    if (!create || pin_count == MAX_PINS) return -1;
    strncpy(pin_names[pin_count], name, MAX_NAME - 1);
    pin_values[pin_count] = 0;
    return pin_count++;
}

JNIEXPORT jint JNICALL Java_com_android_howen_HowenGpiojniManager_open_1gpio(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_android_howen_HowenGpiojniManager_close_1gpio(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_android_howen_HowenGpiojniManager_get_1gpio_1data(JNIEnv *env, jclass cls, jstring gpio) {
    const char *name = (*env)->GetStringUTFChars(env, gpio, NULL);
    pthread_mutex_lock(&lock);
    int i = find_pin(name, 0);
    int value = i < 0 ? 0 : pin_values[i];
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, gpio, name);
    return value;
}

JNIEXPORT jint JNICALL Java_com_android_howen_HowenGpiojniManager_set_1gpio_1data(JNIEnv *env, jclass cls, jstring gpio, jint value) {
    const char *name = (*env)->GetStringUTFChars(env, gpio, NULL);
    pthread_mutex_lock(&lock);
    int i = find_pin(name, 1);
    if (i >= 0) pin_values[i] = value;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, gpio, name);
    return i < 0 ? -1 : 0;
}
