/*
 * Starts a command with Runtime.exec in installDir and connects its pipes. Stderr, and stdout when
 * requested, are drained line by line on reader threads that call onError and onOutput. rawStdout
 * and the buffered stdin let a caller exchange bytes directly. startProcess must run before
 * readChar, read, write or flush, because it sets those streams. The started flag is set by the
 * starting thread and polled by waitStarted on another thread.
 */
package brivanor.com.voco.helpers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

abstract class ProcRunner
{
	/**
	 * stdout is created only when readOutput is true; stderr and stdin always are.
	 */
	BufferedReader stdout, stderr;
	BufferedWriter stdin;
	/**
	 * The same process stream that stdout wraps; it is read directly only when no reader consumes
	 * stdout.
	 */
	InputStream rawStdout;
	/**
	 * Volatile because startProcess writes it on one thread and waitStarted reads it on another.
	 */
	volatile boolean started;
	/**
	 * The process once exec has started it, so PipeConnection can end it.
	 */
	Process process;
	/**
	 * With null, exec gives the child this process's environment.
	 */
	final String[] env;
	final String cmd;
	
	ProcRunner(String exe_cmd)
	{
		this.started = false;
		this.cmd = exe_cmd;
		this.env = null;
	}
	
	
	ProcRunner(String exe_cmd, String [] envp)
	{
		this.started = false;
		
		C4Launcher.log("ProcRunner  cmd=" + exe_cmd);
		
		this.cmd = exe_cmd;
		this.env  = envp;
	}
	
	/** BLOCKING METHOD */
	final boolean waitStarted()
	{
		// Polls at most 20 times with 500 ms sleeps, about 10 s, and stops early once started is
		// true. An interrupt is printed and the loop goes on.
		for(int pass = 0; pass < 20 && !started ; pass++)
		{
			try 
			{
				
				
				/* sleep 0.5 s before checking again */
				Thread.sleep(500);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		return started;
	}
	
	/**
	 * Runs before exec, so it fires even when exec then fails.
	 */
	public void onStart()
	{	
	}
	
	public abstract void  onOutput(String ln);	
	
	public abstract void  onError(String ln);
	
    /**
     * Called after the process exits, with its exit value, and when starting or waiting throws.
     */
    public void onFailure(String error){}
    
    /***************************************************/
    /*************** INTERNAL METHOD ******************/
	/*************************************************/
    
    
    public int readChar() throws IOException {
    	
    	// Returns one byte from 0 to 255, or -1 at end of stream.
    	return rawStdout.read();
    }
    
    public int read(byte[] b, int off, int len) throws IOException {
    	
    
    	return rawStdout.read(b, off, len);
    }
    
	
	/**
	 * Pumps stdout to onOutput. With wait true it returns only after the process exits and both
	 * readers finish.
	 */
	void execute(boolean wait) throws IOException, InterruptedException
    {
		startProcess(wait, true);
    }

	
	
	void startProcess(boolean wait, boolean readOutput) throws IOException, InterruptedException
	{
		C4Launcher.log("exe_cmd=" + cmd);
		
		Process proc = null;
		onStart();
		
		try
        {
			
			// exec splits cmd on whitespace and runs it without a shell.
			proc = Runtime.getRuntime().exec(cmd, env, new File(C4Launcher.installDir));
			process = proc;
			rawStdout = proc.getInputStream();
			
			// Without a reader on stdout, its bytes stay available through rawStdout.
			if(readOutput )
				stdout  = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			stderr  = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			stdin   = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream()));
			
			// With readOutput false this thread ends at once.
			OutputReader cout = new OutputReader(this, readOutput);
			
			ErrorReader  cerr = new ErrorReader(this);
			cerr.start();
			cout.start();
			
			// Set as soon as exec succeeds and the readers are running, before the process has
			// printed anything.
			started = true;

			if (wait)
			{
		        // Waiting for exit and joining both readers makes every line reach onOutput and
		        // onError before onFailure reports the exit value, e.g. "on proc.waitFor
		        // exitValue=0".
		        proc.waitFor();
		        cerr.join();
		        cout.join();
	
		        onFailure("on proc.waitFor exitValue=" + proc.exitValue());

			}
        }
		
		catch (Exception ex)
		{
			// The failure is reported, then rethrown to the caller.
			onFailure(ex.toString());
			
			throw ex;
		}
        
        finally
        {
        	// The three pipe streams are closed whenever startProcess leaves, by return or by
        	// exception.
        	if (null != proc)
        	{
        		try
        		{
        			proc.getOutputStream().close();
        		}
        		catch(IOException ex) { ex.printStackTrace(); }
        		
        		try
        		{
        			proc.getInputStream().close();
        		}
        		catch(IOException ex) { ex.printStackTrace(); }
        		
        		try
        		{
        			proc.getErrorStream().close();
        		}
        		catch(IOException ex) { ex.printStackTrace(); }
        	}
        }
	
	}
	
	
    
    /**
     * readLine strips line endings, so a newline is added back. The loop ends when the process
     * closes stderr.
     */
    final void readErrors() throws IOException
    {
    	while(true)
        {        		
    		String ln = stderr.readLine();
    		
    		if (null == ln) break;
    		
    		onError(ln + "\n");
        }
    	
    	stderr.close();
    }
    
    /**
     * Same loop for stdout, feeding onOutput.
     */
    public void pumpStdout() throws IOException
    {
    	while(true)
    	{
    		String ln = stdout.readLine();
    		
    		if (null == ln) break;
    		
    		onOutput(ln + "\n");
    	}
    	
    	stdout.close();
    }
    
    /**
     * Writes into the buffer only; flush sends the data to the process.
     */
    public void write(String data) throws IOException
    {
    	stdin.write(data, 0, data.length());
    	
    	return;
    }
    
    
    public void flush() throws IOException
    {
    	stdin.flush();
    	
    	return;
    }
}
