/*
 * Writes a zip archive on a background thread, adding each listed file in order under its bare
 * file name. Any error is printed and ends the run; the finally block closes whatever is still
 * open.
 */
package brivanor.com.voco.helpers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ZipArchiver extends Thread{
    ZipArchiver(String zipFile, List<String> fileList) {
        super();
        outputPath = zipFile;
        filePaths = fileList;
    }

    final String outputPath;
    final List<String> filePaths;

    @Override
    public void run() {
        ZipOutputStream out = null;
        BufferedInputStream origin = null;
        try  {
            FileOutputStream dest = new FileOutputStream(outputPath);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            // One buffer of VocoUtils.bufferSize bytes is reused for every file.
            byte data[] = new byte[VocoUtils.bufferSize];

            for(int i=0; i<filePaths.size(); i++) {
                VocoUtils.logDebug("Adding: "+filePaths.get(i));
                FileInputStream fi = new FileInputStream(filePaths.get(i));
                origin = new BufferedInputStream(fi, VocoUtils.bufferSize);

                // Only the part after the last '/' is kept, so "/logs/a.log" becomes "a.log"; two
                // paths with the same name make putNextEntry throw, which ends the run.
                ZipEntry entry = new ZipEntry(filePaths.get(i).substring(filePaths.get(i).lastIndexOf("/")+1));
                out.putNextEntry(entry);
                int count;

                // read returns -1 at end of file; each chunk of count bytes goes into the current
                // entry.
                while ((count = origin.read(data, 0, VocoUtils.bufferSize)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            out.close();

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // After a failure too, the open file and the archive are closed.
            try { if (origin != null) origin.close(); } catch (Exception e) {}
            try { if (out != null) out.close(); } catch (Exception e) {}
        }
    }
}
