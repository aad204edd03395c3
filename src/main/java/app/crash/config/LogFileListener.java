/*
 * Callback interface that receives a File; configs keep a list of them.
 */
package app.crash.config;

import java.io.File;

public interface LogFileListener {
    void onLogFile(File file);
}
