package MeldaRex;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Pages of rows handed from the thread that reads an answer to the one that reads the rows. It
 * holds at most capacity pages; a reader adding one more waits for room. pageCount tells how many
 * pages have left the buffer, taken by poll or dropped by close, so a reader can wait for its page
 * to be taken.
 */
class PageBuffer<T> {
    private final ArrayDeque<List<T>> pages = new ArrayDeque<List<T>>();
    private final int capacity;
    private final int waitMillis;
    private final LogWriter logger;
    private int taken;
    private boolean closed;

    /** poll waits up to waitMillis for a page. */
    PageBuffer(int capacity, int waitMillis, ConnectionConfig settings) {
        this.capacity = capacity;
        this.waitMillis = waitMillis;
        this.logger = settings.getLogger();
    }

    /** Adds the next page of the statement; after close the page is dropped. */
    public synchronized void addPage(int statementIndex, List<T> page) {
        // Logged once per page, at level 3, when that page must wait for room.
        if (pages.size() >= capacity) logger.log(3, LogCategory.REQUEST, "The page buffer is full; reading waits.");
        while (pages.size() >= capacity && !closed) {
            // Rechecks every 20 ms until a poll makes room or the buffer closes.
            StringUtil.waitOn(this, 20);
        }
        if (closed) {
            // A page dropped after close still counts as taken, so a reader waiting on pageCount
            // is not left waiting.
            taken++;
            return;
        }
        pages.add(page);
        // Wakes a poll waiting for a page.
        notifyAll();
    }

    /** The oldest page, waiting from now up to waitMillis for one; null if none came. */
    public synchronized List<T> poll(long now) {
        // For example, with waitMillis 500 this waits until now + 500 ms.
        long until = now + waitMillis;
        while (pages.isEmpty() && !closed && System.currentTimeMillis() < until) {
            // The wait is at least 1 ms, so the wait time is never 0 or negative.
            StringUtil.waitOn(this, (int) Math.max(1, until - System.currentTimeMillis()));
        }
        List<T> page = pages.poll();
        if (page != null) {
            taken++;
            // Wakes a reader waiting for room.
            notifyAll();
        }
        return page;
    }

    public synchronized int pageCount() {
        return taken;
    }

    public synchronized void close() {
        closed = true;
        // Pages still held count as taken when they are dropped.
        taken += pages.size();
        pages.clear();
        notifyAll();
    }
}
