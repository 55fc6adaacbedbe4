/*
 * Integration tests of the ConfigManager singleton and a database-backed source manager, run
 * against a MariaDB server. Class setup drops the btgset_ and btgsyn_ config, module and param
 * tables, then seeds the configs "app" and "other" through a first source manager. Methods run in
 * name order and share the manager's state. The first test checks refusals before init and then
 * inits the manager. From then on the @Before hook re-inits it for each test with a new source
 * manager and no adapters, so every later test starts on "app". Tests that write rows behind the
 * manager delete or restore them in finally blocks.
 */
package cn.syberia.btg.set.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syberia.btg.set.ParamType;
import cn.syberia.btg.set.exception.BtgSetRuntimerException;
import cn.syberia.btg.set.sourcemanager.db.DbSourceManager;
import cn.syberia.btg.set.sourcemanager.db.DbSourceManagerConfig;
import cn.syberia.btg.set.sourcemanager.db.dialect.MySQLDialect;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Runs against MariaDB: -Dbtg.test.db.url, -Dbtg.test.db.user, -Dbtg.test.db.password
 * (defaults: this machine's server, database test, root, empty password).
 * Methods run in name order: the first one runs before any init.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigManagerTest {

    /**
     * Connection source shared by every test; built once in freshTables from URL.
     */
    private static DataSource dataSource;
    /**
     * Counter that gives each per-test source manager a distinct name (db1, db2, ...); e_ also
     * appends it to "second".
     */
    private static int managers;
    /**
     * The a_ test leaves this manager inited, and init() relies on that state still being there in
     * later test instances.
     */
    private final ConfigManager manager = ConfigManager.getInstance();
    /**
     * Source manager the current test's manager was inited with; tests load from it to check what
     * was written.
     */
    private DbSourceManager db;

    /**
     * The default points at the "test" database on this machine; g_ and i_ derive other database
     * URLs from it.
     */
    private static final String URL = System.getProperty("btg.test.db.url", "jdbc:mariadb://localhost:3306/test");

    /**
     * Credentials come from system properties, so the same builder serves the main URL and the
     * derived URLs for other databases.
     */
    private static MariaDbDataSource dataSource(String url) throws Exception {
        MariaDbDataSource mariaDb = new MariaDbDataSource(url);
        mariaDb.setUser(System.getProperty("btg.test.db.user", "root"));
        mariaDb.setPassword(System.getProperty("btg.test.db.password", ""));
        return mariaDb;
    }

    /**
     * Dropping tables under both prefixes makes each run start with no rows. The seed manager then
     * stores "app" and "other", and the later raw SQL relies on the btgset_ tables existing after
     * this.
     */
    @BeforeClass
    public static void freshTables() throws Exception {
        dataSource = dataSource(URL);
        try (Connection conn = dataSource.getConnection()) {
            for (String table : new String[] {"config", "module", "param"}) {
                for (String prefix : new String[] {"btgset", "btgsyn"}) {
                    // Dropping only existing tables keeps a first run on an empty database from
                    // failing.
                    if (new MySQLDialect().tableIsExists(conn, prefix + "_" + table)) {
                        new MySQLDialect().dropTable(conn, prefix + "_" + table);
                    }
                }
            }
        }
        DbSourceManager seed = new DbSourceManager("seed", dataSource);
        seed.init(false);
        seed.save(app("hello"));
        Config other = Config.createConfig("other", "Other");
        other.createParam("greeting", "Greeting", ParamType.STRING, "bonjour");
        seed.save(other);
    }

    /**
     * Builds "app" with one param of each type, an empty string, a date carrying its own pattern,
     * and a module "db" holding an integer and a long. Only greeting varies, so a test can tell
     * which save it is reading.
     */
    static Config app(String greeting) {
        Config config = Config.createConfig("app", "Application");
        config.setDesc("main config");
        config.createParam("greeting", "Greeting", ParamType.STRING, greeting);
        config.createParam("debug", "Debug", ParamType.BOOLEAN, "true");
        config.createParam("ratio", "Ratio", ParamType.DOUBLE, "0.25");
        config.createParam("big", "Big", ParamType.BIG_DECIMAL, "12345678901234567890.5");
        config.createParam("empty", "Empty", ParamType.STRING, "");
        config.createParam("day", "Day", ParamType.DATE, "2020/03/05").setDatePattern("yyyy/MM/dd");
        Module module = config.createModule("db", "Database");
        module.setDesc("database settings");
        module.createParam("port", "Port", ParamType.INTEGER, "3306").setRemark("default port");
        module.createParam("max", "Max", ParamType.LONG, "9000000000");
        return config;
    }

    /**
     * Does nothing until a_ has inited the manager, so a_ sees the uninited state. Clearing the
     * adapters stops the listener added in d_ from firing in later tests.
     */
    @Before
    public void init() {
        if (manager.isInited()) {
            db = new DbSourceManager("db" + (++managers), dataSource);
            manager.setEventAdapters(new ArrayList<>());
            manager.init(false, db, "app");
        }
    }

    /**
     * Returning normally fails the test. The exception must carry exactly the given message;
     * exceptions of any other type propagate and fail the test.
     */
    private static void refused(Runnable call, String message) {
        try {
            call.run();
            fail("accepted: " + message);
        } catch (BtgSetRuntimerException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Turns params into a sorted, comma-joined fingerprint of path, type, value, date pattern,
     * desc and remark, so two lists compare equal whatever their order; for example
     * "nulls.m.p=STRING:v:yyyy-MM-dd HH:mm:ss::".
     */
    private static String ids(List<Param> params) {
        return params.stream().map(p -> p.getPath() + "=" + p.getType() + ":" + p.getValue() + ":" + p.getDatePattern()
                + ":" + p.getDesc() + ":" + p.getRemark()).sorted().collect(Collectors.joining(","));
    }

    @Test
    public void a_callsBeforeInitAreRefused() {
        refused(() -> manager.getString("greeting"), "not inited");
        refused(() -> manager.use(), "not inited");
        refused(() -> manager.merge(app("x")), "not inited");
        refused(() -> manager.apply("app"), "not inited");
        db = new DbSourceManager("db0", dataSource);
        manager.init(false, db, "app");
        assertEquals("hello", manager.getString("greeting"));
    }

    /**
     * Merging under a new id writes a third config; the loaded name, desc, params and module must
     * match what was merged.
     */
    @Test
    public void b_mergedConfigIsLoadedBackWithParamsAndModules() {
        Config config = app("merged");
        config.setId("merged");
        manager.merge(config);

        Config loaded = db.load("merged");
        assertEquals("Application", loaded.getName());
        assertEquals("main config", loaded.getDesc());
        assertEquals(ids(config.getParams()), ids(loaded.getParams()));
        Module module = loaded.getModules().get(0);
        assertEquals("db:Database:database settings", module.getId() + ":" + module.getName() + ":" + module.getDesc());
        assertEquals(ids(config.getModules().get(0).getParams()), ids(module.getParams()));
        // The merged config stays stored, so later loadAll results include it.
        assertEquals(List.of("app", "merged", "other"),
                db.loadAll().stream().map(Config::getId).sorted().collect(Collectors.toList()));
    }

    /**
     * Getters convert the stored strings by type; a path such as "db.port" addresses a param
     * inside the module "db".
     */
    @Test
    public void c_typedReadsAndDefaults() throws Exception {
        assertEquals("hello", manager.getString("greeting"));
        assertEquals(Boolean.TRUE, manager.getBoolean("debug"));
        assertEquals(0.25, manager.getDouble("ratio"), 0);
        assertEquals(0.25f, manager.getFloat("ratio"), 0);
        assertEquals(new BigDecimal("12345678901234567890.5"), manager.getBigDecimal("big"));
        // getNumber gives a BigDecimal built from the stored text "0.25".
        assertEquals(new BigDecimal("0.25"), manager.getNumber("ratio"));
        assertEquals(Integer.valueOf(3306), manager.getInteger("db.port"));
        assertEquals(Long.valueOf(9000000000L), manager.getLong("db.max"));
        // The param's own pattern yyyy/MM/dd reads "2020/03/05" as 5 March. With the override
        // yyyy/dd/MM on the next line, the same text reads as 3 May.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-03-05"), manager.getDate("day"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-05-03"), manager.getDate("day", "yyyy/dd/MM"));

        // A missing param gives null. An empty value or a missing param or module gives the
        // supplied default, and getDate returns that same instance.
        assertNull(manager.getString("missing"));
        assertEquals("fallback", manager.getString("empty", "fallback"));
        assertEquals(Integer.valueOf(7), manager.getInteger("db.missing", 7));
        assertEquals(Long.valueOf(8), manager.getLong("nomodule.max", 8L));
        Date now = new Date();
        assertSame(now, manager.getDate("missing", now));
        // A value that does not parse as a date is refused with the default pattern and the
        // config-qualified path in the message.
        refused(() -> manager.getDate("greeting"), "app.greeting is not a date of yyyy-MM-dd HH:mm:ss");
    }

    /**
     * use("other") reads another config without switching, so greeting stays "hello". apply
     * switches, and the adapter receives the old and new configs.
     */
    @Test
    public void d_applyTellsAdaptersOfOldAndNew() {
        List<String> events = new ArrayList<>();
        manager.addEventAdapter((oldConfig, newConfig) -> events.add(oldConfig.getId() + "->" + newConfig.getId()));

        assertEquals("bonjour", manager.use("other").getParam("greeting").getValue());
        assertEquals("hello", manager.getString("greeting"));
        manager.apply("other");
        assertEquals(List.of("app->other"), events);
        assertEquals("bonjour", manager.getString("greeting"));
    }

    /**
     * copyTo stores the params under the new id and reparents them to the copy. The expected
     * fingerprint swaps the "app." path prefix for "copy.".
     */
    @Test
    public void e_copyToAndSynBetweenSourceManagers() {
        Config copy = manager.copyTo("app", "copy");
        assertEquals("copy", copy.getParam("db.port").getConfig().getId());
        assertEquals(ids(app("hello").copy().getParams()).replace("app.", "copy."), ids(db.load("copy").getParams()));
        refused(() -> manager.copyTo("app", "app"), "targetId cannot be the same:app");

        // The btgsyn prefix gives this manager its own tables in the same database. Names must be
        // unique, so adding the same manager twice is refused.
        DbSourceManager second = new DbSourceManager("second" + managers, dataSource);
        DbSourceManagerConfig tables = new DbSourceManagerConfig();
        tables.setTablePrefix("btgsyn");
        second.setDbSourceManagerConfig(tables);
        manager.addSourceManager(second);
        refused(() -> manager.addSourceManager(second), second.getName() + " already exists");

        // syn copies the current manager's configs into the second one, module params included.
        manager.syn(second);
        assertEquals("hello", second.load("app").getParam("greeting").getValue());
        assertEquals("3306", second.load("app").getParam("db.port").getValue());

        // useSourceManager(name) only looks a manager up; applySourceManager makes it the current
        // one. The two report unknown names with different messages.
        assertSame(second, manager.useSourceManager(second.getName()));
        manager.applySourceManager(second.getName());
        assertSame(second, manager.useSourceManager());
        refused(() -> manager.useSourceManager("nope"), "nope is not exists");
        refused(() -> manager.applySourceManager("nope"), "sourceManagerName not exists");
    }

    /**
     * In dev mode, reads reflect a save made through another manager on the same tables. The
     * finally block restores "hello" for later tests.
     */
    @Test
    public void f_devModeSeesChangesSavedBehindIt() {
        manager.init(true, db, "app");
        assertEquals("hello", manager.getString("greeting"));
        new DbSourceManager("behind", dataSource).save(app("changed"));
        try {
            assertEquals("changed", manager.getString("greeting"));
        } finally {
            db.save(app("hello"));
        }
    }

    /**
     * The manager must create its tables in the new database even though the test database already
     * holds them; the finally block drops the database whatever happens.
     */
    @Test
    public void g_initCreatesTablesInItsOwnDatabaseWhenAnotherHoldsThem() throws Exception {
        try (Connection conn = dataSource.getConnection()) {
            conn.createStatement().execute("create database btgset_fresh");
        }
        try {
            DbSourceManager fresh = new DbSourceManager("fresh", dataSource(URL.replaceFirst("/[^/?]*(?=\\?|$)", "/btgset_fresh")));
            manager.init(false, fresh, "app");
            fresh.save(app("fresh"));
            assertEquals("fresh", fresh.load("app").getParam("greeting").getValue());
        } finally {
            try (Connection conn = dataSource.getConnection()) {
                conn.createStatement().execute("drop database btgset_fresh");
            }
        }
    }

    /**
     * Raw inserts list values by column position and leave the optional columns null. On load
     * these become an empty desc, the default date pattern and empty desc and remark, as the
     * fingerprints show.
     */
    @Test
    public void h_nullOptionalColumnsLoadAsTheModelDefaults() throws Exception {
        try (Connection conn = dataSource.getConnection()) {
            conn.createStatement().execute("insert into btgset_config values ('nulls', 'Nulls', null)");
            conn.createStatement().execute("insert into btgset_module values ('nulls', 'm', 'M', null)");
            conn.createStatement().execute("insert into btgset_param values ('nulls', 'nulls', 'day', 'config', 'DATE',"
                    + " null, 'Day', '2020-03-05 10:20:30', null, null), ('nulls', 'm', 'p', 'module', 'STRING', null, 'P', 'v', null, null)");
        }
        Config loaded = db.load("nulls");
        assertEquals("", loaded.getDesc());
        assertEquals("", loaded.getModules().get(0).getDesc());
        assertEquals("nulls.day=DATE:2020-03-05 10:20:30:yyyy-MM-dd HH:mm:ss::", ids(loaded.getParams()));
        assertEquals("nulls.m.p=STRING:v:yyyy-MM-dd HH:mm:ss::", ids(loaded.getModules().get(0).getParams()));
        // An empty pattern and null default still give the date, parsed as yyyy-MM-dd HH:mm:ss.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-03-05 10:20:30"), ParamConvert.getDate(loaded.getParam("day"), "", null));
    }

    /**
     * The proxy forwards every DataSource call to the real one and records each Connection it
     * hands out, so that at the end every one of them can be checked as closed.
     */
    @Test
    public void i_failedLoadsAndSavesCloseTheirConnectionsAndSaysSo() throws Exception {
        List<Connection> opened = new ArrayList<>();
        DbSourceManager tracked = new DbSourceManager("tracked", (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DataSource.class}, (proxy, method, args) -> {
                    Object result = method.invoke(dataSource, args);
                    if (result instanceof Connection) opened.add((Connection) result);
                    return result;
                }));
        // A 501-character module desc must fail the save with a message naming module_desc. The
        // stored greeting stays "hello", so the failed save's "changed" params are not kept.
        Config tooLong = app("changed");
        tooLong.getModules().get(0).setDesc("d".repeat(501));
        try {
            tracked.save(tooLong);
            fail("a description too long for its column was saved");
        } catch (BtgSetRuntimerException e) {
            assertTrue(e.getMessage().contains("module_desc"));
        }
        assertEquals("hello", tracked.load("app").getParam("greeting").getValue());

        // TEXT is not a ParamType, so both load and loadAll must throw the enum lookup's
        // IllegalArgumentException. The rows are deleted afterwards so later loadAll calls still
        // work.
        try (Connection conn = dataSource.getConnection()) {
            conn.createStatement().execute("insert into btgset_config values ('badtype', 'Bad', '')");
            conn.createStatement().execute("insert into btgset_param values ('badtype', 'badtype', 'x', 'config', 'TEXT', null, 'X', 'v', null, null)");
        }
        try {
            for (Runnable load : new Runnable[] {() -> tracked.load("badtype"), tracked::loadAll}) {
                try {
                    load.run();
                    fail("unknown param type loaded");
                } catch (IllegalArgumentException e) {
                    assertTrue(e.getMessage().endsWith("ParamType.TEXT"));
                }
            }
        } finally {
            try (Connection conn = dataSource.getConnection()) {
                conn.createStatement().execute("delete from btgset_config where config_id = 'badtype'");
                conn.createStatement().execute("delete from btgset_param where config_id = 'badtype'");
            }
        }
        // Covers connections from successful calls as well as failed ones.
        for (Connection conn : opened) {
            assertTrue(conn.isClosed());
        }

        // This manager points at a database that does not exist, so saving must fail with a
        // message naming that database.
        DbSourceManager missing = new DbSourceManager("missing", dataSource(URL.replaceFirst("/[^/?]*(?=\\?|$)", "/btgset_missing")));
        try {
            missing.save(app("lost"));
            fail("save without a database reported success");
        } catch (BtgSetRuntimerException e) {
            assertTrue(e.getMessage().contains("btgset_missing"));
        }
    }
}
