/*
 * Fifteen popup kinds as bare constants; their names mix casing, so code using name() or valueOf
 * must match each spelling exactly.
 */
package brivanor.com.voco;

public enum PopupType {
    CallAllCircuitsAreBusy,
    CallInternalError,
    CallStatusUpdate_Ebalance_Popup,
    ClientMsg,
    ConnectionProblem,
    CountryNotSupported,
    IllegalPhoneNumber,
    InvalidFromField,
    InvalidRegistrationCode,
    TryAgainLater,
    simChangedPopup,
    simChangedLaterPopup,
    VocoOutPurchasePopUp,
    SimChangeSuccess,
    UpgradePopUp
}
