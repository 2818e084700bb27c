/*
 * Installs the bundled c4 executable from the app's raw resources into the app data directory,
 * sets it to owner-only mode 700, kills earlier c4 processes found in ps output, and then opens a
 * ByteConnection to a new c4 over a local TCP port or over the process pipes. connect runs these
 * steps in that order. installBinary and killStaleProcesses run shell commands through runCommand,
 * which blocks until each command exits. Installation errors come back as strings, and only
 * connect turns them into an exception.
 */
package brivanor.com.voco.helpers;

import android.content.res.Resources;
import android.os.Environment;

import com.brivanor.voco.R;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class C4Launcher
{	
	/**
	 * Working directory for every exec, the LD_LIBRARY_PATH prefix and the target of the installed
	 * files. It is not created here, so installBinary fails if it is missing.
	 */
	final static String installDir = VocoUtils.getAppDataDir();
	/**
	 * killStaleProcesses matches ps lines against this exact path.
	 */
	final static String binPath = installDir + "/c4";
	
	public static ByteConnection connect(ConnectionType connection) throws Exception 
	{	
		// Stays null when the connection type is neither TcpLocal nor Pipe, and connect then
		// returns null.
		ByteConnection conn = null;
		
		/** a local TCP connection needs a configured port */
		if (AppConfig.localPort <= 0 && connection.equals(ConnectionType.TcpLocal) ) 
			throw new Exception("disabled Config.USE_LOCAL_PORT_PORT=" + AppConfig.localPort);
		
		/** file => res_id  */
		Map<String,Integer> files = new HashMap<String,Integer>();
		files.put("c4", R.raw.c4);
		
		/** format error message */
		String perr = null;
	
		
		
		for(String file : files.keySet())
		{
			// For c4 the flag is true, so an existing copy is deleted and rewritten on every
			// connect.
			String error = installBinary(installDir + "/" + file, files.get(file), files.get(file) == R.raw.c4 ? true : false);
			// Concatenates every non-null error with no separator, e.g. errors "a" then "b" give
			// "ab".
			perr = error != null ? perr==null ? error : perr + error : perr;
		}

		// An installation error stops the sequence before old processes are killed or a new one is
		// started.
		if (perr != null) throw new Exception(perr);
		
		// Runs before launching so a new c4 does not run beside an earlier instance; its result
		// string is ignored.
		killStaleProcesses();
		
		// For Pipe the returned connection has no process yet; the process starts when isConnected
		// is called.
		if (connection.equals(ConnectionType.TcpLocal) ) conn = connectTcp();
		
		else if (connection.equals(ConnectionType.Pipe) )  conn = connectPipe();
		
		
		

		return conn;
	}
	
	/**
	 * Runs ps, takes the second column of each line containing binPath as a pid and kills it. It
	 * returns the pids followed by "killed", e.g. "812 907 killed", or " c4 not found", or the
	 * exception text.
	 */
	static String killStaleProcesses()
	{
		String res = "";
		
		try
		{
			final String exe_cmd = "ps";
			final String out = runCommand(exe_cmd);
	        
			String [] lines = out.split("[\n\r]+");
	        boolean p_found = false;
	        String killed_pid = "";
	        
	        for(int i = 0 ; i < lines.length; i++)
	        {
	        	if (lines[i].contains(binPath))
	        	{
	        		final int flags = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;	    			
	    			// Matches a first token, whitespace, then digits captured as the pid; lines of
	    			// another shape are skipped.
	    			final String pptrn_esc = "^\\S+\\s+(\\d+)\\s+.*";
	    			
	    			Matcher match = Pattern.compile(pptrn_esc, flags).matcher(lines[i]);
	    			
	    			if (match.matches())
	    			{
	    				String pid_str = match.group(1).toString().trim();
	    				int pid = Integer.parseInt(pid_str);
	    				// killProcess returns nothing, so the pid is listed whether or not the
	    				// kill took effect.
	    				android.os.Process.killProcess(pid);
	    				killed_pid += pid_str + " ";
	    				p_found = true;
	    			}
	    			
	        		
	        	}
	        }
	        
	        if (p_found)  killed_pid += "killed";
	        else  killed_pid = " c4 not found";
	        return killed_pid;
		}
	
		catch(Exception ex)
		{
			res = ex.toString();
		}
		
		return res;
	}
	
	/**
	 * Runs a command without a shell and blocks until it exits and both readers finish. It returns
	 * all stdout lines followed by all stderr lines, each ending in a newline, or the exception
	 * text.
	 */
	static String runCommand(String exe_cmd)
	{
		String res = "";
		log("exe_cmd=" + exe_cmd);
		StringBuilder out = new StringBuilder();
		StringBuilder err = new StringBuilder();
		
		try
		{
			ProcRunner proc = new CapturingProcRunner(exe_cmd, out, err);
			proc.execute(true);
			
		    res = out.toString() + err.toString();
		}
		
		catch(Exception ex)
		{
			res = ex.toString();
		}
		
		
		return res;
	}
	
	/**
	 * Copies a raw resource to path and sets mode 700, returning null on success or a message on
	 * failure. When the file exists and failIfExists is false, the file is kept and null is
	 * returned. When failIfExists is true, the file is deleted and replaced.
	 */
	private static String installBinary(String path, int resId, boolean failIfExists)
	{
		String perr = null;
		InputStream in = null;
		FileOutputStream out = null;
		
		try 
		{
			Resources resources  = AppContext.getContext().getResources();
			in = resources.openRawResource(resId);
			
			File fdir = new File(installDir);
			
			// The directory must already exist; it is never created here.
			if (!fdir.isDirectory()) return installDir + " not exist";
			
			File fpath = new File(path);
			
			if (fpath.isFile())
			{
				if (!failIfExists) return perr;
				
				else 
				{
					fpath.delete();
				}
			}
			
			// Reached when delete failed, so the old file cannot be replaced.
			if (fpath.isFile()) return "can't delete " + path;
			
			out = new FileOutputStream(path);
			final byte [] buf = new byte[5000];
			
			// Copies in 5000-byte chunks until read returns -1 at the end of the resource.
			while(true)
			{
				int sz = in.read(buf);
				if (sz <= 0) break;
				out.write(buf, 0, sz);
			}
			
			in.close();
			out.close();
			
			if (!fpath.isFile()) return "can't create " + path;
			
			runCommand("ls -l " + path);
			String res = runCommand("chmod 700 " + path);
			log("chmod=" + res);
			res = runCommand("ls -l " + path);
			
			// The permission check parses ls -l output, which must show rwx for the owner (the app)
			// and nothing for group and others, so no other process can replace the binary.
			if (!res.contains("rwx------")) return "can't chmod 700 +("+res+")";
			
		} 
		catch (Exception ex) 
		{
			perr = ex.toString();
		}
		finally
		{
			// Also closed on the early returns and when a read or write throws.
			try { if (in != null) in.close(); } catch (Exception ex) {}
			try { if (out != null) out.close(); } catch (Exception ex) {}
		}
		
		return perr;
	}
	
	/**
	 * Builds the shared c4 options with a leading space so they can be appended straight after the
	 * command, e.g. " -db <installDir>/sqlite3.db -logs <external storage>/voco -uc <installDir>".
	 */
	static String buildArgs()
	{
		return " -db " + installDir +"/sqlite3.db " +
		" -logs " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/voco" +
		" -uc " + installDir;
	}
	
	public static ByteConnection connectPipe() 
	{
		/** the c4 process is started by PipeConnection.isConnected() */
		return new PipeConnection();
	}
	
	static void log(String msg)
	{
		VocoUtils.logVerbose("C4Launcher", msg);
	}
	
	public static ByteConnection connectTcp()
	{
		String exe_cmd = binPath + " -l " + AppConfig.localPort + buildArgs();
			
		String[] envp = new String[] {"LD_LIBRARY_PATH=" + installDir + ":" + "$LD_LIBRARY_PATH"};
		ProcRunner proc = new TcpLocalProcess(exe_cmd, envp);
		
		// execute(true) blocks until c4 exits, so it runs on its own thread. started becomes true
		// right after exec, not when c4 reports that it is listening.
		new ProcessRunner(proc).start();
			
		/** wait process ready to accept new connections */
		boolean connect = proc.waitStarted();
		
		/** establish connection */
		return connect ? new TcpSocketConnection(ConnectionType.TcpLocal, "127.0.0.1", AppConfig.localPort) : null;
	}
}
