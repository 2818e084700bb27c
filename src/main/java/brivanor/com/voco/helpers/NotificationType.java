/*
 * Order matters: NotificationHelper posts each type under its ordinal as the notification id.
 */
package brivanor.com.voco.helpers;

public enum NotificationType {
    NewUsers,
    CreditEvents,
    PlanExpired,
    MissedCall,
    NewChatMsg,
    IncomingCall,
    SimChangeDetected,
    VocoOutPlanRegNotif,
    VocoOutPlanDayNotif
}
