/*
 * Thread that drains the process's stderr line by line through readErrors until end of stream; an
 * IOException is only printed.
 */
package brivanor.com.voco.helpers;

import java.io.IOException;

class ErrorReader extends Thread
{
	final ProcRunner proc;
	ErrorReader(ProcRunner proc)
	{
		super();
		
		this.proc = proc;
	}
	
	@Override
	public void run()
	{
		try 
		{
			proc.readErrors();
			
		} 
		
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
}
