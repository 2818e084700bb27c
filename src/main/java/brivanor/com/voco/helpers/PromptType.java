package brivanor.com.voco.helpers;

/**
 * Used for audio management
 */
public enum PromptType {
  /**
   * Ordinals index SoundManager's sound arrays, so the order must match the load order.
   */
  YouAreUsingVoco,
  PleaseWait
}
