package app.identity;

import java.io.File;

/**
 * A crash report of one session, stored in reportFile until it is sent.
 */
public final class SessionReport {
    /**
     * The deleting continuation removes this file only after a successful send.
     */
    public final File reportFile;

    public SessionReport(File reportFile) {
        this.reportFile = reportFile;
    }
}
