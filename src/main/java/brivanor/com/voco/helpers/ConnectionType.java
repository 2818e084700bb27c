/*
 * Names the four kinds of connection: remote or local TCP, a pipe, or direct.
 */
package brivanor.com.voco.helpers;

public enum ConnectionType {
    TcpRemote,
    TcpLocal,
    Pipe,
    Direct
}
