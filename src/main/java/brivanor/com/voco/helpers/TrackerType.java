/*
 * Names three tracker kinds: app, global and ecommerce.
 */
package brivanor.com.voco.helpers;

public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
