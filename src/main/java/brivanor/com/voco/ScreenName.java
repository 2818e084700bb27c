/*
 * Fourteen screen identifiers, declared in alphabetical order, with no fields or methods.
 */
package brivanor.com.voco;

public enum ScreenName {
    CallMe,
    Chat,
    Contact,
    Main,
    NameProfileScreen,
    NewlyRegistered,
    RecentChats,
    Registration,
    SelectContact,
    SmsVerification,
    TryAgainLater,
    WebView,
    Welcome,
    WhichSim
    
}
