/*
 * Callbacks for the pipe-mode c4 process: start and end are logged as OPEN and CLOSE, and stderr
 * lines as C4LOG. Stdout is not pumped in pipe mode, so onOutput is not reached there.
 */
package brivanor.com.voco.helpers;

class PipeProcess extends ProcRunner
{
	final PipeConnection owner;
	
	PipeProcess(PipeConnection owner, String cmd, String [] env)
	{
		super(cmd, env); 
		
		this.owner = owner;
	}
	
	@Override
	public void onStart()
	{
		C4UiLog.logOpen(ConnectionType.Pipe);
	}
	
	
	@Override
	public void onOutput(String ln) {
		VocoUtils.logVerbose("C4Launcher_out", ln);
	}
	
	@Override
	public void onError(String ln)
	{
		C4UiLog.logC4(ConnectionType.Pipe, ln);
	}
	
    @Override
    public void onFailure(String error)
    {
    	C4UiLog.logClose(ConnectionType.Pipe, error);
    }
}
