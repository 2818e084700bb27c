/*
 * Plays app audio: two prompt clips preloaded into a SoundPool, generated call tones on a worker
 * thread, the default ringtone, and a repeating vibration. playRequest picks the path from an
 * AudioRequestType, requesting audio focus and switching the audio mode first. stopAll sets the
 * stopped flag, stops each output, then returns focus and normal mode. The tone worker, ToneTask,
 * shares the generator field and the flag with this class, and the focus and load listeners call
 * back into it. getInstance keeps one instance per process.
 */
package brivanor.com.voco.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;

import com.brivanor.voco.R;

public class SoundManager {

    static SoundManager instance = null;

    /**
     * Lazily creates the single instance; the Context from the first call is kept and later
     * arguments are ignored.
     */
    public static synchronized SoundManager getInstance(Context c) {
        if (instance == null) {
            instance = new SoundManager(c);
        }
        return instance;
    }

    final private Context context;
    private SoundPool soundPool = null;
    private Ringtone ringtone = null;
    private MediaPlayer mediaPlayer = null;
    // Volatile, as the tone thread sets the generator and reads the flag that stopAll sets.
    volatile ToneGenerator toneGenerator = null;
    private Vibrator vibrator = null;
    volatile boolean stopped = false;
    private final AudioFocusListener focusListener;
    /**
     * Pool sample ids, indexed by PromptType ordinal.
     */
    private int[] soundIds;
    /**
     * One flag per PromptType, set by SoundLoadListener when a load completes.
     */
    boolean[] soundLoaded;

    private SoundManager(Context c) {
        context = c;
        focusListener = new AudioFocusListener(this);
        soundIds = new int[PromptType.values().length];
        soundLoaded = new boolean[PromptType.values().length];
        // Up to 10 concurrent streams, played on the voice-call stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_VOICE_CALL, 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        // Loading is asynchronous; the returned id is stored at once, and the load listener
        // reports when the clip is ready.
        soundIds[PromptType.YouAreUsingVoco.ordinal()] = soundPool.load(c, R.raw.you_are_using_voco, 1);
        soundIds[PromptType.PleaseWait.ordinal()] = soundPool.load(c, R.raw.please_wait, 1);
    }

    void log(String message) {
        VocoUtils.logVerbose("AudioManagement", message);
    }

    /**
     * Gives up focus and sets normal mode; this is the last step of stopAll.
     */
    private void resetAudio() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusListener);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    String getAudioStatus() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return "AudioStatusStr - audioMode=" + audioManager.getMode()
                + " | ringerMode=" + audioManager.getRingerMode()
                + " | isSpeakerPhoneOn=" + audioManager.isSpeakerphoneOn();
    }

    /**
     * soundIndex is a PromptType ordinal (0 or 1), and an out-of-range value throws. The method
     * switches to in-call mode with the voice-call stream at maximum, plays at half volume once
     * without looping, then restores the earlier mode as soon as the play call returns.
     */
    public void playSound(int soundIndex) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int initialAudioMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
        soundPool.play(soundIds[soundIndex], 0.5f, 0.5f, 1, 0, 1f);
        audioManager.setMode(initialAudioMode);
    }

    public void playRequest(AudioRequestType method, int extraData) {
        log(":::audioRequest:::Start:::method=" + method + ":::extraData=" + extraData);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        log(":::audioRequest:::AudioStatus:::" + getAudioStatus());
        // Cleared at each request so that an earlier stopAll does not block this one.
        stopped = false;
        switch (method) {
            case ToneGenerate:
                // extraData must be a ToneType ordinal here; this log line already indexes the
                // array, so a bad value throws before focus is requested.
                log("Tone Genereate" + ToneType.values()[extraData]);
                AudioManager audioManager1 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int result = audioManager1.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // The mode is switched even when focus is denied, and in that case no tone plays.
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    log(":::audioRequest:::AUDIOFOCUS_REQUEST_GRANTED");
                    ToneType toneType = ToneType.values()[extraData];
                    if (!stopped) {
                        playTone(toneType);
                    }
                }
                break;
            case Ringtone:
                int result1 = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result1 == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    int ringtoneModeType = audioManager.getRingerMode();
                    // Vibrate mode only vibrates, normal mode rings and vibrates, and silent mode
                    // falls to default and does nothing.
                    switch (ringtoneModeType) {
                        case AudioManager.RINGER_MODE_VIBRATE:
                            vibrate();
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            playRingtone();
                            vibrate();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case File:
                // Here extraData is taken as a PromptType ordinal.
                playSound(extraData);
                break;
            default:
                break;
        }
    }

    public void playTone(ToneType toneType) {
        log(":::ToneGenerateStart:::Start");
        // Releases the previous generator before the new worker creates its own; the tone itself
        // starts on that thread.
        if (toneGenerator != null) {
            toneGenerator.release();
        }
        ToneTask task = new ToneTask(this,toneType);
        new Thread(task).start();
    }

    public void setSpeakerOn(boolean isOn) {
        log(":::SpeakerSet:::Start");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (isOn) {
            log(":::SpeakerSet:::On");
            audioManager.setSpeakerphoneOn(true);
        } else {
            log(":::SpeakerSet:::off");
            audioManager.setSpeakerphoneOn(false);
        }
        log(":::SpeakerSet:::Done");
    }

    public void releaseToneGenerator() {
        if (toneGenerator != null) {
            toneGenerator.release();
        }
    }

    void playRingtone() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Ringtone mode is set before playing; stopAll later restores normal mode.
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(context, notification);
        ringtone.play();
    }

    public void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    void vibrate() {
        // No delay, 1500 ms on, 1500 ms off, repeated from index 0 until cancelVibration.
        long[] pattern = {0, 1500, 1500};
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, 0);
    }

    public void cancelVibration() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void stopAll() {
        // Set before releasing, so a tone worker that creates its generator after this point sees
        // the flag and releases it instead of playing.
        stopped = true;
        releaseToneGenerator();
        stopRingtone();
        cancelVibration();
        stopMediaPlayer();
        resetAudio();
    }
}
