/*
 * Thirteen message states mixing delivery progress, transfer progress and failure reasons.
 */
package brivanor.com.voco;

public enum MessageStatus {
    Sent,
    Delivered,
    Read,
    Uploading,
    Timeout,
    IllegalFile,
    Error,
    TooLarge,
    NoData,
    Downloaing,
    Received,
    NoPermission,
    IsNote
}
