package brivanor.com.voco.helpers;

import android.os.Environment;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import brivanor.com.voco.AppConfig;

/**
 * The thread ends logcat processes already running, then runs its own logcat into a file. It stays
 * blocked for as long as that logcat runs.
 */
final class LogcatRecorder extends Thread {

    private void killStaleLogcat(){
        Process proc = null;
        try
        {
            // No shell runs the command, so the rows are filtered for logcat here, not by grep.
            proc = Runtime.getRuntime().exec(new String[]{"ps"});
            BufferedReader stdin= new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            while ((line = stdin.readLine ()) != null)
            {
                // Keeps logcat rows only and skips those mentioning system or shell and the ps
                // header row, so only other logcat processes are killed.
                if(line.contains("logcat") && !line.toLowerCase().matches("^.*((system)|(shell)|(ppid)).*$")){
                    // Drops the first column, then keeps the leading digits as the PID, e.g.
                    // "u0_a12 4567 1 ..." becomes "4567".
                    String pid = line.replaceFirst("^\\S+\\s+", "");
                    pid = pid.replaceFirst("^(\\d+).*$","$1");
                    try{
                        if(null!=pid && !pid.isEmpty()){
                            int intPid = Integer.parseInt(pid);
                            Runtime.getRuntime().exec("kill  " + intPid);
                            VocoUtils.logWithTag("logcat","kill "+line);
                        }
                    }catch(Exception ex){VocoUtils.logDebug(VocoUtils.exceptionToString(ex));}
                }
            }
        }catch(Exception ex){VocoUtils.logDebug(VocoUtils.exceptionToString(ex));}
        // Ends ps and closes its streams, after an error too.
        finally{if(proc!=null) proc.destroy();}

        // Also kill any remaining logcat processes
        try	{Runtime.getRuntime().exec("killall logcat");}catch(Exception ex){}
    }

    private void recordLogcat(){
        VocoUtils.logDebug("_logger 0");
        Time time = new Time();
        time.setToNow();
        // Every underscore becomes U, giving names like UIULOGU<yyyymmdd>U<hhmmss>.<ss>.
        String fileName =  "UI_LOG_"+time.format("%Y%m%d_%H%M%S.%S").replace("_","U");
        VocoUtils.logDebug("_logger 1");

        // The directories are created before logcat is told to write its file.
        File dir1 = new File(AppConfig.vocoDir);
        if (!dir1.exists()) {
            dir1.mkdirs();
        }
        VocoUtils.logDebug("_logger 2");
        File dir2 = new File(AppConfig.logDir);
        if (!dir2.exists()) {
            dir2.mkdirs();
        }
        VocoUtils.logDebug("_logger 3");
        File dir3 = new File(AppConfig.c4LogDir);
        if (!dir3.exists()) {
            dir3.mkdirs();
        }
        VocoUtils.logDebug("_logger 4");
        try {
            String directory = VocoUtils.getLogDir();
            // Old files are pruned before a new log file is added to a full directory.
            if(ImageFileUtils.isDirectoryFull(directory)){
                VocoUtils.logDebug("_logger 5");
                ImageFileUtils.deleteOldFiles(directory, time);
            }
            // The current log path is published in VocoUtils.logFilePath.
            VocoUtils.logFilePath = String.format("%s/%s.log",VocoUtils.getLogDir(),fileName);
            VocoUtils.logDebug("_logger 6");
            // logcat rotates the file at the -r size in kilobytes (AppConfig.logFileSizeKb) and
            // keeps -n rotated files (AppConfig.maxLogFiles).
            Process process =Runtime.getRuntime().exec(new String[]{ "logcat", "-v", "time", "-f", VocoUtils.logFilePath, "-r", AppConfig.logFileSizeKb, "-n", AppConfig.maxLogFiles });
            process.waitFor();
            VocoUtils.logDebug("exitValue 1="+process.exitValue());
            VocoUtils.logDebug("_logger 7");
        } catch (Exception e) {
            VocoUtils.logDebug("_logger 8");
            e.printStackTrace();
        }
        VocoUtils.logDebug("_logger 1");
    }

    @Override
    public void run() {
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Logging starts only when the public Downloads directory exists.
        if(f.isDirectory()){
            killStaleLogcat();
            try {
                VocoUtils.logDebug("_logger0");
                recordLogcat();
                VocoUtils.logDebug("_logger1");
            } catch (Exception e) {
                VocoUtils.logDebug(VocoUtils.exceptionToString(e));
            }
        }
    }
}
