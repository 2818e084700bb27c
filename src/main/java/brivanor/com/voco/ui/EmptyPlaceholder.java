/*
 * Empty package-private class with no members.
 */
package brivanor.com.voco.ui;

class EmptyPlaceholder {
}
