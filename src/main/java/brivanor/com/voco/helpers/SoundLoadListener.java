package brivanor.com.voco.helpers;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SoundManager manager;

    SoundLoadListener(SoundManager soundManager) {
        manager = soundManager;
    }

    /**
     * Sample ID 1 maps to slot 0, matching the order loads are issued in SoundManager's
     * constructor.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int index, int status) {
        //currently not really using the status int to verify everything is good.
        manager. soundLoaded[index - 1] = true;
    }
}
