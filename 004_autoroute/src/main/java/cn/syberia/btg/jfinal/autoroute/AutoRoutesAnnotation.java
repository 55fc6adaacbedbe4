/*
 * Registers JFinal controller routes by scanning configured packages in the class directory and in
 * matched jars under jarPath for Controller subclasses. For each class it builds a key from the
 * subpackage path and the converted, formatted class name, with class annotations able to override
 * either part. Programmatic custom routes are merged in next, and everything is registered with
 * Routes in sorted key order. Per-method tags and HTTP-method-prefixed manual routes are then
 * collected into this object's maps. The single shared instance is configured through create and
 * the add/set methods, and those calls must come before route().
 */
package cn.syberia.btg.jfinal.autoroute;

import cn.syberia.btg.jfinal.autoroute.annotation.AutoRoute;
import cn.syberia.btg.jfinal.autoroute.annotation.AutoRouteNamespace;
import cn.syberia.btg.jfinal.autoroute.annotation.AutoRouteRepeat;
import cn.syberia.btg.jfinal.autoroute.annotation.AutoRouteUrl;
import cn.syberia.btg.jfinal.autoroute.annotation.ManuallyRoute;
import cn.syberia.btg.jfinal.autoroute.annotation.RouteTag;
import cn.syberia.btg.jfinal.autoroute.converter.SuffixControllerNameConverter;
import cn.syberia.btg.jfinal.autoroute.formatter.AllToLowerControllerNameFormatter;
import cn.syberia.btg.sutil.EmptyUtil;
import cn.syberia.btg.sutil.filescanner.FileScanner;

import com.jfinal.config.Routes;
import com.jfinal.core.Controller;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动路由定义。<br>
 * 要使用注解的方式。
 *
 */
public class AutoRoutesAnnotation
{
	private final Logger log = LoggerFactory.getLogger(AutoRoutesAnnotation.class);

	/**类所在路径*/						private String classPath = getRootClassPath();
	/**路由包所在的路径（即存放在lib的jar）*/	private String jarPath = (new File(classPath).getParent() + File.separator + "lib" + File.separator).replace("\\", "/");
	/**类路径前缀*/						private String classPathPre = classPath;
	/**路由*/							private Routes routes;
	/**默认路由*/						private Class defaultController;
	/**额外的命名空间*/					private String globleNamespace = "";
	/**路由包*/							private Map<String, RoutesPackges> routesPackges = new LinkedHashMap<>();
	/**jar包文件名*/						private List<String> strJars = new ArrayList<>();
	/**排除的class*/						private Map<String, Class> skipClasses = new HashMap<>();
	/**根路由*/							private Map<String, Route> routesMap = new HashMap<>();
	/**根路由(自定义路由)*/				private Map<String, Route> routesMapCust = new HashMap<>();
	/**针对controller的重复路由设置*/		private Map<Class, Boolean> isRepeatMap = new HashMap<>();
	/**排除的Controller方法*/			private Map<String, String> excludedMethodMap = new HashMap<>();
	/**标签*/							private Map<String, Set<String>> tagMap = new HashMap<>();
	/**手工设置的路由*/					private Map<String, ManualRoute> manualRouteMap = new HashMap<>();
	/**手工设置的路由(正则校验通过)*/		private Map<String, ManualRoute> manualRouteRegMap = new HashMap<>();
	/**@Param匹配表达式**/				private String paramKeyRegStr = "\\{[^\\{\\}]+\\}";
	/**@Param匹配表达式,用来替换**/		private String paramKeyReplaceRegStr = "\\\\{([^\\\\{\\\\}]+)\\\\}";
	/**@Param正则值匹配表达式**/			private String paramValueRegStr = "([^/\\\\-\\\\?=&]+)";
	/**@Param匹配表达式**/				private Pattern paramKeyReg = Pattern.compile(paramKeyRegStr);
	/**类名后缀*/						private List<String> clsSuffixs = new ArrayList<>();

	/**控制类名转换路由字符串*/			private ControllerNameConverter controllerNameConverter = new SuffixControllerNameConverter();
	/**控制类名格式工具*/				private ControllerNameFormatter controllerNameFormatter = new AllToLowerControllerNameFormatter();

	/**
	 * Eager singleton, built in the static initializer; construction runs init() and computes
	 * classPath and jarPath from the context class loader at class-load time.
	 */
	private static AutoRoutesAnnotation instance;
	static
	{
		instance = new AutoRoutesAnnotation();
	}

	/**
	 * 设置路由并返回对象
	 * @param routes
	 * @return
	 */
	public static AutoRoutesAnnotation create(Routes routes)
	{
		// Every call rebinds the shared instance to the given Routes and returns that same
		// instance, so a later call replaces the target used by route().
		instance.setRoutes(routes);
		return instance;
	}

	/**
	 * 获取对象
	 * @return
	 */
	public static AutoRoutesAnnotation getInstance()
	{
		return instance;
	}

