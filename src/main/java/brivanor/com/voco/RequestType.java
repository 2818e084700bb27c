/*
 * Three request kinds: a credit queue and two contact lists.
 */
package brivanor.com.voco;

public enum RequestType {
    GetCreditQueue,
    GetVocoContacts,
    GetNonVocoContacts
}
