/*
 * Runs one call-progress tone on its own thread: it creates a fresh generator in the shared
 * SoundManager field, plays the chosen tone for a fixed time, then releases it.
 */
package brivanor.com.voco.helpers;

import android.media.AudioManager;
import android.media.ToneGenerator;

class ToneTask implements Runnable {
final SoundManager manager;
final ToneType tone;

    ToneTask(SoundManager man,ToneType tone){
        this.manager=man;this.tone = tone;
    }

    @Override
    public void run() {
        // Volume 90 on ToneGenerator's 0 to 100 scale, on the voice-call stream.
        manager.toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 90);
        // A stopAll since the request released only the old generator, so no tone starts.
        if (manager.stopped) {
            manager.releaseToneGenerator();
            return;
        }
        switch (tone){
            case Busy:
                // The thread holds the tone for 20 s for busy, 25 s for ringback and 7 s for
                // waiting; a stopAll in between releases the generator early, though the sleep
                // still runs out.
                manager.toneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY);
                try{Thread.sleep(20*1000);}catch(Exception ex){}
                manager.releaseToneGenerator();
                break;
            case Ringtone:
                manager.toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                try{Thread.sleep(25*1000);}catch(Exception ex){}
                manager.releaseToneGenerator();
                break;
            case Waiting:
                manager.toneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
                try{Thread.sleep(7*1000);}catch(Exception ex){}
                manager.releaseToneGenerator();
                break;
            default:
                // None and All start no tone, so the generator is released at once.
                manager.releaseToneGenerator();
                break;
        }
    }
}