	/**
	 * 构造方法
	 */
	private AutoRoutesAnnotation()
	{
		// Calling init() again would append the three suffixes a second time and re-add the
		// excluded names.
		init();
	}

	/**
	 * 初始化设置
	 */
	public void init()
	{
		clsSuffixs.add("action");
		clsSuffixs.add("controller");
		clsSuffixs.add("service");

		//将Controller类无参方法加入到排除列表中
		Method[] methods = Controller.class.getMethods();
		// Names come from getMethods(), so public no-arg methods inherited from Object are
		// included. Exclusion is by name only: a controller action with the same name as any of
		// these is later skipped by workMethod.
		for (Method m : methods)
		{
			if(m.getParameterTypes().length == 0){
				excludedMethodMap.put(m.getName(), m.getName());
			}
		}
	}

	/**
	 * 添加路由包包名和路由包命名/前缀
	 * @param packge		包名，如：com.example.controller
	 * @param packgeNamespace	包命名/前缀，如：/test/
	 */
	public void addPackage(String packge, String packgeNamespace)
	{
		// Only the first registration of a package counts, and a later namespace for it is
		// ignored. The LinkedHashMap keeps insertion order, and that order decides which package
		// claims a class first under the no-repeat check.
		if(!routesPackges.containsKey(packge)){
			routesPackges.put(packge, new RoutesPackges(packge, packgeNamespace));
		}
	}

	/**
	 * 添加路由包包名
	 * @param packge		包名，如：com.example.controller
	 */
	public void addPackage(String packge)
	{
		addPackage(packge,"");
	}

	/**
	 * 添加jar包名
	 * @param jar			jar包名，如：shiro-web-1.*
	 */
	public void addJar(String jar)
	{
		// Each entry is passed to FileScanner.findFiles with jarPath when route() runs; duplicates
		// are dropped here.
		if(!strJars.contains(jar)){
			strJars.add(jar);
		}
	}

	/**
	 * 添加排除的类名
	 * @param skipClass		Class
	 */
	public void addSkip(java.lang.Class skipClass)
	{
		// Keyed by fully qualified name because route() looks classes up with cls.getName().
		skipClasses.put(skipClass.getName(), skipClass);
	}

	/**
	 * 添加自定义路由
	 * @param controllerKey	控制类路由
	 * @param controllerClass 控制类 Class
	 * @param manualRouteKey 路由类的路由命名空间
	 */
	public void addRoute(String controllerKey, java.lang.Class controllerClass, String manualRouteKey)
	{
		// A second call with the same controllerKey replaces the first. A null manualRouteKey
		// makes method-level manual routes fall back to the controller key. These keys get neither
		// globleNamespace nor the package namespace.
		routesMapCust.put(controllerKey, new Route(controllerKey, manualRouteKey, controllerClass));
	}

	/**
	 * 添加自定义路由
	 * @param controllerKey	控制类路由
	 * @param controllerClass 控制类 Class
	 */
	public void addRoute(String controllerKey, java.lang.Class controllerClass)
	{
		addRoute(controllerKey, controllerClass, null);
	}

	/**
	 * 添加类名后缀
	 * @param suffix	类名后缀字符串，如：service、Action
	 */
	public void addClsSuffix(String suffix)
	{
		// Plain list append; duplicates are kept.
		clsSuffixs.add(suffix);
	}

	/**
	 * 移除类名后缀
	 * @param suffix	类名后缀字符串，如：service、Action
	 */
	public void removeClsSuffix(String suffix)
	{
		// List.remove(Object) removes only the first equal occurrence.
		clsSuffixs.remove(suffix);
	}

	/**
	 * 设置Controller是否允许重复路由。<br>
	 * 默认不允许，同一个类已有路由时，其后的自动路由会被忽略。<br>
	 * 通过本方法的设置优先于@AutoRouteRepeat注解。
	 * @param controllerClass Controller Class 控制类
	 * @param isRepeat 是否允许重复路由
	 */
	public void setControllerRepeat(java.lang.Class controllerClass, boolean isRepeat)
	{
		// Consulted after @AutoRouteRepeat in both the scan phase and the custom-route phase, so
		// this value wins.
		isRepeatMap.put(controllerClass, isRepeat);
	}

	/**
	 * 添加手工路由设置
	 * @param url 要自定义的路由
	 * @param nativeUrl 实际的路由
	 * @param httpMethods 请求方法数组，一个路由可以设置多种请求方法
	 * @param cache 是否缓存
	 */
	public void addManualRoutes(String url, String nativeUrl, HttpRequestMethod[] httpMethods, boolean cache)
	{
		// One ManualRoute is registered per HTTP method, and an empty array registers nothing. If
		// one of them is a duplicate, the exception stops the loop and the routes already added
		// stay registered.
		ManualRoute[] manualRoutes = setManualRoutes(url, nativeUrl, httpMethods, cache);
		for (ManualRoute manualRoute : manualRoutes)
		{
			log.debug( "ManualRoute:" + manualRoute.getRoute() );
		}
	}

