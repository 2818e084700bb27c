/*
 * A single-constant enum, so any value of this type is either Clicked or null.
 */
package brivanor.com.voco;

public enum ClickEvent {
    Clicked
}
