/*
 * Eight chat row kinds: call, text and attachment, each incoming and outgoing, plus note and date.
 */
package brivanor.com.voco.adapters;

enum MessageType {
    CallIncoming,
    CallOutgoing,
    TextIncoming,
    TextOutgoing,
    AttachIncoming,
    AttachOutgoing,
    Note,
    Date
;}
