/*
 * Callbacks for c4 started in TCP mode: each stdout and stderr line is passed to checkListening,
 * then logged as C4LOG for TcpLocal.
 */
package brivanor.com.voco.helpers;

final class TcpLocalProcess extends ProcRunner
{
	/**
	 * envp holds the environment entries passed to exec.
	 */
	TcpLocalProcess(String exe_cmd, String [] envp)
	{
		super(exe_cmd, envp);
	}
	
	/**
	 * Reached because execute passes readOutput true, so stdout is pumped here as well as stderr.
	 */
	@Override
	public void onOutput(String ln)
	{
		checkListening(ln);
		C4UiLog.logC4(ConnectionType.TcpLocal, ln);
	}
	
	@Override
	public void onError(String ln)
	{
		checkListening(ln);
		C4UiLog.logC4(ConnectionType.TcpLocal, ln);
	}
	
	void checkListening(String ln)
	{
		if (ln.contains("listenning on port"))
		{
		}
	}
	
}
