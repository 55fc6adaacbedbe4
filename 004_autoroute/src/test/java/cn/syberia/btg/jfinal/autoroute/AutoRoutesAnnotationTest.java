/*
 * Checks that AutoRoutesAnnotation turns controllers found in a package or in a jar into JFinal
 * routes, with keys taken from class names, subpackages and annotations. It also checks that
 * methods marked @ManuallyRoute are reached through ManualRouteHandler, with path variables stored
 * on the request. Each test starts from empty maps and an empty Routes object, then reads the
 * result back through the Routes list, tag queries and a handler chain.
 */
package cn.syberia.btg.jfinal.autoroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syberia.btg.jfinal.autoroute.handler.ManualRouteHandler;
import cn.syberia.btg.jfinal.autoroute.web.SkippedController;
import cn.syberia.btg.jfinal.autoroute.web.UserController;
import cn.syberia.btg.jfinal.autoroute.web.admin.OrderAction;

import com.jfinal.config.Routes;
import com.jfinal.handler.Handler;
import com.jfinal.handler.HandlerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;

public class AutoRoutesAnnotationTest {

    /**
     * Empty config, so the only routes are those that route() adds.
     */
    private final Routes routes = new Routes() {
        @Override
        public void config() {
        }
    };

    private AutoRoutesAnnotation autoRoutes;

    @Before
    public void freshRoutes() {
        autoRoutes = AutoRoutesAnnotation.create(routes);
        // The setters give this test empty package, route, skip, tag and manual-route maps and no
        // default controller.
        autoRoutes.setRoutesPackges(new LinkedHashMap<>());
        autoRoutes.setRoutesMap(new HashMap<>());
        autoRoutes.setRoutesMapCust(new HashMap<>());
        autoRoutes.setDefaultController(null);
        autoRoutes.setSkipClasses(new HashMap<>());
        autoRoutes.setTagMap(new HashMap<>());
        autoRoutes.setManualRouteMap(new HashMap<>());
        autoRoutes.setManualRouteRegMap(new HashMap<>());
    }

    private Map<String, String> received() {
        Map<String, String> keys = new TreeMap<>();
        for (Routes.Route route : routes.getRouteItemList()) {
            // Maps each controller key to the class's simple name, so the result can be compared
            // as a whole.
            keys.put(route.getControllerPath(), route.getControllerClass().getSimpleName());
        }
        return keys;
    }

    @Test
    public void controllersBecomeJFinalRoutes() {
        autoRoutes.addPackage("cn.syberia.btg.jfinal.autoroute.web");
        autoRoutes.addSkip(SkippedController.class);
        autoRoutes.route();

        Map<String, String> expected = new TreeMap<>();
        // Expected keys: the class name without Controller or Action, prefixed by its subpackage;
        // GoodsService takes its key from @AutoRouteUrl under the /api namespace, and
        // SkippedController is absent.
        expected.put("/user", "UserController");
        expected.put("/api/goods", "GoodsService");
        expected.put("/admin/order", "OrderAction");
        assertEquals(expected, received());

        assertEquals(Set.of("user", "read"), autoRoutes.getTags("/user/list"));
        assertTrue(autoRoutes.containsTag("/user/list", "read"));
        assertFalse(autoRoutes.containsTags("/user/list", new String[] {"write"}));
        // show has no @RouteTag, so its tag set is empty.
        assertTrue(autoRoutes.getTags("/user/show").isEmpty());
    }

