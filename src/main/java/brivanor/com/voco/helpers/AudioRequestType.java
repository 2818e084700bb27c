package brivanor.com.voco.helpers;

/**
 *Used to select what type of audio is required for the device
 */
public enum AudioRequestType {
  /**
   * Picks the branch in SoundManager.playRequest; None plays nothing.
   */
  None,
  Ringtone,
  ToneGenerate,
  File
}
