/*
 * Finds files in a folder and loads classes from class folders or jars. findFiles matches a
 * folder's direct files by regex. findClass walks a folder for .class files and turns each path
 * below a prefix into a class path. findClassFromJars reads jar entries through one URLClassLoader
 * built over all the jars. Both class searches pass each candidate to addClass, which filters it
 * by package and simple-name regex, loads it and keeps it only if it is a strict subtype of the
 * given class. Loading starts from the thread's context class loader, falling back to this class's
 * loader.
 */
package cn.syberia.btg.sutil.filescanner;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 文件扫描：按文件名查找文件，按包名、类名和父类查找类文件夹或jar中的类
 */
public class FileScanner {

    /**
     * 查找文件夹中文件名匹配的文件
     * @param dir				文件夹
     * @param fileNamePattern	文件名正则，如：shiro-web-1.*
     * @return 匹配的文件，文件夹不存在时为空列表
     */
    public static List<File> findFiles(String dir, String fileNamePattern) {
        // listFiles returns null for a missing path or a non-directory, which gives an empty list.
        List<File> files = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return files;
        }
        for (File file : children) {
            // matches needs the whole name to match, so "shiro-web-1.*" accepts
            // shiro-web-1.4.0.jar but not x-shiro-web-1.jar.
            if (file.isFile() && file.getName().matches(fileNamePattern)) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * 查找类路径下的类
     * @param classPath			查找的文件夹
     * @param recursive			是否查找子文件夹
     * @param classPathPre		类路径前缀，类名为类文件去掉此前缀后的路径
     * @param packageRegex		包名正则
     * @param classNameRegex	类名（不含包名）正则
     * @param superClass		父类，只返回其子类
     * @param initialize		加载时是否初始化类
     */
    @SuppressWarnings("rawtypes")
    public static List<Class> findClass(String classPath, boolean recursive, String classPathPre,
            String packageRegex, String classNameRegex, Class superClass, boolean initialize) {
        List<Class> classes = new ArrayList<>();
        // The prefix is made absolute so it compares with the absolute file paths; files outside
        // it are skipped.
        String pre = new File(classPathPre).getAbsolutePath();
        List<File> classFiles = new ArrayList<>();
        listClassFiles(new File(classPath), recursive, classFiles);
        ClassLoader loader = classLoader();
        for (File file : classFiles) {
            String path = file.getAbsolutePath();
            if (!path.startsWith(pre)) {
                continue;
            }
            // With prefix /app/classes, the file /app/classes/com/x/Foo.class gives
            // "/com/x/Foo.class"; addClass strips the leading slash.
            String className = path.substring(pre.length()).replace(File.separatorChar, '/');
            addClass(classes, className, packageRegex, classNameRegex, superClass, initialize, loader);
        }
        return classes;
    }

    /**
     * 查找jar包中的类
     */
    @SuppressWarnings("rawtypes")
    public static List<Class> findClassFromJars(List<File> jars, String packageRegex, String classNameRegex,
            Class superClass) {
        List<Class> classes = new ArrayList<>();
        if (jars.isEmpty()) {
            return classes;
        }
        try {
            // All jars share one loader, with the context loader as parent, so a class in one jar
            // can resolve types from the others or from the classpath.
            URL[] urls = new URL[jars.size()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = jars.get(i).toURI().toURL();
            }
            ClassLoader loader = new URLClassLoader(urls, classLoader());
            for (File jar : jars) {
                // Each jar is closed after its entries are read. Directory and resource entries
                // are dropped in addClass, and classes are loaded without running static
                // initializers.
                try (JarFile jarFile = new JarFile(jar)) {
                    Enumeration<JarEntry> entries = jarFile.entries();
                    while (entries.hasMoreElements()) {
                        addClass(classes, entries.nextElement().getName(), packageRegex, classNameRegex, superClass,
                                false, loader);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return classes;
    }

    /**
     * Collects .class files depth-first, entering subfolders only when recursive; unreadable
     * folders are skipped.
     */
    private static void listClassFiles(File dir, boolean recursive, List<File> classFiles) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                if (recursive) {
                    listClassFiles(file, true, classFiles);
                }
            } else if (file.getName().endsWith(".class")) {
                classFiles.add(file);
            }
        }
    }

    /**
     * 由类文件路径（如 com/example/Foo.class）取类名，包名、类名和父类都匹配时加载并加入列表
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void addClass(List<Class> classes, String path, String packageRegex, String classNameRegex,
            Class superClass, boolean initialize, ClassLoader loader) {
        // Skips jar directory entries and non-class resources.
        if (!path.endsWith(".class")) {
            return;
        }
        path = path.startsWith("/") ? path.substring(1) : path;
        // "com/example/Foo.class" gives "com.example.Foo", package "com.example" and simple name
        // "Foo". A class in the default package has package "", so packageRegex must match the
        // empty string.
        String className = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        int dot = className.lastIndexOf('.');
        String packageName = dot < 0 ? "" : className.substring(0, dot);
        String simpleName = className.substring(dot + 1);
        if (!packageName.matches(packageRegex) || !simpleName.matches(classNameRegex)) {
            return;
        }
        // LinkageError also covers classes whose dependencies cannot be resolved, such as
        // NoClassDefFoundError.
        try {
            Class cls = Class.forName(className, initialize, loader);
            // The given class itself is left out, leaving only its subclasses and implementors.
            if (!cls.equals(superClass) && superClass.isAssignableFrom(cls)) {
                classes.add(cls);
            }
        } catch (ClassNotFoundException | LinkageError e) {
            // 无法加载的类文件跳过
        }
    }

    private static ClassLoader classLoader() {
        // The context loader can be null on some threads.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : FileScanner.class.getClassLoader();
    }
}
