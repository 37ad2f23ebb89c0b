/*
 * Keeps up to ten decoders in fixed slots, each keyed by the first 16 bytes of a presentation id,
 * and routes video and audio frames to them. A frame is either encoded bytes, which go to the
 * decoder's own codec, or null with a native player address; then the native side draws the
 * picture or fills PCM that the decoder plays. Video calls hold videoLock and audio calls hold
 * audioLock, slot lookups and changes hold the hashSync monitor, and shutdown takes both path
 * locks first. The video path reads the audio start time under audio_time_lock to pace or drop
 * frames.
 */
package com.prirarix.est.deskkit.components.omx;

import android.content.Context;
import android.view.SurfaceView;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.client.SpiceCommunicator;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OMXPlayer {
    private static final String TAG = "OMXPLAYER";

    /**
     * Static, so video calls on every OMXPlayer instance serialize on it, while audioLock is per
     * instance.
     */
    private static Lock videoLock = new ReentrantLock();

    private SurfaceView playerView = null;
    private Lock audioLock = new ReentrantLock();
    private boolean isRender = true;
    /**
     * Set by SetRender, passed to the next DecodeVideo, and cleared only after a successful
     * decode.
     */
    private boolean is_just_change = false;
    private int isMuted = 0;
    /**
     * Written by AudioPlayback and read by VideoSyncToAudio under audio_time_lock.
     */
    private double audio_start_time;
    private double audio_end_time;
    private double video_start_time;
    private double video_end_time;
    /**
     * Milliseconds added to the pacing sleep; VideoSyncToAudio moves it in steps of 10, and
     * shutdown or a video codec rebuild resets it to 0.
     */
    private float mVolumePercent = 0;
    private float mExternalDelay = 0;
    private Lock audio_time_lock = new ReentrantLock();
    /**
     * Static frame-interval statistics shared by all instances, updated only through
     * videoFramePerSecond.
     */
    private static int last_video_time = 0;
    private static int video_cnt_fps = 0;
    private static int video_stat_cnt_fps = 0;
    private static int   frame_per_msnd = 0;
    private static int   print_fps_count = 0;

    /**
     * Copied from the first video frame whose presentation is found; SetRender, SetVideoDuration
     * and FFmpegShowPicture act on this id, and shutdown clears it so the next frame sets it
     * again.
     */
    public byte[] now_presentation_id = null;
    public byte[] audio_presentation_id = null;

    /**
     * A string literal is interned, so every instance synchronizes on the same object.
     */
    public static String hashSync = "player_sync";
    public Decoder[] decoderVector = null;
    private boolean videoDecodeStatus = true;
    private boolean audioDecodeStatus = true;

    public OMXPlayer(Context context, SurfaceView is) {
        playerView = is;
        isRender = true;
        // The runtime array type is OMXDecoder, which the casts to OMXDecoder below rely on;
        // storing another Decoder type would throw ArrayStoreException.
        decoderVector = new OMXDecoder[10];

        for (int i = 0; i < decoderVector.length; i++) {
            decoderVector[i] = null;
        }

    }

    /**
     * Compares only the first 16 bytes, so both ids need at least that length, and returns the
     * lowest matching slot or -1 for null or no match. AddPresentation does not check for an
     * existing id, so a repeated id takes a second slot and lookups keep finding the lower one.
     */
    public int GetOMXDecoder(byte[] presentation_id) {
        int index = -1;
        if (presentation_id == null) {
            return index;
        }

        synchronized (hashSync) {
            for (int i = 0; i < decoderVector.length; i++) {
                if (decoderVector[i] == null) {
                    continue;
                }

                boolean findIt = true;
                for (int j = 0; j < 16; j++) {
                    if (presentation_id[j] != decoderVector[i].presentation_id[j]) {
                        findIt = false;
                        break;
                    }
                }

                if (findIt) {
                    return i;
                }
            }
        }

        return index;
    }

    /**
     * Uses the first empty slot; when all ten are taken the id is dropped and later lookups for it
     * return -1.
     */
    public void AddPresentation(byte[] presentation_id){
        synchronized (hashSync) {
            int index = -1;
            for (int i = 0; i < decoderVector.length; i++) {
                if (decoderVector[i] == null) {
                    index = i;
                    break;
                }
            }

            // no free slot left
            if (index == -1) {
                return;
            }

            EstLogger.e(TAG, "add at index " + index);
            decoderVector[index] = new OMXDecoder(presentation_id);
        }
    }

    /**
     * Lock order is videoLock, audioLock, then hashSync, the same as ShutDownAllPresentation;
     * other methods take one path lock and then hashSync inside GetOMXDecoder. Both current ids
     * and the delay are cleared even when no slot matched.
     */
    public void ShutDownPresentation(byte[] presentation_id){
        videoLock.lock();
        audioLock.lock();
        synchronized (hashSync) {
            int index = -1;

            if (presentation_id != null) {
                for (int i = 0; i < decoderVector.length; i++) {
                    if (decoderVector[i] == null) {
                        continue;
                    }

                    boolean findIt = true;
                    for (int j = 0; j < 16; j++) {
                        if (presentation_id[j] != decoderVector[i].presentation_id[j]) {
                            findIt = false;
                            break;
                        }
                    }

                    if (findIt) {
                        index = i;
                        break;
                    }
                }
            }

            if (index != -1) {
                EstLogger.e(TAG, "shutdown at index " + index);
                decoderVector[index].Destroy();
                decoderVector[index] = null;
            }
        }
        now_presentation_id = null;
        audio_presentation_id = null;
        mExternalDelay = 0;
        videoLock.unlock();
        audioLock.unlock();

        System.gc();
    }

    public void ShutDownAllPresentation(){
        videoLock.lock();
        audioLock.lock();
        synchronized (hashSync) {
            for (int i = 0; i < decoderVector.length; i++) {
                if (decoderVector[i] != null) {
                    decoderVector[i].Destroy();
                    decoderVector[i] = null;
                }
            }
        }

        now_presentation_id = null;
        audio_presentation_id = null;
        mExternalDelay = 0;
        videoLock.unlock();
        audioLock.unlock();

        System.gc();
    }

    /**
     * The caller must hold videoLock. It clears both failure flags, so AudioPlayback resumes, and
     * it always destroys the video codec before creating a new one with the given render flag.
     */
    private void _ConfigureVideoCodec(int id, SurfaceView view, boolean needRender) {
        EstLogger.e(TAG, "debug _ConfigureVideoCodec");
        videoDecodeStatus = true;
        audioDecodeStatus = true;
        decoderVector[id].DestroyVideo();
        decoderVector[id].CreateVideoCodec(view, needRender);
    }

    /**
     * Rebuilds the codec only when the current presentation's decoder reports IsInit; otherwise
     * the flag takes effect at the next rebuild in VideoPlayback.
     */
    public void SetNotRender(){
        videoLock.lock();
        EstLogger.e(TAG, "debug SetNotRender");
        isRender = false;
        int omx_id = GetOMXDecoder(now_presentation_id);
        if (omx_id != -1 && decoderVector[omx_id].IsInit()) {
            _ConfigureVideoCodec(omx_id, playerView, isRender);
        }
        videoLock.unlock();
    }

    /**
     * Same rebuild as SetNotRender, and it also marks the change so the next encoded frame's
     * DecodeVideo call is told of it.
     */
    public void SetRender(){
        videoLock.lock();
        EstLogger.e(TAG, "debug SetRender");
        isRender = true;
        int omx_id = GetOMXDecoder(now_presentation_id);
        if (omx_id != -1 && decoderVector[omx_id].IsInit()) {
            _ConfigureVideoCodec(omx_id, playerView, isRender);
        }
        is_just_change = true;
        videoLock.unlock();
    }

    /**
     * Tears down any old audio codec before setting the parameters and creating a new one; an
     * unknown presentation is logged and ignored.
     */
    public void ConfigureAudioCodec(byte[] presentation_id, String audio_mime, int audio_sample_rate, int audio_channel_count, byte[] audio_extra_data)
    {
        audioLock.lock();
        int omx_id = GetOMXDecoder(presentation_id);
        EstLogger.e(TAG,"ConfigureAudioCodec index:" +  omx_id);
        if (omx_id != -1){
            decoderVector[omx_id].DestroyAudio();
            decoderVector[omx_id].SetAudioParams(audio_mime, audio_sample_rate, audio_channel_count, audio_extra_data);
            decoderVector[omx_id].CreateAudioCodec();
        }
        audioLock.unlock();
    }

    /**
     * Uses the current video presentation, not a parameter, so it has no effect before the first
     * video frame sets now_presentation_id.
     */
    public void SetVideoDuration(int duration)
    {
        videoLock.lock();
        int omx_id = GetOMXDecoder(now_presentation_id);

        if (omx_id != -1) {
            ((OMXDecoder) decoderVector[omx_id]).SetDuration(duration);
        }

        videoLock.unlock();
    }

    /**
     * Only stores the parameters after destroying the old codec; VideoPlayback creates the codec
     * on the next encoded frame when IsInit is false or the last decode failed.
     */
    public void ConfigureVideoCodec(byte[] presentation_id, String video_mime, int video_width, int video_height, int frame_duration, byte[] video_extra_data)
    {
        videoLock.lock();
        EstLogger.e(TAG,"ConfigureVideoCodec");
        int omx_id = GetOMXDecoder(presentation_id);
        if (omx_id != -1){
            decoderVector[omx_id].DestroyVideo();
            decoderVector[omx_id].SetVideoParams(video_mime, video_width, video_height, frame_duration, video_extra_data);

            EstLogger.e(TAG, "ConfigureVideoCodec index:" + omx_id + " presentation id:" + bytesToHexString(presentation_id) + " mime:" +
            decoderVector[omx_id].videoMime + " width:" + decoderVector[omx_id].videoWidth + " height:" + decoderVector[omx_id].videoHeight + " frame duration:" + frame_duration);
        }
        videoLock.unlock();
    }

    /**
     * Called from VideoPlayback with startTime set to UpdatePlayerPicture's return value and
     * endTime set to the decoder duration. A true result asks for the next frame to be dropped,
     * and false comes after an optional sleep.
     */
    public boolean VideoSyncToAudio(int startTime, int endTime){
        boolean skipFrame = false;

        audio_time_lock.lock();
        double aStartTime = audio_start_time;
        audio_time_lock.unlock();

        // diff is duration minus the native return value and is used as the sleep length when
        // video lags slightly.
        int diff = endTime - startTime;

        // Threshold is five frame durations. With endTime 40, audio at 1300 and video at 1000, the
        // gap is 300 > 200, so the delay drops by 10 and the frame is dropped; the reverse gap
        // only raises the delay by 10.
        if (aStartTime - video_start_time > endTime * 5) {
            mExternalDelay -= 10;
            skipFrame = true;
        } else if (video_start_time - aStartTime > endTime * 5) {
            mExternalDelay += 10;
        }

        int vt_diff = (int)(aStartTime - 100.0);//合理的值一定小于某个independdecode帧的duration，这里设置100ms

        // Example: audio 1000 gives a floor of 900; video ending at 880 is dropped, video starting
        // at 850 sleeps delay+diff, and video starting at 950 sleeps delay+endTime.
        if(skipFrame || video_end_time < (vt_diff > 0 ? vt_diff : 0)){
            return true;
        } else if (video_start_time < (vt_diff > 0 ? vt_diff : 0)) {
            try {
                int delay = (int) mExternalDelay + diff;
                if (delay > 0) {
                    Thread.sleep(delay);
                }
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            return false;
        } else {
            try {
                int delay = (int)mExternalDelay + endTime;
                if(delay > 0){
                    Thread.sleep(delay);
                }
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public void OnVideoFlush(byte[] presentation_id){
        videoLock.lock();
        int omx_id = GetOMXDecoder(presentation_id);
        if (omx_id != -1 && decoderVector[omx_id].IsInit() && videoDecodeStatus){
            decoderVector[omx_id].FlushVideoCodec();
        }
        videoLock.unlock();
    }

    /**
     * An encoded frame goes to the decoder's codec. A null frame makes the native decoder at
     * player_address draw into the surface, or into no surface when not rendering.
     */
    public void VideoPlayback(byte[] presentation_id, byte[] frame, int drop, double start_time, double end_time, int player_address) {
        videoLock.lock();
        int omx_id = GetOMXDecoder(presentation_id);
        int iRet = 0;
        int duration = 0;
        video_start_time = start_time;
        video_end_time = end_time;
        if (omx_id != -1) {
            // Latches only on the first found frame, so frames for other presentations do not
            // change the current id until shutdown clears it.
            if (now_presentation_id == null) {
                now_presentation_id = new byte[presentation_id.length];
                for (int i = 0; i < presentation_id.length; i++) {
                    now_presentation_id[i] = presentation_id[i];
                }
            }
            if (frame != null) {
                // Builds the codec for the first frame, or again after a failed decode, and resets
                // the pacing delay.
                if (!decoderVector[omx_id].IsInit() || !videoDecodeStatus) {
                    mExternalDelay = 0;
                    _ConfigureVideoCodec(omx_id, playerView, isRender);
                    decoderVector[omx_id].StoreFirstFrame(frame);

                    EstLogger.d(TAG, "first frame start_time:" + start_time + ", end_time:" + end_time);
                }

                videoDecodeStatus = decoderVector[omx_id].DecodeVideo(frame, is_just_change, (int)start_time);
                // Returns early; videoDecodeStatus stays false, so AudioPlayback drops audio until
                // the next frame rebuilds the codec, and is_just_change stays set.
                if (!videoDecodeStatus) {
                    videoLock.unlock();
                    EstLogger.e(TAG, "goooooon media codec decode failed......");
                    return;
                }

                is_just_change = false;
            } else {
                ((OMXDecoder)decoderVector[omx_id]).ffmpegVideoDecoderAddress = player_address;
                duration = decoderVector[omx_id].duration;
                if(isRender) {
                    iRet =  SpiceCommunicator.getInstance().UpdatePlayerPicture(playerView.getHolder().getSurface(), player_address, 0);
                } else {
                    iRet = SpiceCommunicator.getInstance().UpdatePlayerPicture(null, player_address, 0);
                }
            }
        } else {
            EstLogger.e(TAG, "video presentation " + bytesToHexString(presentation_id) + " not found");
        }
        // Released before syncing so the sleep in VideoSyncToAudio does not hold videoLock;
        // syncing runs only for native frames and only once OMXDecoder.audioInited is set.
        videoLock.unlock();
        if (omx_id != -1 && frame == null && OMXDecoder.audioInited
                && VideoSyncToAudio(iRet, duration)) {
            SpiceCommunicator.getInstance().SetNextFrameDrop();
        }

    }

    /**
     * Unlike OnVideoFlush, it flushes without checking IsInit or the decode status.
     */
    public void OnAudioFlush(byte[] presentation_id){
        audioLock.lock();
        int omx_id = GetOMXDecoder(presentation_id);
        if (omx_id != -1) {
            decoderVector[omx_id].FlushAudioCodec();
        }
        audioLock.unlock();
    }

    /**
     * The audio times are recorded before the lookup, so they update even for an unknown
     * presentation.
     */
    public void AudioPlayback(byte[] presentation_id, byte[] frame, int framelen, double start_time, double end_time, int player_address) {
        if (!videoDecodeStatus) {
            return;
        }
        
        audioLock.lock();
        audio_time_lock.lock();
        audio_start_time = start_time;
        audio_end_time = end_time;
        audio_time_lock.unlock();
        int omx_id = GetOMXDecoder(presentation_id);
        if (omx_id != -1) {
            // On the first found audio frame it latches the id and applies the saved volume and
            // mute to the new decoder.
            if (audio_presentation_id == null) {
                audio_presentation_id = new byte[presentation_id.length];
                for (int i = 0; i < presentation_id.length; i++) {
                    audio_presentation_id[i] = presentation_id[i];
                }
                SetVolume(mVolumePercent, isMuted);
            }

            if (frame != null) {
                // A failed decode on the previous frame causes the audio codec to be rebuilt
                // before this frame is decoded.
                if (!audioDecodeStatus) {
                    decoderVector[omx_id].DestroyAudio();
                    decoderVector[omx_id].CreateAudioCodec();
                }
                audioDecodeStatus = decoderVector[omx_id].DecodeAudio(frame);
            } else {
                ((OMXDecoder) decoderVector[omx_id]).ffmpegAudioDecoderAddress = player_address;
                // Native mode: a buffer of framelen bytes is filled by the native decoder and
                // handed to the decoder for playback.
                byte[] pcmData = new byte[framelen];
                SpiceCommunicator.getInstance().GetAudioDecodedData(pcmData, framelen, player_address);
                decoderVector[omx_id].PlayAudio(pcmData);
            }
        } else {
            EstLogger.e(TAG, "audio presentation " + bytesToHexString(presentation_id) + " not found");
        }
        audioLock.unlock();
    }

    /**
     * Takes no lock. Without a decoder for the audio id, for example before the first audio frame,
     * the values are kept here and in OMXDecoder's static fields, and AudioPlayback applies them
     * once the id latches.
     */
    public void SetVolume(float volumePercent, int isMuted){
        this.isMuted = isMuted;
        mVolumePercent = volumePercent;
        int omx_id = GetOMXDecoder(audio_presentation_id);
        if(omx_id != -1){
            decoderVector[omx_id].SetVolume(mVolumePercent, this.isMuted);
        }else{
            OMXDecoder.volumeInitPercent = volumePercent;
            OMXDecoder.volumeInitMute = isMuted;
            EstLogger.e(TAG,"set volume presentation not found, save value id:" + bytesToHexString(audio_presentation_id));
        }
    }

    /**
     * Redraws from the native decoder address last stored by VideoPlayback for the current
     * presentation; it does nothing while that address is 0.
     */
    public void FFmpegShowPicture(){
        videoLock.lock();
        int omx_id = GetOMXDecoder(now_presentation_id);
        if(omx_id != -1){
            int address = ((OMXDecoder)decoderVector[omx_id]).ffmpegVideoDecoderAddress;
            if(address != 0){
                if(isRender){
                    SpiceCommunicator.getInstance().UpdatePlayerPicture(playerView.getHolder().getSurface(), address,0);
                }else{
                    SpiceCommunicator.getInstance().UpdatePlayerPicture(null, address,0);
                }
            }
        }

        videoLock.unlock();
    }

    /**
     * Counts calls per window of about one second of cur_video_time (ms) and returns the estimated
     * frame interval in ms. Example: last=1000, 24 calls before 2000, then cur=2000 gives count
     * 25; with a previous window of 25, (1000*2)/(25+25)+0.9 = 40.9, which truncates to 40.
     */
    public static int videoFramePerSecond(int cur_video_time) {
        if (cur_video_time < 0) {
            return 0;
        }

        if((cur_video_time - last_video_time) >= 1000) {
            // A gap of at least 2000 returns 0. Right after a reset last_video_time is 0, so the
            // first call at 2000 or later restarts the window there.
            if((cur_video_time - last_video_time) >= 2000) { //认为超过2秒小数据不足以体现反映实际 故清理数据重新统计
                videoPerFrameReset();
                last_video_time = cur_video_time;
                return 0;
            }

            ++video_cnt_fps;

            if(video_cnt_fps > 0 && video_cnt_fps < 60 &&
                    video_stat_cnt_fps != 0 && (cur_video_time - last_video_time) < 2000) {
                frame_per_msnd = (int)((double)(cur_video_time - last_video_time)*2
                        /(double)(video_stat_cnt_fps + video_cnt_fps) + 0.9);
            } else if (video_cnt_fps > 0 && video_cnt_fps < 60){
                frame_per_msnd = (int)((double)(cur_video_time - last_video_time)*1.0
                        /(double)video_cnt_fps+0.9);
            }else{
                frame_per_msnd = 0;
            }

            if(print_fps_count == 0)
                EstLogger.d(TAG, "video fps:" + video_cnt_fps + ", frame_per_msnd: " + frame_per_msnd + "ms");

            // Logs only every tenth completed window.
            print_fps_count = (++print_fps_count) % 10;
            last_video_time = cur_video_time;
            video_stat_cnt_fps = video_cnt_fps;
            video_cnt_fps = 0;
        } else {
            ++video_cnt_fps;
            // More than 60 calls inside one window restarts the window without updating the
            // estimate.
            if(video_cnt_fps > 60) {
                last_video_time = cur_video_time;
                video_cnt_fps = 0;
            }
        }

        return frame_per_msnd;
    }

    /**
     * Leaves video_cnt_fps as it is, so calls counted before the reset carry into the next window.
     */
    public static void videoPerFrameReset() {
        frame_per_msnd = 0;
        video_stat_cnt_fps = 0;
        last_video_time = 0;
        print_fps_count = 0;
    }

 
    /**
     * Returns null for null or empty input. It writes two lowercase hex digits per byte and a
     * space before each group of four, so {0x0A,0x1B,0x2C,0x3D,0x4E} gives " 0a1b2c3d 4e" with a
     * leading space.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder("");

        for (int i = 0; i < src.length; i++) {
            if (i % 4 == 0) {
                stringBuilder.append(" ");
            }

            int v = src[i] & 0xFF;

            String hv = Integer.toHexString(v);

            if (hv.length() < 2) {
                stringBuilder.append(0);
            }

            stringBuilder.append(hv);
        }

        return stringBuilder.toString();
    }
}
