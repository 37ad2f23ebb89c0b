/*
 * Paces video against the audio clock kept in audioTime, using static flags shared by all callers.
 * videoMediaCodecSync sets whether video renders and whether audio should drop or hang up, then
 * sleeps the calling thread while video is ahead. audioSleepSync blocks its caller while
 * audioNeedHungUp stays set. videoCacDelay separately scales a delay from the gap between two
 * timestamps.
 */
package com.prirarix.est.deskkit;

import com.prirarix.est.client.SpiceCommunicator;

public class VideoMediaHandler {
  private static int audioTime = 0;
  public static boolean videoRender = true;
  private static boolean audioDrop = false;
  private static int last_start_time = 0;
  private static boolean video_has_sync = false;
  private static boolean hasAudioSync = false;
  private static boolean isVideoFlush = false;
  private static boolean audioNeedHungUp = false;
  private static int audiosleepnumber = 0;

  private static int audioSleepSync() {
    if (!isVideoFlush) {
      return 0;
    }

    // Once a wait has happened and the hang-up is over, both flags are cleared, so the next call
    // returns 0 at once.
    if (hasAudioSync) {
      if (!audioNeedHungUp) {
        isVideoFlush = false;
        hasAudioSync = false;
      }
    }
    // Wait in 30 ms steps while audio is hung up, giving up after 33 steps
    while (audioNeedHungUp) {
      hasAudioSync = true;
      try {
        if (audiosleepnumber >= 33) {
          audiosleepnumber = 0;
          // 33 steps of 30 ms is about 990 ms; the counter is reset so the next wait starts fresh,
          // and the result is -1.
          return 0xFFFFFFFF;
        }
        Thread.sleep(30L);
        audiosleepnumber += 1;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    audiosleepnumber = 0;
    return 1;
  }


  /**
   * The threshold is delay clamped to 40..100. For example, delay 60 with diff 100 returns 120;
   * diff -80 gives 60-80=-20, so 0; delay 150 with diff 120 returns 270. A gap of 10000 or more
   * returns delay unchanged.
   */
  public static int videoCacDelay(int delay, int current, int reference) {
    int diff = current - reference;
    int clamped;
    if (delay > 100) {
      clamped = 100;
    } else {
      clamped = delay;
    }
    int threshold;
    if (clamped < 40) {
      threshold = 40;
    } else {
      threshold = clamped;
    }
    if (Math.abs(diff) >= 10000) {
      return delay;
    } else if (diff <= -threshold) {
      // Reuses threshold to hold the shortened delay, floored at 0.
      if ((threshold = delay + diff) >= 0) {
        return threshold;
      }
      return 0;
    } else if (diff >= threshold && delay > 100) {
      return delay + diff;
    } else if (diff >= threshold) {
      return delay * 2;
    }
    return delay;
  }


  public static void videoMediaCodecSync(int videoTime) {
    int currentAudioTime = audioTime;
    int audioLead = currentAudioTime - videoTime;
    if (videoTime >= 0) {
      // Audio more than a second ahead stops rendering; once hung up, rendering resumes only after
      // audio falls behind video (audioLead below 0).
      if (audioLead > 1000) {
        audioNeedHungUp = true;
        videoRender = false;
        video_has_sync = false;
      } else if (audioNeedHungUp) {
        if (audioLead < 0) {
          audioNeedHungUp = false;
          videoRender = true;
        }
      } else {
        videoRender = true;
      }

      // Video more than a second ahead of audio asks audio to drop; a negative videoTime only
      // clears the drop flag.
      if (videoTime - currentAudioTime > 1000) {
        audioDrop = true;
        video_has_sync = false;
      } else {
        audioDrop = false;
      }
    } else {
      audioDrop = false;
    }

    // From here on videoTime holds how far the video is ahead of the audio
    videoTime -= currentAudioTime;
    // Needs a callback already set in SpiceCommunicator.bCallBack; this call has no null check.
    int frameInterval = SpiceCommunicator.bCallBack.videoFramePerSecond(videoTime);
    if ((video_has_sync) && (videoTime >= frameInterval) && (frameInterval != 0)) {
      try {
        Thread.sleep(frameInterval);
        videoTime -= frameInterval;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // After one frame-interval sleep, the ladder below runs only if the lead is still 1000 ms or
      // more, so it then sleeps 200 ms.
      if (videoTime < 1000) {
        return;
      }
    }
    // The sleep grows with the lead: 400 gives 200 ms, 250 gives 240, 37 gives 35 (rounded down to
    // a multiple of 5), and 5 or less gives none.
    if (videoTime > 0) {
      if (videoTime > 300) {
        try {
          Thread.sleep(200L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else if (videoTime > 100) {
        try {
          Thread.sleep(videoTime - 10);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else if (videoTime > 50) {
        try {
          Thread.sleep(50L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else if (videoTime > 30) {
        try {
          Thread.sleep(videoTime / 5 * 5);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else if (videoTime > 20) {
        try {
          Thread.sleep(20L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else if (videoTime > 10) {
        try {
          Thread.sleep(10L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else if (videoTime > 5) {
        try {
          Thread.sleep(5L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    } else {
      // Zero or negative lead means video has caught up, which enables the frame-interval sleep on
      // later calls.
      video_has_sync = true;
    }
  }
  public VideoMediaHandler() {
  }
}
