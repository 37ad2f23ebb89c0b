/*
 * Converts between a 0–100 desktop volume scale and the device's per-stream volume indices through
 * AudioManager, and sets the system, media and voice-call streams. Every method fetches
 * AudioManager from the given Context and reads the stream's maximum itself, so no call needs
 * another to run first. The two static fields are rewritten by each call and read only later in
 * that same call, for logging. Setting media volume rounds up, reading it rounds down, and the
 * range check pairs a floored lower bound with a ceiled upper bound.
 */
package com.prirarix.est.deskkit.components.volume;

import android.content.Context;
import android.media.AudioManager;

import com.bradetro.frame.utils.log.EstLogger;

public class EstVolumeHelper {
    public static final String TAG = "EstVolumeHelper";

    /**
     * Starts at 100 but is overwritten before any read: setVolume stores the system stream's
     * maximum here, while the media-volume methods store the music stream's maximum.
     */
    private static int maxSystemVolume = 100;
    /**
     * Overwritten with the voice-call stream's maximum by setVolume and setVoiceVolume before they
     * read it.
     */
    private static int maxRecordVolume = 100;

    /**
     * rate is a fraction of each stream's maximum and the (int) cast truncates, so rate 0.6 with a
     * system max of 7 gives 4 and with a music max of 15 gives 9. The voice-call stream ignores
     * rate and goes to its maximum. The flag asks AudioManager to drop queued or playing
     * volume-change sounds and vibrations.
     */
    public static void setVolume(Context context, float rate) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            EstLogger.e(TAG, "obtain audio manager null!!!");
            return;
        }
        // 获得系统音量、通话音量和媒体音量的最大值
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        maxRecordVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 系统音量按比例设置
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, (int) (maxSystemVolume * rate), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // 通话音量设置为最大值
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxRecordVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // 媒体音量按比例设置
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxMediaVolume * rate), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        EstLogger.i(TAG, "max system volume " + maxSystemVolume + " , max record volume " + maxRecordVolume + " , " +
                "and set default Volume 60 percent");
    }

    /**
     * 设置系统媒体音量
     *
     * @param context
     * @param progress 调整大小的进度
     */
    public static void setMusicVolume(Context context, int progress) {
        EstLogger.d(TAG, "setMusicVolume set vol " + progress);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            EstLogger.e(TAG, "obtain audio manager null!!!", null, true);
            return;
        }
        // 获得系统最大音量
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int desktopVolume = 0;
        if (0 != progress) {
            // Math.ceil lifts any nonzero progress to at least index 1 when the max is positive:
            // with max 15, progress 1 gives 0.15 → 1 and progress 50 gives 7.5 → 8. Progress 0
            // skips the formula and sets 0.
            desktopVolume = (int) Math.ceil(maxSystemVolume * 1.0f * progress / 100);
        }
        EstLogger.d(TAG, "[setMusicVolume] maxVolume: " + maxSystemVolume +
                ", current set vol(0-100): " + progress + ", current terminal vol: " + desktopVolume);
        // 根据比例调整音量大小
        try {
            // Exceptions thrown here are logged and not rethrown, so the caller sees no error and
            // the finish log still runs.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, desktopVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
            EstLogger.e(TAG, e.getMessage(), e, true);
        }
        EstLogger.d(TAG, "setMusicVolume set vol " + progress + " finish");
    }

    /**
     * 获取当前系统多媒体音量
     *
     * @param context
     * @return
     */
    public static int getMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获得系统最大音量
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 获得当前音量
        int currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (audioManager == null) {
            EstLogger.e(TAG, "obtain audio manager null!!!", null, true);
            return 30;
        }
        // 按比例换算成0-100的音量
        int desktopVolume = 0;
        // Inverse of setMusicVolume but floored: max 15 and index 8 give 53.33 → 53, so setting 50
        // then reading returns 53. A zero maximum skips the division and returns 0.
        if (0 != maxSystemVolume) {
            desktopVolume = (int) Math.floor(currentMusicVolume * 1.0f / maxSystemVolume * 100);
        }
        EstLogger.d(TAG, "[getMusicVolume] maxVolume: " + maxSystemVolume +
                ", current terminal vol: " + currentMusicVolume + ", current get vol(0-100): " + desktopVolume);
        return desktopVolume;
    }

    /**
     * 获取桌面调整音量级别下最小的终端音量
     *
     * @param context
     * @param volume
     * @return
     */
    public static int getRealMinMusicVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获得系统最大音量
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (audioManager == null) {
            EstLogger.e(TAG, "obtain audio manager null!!!", null, true);
            return 30;
        }
        // 按比例换算成终端音量
        int desktopVolume = 0;
        if (0 != maxSystemVolume) {
            // Floor gives the lowest index for the percentage: max 15 and volume 50 give 7.5 → 7.
            desktopVolume = (int) Math.floor(1.0f * volume / 100 * maxSystemVolume);
        }
        EstLogger.d(TAG, "[getRealMusicVolume] maxVolume: " + maxSystemVolume +
                ", current terminal vol: " + volume + ", current get vol(0-100): " + desktopVolume);
        return desktopVolume;
    }

    /**
     * 获取桌面调整音量级别下最大的终端音量
     *
     * @param context
     * @param volume
     * @return
     */
    public static int getRealMaxMusicVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获得系统最大音量
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (audioManager == null) {
            EstLogger.e(TAG, "obtain audio manager null!!!", null, true);
            return 30;
        }
        // 按比例换算成终端音量
        int desktopVolume = 0;
        if (0 != maxSystemVolume) {
            // Ceiling counterpart: the same 50 at max 15 gives 8, so together they bracket a
            // percentage that falls between two steps.
            desktopVolume = (int) Math.ceil(1.0f * volume / 100 * maxSystemVolume);
        }
        EstLogger.d(TAG, "[getRealMusicVolume] maxVolume: " + maxSystemVolume +
                ", current terminal vol: " + volume + ", current get vol(0-100): " + desktopVolume);
        return desktopVolume;
    }

    /**
     * 根据桌面调整音量级别获取终端真实音量
     *
     * @param context
     * @param volume
     * @return
     */
    public static int getRealMusicVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获得系统最大音量
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (audioManager == null) {
            EstLogger.e(TAG, "obtain audio manager null!!!", null, true);
            return 30;
        }
        // 按比例换算成终端音量
        int desktopVolume = 0;
        if (0 != maxSystemVolume) {
            // Math.round picks the nearest index; the 7.5 case rounds up to 8.
            desktopVolume = Math.round(1.0f * volume / 100 * maxSystemVolume);
        }
        EstLogger.d(TAG, "[getRealMusicVolume] maxVolume: " + maxSystemVolume +
                ", current terminal vol: " + volume + ", current get vol(0-100): " + desktopVolume);
        return desktopVolume;
    }

    /**
     * 判断终端当前音量是否在桌面调节范围内
     *
     * @param context
     * @param min
     * @param max
     * @return
     */
    public static boolean isRealMusicVolumeInRange(Context context, int min, int max) {
        // The bounds are widened outward, min floored and max ceiled, then compared inclusively
        // with the raw current index. With max 15, min 0 and max 50 give 0..8, so index 8 passes
        // and 9 fails.
        int minVolume = getRealMinMusicVolume(context, min);
        int maxVolume = getRealMaxMusicVolume(context, max);
        int currentVolume = getRealMusicVolume(context);
        EstLogger.d(TAG, "[EST] check is in range, real volume range " + minVolume + "~" + maxVolume +
                " , current real volume " + currentVolume);
        if (currentVolume >= minVolume && currentVolume <= maxVolume) {
            return true;
        }
        return false;
    }

    /**
     * 获取终端真实的多媒体音量级别
     *
     * @param context
     * @return
     */
    public static int getRealMusicVolume(Context context) {
        // Unlike getMusicVolume, the stream index is returned unconverted, so it compares directly
        // with the bounds from getRealMinMusicVolume and getRealMaxMusicVolume.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 获得系统最大音量
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 获得当前音量
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置通话音量
     *
     * @param context
     * @param progress 音量百分比(0-100)
     */
    public static void setVoiceVolume(Context context, int progress) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxRecordVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        if (audioManager == null) {
            EstLogger.e(TAG, "obtain audio manager null!!!", null, true);
            return;
        }
        int audioVolume = 0;
        if (0 != progress) {
            // The product is truncated, not rounded up as in setMusicVolume, so small progress can
            // give 0: max 5 and progress 10 give 0.5 → 0.
            audioVolume = (int) ((float) maxRecordVolume * progress / 100.0f);
        }
        EstLogger.d(TAG, "maxRecordVolume: " + maxRecordVolume + ", current set vol: " + progress + ", vol cur: " + audioVolume);
        // Unlike setMusicVolume, exceptions from this call are not caught here and reach the
        // caller.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
}
