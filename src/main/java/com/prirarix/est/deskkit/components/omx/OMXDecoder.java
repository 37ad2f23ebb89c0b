/*
 * Decodes video with a MediaCodec that can render to a SurfaceView's surface, and audio with a
 * second MediaCodec whose PCM output goes to a streaming AudioTrack. CreateVideoCodec and
 * CreateAudioCodec build these from the parameters held by Decoder; DecodeVideo, DecodeAudio and
 * PlayAudio then push data, while the Flush and Destroy methods reset or tear them down. Video
 * work is serialized on video_codec_sync and audio work on audio_sync. Both locks, the
 * frame-number queue and the pending volume state are static, so all instances share them. Each
 * decoded video frame pops one queued frame number and reports it to VideoMediaHandler.
 */
package com.prirarix.est.deskkit.components.omx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceView;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.VideoMediaHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * It performs video decoding and audio play functions.
 */
public class OMXDecoder extends Decoder {
    /**
     * Null until CreateVideoCodec gets a decoder and again after DestroyVideo; IsInit reports on
     * it, and RetryCodecDecoder may replace it.
     */
    public MediaCodec videoCodec = null;
    public MediaFormat format = null;
    public int ffmpegVideoDecoderAddress = 0;

    public MediaCodec audioCodec = null;
    public AudioTrack audioTrack = null;
    public int ffmpegAudioDecoderAddress = 0;

    /**
     * A volume requested while no AudioTrack existed, with -1 meaning none; CreateAudioCodec
     * applies it and DestroyAudio resets it.
     */
    public static double volumeInitPercent = -1;
    public static int volumeInitMute = 0;
    public static boolean audioInited = false;

    private String TAG = "OMXDECODER";
    byte[] presentation_id = null;
    /**
     * These are static string literals, so every instance locks the same two objects.
     */
    private static String audio_sync = "audio_sync";
    private static String video_codec_sync = "video_sync";
    /**
     * Frame numbers given to DecodeVideo, oldest first, waiting for matching decoded output; only
     * CreateAudioCodec creates this queue.
     */
    private static Queue<Integer> videoQueue = null;
    private Surface mSurface = null;

    public OMXDecoder(byte[] presentation_id) {
        super(presentation_id);
    }

    public boolean IsInit() {
        return videoCodec != null;//判断是否初始化
    }

