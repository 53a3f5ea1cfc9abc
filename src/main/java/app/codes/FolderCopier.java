/*
 * Copies every file and subfolder of one folder into another as soon as a FolderCopier is
 * constructed. The constructor stores the listener and both paths, then calls copyContents, which
 * walks the top level of sourcePath, sends files to copyFile and subfolders to copyDirectory, and
 * copyDirectory recurses the same way. On success a listener, if given, is asked to show a
 * completion dialog. An IOException at any step stops the walk and is only logged, so files
 * already copied stay in the target.
 */
package app.codes;

import PrineVo.tztAjaxLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/* Copies the contents of a folder into another one right on construction. */
public class FolderCopier {
    public String sourcePath = "";
    public String targetPath = "";
    public CopyListener listener;

    /**
     * Callback used only to announce success; a failed copy is logged and never reaches it.
     */
    public interface CopyListener {
        void startDialog(int type, String title, String message, int action);
    }

    public FolderCopier(CopyListener listener, String sourcePath, String targetPath) {
        this.listener = listener;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        try {
            // The fields must be set before this call because copyContents reads them; an object
            // is still constructed when copying fails.
            copyContents();
            if (listener != null) {
                listener.startDialog(1901, "", "复制完成", 0);
            }
        } catch (IOException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Copies sourceDir recursively into targetDir, creating targetDir if needed. Same-named files
     * are replaced, and target files that are absent from the source are kept. A sourceDir that is
     * not a readable directory throws IOException.
     */
    public final void copyDirectory(String sourceDir, String targetDir) throws IOException {
        File file = new File(targetDir);
        if (!file.exists()) {
            new File(targetDir).mkdirs();
        }
        File[] listFiles = new File(sourceDir).listFiles();
        if (listFiles == null) {
            throw new IOException("Cannot list " + sourceDir);
        }
        int len = listFiles.length;
        for (int i = 0; i < len; i++) {
            // The file and directory checks are separate, so an entry that is neither is silently
            // skipped.
            if (listFiles[i].isFile()) {
                copyFile(listFiles[i], new File(new StringBuffer().append(new File(targetDir).getAbsolutePath()).append(File.separator).append(listFiles[i].getName()).toString()));
            }
            if (listFiles[i].isDirectory()) {
                // Recursion depth follows the nesting depth of the source tree.
                copyDirectory(new StringBuffer().append(sourceDir).append("/").append(listFiles[i].getName()).toString(), new StringBuffer().append(targetDir).append("/").append(listFiles[i].getName()).toString());
            }
        }
    }

    public final void copyFile(File sourceFile, File targetFile) throws IOException {
        // The result of delete is ignored; if it fails, FileOutputStream still opens the file and
        // truncates it.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        FileInputStream fileInputStream = new FileInputStream(sourceFile);
        FileOutputStream fileOutputStream = null;
        try {
        BufferedInputStream inBuff = new BufferedInputStream(fileInputStream);
        fileOutputStream = new FileOutputStream(targetFile);
        BufferedOutputStream outBuff = new BufferedOutputStream(fileOutputStream);
        // Each read returns at most 5120 bytes, so a 12,000-byte file needs at least three writes
        // before read returns -1.
        byte[] b = new byte[5120];
        while (true) {
            int len = inBuff.read(b);
            if (len != -1) {
                outBuff.write(b, 0, len);
            } else {
                // Flushing before close pushes the last partial buffer to disk; the later finally
                // closes the raw streams a second time, which has no effect on file streams.
                outBuff.flush();
                inBuff.close();
                outBuff.close();
                fileOutputStream.close();
                fileInputStream.close();
                return;
            }
        }
        } finally {
            // The nested finally closes the input stream even when closing the output stream
            // throws.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } finally {
                fileInputStream.close();
            }
        }
    }

    public final void copyContents() throws IOException {
        File targetDirFile = new File(this.targetPath);
        if (!targetDirFile.exists()) {
            new File(this.targetPath).mkdirs();
        }
        // listFiles returns null for a missing, unreadable or non-directory path; turning that
        // into IOException lets the constructor log it rather than fail with a
        // NullPointerException.
        File[] sourceFiles = new File(this.sourcePath).listFiles();
        if (sourceFiles == null) {
            throw new IOException("Cannot list " + this.sourcePath);
        }
        for (File sourceFile : sourceFiles) {
            if (sourceFile.isFile()) {
                copyFile(sourceFile, new File(new StringBuffer().append(this.targetPath).append(File.separator).append(sourceFile.getName()).toString()));
            }
            if (sourceFile.isDirectory()) {
                copyDirectory(new StringBuffer().append(this.sourcePath).append(File.separator).append(sourceFile.getName()).toString(), new StringBuffer().append(this.targetPath).append(File.separator).append(sourceFile.getName()).toString());
            }
        }
    }
}
