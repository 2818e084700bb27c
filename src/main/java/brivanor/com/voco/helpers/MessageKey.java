/*
 * Header names a frame may carry; readMessage maps each header key to a constant by exact,
 * case-sensitive name.
 */
package brivanor.com.voco.helpers;

enum MessageKey {
	Type, Size
}
