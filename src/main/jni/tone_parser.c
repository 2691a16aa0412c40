/*
 * libKsongJNI - voice pitch tracker behind com.welrafen.ksong.jni.Jni.
 *
 * Input: 16 kHz mono 16-bit PCM, fed in blocks (480 samples = 30 ms) through
 * loadRecorderBuffer. The newest WINDOW samples (60 ms) are kept and analysed
 * after every block with the normalized square difference function
 * (a normalized autocorrelation, as in McLeod's pitch method):
 *
 *     nsdf(t) = 2 * sum x[j] x[j+t] / sum (x[j]^2 + x[j+t]^2),  in [-1, 1]
 *
 * The period is the first local maximum of nsdf (after its first negative
 * dip) that reaches PEAK_RATIO of the highest maximum; its lag is refined by
 * parabolic interpolation. getHz reports 0 when the window is quiet
 * (RMS < SILENCE_RMS), when the best maximum is below CLARITY (noise, no clear
 * pitch), or when the pitch is outside MIN_HZ..MAX_HZ.
 *
 * One parser, static state. loadRecorderBuffer/getHz run on the recorder
 * thread while stop/release come from the UI thread, so a mutex guards it.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <string.h>

#define SAMPLE_RATE 16000
#define WINDOW      960                          /* 60 ms, two blocks */
#define MIN_HZ      65
#define MAX_HZ      1050
#define MAX_LAG     (SAMPLE_RATE / MIN_HZ + 1)   /* 247 */
#define SILENCE_RMS 50.0                         /* of 32768, about -56 dBFS */
#define CLARITY     0.6                          /* minimum nsdf peak */
#define PEAK_RATIO  0.9                          /* first peak this close to the best wins */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int active;                /* between init and stop/release */
static short ring[WINDOW];        /* newest sample at the end */
static int filled;                /* valid samples in ring (at its end) */
static short hz;                  /* result of the last analysis */

/* Pitch in Hz of the full window in ring, or 0. */
static short analyse(void)
{
    static double x[WINDOW];
    static double nsdf[MAX_LAG + 2];
    double mean = 0.0, energy = 0.0, m;
    int i, t;

    for (i = 0; i < WINDOW; i++)
        mean += ring[i];
    mean /= WINDOW;
    for (i = 0; i < WINDOW; i++) {
        x[i] = ring[i] - mean;
        energy += x[i] * x[i];
    }
    if (sqrt(energy / WINDOW) < SILENCE_RMS)
        return 0;

    /* m(t) = sum over the overlap of x[j]^2 + x[j+t]^2, updated per lag. */
    m = 2.0 * energy;
    for (t = 0; t <= MAX_LAG + 1; t++) {
        double r = 0.0;
        for (i = 0; i + t < WINDOW; i++)
            r += x[i] * x[i + t];
        nsdf[t] = m > 0.0 ? 2.0 * r / m : 0.0;
        m -= x[t] * x[t] + x[WINDOW - 1 - t] * x[WINDOW - 1 - t];
    }

    /* Key maxima: the highest point of each positive region after the
     * first negative dip. */
    int peaks[MAX_LAG];
    int npeaks = 0, best = -1;
    t = 1;
    while (t <= MAX_LAG && nsdf[t] > 0.0)
        t++;
    while (t <= MAX_LAG) {
        while (t <= MAX_LAG && nsdf[t] <= 0.0)
            t++;
        int top = -1;
        for (; t <= MAX_LAG && nsdf[t] > 0.0; t++)
            if (top < 0 || nsdf[t] > nsdf[top])
                top = t;
        if (top < 0)
            break;
        peaks[npeaks++] = top;
        if (best < 0 || nsdf[top] > nsdf[best])
            best = top;
    }
    if (best < 0 || nsdf[best] < CLARITY)
        return 0;

    int p = best;
    for (i = 0; i < npeaks; i++)
        if (nsdf[peaks[i]] >= PEAK_RATIO * nsdf[best]) {
            p = peaks[i];
            break;
        }

    /* Parabola through the peak and its neighbours. */
    double a = nsdf[p - 1], b = nsdf[p], c = nsdf[p + 1];
    double den = a - 2.0 * b + c;
    double lag = p + (den < 0.0 ? 0.5 * (a - c) / den : 0.0);
    double f = SAMPLE_RATE / lag;
    if (f < MIN_HZ || f > MAX_HZ)
        return 0;
    return (short)(f + 0.5);
}

static void reset(void)
{
    memset(ring, 0, sizeof ring);
    filled = 0;
    hz = 0;
}

JNIEXPORT void JNICALL
Java_com_welrafen_ksong_jni_Jni_initToneParser(JNIEnv *env, jobject self,
                                               jlongArray buffer, jlongArray result)
{
    (void)env; (void)self; (void)buffer; (void)result;   /* not needed */
    pthread_mutex_lock(&lock);
    reset();
    active = 1;
    pthread_mutex_unlock(&lock);
}

/* Appends one block; returns the number of samples taken (0 when the parser
 * is not running). */
JNIEXPORT jint JNICALL
Java_com_welrafen_ksong_jni_Jni_loadRecorderBuffer(JNIEnv *env, jobject self,
                                                   jshortArray samples)
{
    (void)self;
    jsize n = (*env)->GetArrayLength(env, samples);
    jint taken = 0;

    pthread_mutex_lock(&lock);
    if (active && n > 0) {
        jsize keep = n < WINDOW ? n : WINDOW;    /* only the newest WINDOW matter */
        memmove(ring, ring + keep, (size_t)(WINDOW - keep) * sizeof ring[0]);
        (*env)->GetShortArrayRegion(env, samples, n - keep, keep, ring + WINDOW - keep);
        filled = filled + keep < WINDOW ? filled + keep : WINDOW;
        hz = filled == WINDOW ? analyse() : 0;
        taken = n;
    }
    pthread_mutex_unlock(&lock);
    return taken;
}

JNIEXPORT jshort JNICALL
Java_com_welrafen_ksong_jni_Jni_getHz(JNIEnv *env, jobject self)
{
    (void)env; (void)self;
    pthread_mutex_lock(&lock);
    jshort result = active ? hz : 0;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL
Java_com_welrafen_ksong_jni_Jni_stopToneParser(JNIEnv *env, jobject self)
{
    (void)env; (void)self;
    pthread_mutex_lock(&lock);
    active = 0;
    hz = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_welrafen_ksong_jni_Jni_releaseToneParser(JNIEnv *env, jobject self)
{
    (void)env; (void)self;
    pthread_mutex_lock(&lock);
    active = 0;
    reset();
    pthread_mutex_unlock(&lock);
}