	/**
	 * 添加手工路由设置，并设置缓存
	 * @param url 要自定义的路由
	 * @param nativeUrl 实际的路由
	 * @param httpMethods 请求方法数组，一个路由可以设置多种请求方法
	 */
	public void addManualRoutes(String url, String nativeUrl, HttpRequestMethod[] httpMethods)
	{
		addManualRoutes(url, nativeUrl, httpMethods, true);
	}

	/**
	 * 添加手工路由设置
	 * @param url 要自定义的路由
	 * @param nativeUrl 实际的路由
	 * @param httpMethod 请求方法
	 * @param cache 是否缓存
	 */
	public void addManualRoute(String url, String nativeUrl, HttpRequestMethod httpMethod, boolean cache)
	{
		// The stored key has the form "<httpMethod.toString()>:/url", and a leading slash is added
		// when missing.
		ManualRoute manualRoute = setManualRoute(url, nativeUrl, httpMethod, cache);
		log.debug( "ManualRoute:" + manualRoute.getRoute() );
	}

	/**
	 * 添加手工路由设置，并设置缓存
	 * @param url 要自定义的路由
	 * @param nativeUrl 实际的路由
	 * @param httpMethod 请求方法
	 */
	public void addManualRoute(String url, String nativeUrl, HttpRequestMethod httpMethod)
	{
		addManualRoute(url, nativeUrl, httpMethod, true);
	}

	/**
	 * 添加标签描述
	 * @param url				路由路径
	 * @param tags				标签Array。描述该路由的具体业务功能
	 */
	public void addTags(String url, String[] tags)
	{
		// An empty array is rejected. The new set replaces any tags already stored for this url
		// and is not merged with them; route() can later overwrite it again for method keys.
		if(EmptyUtil.isEmpty(tags)){
			throw new RuntimeException("tags is must not be null");
		}
		Set<String> tagSet = new HashSet<>();
		Collections.addAll(tagSet, tags);
		tagMap.put(url, tagSet);
	}

	/**
	 * 添加标签描述
	 * @param url				路由路径
	 * @param tag				标签。描述该路由的具体业务功能
	 */
	public void addTag(String url, String tag)
	{
		addTags(url, new String[]{tag});
	}

	/**
	 * 获取标签
	 * @param url				路由路径
	 * @return					Set<String> 该路由的标签，没有则为空集合。
	 */
	public Set<String> getTags(String url)
	{
		Set<String> tags = tagMap.get(url);
		// When tags exist, the stored set itself is returned, so changes to it affect tagMap.
		// Otherwise a new empty set is returned, and adding to it is not kept.
		return EmptyUtil.isNotEmpty(tags)?tags:new HashSet<String>();
	}