    /**
     * Collects request.setAttribute calls across every handle call in a test.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    private String handle(String url) {
        String[] target = new String[1];
        Handler action = new Handler() {
            @Override
            public void handle(String t, HttpServletRequest request, HttpServletResponse response, boolean[] handlers) {
                target[0] = t;
            }
        };
        // ManualRouteHandler runs first; the terminal handler only records the target it is
        // passed, and handle returns that target.
        Handler chain = HandlerFactory.getHandler(Arrays.asList(new ManualRouteHandler()), action);
        // Proxy request: getMethod answers GET, setAttribute is recorded, and every other method
        // returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMethod": return "GET";
                        case "setAttribute": return attributes.put((String) args[0], args[1]);
                        default: return null;
                    }
                });
        chain.handle(url, request, null, new boolean[1]);
        return target[0];
    }

    @Test
    public void manualRouteReachesTheActionWithPathVariables() {
        autoRoutes.addPackage("cn.syberia.btg.jfinal.autoroute.web");
        autoRoutes.route();

        // /user/admins/42 fits {group}/{id} under /user, so the target becomes the show action,
        // and admins and 42 are stored as path.group and path.id.
        assertEquals("/user/show", handle("/user/admins/42"));
        assertEquals(Map.of("path.group", "admins", "path.id", "42"), attributes);
        // The match is kept under the method and the URL.
        assertTrue(autoRoutes.getManualRouteMap().containsKey("GET:/user/admins/42"));

        // A URL that no manual route fits passes through unchanged.
        assertEquals("/other/path", handle("/other/path"));
    }

    @Test
    public void customAndDefaultRoutesTakeTheClassOffItsAutomaticRoute() {
        autoRoutes.addPackage("cn.syberia.btg.jfinal.autoroute.web");
        autoRoutes.addSkip(SkippedController.class);
        autoRoutes.setDefaultController(UserController.class);
        autoRoutes.addRoute("/people", OrderAction.class);
        autoRoutes.route();

        // The default controller takes / instead of /user, and the custom /people replaces
        // OrderAction's /admin/order.
        assertEquals(Map.of("/", "UserController", "/people", "OrderAction", "/api/goods", "GoodsService"), received());
        // The manual route moves with its controller, so /admins/42 now maps to /show.
        assertEquals("/show", handle("/admins/42"));
    }

    @Test
    public void valuePatternOnlyLimitsWhatPathVariablesMatch() {
        // Saved so the finally block can put the default back whether or not route() throws.
        String valuePattern = autoRoutes.getParamValueRegStr();
        // A replaceAll replacement, so its backslashes are doubled like the default's.
        autoRoutes.setParamValueRegStr("(\\\\d+)");
        autoRoutes.addPackage("cn.syberia.btg.jfinal.autoroute.web");
        try {
            autoRoutes.route();
        } finally {
            autoRoutes.setParamValueRegStr(valuePattern);
        }

        // Digits fit both variables.
        assertEquals("/user/show", handle("/user/7/42"));
        assertEquals(Map.of("path.group", "7", "path.id", "42"), attributes);
        // tom is not digits, so no manual route matches and the target is unchanged.
        assertEquals("/user/tom/42", handle("/user/tom/42"));
    }

    @Test
    public void controllersAreFoundInAddedJars() throws Exception {
        String entry = "cn/syberia/btg/jfinal/autoroute/web/admin/OrderAction.class";
        // Builds a jar holding only the compiled OrderAction, then points the class path at an
        // empty folder so the jar is the only place the class can be found.
        Path lib = Files.createTempDirectory("lib");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(lib.resolve("routes-1.0.jar").toFile()))) {
            jar.putNextEntry(new JarEntry(entry));
            jar.write(Files.readAllBytes(new File(autoRoutes.getClassPath(), entry).toPath()));
        }
        String classPath = autoRoutes.getClassPath();
        String emptyClassPath = Files.createTempDirectory("classes").toString();
        autoRoutes.setClassPath(emptyClassPath);
        autoRoutes.setClassPathPre(emptyClassPath);
        autoRoutes.setJarPath(lib.toString());
        // A regex on the jar name; the escaped dot matches routes-1.0.jar.
        autoRoutes.addJar("routes-1\\..*");
        try {
            autoRoutes.addPackage("cn.syberia.btg.jfinal.autoroute.web");
            autoRoutes.route();
        } finally {
            // Restores the class path and empties the jar pattern list.
            autoRoutes.setClassPath(classPath);
            autoRoutes.setClassPathPre(classPath);
            autoRoutes.getStrJars().clear();
        }
        assertEquals(Map.of("/admin/order", "OrderAction"), received());
    }

    @Test
    public void duplicateControllerKeyIsRejected() {
        // FirstController and SecondController both declare the URL same, so both want the key
        // /same and route() must throw.
        autoRoutes.addPackage("cn.syberia.btg.jfinal.autoroute.dup");
        try {
            autoRoutes.route();
            fail("duplicate key accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("route already exists,/same=>"));
        }
    }
}
