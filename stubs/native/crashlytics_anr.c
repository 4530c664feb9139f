/*
 * Stand-in for the APM's native ANR hook (libcrashlytics-anr), which no registry serves. It catches
 * SIGQUIT, the signal that Android sends a process it finds not responding; a watcher thread then
 * calls ApmNativeAnr.onANRSignal, writes a trace of the process's threads to the trace path, and
 * calls ApmNativeAnr.onAnrTraceDumped.
 */
#include <dirent.h>
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static JavaVM *java_vm;
static jclass monitor;
static int signal_pipe[2];
static char *trace_path;
static pthread_mutex_t path_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    java_vm = vm;
    return JNI_VERSION_1_6;
}

static void on_sigquit(int signal_number) {
    char byte = (char) signal_number;
    if (write(signal_pipe[1], &byte, 1) < 0) {
        /* nothing can be done inside a signal handler */
    }
}

static void set_trace_path(JNIEnv *env, jstring path) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&path_lock);
    free(trace_path);
    trace_path = strdup(chars);
    pthread_mutex_unlock(&path_lock);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

/* The trace: the process, the time, and each thread's id, name and state. */
static void write_trace(void) {
    pthread_mutex_lock(&path_lock);
    FILE *out = trace_path ? fopen(trace_path, "w") : NULL;
    if (out) {
        fprintf(out, "----- pid %d at %ld -----\n", (int) getpid(), (long) time(NULL));
        DIR *tasks = opendir("/proc/self/task");
        struct dirent *task;
        while (tasks && (task = readdir(tasks)) != NULL) {
            if (task->d_name[0] == '.') continue;
            char stat_path[300], stat[512] = "";
            snprintf(stat_path, sizeof stat_path, "/proc/self/task/%s/stat", task->d_name);
            FILE *in = fopen(stat_path, "r");
            if (in) {
                if (!fgets(stat, sizeof stat, in)) stat[0] = '\0';
                fclose(in);
            }
            fprintf(out, "thread %s", stat);
        }
        if (tasks) closedir(tasks);
        fprintf(out, "----- end %d -----\n", (int) getpid());
        fclose(out);
    }
    pthread_mutex_unlock(&path_lock);
}

static void call_monitor(JNIEnv *env, const char *name) {
    jmethodID method = (*env)->GetStaticMethodID(env, monitor, name, "()V");
    if (method) (*env)->CallStaticVoidMethod(env, monitor, method);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void *watch_signals(void *unused) {
    JNIEnv *env;
    char byte;
    (*java_vm)->AttachCurrentThreadAsDaemon(java_vm, (void **) &env, NULL);
    while (read(signal_pipe[0], &byte, 1) == 1) {
        call_monitor(env, "onANRSignal");
        write_trace();
        call_monitor(env, "onAnrTraceDumped");
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_com_aliyun_emas_apm_crash_anr_ApmNativeAnr_initSignal(JNIEnv *env, jobject self, jstring path, jstring index_path) {
    set_trace_path(env, path);
    if (monitor) return;
    monitor = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, self));
    if (pipe(signal_pipe) != 0) return;
    pthread_t watcher;
    pthread_create(&watcher, NULL, watch_signals, NULL);
    pthread_detach(watcher);
    struct sigaction action;
    memset(&action, 0, sizeof action);
    action.sa_handler = on_sigquit;
    sigemptyset(&action.sa_mask);
    action.sa_flags = SA_RESTART;
    sigaction(SIGQUIT, &action, NULL);
}

JNIEXPORT void JNICALL Java_com_aliyun_emas_apm_crash_anr_ApmNativeAnr_setAnrTracePath(JNIEnv *env, jobject self, jstring path) {
    set_trace_path(env, path);
}
