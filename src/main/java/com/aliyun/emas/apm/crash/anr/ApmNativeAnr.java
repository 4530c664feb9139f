/*
 * Detects ANRs in the app process and reports one to a registered handler once two events have
 * both happened: an ANR has been confirmed, and the ANR trace has been dumped. onANRSignal starts
 * a judge thread that first checks whether the main looper's head message is overdue. If it is
 * not, a separate thread polls ActivityManager's error-state list. onAnrTraceDumped marks the
 * trace as written. Both paths meet in handleAnr, which fires the callback and clears both flags.
 * All this state is static, so every instance shares it, and initialize must succeed before the
 * native hooks are installed.
 */
package com.aliyun.emas.apm.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.aliyun.emas.apm.crash.internal.CrashAnalysisAnrHandler;
import com.aliyun.emas.apm.crash.internal.Logger;
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApmNativeAnr {

    private AtomicBoolean inited = new AtomicBoolean(false);
    private static String sAnrTracePath;
    private static volatile boolean anrPrinted ;
    private static volatile boolean anrDetected ;
    private static CrashAnalysisAnrHandler anrHandler;
    private static Context context;
    /**
     * Thresholds are negative because spendTime is "when minus now", which goes negative once a
     * message is overdue. For example, a head message due at 1000 ms checked at 6000 ms gives
     * -5000, which is below -4000, so it counts as blocked in the foreground but not in the
     * background (-10000).
     */
    private static final long FOREGROUND_MSG_THRESHOLD = -4 * 1000;
    private static final long BACKGROUND_MSG_THRESHOLD = -10 * 1000;
    private static final int ANR_JUDGE_MAX_TIME = 15000;
    private static final int CHECK_ANR_STATE_INTERVAL = 500;
    /**
     * Up to 30 polls spaced 500 ms apart gives roughly 15 s of polling, the same span as
     * ANR_JUDGE_MAX_TIME.
     */
    private static final int CHECK_ERROR_STATE_COUNT = 30;

    private static final String ANR_CHECK_STATE_THREAD_NAME = "Check-ANR-Check-State-Thread";
    private static final String ANR_JUDGE_THREAD_NAME = "ANR-Judge-Thread";
    /**
     * When the library fails to load, initialize returns false and the native methods are never
     * called.
     */
    private static final boolean LIB_ANR_LOADED;

    static {
        boolean result = false;
        try {
            System.loadLibrary("crashlytics-anr");
            result = true;
        } catch (UnsatisfiedLinkError e) {
            result = false;
        }
        LIB_ANR_LOADED = result;
    }
    public ApmNativeAnr(Context context){
        // The context is stored in a static field, so constructing a later instance replaces it
        // for all code here.
        this.context = context.getApplicationContext();
    }

    private static boolean checkAnrState(){
        boolean anrState = false;
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = am.getProcessesInErrorState();
            if (processesInErrorState == null) {
                return false;
            }
            for (ActivityManager.ProcessErrorStateInfo procState : processesInErrorState) {
                // An entry for another app that is not responding ends the scan with false, even
                // if this process appears later in the list.
                if (procState.uid != android.os.Process.myUid()
                        && procState.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    Logger.getLogger().i("maybe received other apps ANR signal");
                    return false;
                }

                if (procState.pid != android.os.Process.myPid()) {
                    continue;
                }
                if(procState.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING){
                    anrState = true;
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return anrState;
    }

    /**
     * 循环检测ANR状态，直至状态变为"未响应"
     */
    private static void checkAnrStateCycle() {
        int errorStateCount= 0;
        // The loop ends on a positive check, on any throwable (including an interrupt during
        // sleep), or after 30 attempts.
        while (errorStateCount < CHECK_ERROR_STATE_COUNT){
            errorStateCount++;
            try {
                if (!checkAnrState()) {
                    Thread.sleep(CHECK_ANR_STATE_INTERVAL);
                    continue;
                } else {
                    anrDetected = true;
                    handleAnr();
                    break;
                }
            } catch (Throwable e) {
                break;
            }
        }
    }

    private static synchronized void handleAnr() {
       // Both flags must be set, so whichever comes last (detection or trace dump) fires the
       // callback. Firing clears them, so it fires once and a later ANR needs both again.
       if(anrDetected && anrPrinted) {
           anrDetected = false;
           anrPrinted = false;
           if (anrHandler != null) {
               anrHandler.onArnDetected(sAnrTracePath);
           }
       }
    }

    private static boolean isMainThreadBlocked() {
        try {
            Looper looper = Looper.getMainLooper();
            MessageQueue queue;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                queue = looper.getQueue();
            }else {
                // Before API 23, Looper.getQueue is not public, so it is reached by reflection.
                Method mQueue = Looper.class.getDeclaredMethod("getQueue");
                mQueue.setAccessible(true);
                queue = (MessageQueue) mQueue.invoke(looper);

            }

            Class<?> qClass =  queue.getClass();
            // mMessages is the queue's head message. Any reflection failure lands in the catch
            // block below and yields false.
            Field msg = qClass.getDeclaredField("mMessages");
            msg.setAccessible(true);
            Message mMsg = (Message) msg.get(queue);

            if (mMsg != null) {
                long when = mMsg.getWhen();
                if(when == 0){
                    return false;
                }
                long spendTime = when - SystemClock.uptimeMillis();
                long threshold = BACKGROUND_MSG_THRESHOLD;
                //队首消息超时超过阈值则视为主线程阻塞（前台4S，后台10S）
                boolean appBackground =
                        AppLifecycleSubject.getInstance().isBackground();
                if (!appBackground) {
                    threshold = FOREGROUND_MSG_THRESHOLD;
                }
                if (spendTime < threshold) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }


    /**
     * A blocked main thread counts as detection straight away. Otherwise polling moves to its own
     * thread, so this method returns quickly.
     */
    private static void judgeRealAnr() {
        if(isMainThreadBlocked()){
            anrDetected = true;
            handleAnr();
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkAnrStateCycle();
                }
            }, ANR_CHECK_STATE_THREAD_NAME).start();
        }

    }

    private static void onANRSignal() {
        // The caller waits at most 15 s for the judge thread. Because judgeRealAnr only starts the
        // polling thread rather than running it, the wait is usually short. An interrupt ends the
        // wait early.
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                judgeRealAnr();
                latch.countDown();
            }
        },ANR_JUDGE_THREAD_NAME).start();

        try {
            latch.await(ANR_JUDGE_MAX_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {

        }
    }


    private static void onAnrTraceDumped() {
        anrPrinted = true;
        handleAnr();
    }


    /**
     * ANR 监控初始化
     */
    public boolean initialize(final String anrTracePath) {
        if(LIB_ANR_LOADED) {
            // The setup runs later on the main thread, so a return value of true only means the
            // library loaded and the task was posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sAnrTracePath = anrTracePath;
                    // Only the first call installs the native hook, with an empty index path.
                    // Later calls just update the trace path.
                    if (inited.compareAndSet(false, true)) {
                        initSignal(anrTracePath, "");
                    } else {
                        setAnrTracePath(anrTracePath);
                    }
                    // Clearing both flags stops an earlier detection or dump from pairing with
                    // events from this new setup.
                    anrDetected = false;
                    anrPrinted = false;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 设置监控Anr结果回调函数
     */
    public void setAndHandler(CrashAnalysisAnrHandler handler){
        // The handler is static, so it is shared across instances. If none is set, handleAnr still
        // clears the flags but reports nothing.
        anrHandler = handler;
    }

    private native void initSignal(String anrTracePath, String anrTraceIndexPath);
    private native void setAnrTracePath(String path);
}
