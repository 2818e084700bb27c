/*
 * Thread that runs a ProcRunner through execute(true), so the caller can go on while output is
 * pumped until the process exits.
 */
package brivanor.com.voco.helpers;

final class ProcessRunner extends Thread
{
	final ProcRunner proc;
	
	ProcessRunner(ProcRunner proc)
	{
		super();
		
		this.proc = proc;
	}
	
	@Override
	public void run()
	{
		try 
		{
			proc.execute(true);
			
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();	
		}
		
	}
}
