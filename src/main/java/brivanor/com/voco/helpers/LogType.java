/*
 * Kinds of c4 log entry; each name ends the C4UiLog tag.
 */
package brivanor.com.voco.helpers;

enum LogType
{
	U2C,  C2U, C4LOG, OPEN, CLOSE
}
