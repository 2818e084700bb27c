/*
 * Runs c4 with -p and wraps it as a ByteConnection. Bytes are read from the process's raw stdout
 * and text is written to its buffered stdin, and each direction is logged through C4UiLog. The
 * process starts only when isConnected is called.
 */
package brivanor.com.voco.helpers;

import java.io.IOException;

/** Connection to the c4 process over its stdin/stdout pipes */
final class PipeConnection implements ByteConnection 
{
	ProcRunner proc;
	
	
	PipeConnection()
	{
		String exe_cmd = C4Launcher.binPath + " -p  " + C4Launcher.buildArgs();
			
		String[] envp = new String[] {"LD_LIBRARY_PATH=" + C4Launcher.installDir + ":" + "$LD_LIBRARY_PATH"};
		
		proc = new PipeProcess(this, exe_cmd, envp);
	}
	
    
    @Override
	public int readByte() throws IOException {
			
    	int read = proc.readChar();
    	
    	C4UiLog.logReadChar(ConnectionType.Pipe, read);
		
		return read; 
	}

	@Override
	public int readBytes(byte[] buffer, int offset, int maxBytes) throws IOException {

		// Returns the number of bytes read, or -1 at end of stream; rawStdout is set only once
		// startProcess has run.
		int read = proc.read(buffer, offset, maxBytes);
		
		C4UiLog.logBytes(ConnectionType.Pipe, buffer, offset, maxBytes, read);
		
		return read;
	}
	
	
	/**
	 * The text is only buffered; flush must follow before c4 receives it.
	 */
	@Override
	public void writeString(String data)  throws IOException{
		C4UiLog.logSent(ConnectionType.Pipe, data);
    	
		proc.write(data);
	}

	/**
	 * Ends the c4 process, which also closes its pipes.
	 */
	@Override
	public void close() {
		C4UiLog.logEmpty(ConnectionType.Pipe);
	    
		C4Launcher.log("close");
		
		// process is null when exec never ran, and then nothing is destroyed.
		if (proc.process != null) proc.process.destroy();
	}
	
	/**
	 * Each call launches the process on a new PipeStarter thread, then polls for up to about 10 s
	 * until it has started.
	 */
	@Override
	public boolean isConnected() {		
		
		new PipeStarter(this).start();
		
		return proc.waitStarted();
	}

	@Override
	public void flush() throws IOException 
	{
		proc.flush();
	}
}
