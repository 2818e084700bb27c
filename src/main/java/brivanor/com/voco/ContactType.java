/*
 * Four contact categories; Unknown is declared first, giving it ordinal zero.
 */
package brivanor.com.voco;

public enum ContactType {
    Unknown,
    Voco,
    VocoOut,
    Regular
}
