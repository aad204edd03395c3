package app.crash.core;

/**
 * One log entry handed to the printers: its text, the error it reports and the thread it came
 * from.
 */
public class Message {

    public final String message;
    public final Throwable throwable;
    public final String thread;
    public final long time;

    public Message(String message, Throwable throwable, String thread) {
        this.message = message;
        this.throwable = throwable;
        this.thread = thread;
        // Stamped at construction, so the logged time is when the report was made, not when a
        // printer writes it.
        this.time = System.currentTimeMillis();
    }
}
