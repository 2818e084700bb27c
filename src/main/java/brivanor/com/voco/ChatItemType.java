/*
 * Five kinds of chat entries, as plain constants that carry no data.
 */
package brivanor.com.voco;

public enum ChatItemType {
    Call,
    Text,
    Time,
    Attach,
    Note
}
