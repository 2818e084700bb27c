package brivanor.com.voco.helpers;

import java.io.IOException;

/**
 * With readStdout false the thread ends at once, leaving stdout to be read through rawStdout.
 */
class OutputReader extends Thread
{
	final ProcRunner proc;
	final boolean readStdout;
	OutputReader(ProcRunner proc, boolean readStdout)
	{
		super();
		
		this.proc = proc;
		this.readStdout = readStdout;
	}
	
	@Override
	public void run()
	{
		try 
		{
			if(readStdout)
				proc.pumpStdout();
			
		} 
		
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
}
