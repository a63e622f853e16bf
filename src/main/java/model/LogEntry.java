package model;

/** One line of the push SDK's log. */
public class LogEntry {
    private final String content;
    private final long logTime;

    public LogEntry(String content, long logTime) {
        this.content = content;
        this.logTime = logTime;
    }

    public String getContent() {
        return content;
    }

    public long getLogTime() {
        return logTime;
    }
}
