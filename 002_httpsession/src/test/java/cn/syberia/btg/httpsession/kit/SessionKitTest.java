/*
 * Exercises the session context through SessionKit's static calls. The context is one singleton
 * that every test shares, so reset restores the DAO, the cache switch, the stored sessions and the
 * new-session timeout afterwards. RecordingDao keeps clones of saved sessions and logs each call
 * name in order, so tests can check which calls reached the DAO and can read back copies once the
 * cache is off.
 */
package cn.syberia.btg.httpsession.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.syberia.btg.httpsession.BTGSession;
import cn.syberia.btg.httpsession.BTGSessionDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class SessionKitTest {

    /** Keeps sessions in its own table and records each call. */
    static class RecordingDao implements BTGSessionDao {
        /**
         * Holds clones, so a session read from here is a different object from the one in memory.
         */
        final Hashtable<String, BTGSession> store = new Hashtable<>();
        final List<String> calls = new ArrayList<>();

        public void saveSession(BTGSession session) { calls.add("save"); store.put(session.getId(), session.cloneMe()); }
        public void deleteSession(String key) { calls.add("delete"); store.remove(key); }
        public BTGSession getSession(String key) { calls.add("get"); return store.get(key); }
        public void refreshSession(BTGSession session) { calls.add("refresh"); store.put(session.getId(), session.cloneMe()); }
        public void active(BTGSession session) { calls.add("active"); }
        public Hashtable<String, BTGSession> getSessions() { return store; }
        public void clearTimeout() { calls.add("clearTimeout"); }
        public void clear() { calls.add("clear"); store.clear(); }
    }

    @After
    public void reset() {
        SessionKit.setSessionDao(null);
        SessionKit.enableCache();
        SessionKit.clear();
        // 1800 seconds is the context's default timeout of 30 * 60.
        SessionKit.setSessionTimeoutSeconds(1800);
    }

    @Test
    public void newSessionIsFoundByIdWithItsAttributes() {
        BTGSession session = SessionKit.getNewSession();
        session.setAttribute("user", "tom");

        BTGSession found = SessionKit.getSession(session.getId());
        assertSame(session, found);
        assertEquals("tom", found.getAttribute("user"));
        assertEquals(1800, found.getMaxInactiveInterval());
        // Only one id is listed because reset emptied the table and the second new session is made
        // after this check.
        assertEquals(Collections.singletonList(session.getId()), Collections.list(SessionKit.getSessionContext().getIds()));
        assertTrue(session.getId().length() > 0);
        assertFalse(session.getId().equals(SessionKit.getNewSession().getId()));
    }

    @Test
    public void removedInvalidatedAndTimedOutSessionsAreGone() {
        BTGSession removed = SessionKit.getNewSession();
        BTGSession invalidated = SessionKit.getNewSession();
        // Applies only to sessions made from here on: removed and invalidated keep 1800 seconds,
        // while idle and alive get 60.
        SessionKit.setSessionTimeoutSeconds(60);
        BTGSession idle = SessionKit.getNewSession();
        BTGSession alive = SessionKit.getNewSession();

        SessionKit.removeSession(removed.getId());
        invalidated.invalidate();
        // 61 000 ms idle against 60 000 ms allowed makes this session expired.
        idle.setLastAccessedTime(System.currentTimeMillis() - 61_000);

        assertNull(SessionKit.getSession(removed.getId()));
        assertNull(SessionKit.getSession(invalidated.getId()));
        assertTrue(invalidated.isInvalidate());
        assertNull(SessionKit.getSession(idle.getId()));
        // Hidden from getSession but still stored until a cleanup runs.
        assertTrue(SessionKit.getSessions().containsKey(idle.getId()));

        SessionKit.clearTimeout();
        assertFalse(SessionKit.getSessions().containsKey(idle.getId()));
        assertSame(alive, SessionKit.getSession(alive.getId()));
    }

    @Test
    public void daoReceivesChangesAndAnswersWithoutCache() {
        RecordingDao dao = new RecordingDao();
        // Attaches the DAO; the servlet context is set to null.
        SessionKit.getSessionContext(null, dao);

        BTGSession session = SessionKit.getNewSession();
        session.setAttribute("user", "tom");
        // getNewSession adds the session, which saves it; setAttribute then refreshes it.
        assertEquals(List.of("save", "refresh"), dao.calls);

        SessionKit.setMaxUpdateLastActiveTimeSeconds(60);
        // The update time was set at creation, well under 60 seconds ago, so the DAO is not told.
        SessionKit.active(session);
        assertFalse(dao.calls.contains("active"));
        // Backdating by 61 s gives 61 000 >= 60 000, so the next active reaches the DAO.
        session.setLastUpdateMillis(System.currentTimeMillis() - 61_000);
        SessionKit.active(session);
        assertTrue(dao.calls.contains("active"));

        SessionKit.disableCache();
        // With the cache off this is the DAO's clone, equal in id and attributes but not the same
        // object.
        BTGSession stored = SessionKit.getSession(session.getId());
        assertEquals("tom", stored.getAttribute("user"));
        assertEquals(session.getId(), stored.getId());

        SessionKit.removeSession(session.getId());
        assertTrue(dao.calls.contains("delete"));
        // The delete cleared the DAO store as well as the cache.
        assertNull(SessionKit.getSession(session.getId()));
    }
}
