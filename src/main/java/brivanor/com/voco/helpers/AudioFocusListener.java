/*
 * Receives audio focus changes for SoundManager and logs only full loss and full gain through its
 * log method; any other change, such as a transient loss, is ignored.
 */
package brivanor.com.voco.helpers;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final SoundManager manager ;

    AudioFocusListener(SoundManager soundManager){
        manager=soundManager;
    }
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            manager.log(":::AUDIOFOCUS_LOSS:::");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            manager.log(":::AUDIOFOCUS_GAIN:::");
        }
    }
}
