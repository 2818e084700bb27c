/*
 * Declares an empty public class with no fields or methods.
 */
package brivanor.com.voco.activities;

public class UnusedPlaceholder {
}
