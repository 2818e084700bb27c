/*
 * Six message categories, declared as bare constants without fields.
 */
package brivanor.com.voco;

public enum MessageKind {
	
	Answer,
	Cmd,
	Info,
	Query,
	FatalError,
	Msg
}
