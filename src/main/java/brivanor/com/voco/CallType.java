/*
 * Four call kinds, with UnKnown declared first so its ordinal is zero.
 */
package brivanor.com.voco;

public enum CallType {
	UnKnown,
	Voco,
	VocoIn,
	VocoOut
}
