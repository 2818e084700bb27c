/*
 * Collects each stdout and stderr line, newline included, into caller-owned builders that the
 * caller reads after execute(true) returns.
 */
package brivanor.com.voco.helpers;

final class CapturingProcRunner extends ProcRunner
{
	final StringBuilder err, out;
	
	CapturingProcRunner(String exe_cmd, StringBuilder ret_out, StringBuilder ret_err)
	{
		super(exe_cmd);
		
		this.err = ret_err;
		this.out = ret_out;
	}
	
	@Override
	public void onOutput(String ln)
	{
		out.append(ln);
	}
	
	@Override
	public void onError(String ln)
	{
		err.append(ln);
	}	
}
