/*
 * Thread that starts the pipe-mode process with readOutput false, leaving stdout raw, and stays
 * blocked until c4 exits; failures are printed.
 */
package brivanor.com.voco.helpers;

class PipeStarter extends Thread
{
	final PipeConnection conn;
	
	PipeStarter(PipeConnection conn)
	{
		super();
		
		this.conn = conn;
	}
	
	@Override
	public void run()
	{
		try 
		{
			conn.proc.startProcess(true, false);
			
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();	
		}
		
	}
}