	/**
	 * 是否包含标签，在标签数组中任意一个标签，有则返回true否则返回false。
	 * @param url				路由路径
	 * @param tags				标签Array。描述该路由的具体业务功能
	 * @return boolean			该路由是否存在标签tags的其中一个。
	 */
	public boolean containsTags(String url, String[] tags)
	{
		// Answers true as soon as any one of the given tags is present. An empty query or a url
		// without tags gives false.
		if(EmptyUtil.isEmpty(tags)){
			return false;
		}
		Set<String> tagsExists = tagMap.get(url);
		if(EmptyUtil.isEmpty(tagsExists)){
			return false;
		}
		for (String tag : tags)
		{
			if(tagsExists.contains(tag)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否包含标签
	 * @param url				路由路径
	 * @param tag				标签
	 * @return boolean			该路由是否存在标签。
	 */
	public boolean containsTag(String url, String tag)
	{
		return containsTags(url, new String[] {tag});
	}

	/**
	 * 直接读取注解中的路由信息
	 */
	public void route()
	{
		try
		{
			log.debug("========================================routes=============================================");
			// Jar files are collected once and reused for every package scan below.
			List<File> fileJars = new ArrayList<>();
			for (String jarStr : strJars)
			{
				//查找jar文件
				fileJars.addAll( FileScanner.findFiles(jarPath, jarStr) );
			}
			for (Map.Entry<String, RoutesPackges> entry : this.routesPackges.entrySet()){
				String strPackge = entry.getKey(); 				//路由基准包名
				RoutesPackges routesPackges = entry.getValue(); //路由包

				// Builds a regex matching the package and all of its subpackages. For example,
				// "com.example.controller" becomes "com\.example\.controller(\..*)?".
				String strPackgeReg = strPackge.replace(".", "\\.");
				strPackgeReg = strPackgeReg + "(\\..*)?";
				//查找Controller子类
				List<java.lang.Class> classes = FileScanner.findClass(classPath, true, classPathPre, strPackgeReg, ".*", Controller.class, true);
				//检查jar包路由文件
				classes.addAll(FileScanner.findClassFromJars(fileJars, strPackgeReg, ".*", Controller.class));
				// Classes from the class directory come before jar classes. Within one package the
				// first class seen for a controller class wins when repeats are disallowed.
				for (java.lang.Class cls : classes)
				{
					String packageName = cls.getPackage().getName();
					String className = cls.getSimpleName();

					// The basePath mirrors the subpackage path. With base "com.example.controller"
					// and class package "com.example.controller.admin.sys", the namespace is
					// "/admin/sys/". The base package itself gives "/".
					String namespace = packageName.equals(strPackge)?"/":( "/" + (packageName.substring(packageName.indexOf(strPackge) + strPackge.length() + 1)).replace(".", "/") + "/" ); //路由basePath
					String url = getControllerNameConverter().convert(className);		//Controller级别路由
					url = getControllerNameFormatter().format(url); 					//格式化Controller路由

					// The skip check runs after the name conversion, so the converter still sees
					// skipped classes.
					if(EmptyUtil.isNotEmpty(skipClasses.get(cls.getName())))			//根据类名，取出Class，如果不为空，则忽略
					{
						continue;
					}

					// A class-level @ManuallyRoute url becomes the namespace for that class's
					// method-level manual routes (see initManuallyRoute).
					ManuallyRoute manuallyRoute = (ManuallyRoute) cls.getAnnotation(ManuallyRoute.class);
					String manuallyRouteClassUrl = null;
					if(EmptyUtil.isNotEmpty(manuallyRoute)){
						manuallyRouteClassUrl = manuallyRoute.url();
					}

					//默认路由
					if (EmptyUtil.isNotEmpty(defaultController) && defaultController.equals(cls))
					{
						// The default controller is mapped straight to "/". This bypasses the
						// annotations, globleNamespace, the package namespace, the repeat check
						// and the duplicate-key check, so it overwrites any earlier "/" entry.
						routesMap.put("/", new Route("/", manuallyRouteClassUrl, cls));
						continue;
					}

					// Precedence: @AutoRoute sets namespace and url first, then
					// @AutoRouteNamespace and @AutoRouteUrl each override their own part.
					AutoRoute autoRoute = (AutoRoute)cls.getAnnotation(AutoRoute.class);
					AutoRouteNamespace autoRouteNamespace = (AutoRouteNamespace)cls.getAnnotation(AutoRouteNamespace.class);
					AutoRouteUrl autoRouteUrl = (AutoRouteUrl)cls.getAnnotation(AutoRouteUrl.class);

					if (EmptyUtil.isNotEmpty(autoRoute)) //取命名空间和urlkey，可被AutoRouteNamespace、AutoRouteUrl覆盖
					{
						String namespaceAnnotation = autoRoute.namespace();
						if (EmptyUtil.isNotEmpty(namespaceAnnotation))
						{
							namespace = namespaceAnnotation;
						}
						String urlAnnotation = autoRoute.url();
						if (EmptyUtil.isNotEmpty(urlAnnotation))
						{
							url = urlAnnotation;
						}
					}

					if (EmptyUtil.isNotEmpty(autoRouteNamespace)) //只取命名空间
					{
						String namespaceAnnotation = autoRouteNamespace.value();
						if (EmptyUtil.isNotEmpty(namespaceAnnotation))
						{
							namespace = namespaceAnnotation;
						}
					}
					if (EmptyUtil.isNotEmpty(autoRouteUrl)) //只取urlkey
					{
						String urlAnnotation = autoRouteUrl.value();
						if (EmptyUtil.isNotEmpty(urlAnnotation))
						{
							url = urlAnnotation;
						}
					}

					namespace = namespace.endsWith("/")? namespace:(namespace+"/");
					// Joining example: namespace "/admin" and url "/user" become "/admin/" and
					// "user", giving "/admin/user".
					url = url.startsWith("/")?url.substring(1):url;	//去掉开始的/
					String controllerKey = namespace + url;

					// Repeats are disallowed unless @AutoRouteRepeat or setControllerRepeat says
					// otherwise.
					boolean isRepeat = false;
					AutoRouteRepeat autoRouteRepeat = (AutoRouteRepeat)cls.getAnnotation(AutoRouteRepeat.class);
					if (EmptyUtil.isNotEmpty(autoRouteRepeat))
					{
						isRepeat = autoRouteRepeat.value();
					}
					Boolean clsIsRepeat = isRepeatMap.get(cls);
					if (EmptyUtil.isNotEmpty(clsIsRepeat)) //通过API设置更具有优先级
					{
						isRepeat = clsIsRepeat;
					}

					//路由如果存在，则可能会引发错误，所以要过滤掉
					if (!isRepeat)
					{
						//判断是否已存在
						Map.Entry<String,Route> existsRoute = getExistsRoute(cls);
						// When repeats are disallowed, a class that already owns any route,
						// including "/" as default controller, is skipped without error.
						if(EmptyUtil.isNotEmpty(existsRoute)){
							continue;
						}
					}

					// The prefixes are joined as-is, with no slash normalisation. For example,
					// globleNamespace "/api", package namespace "" and key "/admin/user" give
					// "/api/admin/user".
					controllerKey = globleNamespace + routesPackges.getPackgesNamespace() + controllerKey;
					Route route = new Route(controllerKey, manuallyRouteClassUrl, cls);

					//路由不允许重复
					if(routesMap.containsKey(controllerKey)){
						Route routeExists = routesMap.get(controllerKey);
						// Two different classes on one key abort route(). The catch below wraps
						// this exception again.
						throw new RuntimeException("route already exists," + controllerKey + "=>" + route.getRouteClass().getName() + " for " + routeExists.getAutoRoute() + "=>" + routeExists.getRouteClass().getName());
					}
					routesMap.put(controllerKey, route);
				}
			}
			//自定义路由
			for (Map.Entry<String, Route> entry : routesMapCust.entrySet()){
				String controllerKey = entry.getKey(); 		//自动路由
				Route route = entry.getValue(); 			//路由

				Class controllerClass = route.getRouteClass();

				// Same repeat resolution as in the scan phase, applied to the custom route's
				// class.
				boolean isRepeat = false;
				AutoRouteRepeat autoRouteRepeat = (AutoRouteRepeat)controllerClass.getAnnotation(AutoRouteRepeat.class);
				if (EmptyUtil.isNotEmpty(autoRouteRepeat))
				{
					isRepeat = autoRouteRepeat.value();
				}
				Boolean clsIsRepeat = isRepeatMap.get(controllerClass);
				if (EmptyUtil.isNotEmpty(clsIsRepeat)) //通过API设置更具有优先级
				{
					isRepeat = clsIsRepeat;
				}
				//路由如果存在，则可能会引发错误，所以要过滤掉
				if (!isRepeat)
				{
					//判断是否已存在
					Map.Entry<String,Route> existsRoute = getExistsRoute(controllerClass);
					if(EmptyUtil.isNotEmpty(existsRoute)){
						// The class's automatic route gives way to the custom one. The duplicate
						// check below then rejects any other class still on the custom key.
						routesMap.remove(existsRoute.getKey());
					}
				}

				//路由不允许重复
				if(routesMap.containsKey(controllerKey)){
					// The key is still taken, either by another class or by this class with
					// repeats allowed, so registration fails.
					Route routeExists = routesMap.get(controllerKey);
					throw new RuntimeException("route already exists," + controllerKey + "=>" + route.getRouteClass().getName() + " for " + routeExists.getAutoRoute() + "=>" + routeExists.getRouteClass().getName());
				}
				routesMap.put(controllerKey, route);
			}

			//排序自动路由Map
			routesMap = sortMapByKey(routesMap);

			//正式设置路由
			for (Map.Entry<String, Route> entry : routesMap.entrySet()){
				String controllerKey 		= entry.getKey(); 	//映射路由
				Route route = entry.getValue(); 				//路由对象

				java.lang.Class controllerClass 	= route.getRouteClass(); 			//控制类

				// Routes must have been set through create or setRoutes before route() is called.
				routes.add(controllerKey, controllerClass);
				log.debug( controllerKey + "=>" + controllerClass.getName() );

				//处理控制类方法
				workMethod(route);
			}
			log.debug("===========================================================================================");
		}
		catch (Throwable e)
		{
			// Every Throwable, Errors included, is logged and rethrown as a RuntimeException with
			// the same message.
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/** 对map的key进行升序排序
	 * @param resMap
	 * @return Map<String, Route>
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<String, Route> sortMapByKey(Map<String, Route> resMap)
	{
		// Equivalent to natural String ordering, so "/" sorts before "/admin" and "/admin" before
		// "/admin/user".
		Map<String, Route> sortMap = new TreeMap<String, Route>(new Comparator<String>() {
			@Override
			public int compare(String strPre, String strNext) {
				return strPre.compareTo(strNext);
			}
		});
		sortMap.putAll(resMap);
		return sortMap;
	}

	/**
	 * 获取已存在的路由，该方式已经假定和规则是路由是必须唯一的
	 * @param controllerClass	控制类
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private Map.Entry<String, Route> getExistsRoute(java.lang.Class controllerClass){
		// Linear scan that returns the first entry whose route class equals the given class, or
		// null. Each call costs O(number of routes).
		for (Map.Entry<String, Route> entry : routesMap.entrySet()){
			Route route = entry.getValue();
			if(route.getRouteClass().equals(controllerClass)){
				return entry;
			}
		}
		return null;
	}

	/**
	 * 处理控制类方法的标签和手工路由
	 * @param route 路由设置
	 */
	@SuppressWarnings("rawtypes")
	private void workMethod(Route route)
	{
		// The key given to tags and manual routes is the final registered key, which includes
		// globleNamespace.
		String controllerKey = route.getAutoRoute();
		String manualRouteKey = route.getManualRoute();

		java.lang.Class controllerClass = route.getRouteClass();

		// getDeclaredMethods covers only methods declared by this class itself. Inherited actions
		// get no tags or manual routes.
		Method[] methods = controllerClass.getDeclaredMethods();
		for (Method method : methods)
		{
			//忽略的控制类方法
			if(excludedMethodMap.containsKey(method.getName())){
				continue;
			}

			//忽略有参方法
			if(method.getParameterTypes().length != 0){
				continue;
			}
			//忽略非public方法
			if(!Modifier.isPublic(method.getModifiers())){
				continue;
			}
			//初始化标签
			initTag(controllerKey, method);
			//初始化手工路由
			initManuallyRoute(controllerKey, method, manualRouteKey);
		}
	}

	/**
	 * 初始化该方法的标签设置
	 * @param controllerKey 控制类对应路径
	 * @param method 方法
	 */
	private void initTag(String controllerKey, Method method)
	{
		//获取@RouteTag标签注解
		RouteTag routeTag = method.getAnnotation(RouteTag.class);
		if (EmptyUtil.isEmpty(routeTag)) {
			return;
		}
		// Tag key example: controllerKey "/admin/user" and method "list" give "/admin/user/list",
		// while "/" and "index" give "/index". put replaces tags that addTags set for the same
		// key. Unlike addTags, an empty @RouteTag array is stored as an empty set.
		String routeKey = controllerKey.endsWith("/")?controllerKey:(controllerKey+"/");
		routeKey += method.getName();
		String[] tags = routeTag.value();
		Set<String> tagSet = new HashSet<>();
		Collections.addAll(tagSet, tags);
		//添加标签
		tagMap.put(routeKey, tagSet);
	}

	/**
	 * 初始化该方法的手工路由设置
	 * @param controllerKey 控制类对应路径
	 * @param method 方法
	 * @param manualRouteKey 手动路由命名空间
	 */
	private void initManuallyRoute(String controllerKey, Method method, String manualRouteKey)
	{
		//获取路由注解
		ManuallyRoute manuallyRoute = method.getAnnotation(ManuallyRoute.class);
		if (EmptyUtil.isEmpty(manuallyRoute)) {
			return;
		}
		// Without a class-level namespace, the controller key is used. For example, "/admin/user"
		// becomes "/admin/user/".
		if(EmptyUtil.isEmpty(manualRouteKey)){
			manualRouteKey = controllerKey;
		}
		manualRouteKey = manualRouteKey.endsWith("/")?manualRouteKey:(manualRouteKey+"/");
		String url = manuallyRoute.url();
		// An empty method url maps the route to the namespace itself without its trailing slash.
		// For example, "/admin/user/" becomes "/admin/user". Otherwise "detail/{id}" becomes
		// "/admin/user/detail/{id}".
		if("".equals(url)){
			url = manualRouteKey.substring(0, manualRouteKey.length() - 1);
		} else {
			url = url.startsWith("/")?url.substring(1):url;	//去掉开始的/
			url = manualRouteKey + url;
		}
		HttpRequestMethod[] httpMethods = manuallyRoute.method();
		// The native url is the real JFinal action path, controller key plus method name, such as
		// "/admin/user/detail".
		String nativeUrl = (controllerKey.endsWith("/")?controllerKey:(controllerKey+"/")) + method.getName();
		ManualRoute[] manualRoutes = setManualRoutes(url, nativeUrl, httpMethods, manuallyRoute.cache());
		for (ManualRoute manualRoute : manualRoutes)
		{
			log.debug( "    " + manualRoute.getRoute() );
		}
	}

	/** 添加手工路由设置
	 * @param url 要自定义的路由
	 * @param nativeUrl 实际的路由
	 * @param httpMethods 请求方式
	 * @param cache 是否缓存
	 */
	private ManualRoute[] setManualRoutes(String url, String nativeUrl, HttpRequestMethod[] httpMethods, boolean cache)
	{
		// The result array matches httpMethods in length and order.
		ManualRoute[] manualRoutes = new ManualRoute[httpMethods.length];
		for (int i = 0, l = httpMethods.length; i < l; i++)
		{
			final HttpRequestMethod httpMethod = httpMethods[i];
			ManualRoute manualRoute = setManualRoute(url, nativeUrl, httpMethod, cache);
			manualRoutes[i] = manualRoute;
		}
		return manualRoutes;
	}

	/** 添加手工路由设置
	 * @param url 要自定义的路由
	 * @param nativeUrl 实际的路由
	 * @param httpMethod 请求方式
	 * @param cache 是否缓存
	 */
	private ManualRoute setManualRoute(String url, String nativeUrl, HttpRequestMethod httpMethod, boolean cache)
	{
		// All three inputs are required, and a missing one throws before anything is stored.
		if(EmptyUtil.isEmpty(url)){
			throw new RuntimeException("url is must not be null");
		}
		if(EmptyUtil.isEmpty(nativeUrl)){
			throw new RuntimeException("nativeUrl is must not be null");
		}
		if(EmptyUtil.isEmpty(httpMethod)){
			throw new RuntimeException("httpMethod is must not be null");
		}
		// Prefixing the method name lets the same path exist once per HTTP method in the maps.
		url = url.startsWith("/")?url:("/"+url);
		url = httpMethod.toString() + ":" + url;
		ManualRoute manualRoute = new ManualRoute();
		manualRoute.setUrl(url);
		manualRoute.setMethod(httpMethod);
		manualRoute.setNativeUrl(nativeUrl);
		// Any "{...}" placeholder switches to regex mode. Each placeholder becomes a group
		// matching one or more characters other than / - ? = &, and the whole string is anchored.
		// The rest of the url is not quoted, so characters such as "." keep their regex meaning.
		if(paramKeyReg.matcher(url).find()){//正则表达式模式
			String regStr = "^"+url.replaceAll(paramKeyRegStr, paramValueRegStr)+"$";
			// The duplicate check compares the generated regex, so "/user/{id}" and "/user/{uid}"
			// under the same method collide.
			if(manualRouteRegMap.containsKey(regStr)){
				ManualRoute manualRouteExists = manualRouteRegMap.get(regStr);
				throw new RuntimeException("route is exists," + url + "=>" + nativeUrl + " for " + manualRouteExists.getUrl() + "=>" + manualRouteExists.getNativeUrl());
			}
			//校验不允许重复的参数名称
			Map<String, Boolean> existsParamName = new HashMap<>();
			String urlTemplate = manualRoute.getUrl();
			// Turns the template into a regex that captures placeholder names and matches it
			// against the template itself. For example, "/a/{x}/{y}" yields groups "x" and "y",
			// and "/a/{id}/{id}" throws "param name repeat".
			String urlTemplateReg = "^"+urlTemplate.replaceAll(paramKeyRegStr, paramKeyReplaceRegStr)+"$";
			Pattern kp = Pattern.compile(urlTemplateReg);
			Matcher km = kp.matcher(urlTemplate);
			if(km.find()){
				for (int i = 1; i <= km.groupCount(); i++)
				{
					String paramName = km.group(i);
					if(existsParamName.containsKey(paramName)){
						throw new RuntimeException("param name repeat," + url + "=>" + nativeUrl + " for " + paramName);
					}
					existsParamName.put(paramName, true);
				}
			}
			manualRoute.setPattern(Pattern.compile(regStr));
			manualRouteRegMap.put(regStr, manualRoute);
		} else {
			if(manualRouteMap.containsKey(url)){
				ManualRoute manualRouteExists = manualRouteMap.get(url);
				throw new RuntimeException("route is exists," + url + "=>" + nativeUrl + " for " + manualRouteExists.getUrl() + "=>" + manualRouteExists.getNativeUrl());
			}
			// Plain urls are matched by exact key, so a plain route and a regex route can share a
			// path without conflict.
			manualRouteMap.put(url, manualRoute);
		}
		// Set after the entry is stored; the map holds this same object, so the value is visible
		// through it.
		manualRoute.setCache(cache);
		return manualRoute;
	}

	public String getClassPath()
	{
		return classPath;
	}

	/**
	 * jarPath and classPathPre were derived from the original classPath during construction and
	 * are not recomputed here.
	 */
	public void setClassPath(String classPath)
	{
		this.classPath = classPath;
	}

	public String getJarPath()
	{
		return jarPath;
	}

	public void setJarPath(String jarPath)
	{
		this.jarPath = jarPath;
	}

	public String getClassPathPre()
	{
		return classPathPre;
	}

	public void setClassPathPre(String classPathPre)
	{
		this.classPathPre = classPathPre;
	}

	public Routes getRoutes()
	{
		return routes;
	}

	public void setRoutes(Routes routes)
	{
		this.routes = routes;
	}

	public Class getDefaultController()
	{
		return defaultController;
	}

	/**
	 * Compared with equals during the scan, and only classes found in a scanned package reach that
	 * check.
	 */
	public void setDefaultController(Class defaultController)
	{
		this.defaultController = defaultController;
	}

	public String getGlobleNamespace()
	{
		return globleNamespace;
	}

	/**
	 * Prefixed to every scanned key, but not to custom routes or to the default controller's "/".
	 */
	public void setGlobleNamespace(String globleNamespace)
	{
		this.globleNamespace = globleNamespace;
	}

	public Map<String, RoutesPackges> getRoutesPackges()
	{
		return routesPackges;
	}

	public void setRoutesPackges(Map<String, RoutesPackges> routesPackges)
	{
		// Replaces the map wholesale, and scan order then follows the iteration order of the
		// supplied map.
		this.routesPackges = routesPackges;
	}

	public List<String> getStrJars()
	{
		return strJars;
	}

	public void setStrJars(List<String> strJars)
	{
		this.strJars = strJars;
	}

	@SuppressWarnings("rawtypes")
	public Map<String, Class> getSkipClasses()
	{
		return skipClasses;
	}

	@SuppressWarnings("rawtypes")
	public void setSkipClasses(Map<String, Class> skipClasses)
	{
		this.skipClasses = skipClasses;
	}

	public Map<String, Route> getRoutesMap()
	{
		return routesMap;
	}

	public void setRoutesMap(Map<String, Route> routesMap)
	{
		this.routesMap = routesMap;
	}

	public Map<String, Route> getRoutesMapCust()
	{
		return routesMapCust;
	}

	public void setRoutesMapCust(Map<String, Route> routesMapCust)
	{
		this.routesMapCust = routesMapCust;
	}

	@SuppressWarnings("rawtypes")
	public Map<Class, Boolean> getIsRepeatMap()
	{
		return isRepeatMap;
	}

	@SuppressWarnings("rawtypes")
	public void setIsRepeatMap(Map<Class, Boolean> isRepeatMap)
	{
		this.isRepeatMap = isRepeatMap;
	}

	public Map<String, String> getExcludedMethodMap()
	{
		return excludedMethodMap;
	}

	public void setExcludedMethodMap(Map<String, String> excludedMethodMap)
	{
		this.excludedMethodMap = excludedMethodMap;
	}

	public Map<String, Set<String>> getTagMap()
	{
		return tagMap;
	}

	public void setTagMap(Map<String, Set<String>> tagMap)
	{
		this.tagMap = tagMap;
	}

	public Map<String, ManualRoute> getManualRouteMap()
	{
		return manualRouteMap;
	}

	public void setManualRouteMap(Map<String, ManualRoute> manualRouteMap)
	{
		this.manualRouteMap = manualRouteMap;
	}

	public Map<String, ManualRoute> getManualRouteRegMap()
	{
		return manualRouteRegMap;
	}

	public void setManualRouteRegMap(Map<String, ManualRoute> manualRouteRegMap)
	{
		this.manualRouteRegMap = manualRouteRegMap;
	}

	public Pattern getParamKeyReg()
	{
		return paramKeyReg;
	}

	public void setParamKeyReg(Pattern paramKeyReg)
	{
		this.paramKeyReg = paramKeyReg;
	}

	public String getParamKeyRegStr()
	{
		return paramKeyRegStr;
	}

	/**
	 * paramKeyReg is recompiled here so the detection pattern stays in step with the string used
	 * in replaceAll.
	 */
	public void setParamKeyRegStr(String paramKeyRegStr)
	{
		this.paramKeyRegStr = paramKeyRegStr;
		this.paramKeyReg = Pattern.compile(this.paramKeyRegStr);
	}

	public String getParamKeyReplaceRegStr()
	{
		return paramKeyReplaceRegStr;
	}

	public void setParamKeyReplaceRegStr(String paramKeyReplaceRegStr)
	{
		// Used as a replaceAll replacement string, so backslashes and "$" in it act as replacement
		// escapes.
		this.paramKeyReplaceRegStr = paramKeyReplaceRegStr;
	}

	public String getParamValueRegStr()
	{
		return paramValueRegStr;
	}

	public void setParamValueRegStr(String paramValueRegStr)
	{
		// Also a replaceAll replacement, and it defines what a single path parameter value may
		// contain.
		this.paramValueRegStr = paramValueRegStr;
	}

	public List<String> getClsSuffixs()
	{
		return clsSuffixs;
	}

	public void setClsSuffixs(List<String> clsSuffixs)
	{
		this.clsSuffixs = clsSuffixs;
	}

	public ControllerNameConverter getControllerNameConverter()
	{
		return controllerNameConverter;
	}

	public void setControllerNameConverter(ControllerNameConverter controllerNameConverter)
	{
		// Called for every scanned class in route(), before the formatter.
		this.controllerNameConverter = controllerNameConverter;
	}

	public ControllerNameFormatter getControllerNameFormatter()
	{
		return controllerNameFormatter;
	}

	public void setControllerNameFormatter(ControllerNameFormatter controllerNameFormatter)
	{
		this.controllerNameFormatter = controllerNameFormatter;
	}

	/**
	 * 获得根路径
	 * @return
	 */
	private String getRootClassPath()
	{
		// Uses the thread's context class loader when present, otherwise this class's loader.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader == null)
		{
			classLoader = AutoRoutesAnnotation.class.getClassLoader();
		}
		try
		{
			// Going through toURI decodes percent-escapes such as "%20" in the root resource path.
			// If that conversion fails, the raw URL path is used as-is.
			String path = classLoader.getResource("").toURI().getPath();
			return new File(path).getAbsolutePath();
		}
		catch (Exception e)
		{
			String path = classLoader.getResource("").getPath();
			return new File(path).getAbsolutePath();
		}
	}
}