    /**
     * Each step has its own try, so an IllegalStateException in flush or stop doesn't skip
     * release; setting the field to null afterwards makes IsInit false.
     */
    public void DestroyVideo() {
        synchronized (video_codec_sync) {
            if (videoCodec != null) {
                try {
                    videoCodec.flush();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                try {
                    videoCodec.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                try {
                    videoCodec.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                videoCodec = null;
            }
        }
    }

    /**
     * Also clears the static volume and audioInited state, so a SetVolume call before the next
     * CreateAudioCodec is stored again rather than applied.
     */
    public void DestroyAudio() {
        synchronized (audio_sync) {
            if (audioCodec != null) {
                try {
                    audioCodec.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                try {
                    audioCodec.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                audioCodec = null;
            }

            if (null != audioTrack) {
                try {
                    audioTrack.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                try {
                    audioTrack.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                volumeInitPercent = -1;
                volumeInitMute = 0;
                audioInited = false;
                audioTrack = null;
            }
        }
    }

    /**
     * Video goes before audio; afterwards the extradata and first frame are gone, so they must be
     * set again before codecs are recreated.
     */
    public void Destroy() {
        DestroyVideo();
        DestroyAudio();
        if (audioExtradata != null) {
            EstLogger.e(TAG, "audioExtradata is not null");
            audioExtradata = null;
        }
        if (videoExtradata != null) {
            EstLogger.e(TAG, "videoExtradata is not null");
            videoExtradata = null;
        }

        first_frame = null;
    }

    /**
     * 创建解码器
     */
    public void CreateVideoCodec(SurfaceView targetView, boolean isRender) {
        // Needs videoMime; if no decoder exists for it, the method returns with videoCodec null,
        // so IsInit stays false.
        synchronized (video_codec_sync) {
            videoCodec = null;
            try {
                videoCodec = MediaCodec.createDecoderByType(videoMime);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            this.isRender = isRender;
            // Video extradata goes in as csd-0, the codec-specific data the decoder reads before
            // the first frame.
            MediaFormat format = MediaFormat.createVideoFormat(videoMime, videoWidth, videoHeight);
            if (null != videoExtradata) {
                format.setByteBuffer("csd-0", ByteBuffer.wrap(videoExtradata));
                EstLogger.e(TAG, "VideoPlayback extradata size:" + videoExtradata.length);
            }

            boolean configSuccess = false;
            int failedTimes = 0;
            // configure is retried on IllegalStateException; after more than 100 failures it is
            // configured once more without a surface and the loop ends. mSurface is stored so
            // RetryCodecDecoder can reattach a rebuilt codec; with isRender false it keeps its
            // previous value.
            while (!configSuccess) {
                try {
                    if (isRender) {
                        videoCodec.configure(format, targetView.getHolder().getSurface(), null, 0);
                        mSurface = targetView.getHolder().getSurface();
                        EstLogger.d(TAG, "videoCodec CreateVideoCodec config");
                    } else {
                        videoCodec.configure(format, null, null, 0);
                    }
                    configSuccess = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    failedTimes++;
                    if (failedTimes > 100) {
                        videoCodec.configure(format, null, null, 0);
                        break;
                    }
                }
            }
            videoCodec.start();
        }
    }

    public void CreateAudioCodec() {
        synchronized (audio_sync) {
            // Caps the rate, so 96000 becomes 48000 for both the codec format and the AudioTrack.
            if (sampleRate > 48000) {
                sampleRate = 48000;
            }

            // Empties the shared frame-number queue, creating it on first use. This is the only
            // place both locks are held, audio then video; new code needing both should take them
            // in that order.
            synchronized (video_codec_sync) {
                if (videoQueue == null) {
                    videoQueue = new LinkedList<Integer>();
                } else {
                    while (!videoQueue.isEmpty()) {
                        videoQueue.remove();
                    }
                }
            }

            // For audioMime "ffmpeg" no MediaCodec is made and the rate is raised to at least
            // 44100, so 22050 becomes 44100. DecodeAudio needs audioCodec, so in that case
            // PlayAudio, which writes PCM straight to the track, is what feeds it.
            if (!"ffmpeg".equals(audioMime)) {
                try {
                    audioCodec = MediaCodec.createDecoderByType(audioMime);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                MediaFormat audioformat = MediaFormat.createAudioFormat(audioMime, sampleRate, channelCount);

                if (audioExtradata != null) {
                    audioformat.setByteBuffer("csd-0", ByteBuffer.wrap(audioExtradata));
                }

                EstLogger.e(TAG, "audio " + audioformat);

                audioCodec.configure(audioformat, null, null, 0);
                audioCodec.start();

            } else {
                if (sampleRate < 44100) {
                    sampleRate = 44100;
                }
            }

            // The 16-bit PCM buffer is sized from the platform minimum; a non-positive result, an
            // error code, falls back to 4096 << 2 = 16384 bytes.
            int audioBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelCount, AudioFormat.ENCODING_PCM_16BIT);
            if (audioBufferSize <= 0) {
                audioBufferSize = 4096 << 2;
            }
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelCount, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize, AudioTrack.MODE_STREAM);
            audioTrack.setPlaybackRate(sampleRate * channelCount);

            EstLogger.d(TAG, "on reInit set volume:" + volumeInitPercent + ", mute:" + volumeInitMute);
            if (volumeInitPercent >= 0) {
                SetVolume((float) volumeInitPercent, volumeInitMute);
            }
            audioTrack.play();
            audioInited = true;
        }
    }

    /**
     * 刷新解码queue
     */
    public void FlushVideoCodec() {
        // videoQueue is null until CreateAudioCodec runs; that exception is ignored so the codec
        // flush still happens.
        synchronized (video_codec_sync) {
            try {
                videoQueue.clear();
            } catch (Exception ignored) {
            }

            if (videoCodec != null) {
                try {
                    videoCodec.flush();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean DecodeVideo(byte[] array, boolean flag, int currentFrame) {
        synchronized (video_codec_sync) {
            try {
                // Records the frame number for the output loop below; at 32 queued numbers, or
                // with a null queue, the number is not kept.
                if (videoQueue.size() < 32) {
                    videoQueue.add(currentFrame);
                }
            } catch (Exception ignored) {
            }
            //需要时先送入首帧
            if (flag) {
                // With flag set, the stored first_frame is queued ahead of array with the same 10
                // ms (10000 µs) wait, and is dropped with a log if no input buffer frees up.
                // StoreFirstFrame must have run first.
                try {
                    int inputIndex;
                    ByteBuffer inputBuffer;
                    ByteBuffer[] inputBuffers = videoCodec.getInputBuffers();
                    inputIndex = videoCodec.dequeueInputBuffer(TimeUnit.MILLISECONDS.toMicros(10));
                    if (inputIndex >= 0) {
                        inputBuffer = inputBuffers[inputIndex];
                        inputBuffer.clear();
                        inputBuffer.put(first_frame, 0, first_frame.length);
                        videoCodec.queueInputBuffer(inputIndex, 0, first_frame.length, 0, 0);
                    } else {
                        EstLogger.e(TAG, "debug DecodeVideo drop first frame!");
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            try {
                int inputIndex;
                ByteBuffer inputBuffer;
                ByteBuffer[] inputBuffers = videoCodec.getInputBuffers();
                inputIndex = videoCodec.dequeueInputBuffer(TimeUnit.MILLISECONDS.toMicros(10));
                if (inputIndex >= 0) {
                    inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();
                    inputBuffer.put(array, 0, array.length);
                    videoCodec.queueInputBuffer(inputIndex, 0, array.length, 0, 0);
                } else {
                    RetryCodecDecoder(array);
                }

                // Drains every output buffer that becomes ready within 10 ms each. Each one pops
                // the oldest frame number and passes it to VideoMediaHandler.videoMediaCodecSync,
                // then is released, and rendered when VideoMediaHandler.videoRender is true. With
                // frames 5 and 6 queued and one output, 5 is reported and 6 waits. An empty queue
                // throws on remove, which is ignored, so the buffer is still released.
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int outputIndex = videoCodec.dequeueOutputBuffer(info, TimeUnit.MILLISECONDS.toMicros(10));
                while (outputIndex >= 0) {
                    int key_num;
                    try {
                        key_num = videoQueue.remove();
                        VideoMediaHandler.videoMediaCodecSync(key_num);
                    } catch (Exception ignored) {
                    }
                    videoCodec.releaseOutputBuffer(outputIndex, VideoMediaHandler.videoRender);
                    outputIndex = videoCodec.dequeueOutputBuffer(info, TimeUnit.MILLISECONDS.toMicros(10));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Only an IllegalStateException gives false; a frame dropped on the way still returns
        // true.
        return true;
    }

    /**
     * Runs under DecodeVideo's lock. It makes 29 attempts, with count running 1 through 29, each
     * sleeping 30 ms and then waiting up to 10 ms for an input buffer, so about 29 × 40 = 1160 ms
     * at most; an interrupt only cuts a sleep short. If all attempts fail, the frame is dropped
     * and the codec is stopped, released and rebuilt from the MIME type and size alone onto
     * mSurface.
     */
    private void RetryCodecDecoder(byte[] inputbyte) {
        int count = 0;
        int retryCount = 30;
        int existFrame = 1;
        int inputIndex;
        ByteBuffer inputBuffer;
        ByteBuffer[] inputBuffers;
        while (++count < retryCount) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            inputBuffers = videoCodec.getInputBuffers();
            inputIndex = videoCodec.dequeueInputBuffer(TimeUnit.MILLISECONDS.toMicros(10));
            if (inputIndex >= 0) {
                inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();
                inputBuffer.put(inputbyte, 0, inputbyte.length);
                videoCodec.queueInputBuffer(inputIndex, 0, inputbyte.length, 0, 0);
                existFrame = 0;
                break;
            }
        }
        if (existFrame != 0) {
            videoCodec.stop();
            videoCodec.release();
            try {
                videoCodec = MediaCodec.createDecoderByType(videoMime);
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaFormat format = MediaFormat.createVideoFormat(videoMime, videoWidth, videoHeight);
            videoCodec.configure(format, mSurface, null, 0);
            videoCodec.start();
            EstLogger.e(TAG, "timeout almost 1s RetryCodecDecoder");
        }
    }

    /**
     * Flushes the track before the codec, and only when an audio MediaCodec exists, so the track
     * on the ffmpeg path is not flushed here.
     */
    public void FlushAudicCodec() {
        synchronized (audio_sync) {
            if (audioCodec != null) {
                try {
                    audioTrack.flush();

                    audioCodec.flush();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs a codec from CreateAudioCodec. It waits only 1 ms for an input buffer and drops array
     * if none is free. It then drains all ready output, writing info.size bytes of PCM from each
     * buffer to the AudioTrack; empty buffers are released without a write.
     */
    public boolean DecodeAudio(byte[] array) {
        synchronized (audio_sync) {
            try {
                int inputIndex;
                ByteBuffer inputBuffer;
                ByteBuffer outputBuffer;
                ByteBuffer[] inputBuffers = audioCodec.getInputBuffers();
                inputIndex = audioCodec.dequeueInputBuffer(TimeUnit.MILLISECONDS.toMicros(1));
                if (inputIndex >= 0) {
                    inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();
                    inputBuffer.put(array, 0, array.length);
                    audioCodec.queueInputBuffer(inputIndex, 0, array.length, 0, 0);
                }

                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int outputIndex = audioCodec.dequeueOutputBuffer(info, TimeUnit.MILLISECONDS.toMicros(1));
                while (outputIndex >= 0) {
                    outputBuffer = audioCodec.getOutputBuffers()[outputIndex];
                    byte[] outData = new byte[info.size];
                    outputBuffer.get(outData);
                    outputBuffer.clear();
                    if (outData.length > 0) {
                        audioTrack.write(outData, 0, outData.length);
                    }
                    audioCodec.releaseOutputBuffer(outputIndex, false);
                    outputIndex = audioCodec.dequeueOutputBuffer(info, TimeUnit.MILLISECONDS.toMicros(1));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Already-decoded PCM is written straight to the track; empty arrays are skipped.
     */
    public void PlayAudio(byte[] array) {
        synchronized (audio_sync) {
            if (array.length > 0) {
                try {
                    audioTrack.write(array, 0, array.length);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales curVolume as a fraction of the track's volume range, and any nonzero volumeMute gives
     * 0. With max 1.0, min 0.0 and curVolume 0.4 unmuted, both channels get 0.4. Without a track,
     * the request is kept in the static fields for CreateAudioCodec.
     */
    public void SetVolume(float curVolume, int volumeMute) {
        synchronized (audio_sync) {
            float playVolume = 0;
            float maxVolume = AudioTrack.getMaxVolume();
            float minVolume = AudioTrack.getMinVolume();

            if (volumeMute == 0) {
                playVolume = (maxVolume - minVolume) * curVolume;
            }

            if (audioTrack != null) {
                audioTrack.setStereoVolume(playVolume, playVolume);
            } else {
                volumeInitPercent = curVolume;
                volumeInitMute = volumeMute;
                EstLogger.e(TAG, "SetVolume fail: audioTrack have not been initialized.");
            }

        }
    }

    public void SetDuration(int duration) {
        this.duration = duration;
    }
}
