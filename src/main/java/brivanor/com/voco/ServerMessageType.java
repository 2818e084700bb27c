/*
 * Eight kinds of server message, as plain constants without any payload.
 */
package brivanor.com.voco;

public enum ServerMessageType {
	Answer,
	Cmd,
	Event,
	Info,
	Query,
	SimReg,
	SimChange,
	Init
}
