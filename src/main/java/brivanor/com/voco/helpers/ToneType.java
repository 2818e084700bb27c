package brivanor.com.voco.helpers;

/**
 * Used to select what tone should play on the device
 */
public enum ToneType {
  /**
   * Sent as an ordinal in extraData, so reordering changes which tone an index selects.
   */
  None,
  Ringtone,
  Waiting,
  Busy,
  All
}
