/* Stand-in for the photo filter library's native part: the pixel work of the filters.
 * One operation, parameterised per filter: saturation (0 grey, 1 unchanged), contrast around
 * mid grey, then a scale and an offset for each of red, green and blue. Alpha is kept. */
#include <jni.h>

static int clamp(float v) {
    return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_Filter_nativeApply(
        JNIEnv *env, jclass cls, jintArray pixels, jfloatArray params) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jfloat p[8];
    (*env)->GetFloatArrayRegion(env, params, 0, 8, p);
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < n; i++) {
        unsigned int c = (unsigned int) px[i];
        float rgb[3] = {(c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff};
        float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        unsigned int out = c & 0xff000000u;
        for (int k = 0; k < 3; k++) {
            float v = grey + (rgb[k] - grey) * p[0];
            v = (v - 128.0f) * p[1] + 128.0f;
            out |= (unsigned int) clamp(v * p[2 + k] + p[5 + k]) << (16 - 8 * k);
        }
        px[i] = (jint) out;
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
}
