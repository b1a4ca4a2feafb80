package dynamicmodule;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zendalia.ssp.sdk.inf.AdInfFactory;

import dalvik.system.BaseDexClassLoader;

import app.device.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ModuleFacade {

    /**
     * Every facade shares this single manager, so a module installed through one facade is visible
     * through all of them, and initialization happens at most once per loaded copy of this class.
     */
    private final static ModuleManager manager = new ModuleManager();

    private Context context;
    /**
     * Set once, in the constructor. A facade built with a null context, or while the manager could
     * not get a base directory, stays unavailable for its whole life, even if a later facade
     * initializes the manager.
     */
    private boolean available;

    public ModuleFacade(Context context) {
        this.context = context;

        if (context != null) {
            // Locking on the shared manager makes the readiness check and the init call one step,
            // so facades built at the same time cannot both run init. Init is called with isUpdate
            // false, which loads stored modules on this calling thread, with no listener and no
            // handler.
            synchronized (manager) {
                available = manager.isReady();

                if (!available) {
                    manager.init(context, false, (ModuleListener) null, (Handler) null);
                    available = manager.isReady();
                }
            }
        }
    }

    /**
     * Looks up the implementation by appending "Impl" to the interface's fully qualified name. For
     * example, service com.example.Foo is resolved to class com.example.FooImpl inside the module.
     * With a null or empty method, the constructor matching types is used (falling back to the
     * no-argument one); otherwise a public static method is invoked. The result is an unchecked
     * cast to T.
     */
    public <T> T getService(String moduleName, Class<T> service, String method, Class<?>[] types, Object[] params) {
        if (!available || moduleName == null || service == null) {
            return null;
        }
        return invokeModule(moduleName, service.getName() + "Impl", method, types, params);
    }

    /**
     * Passes the call to the manager. If the module is unknown or has no loader for its current
     * version, the manager uses the class loader that loaded ModuleFacade instead, so a class
     * bundled with the host can still be found.
     */
    public <T> T invokeModule(String moduleName, String className, String method, Class<?>[] types, Object[] params) {
        if (available) {
            return manager.createModuleObject(moduleName, className, method, types, params);
        }
        return null;
    }

    /**
     * moduleName and version may be null; the manager then takes them from the package's archive
     * info (package name and versionCode). The result is false whenever this facade is
     * unavailable.
     */
    public boolean installModule(String moduleName, String version, String packagePath, String preloadInterface, boolean deleteSourcePkg) {
        return available && manager.installPackage(context, moduleName, version, packagePath, preloadInterface, deleteSourcePkg);
    }

    /**
     * The stored rules apply to the module's current loader at once and to every loader created
     * for it later. Each listed class name is then resolved through the parent loader instead of
     * the module.
     */
    public void setExcludes(String moduleName, String[] excludes) {
        if (available) {
            manager.storeExcludes(moduleName, excludes);
        }
    }

    /**
     * The Boolean result is not read anywhere in this code. During the initial load dispatch a
     * final call arrives with all three arguments null, marking the end of the list.
     */
    public interface ModuleListener {
        boolean onModuleLoaded(String moduleName, String newVersion, String oldVersion);
    }

    /**
     * installPackage calls this before any checks. The File it returns is what gets verified,
     * extracted and possibly deleted. A null return, or a file that does not exist, rejects the
     * install.
     */
    public interface ModuleProcessor {
        File processPackage(String moduleName, String version, Context context, File packageFile);
    }

    /**
     * A snapshot filled by fillModuleInfo. classLoader is set only when the caller asked for it,
     * and context only when a host context was given and the current version has a loader. version
     * may be null after the module was uninstalled.
     */
    public static final class ModuleInfo {
        public Context context;
        public String moduleName;
        private ClassLoader classLoader;
        public String version;
    }

    /**
     * Finds fields by walking up the class hierarchy and can cache the Field objects it finds.
     * ModuleContext uses it to read LayoutInflater's constructor map and to clone the host
     * Application. The cache is a plain HashMap with no locking.
     */
    public static class ReflectionHelper {
        /**
         * Holds only successful lookups, keyed by buildKey, so a missing field is searched for
         * again on every call.
         */
        private HashMap<String, Field> fieldCache = new HashMap();
        private boolean simpleKey;
        private boolean useCache;

        public ReflectionHelper() {
            this(true, false);
        }

        /**
         * With onlyUseFieldNameAsKey the cache key is only the field name. A lookup of a
         * same-named field from a different class then returns whichever Field was cached first,
         * and using it on the wrong object makes get or set fail.
         */
        public ReflectionHelper(boolean enableCache, boolean onlyUseFieldNameAsKey) {
            this.useCache = enableCache;
            this.simpleKey = onlyUseFieldNameAsKey;
        }

        /**
         * When topEnd is given, the loop first walks from's class up to topEnd, then walks to's
         * class up to topEnd. cFrom ends as topEnd itself, or null if either object is not a
         * topEnd. Fields declared from that class up to, but not including, Object are then
         * copied. For example, copyFields(Application.class, hostApp, newApp, null, null, false)
         * copies the non-final fields declared in Application, ContextWrapper and Context. With
         * topEnd null, copying starts at from's own runtime class.
         */
        public void copyFields(Class<?> topEnd, Object from, Object to, List<String> includes, List<String> excludes, boolean currentLevelOnly) {
            if (from != null && to != null) {
                Class<?> cFrom = from.getClass();
                if (topEnd != null) {
                    while (cFrom != null && !topEnd.equals(cFrom)) {
                        cFrom = cFrom.getSuperclass();
                    }
                    if (cFrom != null) {
                        cFrom = to.getClass();
                        while (cFrom != null && !topEnd.equals(cFrom)) {
                            cFrom = cFrom.getSuperclass();
                        }
                    }
                }
                if (cFrom != null) {
                    Class<?> cTo = cFrom;
                    while (cTo != null && !cTo.equals(Object.class)) {
                        try {
                            Field[] fields = cTo.getDeclaredFields();
                            if (fields != null) {
                                for (Field field : fields) {
                                    // A non-null excludes list takes priority and includes is then
                                    // ignored. With both null, every field passes.
                                    if (field != null && (excludes != null ? !excludes.contains(field.getName()) : includes == null || includes.contains(field.getName()))) {
                                        // Final fields are skipped, so state the JVM treats as
                                        // fixed after construction is left as the target built it.
                                        if (!Modifier.isFinal(field.getModifiers())) {
                                            try {
                                                field.setAccessible(true);
                                                // A failure on one field, such as a type mismatch,
                                                // is swallowed so the remaining fields are still
                                                // copied.
                                                field.set(to, field.get(from));
                                                field.setAccessible(false);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e2) {
                        }
                        // With currentLevelOnly only the first class (topEnd, or from's runtime
                        // class) is copied, and its superclasses are left alone.
                        if (currentLevelOnly) {
                            return;
                        }
                        cTo = cTo.getSuperclass();
                    }
                }
            }
        }

        /**
         * Builds "className/name/" plus one "typeName/" per non-null type. For example,
         * LayoutInflater's sConstructorMap gives "android.view.LayoutInflater/sConstructorMap/". A
         * null class or name gives an empty key.
         */
        private String buildKey(Class<?> cls, String name, Class<?>... types) {
            if (this.simpleKey) {
                return name;
            }
            StringBuilder sb = new StringBuilder();
            if (!(cls == null || name == null)) {
                sb.append(cls.getName());
                sb.append('/');
                sb.append(name);
                sb.append('/');
                if (types != null) {
                    for (Class<?> type : types) {
                        if (type != null) {
                            sb.append(type.getName());
                            sb.append('/');
                        }
                    }
                }
            }
            return sb.toString();
        }

        /**
         * If obj is itself a Class, the search starts at that class, which is how static fields of
         * a class are reached. Otherwise it starts at obj's runtime class. A topEnd moves the
         * start up to that ancestor, and null is returned when obj is not a subclass of it. The
         * first declared field with the name, found going upward, is made accessible, cached and
         * returned.
         */
        public Field findField(Class<?> topEnd, Object obj, String name) {
            String key = null;
            if (obj == null || name == null) {
                return null;
            }
            Field field = null;
            Class<?> cls = obj instanceof Class ? (Class) obj : obj.getClass();
            if (topEnd != null) {
                while (cls != null && !topEnd.equals(cls)) {
                    cls = cls.getSuperclass();
                }
            }
            if (cls == null) {
                return null;
            }
            if (this.useCache) {
                // The key uses the starting class, not the class that declares the field, so the
                // same field reached from two different start classes is cached twice.
                key = buildKey(cls, name, new Class[0]);
                field = this.fieldCache.get(key);
                if (field != null) {
                    return field;
                }
            }
            Class<?> cCur = cls;
            while (cCur != null) {
                try {
                    // getDeclaredField throws rather than returning null when the name is absent,
                    // so the exception is mapped to null and the search continues with the
                    // superclass.
                    field = cCur.getDeclaredField(name);
                } catch (Exception e) {
                    field = null;
                }
                if (field != null) {
                    field.setAccessible(true);
                    if (this.useCache) {
                        this.fieldCache.put(key, field);
                    }
                    return field;
                }
                cCur = cCur.getSuperclass();
            }
            return field;
        }

        /**
         * Returns null when obj or name is null, when no field is found, or when reading it fails
         * (for example an instance field read through a Class object). Because the cast to T is
         * unchecked, a wrong T only shows up when the caller uses the value.
         */
        public <T> T getFieldValue(Class<?> topEnd, Object obj, String name) {
            T ret = null;
            if (!(obj == null || name == null)) {
                Field f = findField(topEnd, obj, name);
                if (f != null) {
                    try {
                        return (T) f.get(obj);
                    } catch (Exception e) {
                        return ret;
                    }
                }
            }
            return ret;
        }

        /**
         * Searches from obj's runtime class with no upper bound. ModuleContext uses this to read a
         * static map through an inflater instance.
         */
        public <T> T getValue(Object obj, String name) {
            return getFieldValue(null, obj, name);
        }

        /**
         * Missing fields and failed writes are both ignored, so the caller cannot tell whether the
         * value was set.
         */
        public void setFieldValue(Class<?> topEnd, Object obj, String name, Object value) {
            if (obj != null && name != null) {
                Field f = findField(topEnd, obj, name);
                if (f != null) {
                    try {
                        f.set(obj, value);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Four locks guard different state. The modules lock guards moduleBaseDir, the module records,
     * the exclusion rules, the ABI list and the snapshot of processor and signatures. installLock
     * makes installs run one at a time. indexLock covers index file reads, writes and deletes. The
     * listeners map has its own lock.
     */
    @Instrumented
    private static class ModuleManager {
        /**
         * When true, createLoader passes a null optimized directory and creates no "mopt" folder.
         */
        private static final AtomicBoolean optimizedDisabled = new AtomicBoolean(false);
        /**
         * ABI subfolder names relative to a module version directory, filled by collectAbiDirs and
         * joined into each loader's native library search path.
         */
        private final ArrayList<String> abiDirs = new ArrayList();
        private final Object installLock = new Object();
        private final Object indexLock = new Object();
        /**
         * Module name to registered listeners. notifyListeners copies these under this lock and
         * calls them outside it.
         */
        private final HashMap<String, List<ListenerEntry>> listeners = new HashMap();
        private final HashMap<String, ModuleRecord> modules = new HashMap();
        /**
         * Module name to exact class names that the module's ModuleClassLoader must leave to its
         * parent loader.
         */
        private final HashMap<String, String[]> dexExcludeRules = new HashMap();
        /**
         * The host app's own signing signatures, read once in init. When this is non-empty,
         * installPackage requires every signature of a package to be one of these.
         */
        private Signature[] expectedSignatures;
        // "/tmp" marks the manager as not yet initialized
        private String moduleBaseDir = "/tmp";
        private ModuleProcessor processor;
        /**
         * Created only on the isUpdate path of init, where loading and listener dispatch run off
         * the caller's thread.
         */
        private Thread updateThread;

        /**
         * Loaders are kept per version, so installing a version loaded earlier in this process
         * reuses its loader instead of extracting again. version is the current one and is set to
         * null by uninstallModule, while the loaders are kept.
         */
        private static class ModuleRecord {
            final HashMap<String, ClassLoader> loaders;
            String version;

            private ModuleRecord() {
                this.loaders = new HashMap();
            }
        }

        /**
         * The two lines of a module's index file: line one is the version, line two the preload
         * class name, and either may be null.
         */
        private static class IndexInfo {
            String preloadInterface;
            String version;

            private IndexInfo() {
            }
        }

        /**
         * Returning true stops the traversal in forEachModule.
         */
        private interface ModuleVisitor {
            boolean visit(String moduleName, ModuleRecord record);
        }

        /**
         * A null handler means the listener is called on the notifying thread.
         */
        private static class ListenerEntry {
            Handler handler;
            ModuleListener listener;

            private ListenerEntry() {
            }
        }

        /**
         * A host Context whose resource, asset, theme, class loader, package name and code path
         * accessors point at the module's base.apk. If the constructor rejects its arguments,
         * every field stays null and each override falls back to the host's value.
         */
        private static class ModuleContext extends ContextWrapper {
            /**
             * Static and keyed by module package name, so each module gets one synthetic
             * Application for the life of this class. It is a plain HashMap with no locking.
             */
            private static HashMap<String, Application> applicationCache = new HashMap();
            private AssetManager assets;
            private ClassLoader classLoader;
            private LayoutInflater inflater;
            private PackageInfo packageInfo;
            private String packageName;
            private Resources.Theme theme;
            private Resources resources;
            private ReflectionHelper reflector = new ReflectionHelper();
            private String apkPath;

            /**
             * The order matters: archive info is read first so the theme can use the module's
             * declared application theme, and the theme can only be built after loadResources
             * succeeds. The apkPath must exist; otherwise only an error is logged.
             */
            public ModuleContext(String moduleName, Context hostContext, ClassLoader loader, String apkPath) {
                super(hostContext);
                if (moduleName == null || hostContext == null || loader == null || apkPath == null || !new File(apkPath).exists()) {
                    Logger.error("Invalid module context due to invalid parameters");
                    return;
                }
                this.packageName = moduleName;
                this.classLoader = loader;
                this.apkPath = apkPath;
                PackageManager pm = hostContext.getPackageManager();
                if (pm != null) {
                    // These flags ask for the archive's components, signatures, metadata and
                    // configurations. getPackageArchiveInfo returns null for a file it cannot
                    // parse, leaving packageInfo null.
                    this.packageInfo = pm.getPackageArchiveInfo(apkPath, (PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS) | (PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS));
                }
                loadResources();
                if (this.resources != null) {
                    this.theme = this.resources.newTheme();
                    // The module's own application theme is used when it declares one. Otherwise
                    // the platform's base android.R.style.Theme is applied, so views inflated with
                    // module resources always have some theme.
                    int themeId = android.R.style.Theme;
                    if (!(this.packageInfo == null || this.packageInfo.applicationInfo == null || this.packageInfo.applicationInfo.theme == 0)) {
                        themeId = this.packageInfo.applicationInfo.theme;
                    }
                    this.theme.applyStyle(themeId, true);
                }
            }

            /**
             * LayoutInflater keeps view constructors in a static map keyed by class name, shared
             * by all inflaters in the process. Every dotted name outside the four framework
             * prefixes is dropped, so custom views are looked up again rather than served from a
             * constructor that may have been loaded by another class loader. For example,
             * "com.example.MyView" is removed, while "android.widget.TextView" and undotted names
             * such as "TextView" stay.
             */
            private void removeForeignConstructors(LayoutInflater inflater) {
                if (inflater != null) {
                    final String[] prefixes = new String[]{"android.widget.", "android.webkit.", "android.app.", "android.view."};
                    ArrayList<String> rm = new ArrayList();
                    Object mcm = this.reflector.getValue(inflater, "sConstructorMap");
                    if (mcm instanceof HashMap) {
                        HashMap<?, ?> constructors = (HashMap<?, ?>) mcm;
                        for (Object o : constructors.keySet()) {
                            if (o instanceof String) {
                                String name = (String) o;
                                if (name.indexOf('.') >= 0) {
                                    boolean found = false;
                                    for (int i = 0; i < 4; i++) {
                                        if (name.startsWith(prefixes[i])) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        rm.add(name);
                                    }
                                }
                            }
                        }
                        // Keys are gathered first and removed afterwards because removing from a
                        // HashMap while iterating its key set would throw
                        // ConcurrentModificationException.
                        Iterator it = rm.iterator();
                        while (it.hasNext()) {
                            constructors.remove((String) it.next());
                        }
                    }
                }
            }

            /**
             * Creates a fresh AssetManager and adds apkPath through the addAssetPath method,
             * reached by reflection. A non-zero cookie means the path was added, and it is passed
             * back through cookiePointer[0]. The manager is returned even if the cookie is zero or
             * a later step threw, so callers must check the cookie rather than the return value.
             */
            private static AssetManager createAssetManager(String apkPath, int[] cookiePointer) {
                if (TextUtils.isEmpty(apkPath)) {
                    return null;
                }
                AssetManager assetManager = null;
                try {
                    assetManager = (AssetManager) AssetManager.class.newInstance();
                    Method addAssetPathMethod = AssetManager.class.getMethod("addAssetPath", new Class[]{String.class});
                    addAssetPathMethod.setAccessible(true);
                    int i = 0;
                    Integer cookie = (Integer) addAssetPathMethod.invoke(assetManager, new Object[]{apkPath});
                    if (cookie != null) {
                        i = cookie.intValue();
                    }
                    if (!(i == 0 || cookiePointer == null || cookiePointer.length <= 0)) {
                        cookiePointer[0] = i;
                    }
                } catch (Exception e) {
                    Logger.error("Failed to create AssetManager for " + apkPath + ",e:" + e.getMessage());
                }
                return assetManager;
            }

            /**
             * Resources are built only when the asset path was really added. Otherwise the
             * AssetManager is closed and set to null so getAssets falls back to the host's.
             */
            private void loadResources() {
                try {
                    int[] cookieHolder = new int[]{0};
                    this.assets = createAssetManager(this.apkPath, cookieHolder);
                    if (cookieHolder[0] != 0) {
                        createResources();
                        return;
                    }
                    Logger.error("Failed to create resource for " + this.apkPath);
                    if (this.assets != null) {
                        this.assets.close();
                        this.assets = null;
                    }
                } catch (Exception e) {
                    Logger.error("Failed to create resource for " + this.apkPath + ",e:" + e.getMessage());
                }
            }

            /**
             * Uses the host's display metrics and configuration as they are at construction time.
             * If the host has no Resources, this.resources stays null and getResources returns the
             * host's.
             */
            private void createResources() {
                Resources base = super.getResources();
                if (base != null) {
                    this.resources = new Resources(this.assets, base.getDisplayMetrics(), base.getConfiguration());
                }
            }

            /**
             * Wraps the derived context in a new ModuleContext so a configuration-specific context
             * still sees module resources and the module class loader. Each call re-reads the
             * archive and rebuilds resources.
             */
            public Context createConfigurationContext(Configuration overrideConfiguration) {
                Context baseContext = super.createConfigurationContext(overrideConfiguration);
                if (baseContext != null) {
                    return new ModuleContext(this.packageName, baseContext, this.classLoader, this.apkPath);
                }
                return baseContext;
            }

            /**
             * Same re-wrapping as createConfigurationContext, so device-protected storage contexts
             * keep the module overrides.
             */
            public Context createDeviceProtectedStorageContext() {
                Context baseContext = super.createDeviceProtectedStorageContext();
                if (baseContext != null) {
                    return new ModuleContext(this.packageName, baseContext, this.classLoader, this.apkPath);
                }
                return baseContext;
            }

            /**
             * Same re-wrapping, so a display-specific context still resolves module resources and
             * classes.
             */
            public Context createDisplayContext(Display display) {
                Context baseContext = super.createDisplayContext(display);
                if (baseContext != null) {
                    return new ModuleContext(this.packageName, baseContext, this.classLoader, this.apkPath);
                }
                return baseContext;
            }

            /**
             * When packageName names a registered module whose current version has a loader, a new
             * ModuleContext for that module is returned and flags are ignored. Any other name goes
             * to the platform, which may throw NameNotFoundException.
             */
            public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
                ModuleInfo info = ModuleFacade.manager.getModuleInfo(packageName, true, false, getBaseContext());
                if (!(info == null || info.context == null)) {
                    return info.context;
                }
                return super.createPackageContext(packageName, flags);
            }

            /**
             * On the first call for a module, a new Application receives a copy of the host
             * Application's fields from Application up to Context. Its mBase is then pointed at
             * this ModuleContext, so Context calls on it go through the module overrides. Later
             * calls, even from other ModuleContext instances of the same module, get that same
             * cached Application, whose base stays the first context. Without a package name, or
             * when the host's application context is not an Application, the host's is returned.
             */
            public Context getApplicationContext() {
                Application app = applicationCache.get(this.packageName);
                if (app != null) {
                    return app;
                }
                Context baseContext = super.getApplicationContext();
                if (baseContext instanceof Application && this.packageName != null) {
                    app = new Application();
                    applicationCache.put(this.packageName, app);
                    this.reflector.copyFields(Application.class, baseContext, app, null, null, false);
                    this.reflector.setFieldValue(ContextWrapper.class, app, "mBase", this);
                    return app;
                }
                return baseContext;
            }

            /**
             * Returns the ApplicationInfo parsed from the module archive when parsing succeeded;
             * otherwise it returns the host's.
             */
            public ApplicationInfo getApplicationInfo() {
                if (this.packageInfo != null) {
                    return this.packageInfo.applicationInfo;
                }
                return super.getApplicationInfo();
            }

            public AssetManager getAssets() {
                if (this.assets != null) {
                    return this.assets;
                }
                return super.getAssets();
            }

            public ClassLoader getClassLoader() {
                if (this.classLoader != null) {
                    return this.classLoader;
                }
                return super.getClassLoader();
            }

            /**
             * Not redirected: module code shares the host's files directory.
             */
            public File getFilesDir() {
                return super.getFilesDir();
            }

            /**
             * Both the code path and the resource path report the module's base.apk when the
             * constructor accepted it.
             */
            public String getPackageCodePath() {
                if (this.apkPath != null) {
                    return this.apkPath;
                }
                return super.getPackageCodePath();
            }

            public String getPackageName() {
                if (this.packageName != null) {
                    return this.packageName;
                }
                return super.getPackageName();
            }

            public String getPackageResourcePath() {
                if (this.apkPath != null) {
                    return this.apkPath;
                }
                return super.getPackageResourcePath();
            }

            public Resources getResources() {
                if (this.resources != null) {
                    return this.resources;
                }
                return super.getResources();
            }

            /**
             * Only the layout inflater is replaced. It is cloned into this context so inflated
             * views receive module resources and class loading, and the clone is cached on this
             * instance. The constructor-map purge runs on every request because the shared static
             * map can be refilled by other inflaters between calls. "layout_inflater" is the value
             * of Context.LAYOUT_INFLATER_SERVICE.
             */
            public Object getSystemService(String name) {
                Object service = null;
                if ("layout_inflater".equals(name)) {
                    if (this.inflater == null) {
                        service = super.getSystemService(name);
                        if (service != null) {
                            this.inflater = ((LayoutInflater) service).cloneInContext(this);
                            service = this.inflater;
                        }
                        removeForeignConstructors(this.inflater);
                    } else {
                        removeForeignConstructors(this.inflater);
                        service = this.inflater;
                    }
                } else {
                    service = super.getSystemService(name);
                }
                return service;
            }

            public Resources.Theme getTheme() {
                if (this.theme != null) {
                    return this.theme;
                }
                return super.getTheme();
            }
        }

        /**
         * Loads child-first: a class not yet loaded by this loader is looked for in the module's
         * dex before the parent is asked. Excluded names skip the module and go straight to the
         * parent. This reverses ClassLoader's usual parent-first order, so the module can ship its
         * own copies of classes the host also has.
         */
        private static class ModuleClassLoader extends BaseDexClassLoader {
            /**
             * A concurrent map because storeExcludes can replace the rules while other threads are
             * loading classes. Only the keys are read.
             */
            private Map<String, String> excludedClasses = new ConcurrentHashMap();

            private ModuleClassLoader(String dexPath, File optimizedDir, String librarySearchPath, ClassLoader parent) {
                super(dexPath, optimizedDir, librarySearchPath, parent);
            }

            /**
             * A null or empty array clears every exclusion. Names must match exactly as passed to
             * loadClass, with no patterns.
             */
            private void setExcludedClasses(String[] classNames) {
                this.excludedClasses.clear();
                if (classNames != null && classNames.length > 0) {
                    for (String cls : classNames) {
                        if (cls != null) {
                            this.excludedClasses.put(cls, cls);
                        }
                    }
                }
            }

            /**
             * Any failure in findClass, not only ClassNotFoundException, falls through to the
             * parent. A class missing from both makes the parent's ClassNotFoundException reach
             * the caller. Only the one-argument loadClass is overridden.
             */
            public Class<?> loadClass(String className) throws ClassNotFoundException {
                Class<?> ret = findLoadedClass(className);
                if (ret == null) {
                    if (!this.excludedClasses.containsKey(className)) {
                        try {
                            ret = findClass(className);
                        } catch (Exception e) {
                        }
                    }
                    if (ret == null) {
                        ret = getParent().loadClass(className);
                    }
                }
                return ret;
            }
        }

        /**
         * Setup runs only while moduleBaseDir still holds its initial "/tmp" marker. It fixes the
         * base directory, reads the host signatures, collects the ABI folders, then decides
         * whether to load stored modules. With isUpdate, loading and dispatch run on a new thread;
         * without it, dynamicModulePath carries the decision out of the synchronized block.
         * Loading therefore happens after the modules lock is released, instead of holding it
         * across disk reads and listener callbacks.
         */
        private void init(final Context hostContext, boolean isUpdate, final ModuleListener listener, final Handler listenerHandler) {
            File targetDir = null;
            String dynamicModulePath = null;
            Logger.debug("modules init isUpdate:");
            synchronized (this.modules) {
                if (this.moduleBaseDir == "/tmp") {
                    Logger.debug("modules init isUpdate mModuleBaseDir:" + this.moduleBaseDir);
                    if (hostContext != null) {
                        // getDir creates the directory if needed, inside the app's private data
                        // directory with "app_" put before the name.
                        targetDir = hostContext.getDir("modules", 0);
                        Logger.debug("modules init isUpdate moduleDir:" + targetDir);
                        if (targetDir != null) {
                            dynamicModulePath = targetDir.getPath();
                            if (dynamicModulePath != null) {
                                Logger.debug("moduleDir :" + targetDir.getPath());
                                this.moduleBaseDir = dynamicModulePath;
                                try {
                                    // If the signatures cannot be read, expectedSignatures stays
                                    // null, and installPackage then skips the signature check.
                                    this.expectedSignatures = hostContext.getPackageManager().getPackageInfo(hostContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                                } catch (Exception e) {
                                }
                                collectAbiDirs(hostContext);
                                if (isUpdate) {
                                    this.updateThread = new Thread(new Runnable() {
                                        public void run() {
                                            // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND,
                                            // and Java priority 4 is one below normal, so loading
                                            // yields to foreground work.
                                            android.os.Process.setThreadPriority(10);
                                            try {
                                                // The update switch in shared preferences defaults
                                                // to true when unset. On this background path a
                                                // disabled switch also uninstalls the module named
                                                // by AdInfFactory.moduleName (its index is deleted
                                                // and listeners are told). The synchronous path
                                                // below only skips loading.
                                                boolean update = XMLParseInstrumentation.getSharedPreferences(hostContext, "nubia_ad_info", 0).getBoolean("dex_update_switch", true);
                                                Logger.debug("modules init isUpdate:" + update);
                                                if (update) {
                                                    ModuleManager.this.loadModules(ModuleManager.this.moduleBaseDir);
                                                    ModuleManager.this.dispatchLoadedModules(listener, listenerHandler);
                                                    return;
                                                }
                                                Logger.debug("本地升级开关 关闭,删除本地moudule");
                                                ModuleManager.this.uninstallModule(AdInfFactory.moduleName);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    this.updateThread.setPriority(4);
                                    this.updateThread.start();
                                    // Cleared so the code after the synchronized block does not
                                    // load a second time on the calling thread.
                                    dynamicModulePath = null;
                                } else {
                                    boolean update = XMLParseInstrumentation.getSharedPreferences(hostContext, "nubia_ad_info", 0).getBoolean("dex_update_switch", true);
                                    Logger.debug("modules init isUpdate:" + update);
                                    if (update) {
                                        dynamicModulePath = this.moduleBaseDir;
                                    } else {
                                        Logger.debug("本地升级开关 关闭,删除本地moudule");
                                        dynamicModulePath = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (dynamicModulePath != null) {
                loadModules(dynamicModulePath);
                dispatchLoadedModules(listener, listenerHandler);
            }
        }

        /**
         * Each entry in the base directory is treated as a module name, and its index decides what
         * loads. Only versions that parse to an integer above 1 (the value the log reports as the
         * current version code) are loaded. Index version "5" loads base/name/5, while "1" or
         * "abc" is skipped. A plain file in the base directory has no index, so deleteOutdated
         * removes it.
         */
        private void loadModules(String moduleBaseLoadDir) {
            if (moduleBaseLoadDir != null) {
                Logger.printDebug("moduleBaseDir :" + moduleBaseLoadDir);
                File dir = new File(moduleBaseLoadDir);
                File[] children = null;
                if (dir.exists() && dir.isDirectory()) {
                    children = dir.listFiles();
                }
                if (children != null) {
                    for (File child : children) {
                        if (child != null) {
                            String moduleName = child.getName();
                            if (moduleName != null) {
                                Logger.printDebug("Try to load found module: " + moduleName);
                                IndexInfo index = readIndex(moduleBaseLoadDir, moduleName);
                                String version = index.version;
                                String preloadInterface = index.preloadInterface;
                                Logger.printDebug("Try to load found module version: " + version + ",preloadInterface:" + preloadInterface + ",SDKInfo.VER_CODE :1");
                                if (version != null && 1 < parseVersion(version)) {
                                    // Skips a version that already has a loader in this process,
                                    // so calling loadModules again does not create a second
                                    // loader.
                                    if (findLoader(moduleName, version) == null) {
                                        String modulePath = moduleDir(moduleBaseLoadDir, moduleName, version);
                                        Logger.printDebug("modulePath: " + modulePath);
                                        ClassLoader loader = createLoader(modulePath);
                                        if (loader != null) {
                                            applyExcludes(loader, getExcludes(moduleName));
                                            registerLoader(moduleName, version, loader);
                                            if (!TextUtils.isEmpty(preloadInterface)) {
                                                // Creates the preload class with its no-argument
                                                // constructor so its initialization runs now. The
                                                // instance itself is discarded.
                                                createModuleObject(moduleName, preloadInterface, null, null, null);
                                            }
                                        } else {
                                            Logger.error("Failed to create module loader");
                                        }
                                    } else {
                                        Logger.error("Unexpected duplicate module " + moduleName + ", version " + version);
                                    }
                                } else {
                                    Logger.printDebug("No valid version found for module " + moduleName + ",curVercod:1,Exit ver:" + version);
                                }
                                // Runs whatever the load outcome. With a version, every other
                                // version directory of the module is deleted. With no version, the
                                // whole module directory goes. A version that was present but not
                                // loaded, such as "1", keeps its own directory.
                                deleteOutdated(moduleBaseLoadDir, moduleName, version);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Steps run in this order: optional processor, archive parse, signature check, fill in
         * missing name, version and preload class, then under installLock either reuse an existing
         * loader or extract and create a new one. On success the index is rewritten and listeners
         * are notified. It returns true on a fresh install or a reuse, and false for an empty name
         * or version, a duplicate, a rejection, or an extraction or loader failure.
         */
        private boolean installPackage(final Context hostContext, String preloadModuleName, String moduleVersion, String packagePath, String preloadInterface, boolean deleteSourcePkg) {
            if (TextUtils.isEmpty(packagePath)) {
                Logger.error("Valid module package expected !");
                return false;
            }
            File packageFile = new File(packagePath);
            if (packageFile.exists()) {
                String moduleName;
                PackageInfo packageInfo;
                String basePath;
                ModuleProcessor moduleProcessor;
                Signature[] signatureArr;
                synchronized (this.modules) {
                    // Reads the shared settings once under the modules lock so the rest of the
                    // install works from one consistent snapshot.
                    basePath = this.moduleBaseDir;
                    moduleProcessor = this.processor;
                    signatureArr = this.expectedSignatures;
                }
                if (moduleProcessor != null) {
                    // From here on packageFile may be a different file produced by the processor.
                    // That file is the one parsed, extracted and, if requested, deleted.
                    packageFile = moduleProcessor.processPackage(preloadModuleName, moduleVersion, hostContext, packageFile);
                    if (packageFile == null || !packageFile.exists()) {
                        Logger.error("The processor rejected the module package !");
                        return false;
                    }
                }
                if (hostContext != null) {
                    try {
                        // archive info is null for an unparsable file or a missing context. The
                        // signature check is then skipped and both name and version must have been
                        // passed in.
                        packageInfo = hostContext.getPackageManager().getPackageArchiveInfo(packageFile.getPath(), PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
                    } catch (Exception e) {
                        packageInfo = null;
                    }
                } else {
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    // Example: host signatures [A]. A package signed [A] passes; [A, B] fails
                    // because B is not expected; a package with no signatures fails because
                    // signaturesMatch needs at least one.
                    if (signatureArr != null && signatureArr.length > 0 && !signaturesMatch(packageInfo.signatures, signatureArr)) {
                        Logger.error("Module signature doesn't match expected !");
                        return false;
                    } else if (preloadModuleName == null) {
                        preloadModuleName = packageInfo.packageName;
                    }
                    if (moduleVersion == null) {
                        // A missing version becomes the archive's versionCode as text, such as 7
                        // becoming "7".
                        moduleVersion = String.valueOf(packageInfo.versionCode);
                    }
                }
                moduleName = preloadModuleName;
                if (packageInfo != null) {
                    if (!(packageInfo.applicationInfo == null || packageInfo.applicationInfo.metaData == null)) {
                        if (preloadInterface == null) {
                            // A preload class given by the caller takes priority over the
                            // package's meta-data entry "dynamic.modules.preload_interface".
                            preloadInterface = packageInfo.applicationInfo.metaData.getString("dynamic.modules.preload_interface");
                        }
                    }
                }
                if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(moduleVersion)) {
                    Logger.error("moduleName or version can't be empty !");
                    return false;
                }
                ModuleInfo existInfo;
                final String moduleName2;
                boolean moduleAvailable;
                boolean reused = false;
                // installLock makes installs run one at a time. If there is no current version, or
                // a different one, the install goes ahead. If the requested version is already
                // current, the install is refused as a duplicate and false is returned.
                synchronized (this.installLock) {
                    String version2 = moduleVersion;
                    existInfo = getModuleInfo(moduleName, false, false, null);
                    if (existInfo == null || TextUtils.isEmpty(existInfo.version)) {
                        Logger.debug("Provide a new module");
                        moduleAvailable = true;
                    } else if (moduleVersion.equals(existInfo.version)) {
                        Logger.error("Unnecessary duplicate module " + moduleName + ", version " + moduleVersion);
                        moduleAvailable = false;
                    } else {
                        Logger.debug("Provide a different version, previous " + existInfo.version);
                        moduleAvailable = true;
                    }
                    if (moduleAvailable) {
                        // A loader for the requested version can already exist from earlier in
                        // this process, for example when switching back from 6 to 5. It is made
                        // current again, the index is rewritten and listeners are told, with no
                        // extraction and no preload. The package is not unpacked.
                        ClassLoader loader = findLoader(moduleName, moduleVersion);
                        if (loader != null) {
                            Logger.debug("Reuse existing version loader");
                            applyExcludes(loader, getExcludes(moduleName));
                            registerLoader(moduleName, moduleVersion, loader);
                            IndexInfo index = new IndexInfo();
                            index.version = version2;
                            index.preloadInterface = preloadInterface;
                            writeIndex(basePath, moduleName, index);
                            notifyListeners(moduleName, version2, existInfo != null ? existInfo.version : null);
                            moduleAvailable = false;
                            reused = true;
                            moduleName2 = moduleName;
                        } else {
                            moduleName2 = moduleName;
                        }
                    } else {
                        moduleName2 = moduleName;
                    }
                    if (moduleAvailable) {
                        File targetDir = new File(moduleDir(basePath, moduleName2, moduleVersion));
                        // The version directory is wiped and rebuilt with only entries matching
                        // "lib/.*" or "classes.*\\.dex" as full regular expressions. For example
                        // "lib/x86/libfoo.so" and "classes2.dex" are kept, and "assets/a.png" is
                        // not. The whole package is then copied in as base.apk, which
                        // ModuleContext uses for resources and createLoader uses when classes.dex
                        // is absent.
                        moduleAvailable = unzip(packageFile, targetDir, new String[]{"lib/.*", "classes.*\\.dex"}, null) && copyFile(packageFile, new File(targetDir, "base.apk"));
                        ClassLoader newLoader = moduleAvailable ? createLoader(targetDir.getPath()) : null;
                        if (newLoader != null) {
                            applyExcludes(newLoader, getExcludes(moduleName2));
                            registerLoader(moduleName2, moduleVersion, newLoader);
                            IndexInfo index = new IndexInfo();
                            index.version = moduleVersion;
                            index.preloadInterface = preloadInterface;
                            writeIndex(basePath, moduleName2, index);
                            if (!TextUtils.isEmpty(preloadInterface)) {
                                createModuleObject(moduleName2, preloadInterface, null, null, null);
                            }
                            // Listeners get the previous current version as oldVersion, or null on
                            // a first install.
                            notifyListeners(moduleName2, moduleVersion, existInfo != null ? existInfo.version : null);
                        } else {
                            Logger.error("Failed to create module loader");
                            moduleAvailable = false;
                        }
                    }
                }
                // Deletion is also attempted after a duplicate refusal or a failed extraction. The
                // earlier rejections return before reaching this point, so their package file
                // stays.
                if (deleteSourcePkg && !packageFile.delete()) {
                    Logger.error("Failed to delete source module package file");
                }
                return moduleAvailable || reused;
            }
            Logger.error("Valid module package expected !");
            return false;
        }

        /**
         * Returns what copyStream returns, and false when the source is missing or the target is
         * null. The copy time is logged in microseconds.
         */
        private boolean copyFile(File fSrc, File fTar) {
            if (fSrc == null || !fSrc.exists() || fTar == null) {
                return false;
            }
            long start = System.nanoTime();
            boolean ret = false;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fSrc);
                ret = copyStream(fis, fTar);
                closeQuietly(fis);
            } catch (Exception e) {
                Logger.error("Failed to do copy " + e.getMessage());
                closeQuietly(fis);
            } catch (Throwable th) {
                closeQuietly(fis);
                throw th;
            }
            long end = System.nanoTime();
            Logger.printDebug(new StringBuffer("Cost ").append((end - start) / 1000).append(" microseconds(us) to copy file ").append(fSrc.getName()).append(" to ").append(fTar.getName()).toString());
            return ret;
        }

        /**
         * Overwrites fTar in 4096-byte chunks and closes both streams on every path. Callers
         * therefore hand over ownership of is, including a zip entry stream from unzip.
         */
        private boolean copyStream(InputStream is, File fTar) {
            if (is == null || fTar == null) {
                return false;
            }
            boolean ret = false;
            FileOutputStream fos = null;
            try {
                byte[] buf = new byte[4096];
                fos = new FileOutputStream(fTar);
                while (true) {
                    int bytesRead = is.read(buf, 0, 4096);
                    int count = bytesRead;
                    if (bytesRead == -1) {
                        break;
                    }
                    fos.write(buf, 0, count);
                }
                fos.flush();
                ret = true;
                closeQuietly(fos);
                closeQuietly(is);
            } catch (Exception e) {
                Logger.error("Failed to do copy " + e.getMessage());
                closeQuietly(fos);
                closeQuietly(is);
            } catch (Throwable th) {
                closeQuietly(fos);
                closeQuietly(is);
                throw th;
            }
            return ret;
        }

        /**
         * Swallows close failures so cleanup never hides the real result or exception.
         */
        private static void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        /**
         * outDir is deleted first so files left by an earlier extraction of the same version
         * cannot survive into the new one. A null or empty includes list selects every file, and
         * excludes is checked second. Directory entries are skipped because ensureDir creates
         * parent folders per file. ret becomes true once every selected entry is written, even if
         * none matched. The first failed write aborts with false.
         */
        private boolean unzip(File fZip, File outDir, String[] includes, String[] excludes) {
            boolean ret = false;
            if (fZip != null) {
                if (outDir != null) {
                    Logger.error("outDir path " + outDir.getPath() + ",fZip path:" + fZip.getPath());
                    if (outDir.exists()) {
                        long start = System.nanoTime();
                        deleteRecursive(outDir);
                        long end = System.nanoTime();
                        Logger.printDebug(new StringBuffer("Cost ").append((end - start) / 1000).append(" microseconds(us) to delete directory ").append(outDir.getPath()).toString());
                    }
                    long start = System.nanoTime();
                    ZipFile zip = null;
                    try {
                        zip = new ZipFile(fZip);
                        Enumeration entries = zip.entries();
                        if (entries != null) {
                            while (entries.hasMoreElements()) {
                                ZipEntry entry = (ZipEntry) entries.nextElement();
                                if (entry == null || entry.isDirectory()) {
                                    Logger.error(" zip entry null");
                                } else {
                                    String name = entry.getName();
                                    Logger.error(" zip name :" + name);
                                    if (name != null) {
                                        if (includes == null || includes.length <= 0 || matchesAny(name, includes)) {
                                            if (matchesAny(name, excludes)) {
                                                Logger.error("excludes true");
                                            } else {
                                                Logger.error("outDir path 1 " + outDir.getPath() + ",name:" + name);
                                                File file = new File(outDir, name);
                                                // The entry's canonical path must sit under outDir's
                                                // canonical path plus a separator. "lib/../../x"
                                                // resolves outside and is skipped. The separator
                                                // also stops a sibling such as ".../51/x" from
                                                // passing as inside ".../5".
                                                if (!file.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
                                                    Logger.error("Skip invalid zip entry " + name);
                                                    continue;
                                                }
                                                ensureDir(file, true);
                                                if (!copyStream(zip.getInputStream(entry), file)) {
                                                    throw new IOException("Failed to extract " + name);
                                                }
                                            }
                                        } else {
                                            Logger.error(" not include");
                                        }
                                    }
                                }
                            }
                        }
                        ret = true;
                        try {
                            zip.close();
                        } catch (IOException e) {
                        }
                    } catch (Exception e2) {
                        Logger.error("Failed to inflate package file " + e2.getMessage());
                        if (zip != null) {
                            try {
                                zip.close();
                            } catch (IOException e3) {
                            }
                        }
                    } catch (Throwable th) {
                        if (zip != null) {
                            try {
                                zip.close();
                            } catch (IOException e4) {
                            }
                        }
                        throw th;
                    }
                    long end = System.nanoTime();
                    Logger.printDebug(new StringBuffer("Cost ").append((end - start) / 1000).append(" microseconds(us) to unzip module package ").append(fZip.getName()).toString());
                    return ret;
                }
            }
            return ret;
        }

        /**
         * Returns the stored array itself, which may be null when no rules were set for the
         * module.
         */
        private String[] getExcludes(String name) {
            String[] excludes;
            synchronized (this.modules) {
                excludes = this.dexExcludeRules.get(name);
            }
            return excludes;
        }

        /**
         * Uses the loader for the module's current version. If the module is unknown, or its
         * version is null after uninstallModule, so that loaders.get(null) gives null, the class
         * loader of ModuleFacade is used instead. That lets the same call reach a class bundled
         * with the host.
         */
        private <T> T createModuleObject(String moduleName, String entryClassName, String entryMethodName, Class<?>[] entryMethodParamTypes, Object[] entryMethodInvokeParams) {
            ClassLoader loader = null;
            if (moduleName == null || entryClassName == null) {
                return null;
            }
            ModuleInfo info = getModuleInfo(moduleName, true, false, null);
            if (info != null) {
                if (info.classLoader != null) {
                    loader = info.classLoader;
                } else {
                    Logger.error("No loader for " + moduleName + ":" + info.version + ", try preloaded");
                    loader = ModuleFacade.class.getClassLoader();
                }
            } else {
                Logger.error("No such module " + moduleName + ", try preloaded");
                loader = ModuleFacade.class.getClassLoader();
            }
            return instantiateEntry(loader, entryClassName, entryMethodName, entryMethodParamTypes, entryMethodInvokeParams);
        }

        /**
         * A null modulePath returns the parent loader itself rather than a new one, and any
         * failure returns null. The dex path is classes.dex, or base.apk when classes.dex is
         * missing; if neither exists the directory is treated as corrupt.
         */
        private ClassLoader createLoader(String modulePath) {
            ClassLoader parent = ModuleFacade.class.getClassLoader();
            if (modulePath == null) {
                return parent;
            }
            try {
                File optimizedDir;
                String libSearchPath;
                ensureDir(new File(modulePath), false);
                File dexFile = new File(modulePath, "classes.dex");
                if (!dexFile.exists()) {
                    dexFile = new File(modulePath, "base.apk");
                    if (!dexFile.exists()) {
                        Logger.error("Corrupted ! Can't find classes.dex or base.apk !");
                        return null;
                    }
                }
                if (optimizedDisabled.get()) {
                    optimizedDir = null;
                } else {
                    optimizedDir = new File(modulePath, "mopt");
                    ensureDir(optimizedDir, false);
                }
                // Builds the native library search path from abiDirs. For example, modulePath
                // ".../m/5" with [lib/armeabi-v7a, lib/armeabi] gives
                // ".../m/5/lib/armeabi-v7a:.../m/5/lib/armeabi". With no ABI entries the version
                // directory itself is searched.
                synchronized (this.modules) {
                    String libDir = null;
                    Iterator it = this.abiDirs.iterator();
                    while (it.hasNext()) {
                        String abiDir = (String) it.next();
                        if (!TextUtils.isEmpty(abiDir)) {
                            if (libDir == null) {
                                libDir = new StringBuilder(String.valueOf(modulePath)).append(File.separator).append(abiDir).toString();
                            } else {
                                libDir = new StringBuilder(String.valueOf(libDir)).append(File.pathSeparator).append(modulePath).append(File.separator).append(abiDir).toString();
                            }
                        }
                    }
                    libSearchPath = libDir == null ? modulePath : libDir;
                }
                long start = System.nanoTime();
                parent = new ModuleClassLoader(dexFile.getPath(), optimizedDir, libSearchPath, parent);
                long end = System.nanoTime();
                Logger.debug(new StringBuffer("Cost ").append((end - start) / 1000).append(" microseconds(us) to create module classloader").toString());
            } catch (Exception e) {
                Logger.error("Failed to create module loader ! " + e);
                parent = null;
            }
            return parent;
        }

        /**
         * Deletes depth-first so each directory is empty before its own delete. Failures are
         * ignored. A plain file is deleted directly because listFiles returns null for it.
         */
        private void deleteRecursive(File file) {
            if (file != null) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    for (File f : subFiles) {
                        if (f != null) {
                            if (f.isDirectory()) {
                                deleteRecursive(f);
                            }
                            f.delete();
                        }
                    }
                }
                file.delete();
            }
        }

        /**
         * Reads the host's ABI from the text after "/lib/" in its nativeLibraryDir. Longer names
         * are tested first because "arm" is contained in "arm64", "mips" in "mips64" and "x86" in
         * "x86_64". For example "arm64" adds lib/arm64-v8a, while "arm" adds lib/armeabi-v7a then
         * lib/armeabi, in that search order. An unrecognized ABI adds nothing.
         */
        private void collectAbiDirs(Context context) {
            if (context != null) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    String libDir = applicationInfo.nativeLibraryDir;
                    if (libDir != null) {
                        int pos = libDir.indexOf("/lib/");
                        if (pos >= 0) {
                            String abi = libDir.substring(pos + 5);
                            if (abi != null) {
                                if (abi.contains("arm64")) {
                                    this.abiDirs.add("lib/arm64-v8a");
                                } else if (abi.contains("arm")) {
                                    this.abiDirs.add("lib/armeabi-v7a");
                                    this.abiDirs.add("lib/armeabi");
                                } else if (abi.contains("mips64")) {
                                    this.abiDirs.add("lib/mips64");
                                } else if (abi.contains("mips")) {
                                    this.abiDirs.add("lib/mips");
                                } else if (abi.contains("x86_64") || abi.contains("x64")) {
                                    this.abiDirs.add("lib/x86_64");
                                } else if (abi.contains("x86")) {
                                    this.abiDirs.add("lib/x86");
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Registering makes this version current. Loaders for older versions stay in the record,
         * which is what lets installPackage reuse them.
         */
        private void registerLoader(String moduleName, String version, ClassLoader loader) {
            if (moduleName != null && version != null && loader != null) {
                synchronized (this.modules) {
                    ModuleRecord record = this.modules.get(moduleName);
                    if (record == null) {
                        record = new ModuleRecord();
                        this.modules.put(moduleName, record);
                    }
                    record.loaders.put(version, loader);
                    record.version = version;
                }
            }
        }

        /**
         * Looks only in memory. A version present on disk but not loaded in this process gives
         * null.
         */
        private ClassLoader findLoader(String moduleName, String version) {
            if (moduleName == null || version == null) {
                return null;
            }
            synchronized (this.modules) {
                ModuleRecord record = this.modules.get(moduleName);
                if (record != null) {
                    return record.loaders.get(version);
                }
                return null;
            }
        }

        /**
         * The module root is base/module. With no version, all of it is deleted. Otherwise only
         * subdirectories whose name differs from version are removed, so the index file, being a
         * plain file, survives.
         */
        private void deleteOutdated(final String moduleBaseDeleteDir, final String moduleName, final String version) {
            if (moduleName != null) {
                final File moduleRoot = new File(moduleDir(moduleBaseDeleteDir, moduleName, null));
                if (TextUtils.isEmpty(version)) {
                    Logger.printDebug("No valid version, delete outdated module " + moduleName);
                    final long start = System.nanoTime();
                    deleteRecursive(moduleRoot);
                    final long end = System.nanoTime();
                    Logger.printDebug(new StringBuffer("Cost ").append((end - start) / 1000).append(" microseconds(us) to delete directory ").append(moduleRoot.getPath()).toString());
                    return;
                }
                File[] children = moduleRoot.listFiles();
                if (children != null) {
                    int length = children.length;
                    for (int i = 0; i < length; i++) {
                        File file = children[i];
                        if (!(file == null || !file.isDirectory() || version.equals(file.getName()))) {
                            Logger.printDebug("Delete outdated module " + moduleName + " version/directory " + file.getName());
                            final long start = System.nanoTime();
                            deleteRecursive(file);
                            final long end = System.nanoTime();
                            Log.i("ModuleManager", new StringBuffer("Cost ").append((end - start) / 1000).append(" microseconds(us) to delete directory ").append(file.getPath()).toString());
                        }
                    }
                }
            }
        }

        /**
         * Listener entries are copied under the listeners lock and called after it is released.
         * Callbacks therefore never run while holding that lock, and a callback that changes the
         * registrations does not affect the loop.
         */
        private void notifyListeners(String moduleName, String newVersion, String oldVersion) {
            if (moduleName != null) {
                List<ListenerEntry> clones = new ArrayList();
                synchronized (this.listeners) {
                    List<ListenerEntry> entries = this.listeners.get(moduleName);
                    if (entries != null) {
                        for (ListenerEntry entry : entries) {
                            if (!(entry == null || entry.listener == null)) {
                                ListenerEntry clone = new ListenerEntry();
                                clone.listener = entry.listener;
                                clone.handler = entry.handler;
                                clones.add(clone);
                            }
                        }
                    }
                }
                for (ListenerEntry entry : clones) {
                    if (entry != null) {
                        dispatchListener(moduleName, newVersion, oldVersion, entry.listener, entry.handler);
                    }
                }
            }
        }

        /**
         * The init listener first gets one call per registered module with oldVersion null. Then
         * each module's registered listeners are notified. Finally the init listener gets a call
         * with all arguments null to mark the end. A limit of -1 means no cap on the list.
         */
        private void dispatchLoadedModules(ModuleListener listener, Handler handler) {
            List<ModuleInfo> infos = listModules(false, null, -1);
            if (infos != null) {
                for (ModuleInfo info : infos) {
                    if (info != null) {
                        dispatchListener(info.moduleName, info.version, null, listener, handler);
                    }
                }
                for (ModuleInfo info : infos) {
                    if (info != null) {
                        notifyListeners(info.moduleName, info.version, null);
                    }
                }
            }
            dispatchListener(null, null, null, listener, handler);
        }

        /**
         * With a handler the callback is posted to that handler's thread and this method returns
         * at once. Without one it runs inline. A null listener does nothing.
         */
        private void dispatchListener(final String moduleName, final String newVersion, final String oldVersion, final ModuleListener listener, Handler handler) {
            if (listener != null) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onModuleLoaded(moduleName, newVersion, oldVersion);
                        }
                    });
                } else {
                    listener.onModuleLoaded(moduleName, newVersion, oldVersion);
                }
            }
        }

        /**
         * Only the index is deleted and the current version cleared. The loaders and the extracted
         * files stay until the next loadModules, which finds no index and deletes the module
         * directory. It returns false when there is no current version or when the index was
         * missing or could not be deleted. Afterwards createModuleObject uses the ModuleFacade
         * loader for this module.
         */
        private boolean uninstallModule(String moduleName) {
            if (moduleName == null) {
                return false;
            }
            String oldVersion;
            boolean deleted = false;
            String basePath = null;
            synchronized (this.modules) {
                basePath = this.moduleBaseDir;
                ModuleRecord record = this.modules.get(moduleName);
                if (record != null) {
                    oldVersion = record.version;
                } else {
                    oldVersion = null;
                }
            }
            if (!TextUtils.isEmpty(oldVersion)) {
                synchronized (this.indexLock) {
                    File index = new File(indexPath(basePath, moduleName));
                    if (index.exists()) {
                        if (index.delete()) {
                            deleted = true;
                        } else {
                            Logger.error("Failed to delete index for module " + moduleName);
                        }
                    }
                }
                if (deleted) {
                    synchronized (this.modules) {
                        ModuleRecord record = this.modules.get(moduleName);
                        if (record != null) {
                            record.version = null;
                        }
                    }
                    notifyListeners(moduleName, null, oldVersion);
                }
            }
            return deleted;
        }

        /**
         * For example base/m/index, placed beside the version directories rather than inside any
         * of them.
         */
        private String indexPath(String base, String module) {
            return new StringBuilder(String.valueOf(moduleDir(base, module, null))).append(File.separator).append("index").toString();
        }

        /**
         * Never returns null. A missing or unreadable file gives both fields null, and empty lines
         * are also mapped to null, so an index written with no preload class reads back as null.
         */
        private IndexInfo readIndex(String base, String module) {
            IndexInfo info;
            info = new IndexInfo();
            if (module != null) {
                synchronized (this.indexLock) {
                    File file = new File(indexPath(base, module));
                    if (file.exists()) {
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new FileReader(file));
                            info.version = br.readLine();
                            info.preloadInterface = br.readLine();
                            if (TextUtils.isEmpty(info.version)) {
                                info.version = null;
                            }
                            if (TextUtils.isEmpty(info.preloadInterface)) {
                                info.preloadInterface = null;
                            }
                            closeQuietly(br);
                        } catch (Exception e) {
                            Logger.error("Failed to read index file " + e.getMessage());
                            closeQuietly(br);
                        } catch (Throwable th) {
                            closeQuietly(br);
                            throw th;
                        }
                    }
                }
            }
            return info;
        }

        /**
         * Nothing is written when version is empty. A null preload class is written as an empty
         * second line, which readIndex turns back into null. PrintWriter(File) truncates any
         * existing index.
         */
        private void writeIndex(String base, String module, IndexInfo info) {
            if (module != null && info != null && !TextUtils.isEmpty(info.version)) {
                synchronized (this.indexLock) {
                    File f = new File(indexPath(base, module));
                    ensureDir(f, true);
                    PrintWriter pw = null;
                    try {
                        pw = new PrintWriter(f);
                        pw.println(info.version);
                        pw.println(info.preloadInterface != null ? info.preloadInterface : "");
                        closeQuietly(pw);
                    } catch (Exception e) {
                        Logger.error("Failed to write to index file " + e.getMessage());
                        closeQuietly(pw);
                    } catch (Throwable th) {
                        closeQuietly(pw);
                        throw th;
                    }
                }
            }
        }

        /**
         * The manager counts as ready once init has replaced the "/tmp" marker with the real
         * modules directory.
         */
        private boolean isReady() {
            boolean ready;
            synchronized (this.modules) {
                ready = this.moduleBaseDir != "/tmp";
            }
            return ready;
        }

        /**
         * Copies the caller's array so later changes to it do not affect stored rules. An empty
         * array is stored as null, meaning no exclusions. The rules reach the current loader at
         * once through getModuleInfo.
         */
        private void storeExcludes(String moduleName, String[] excludes) {
            String[] copy = null;
            if (excludes != null && excludes.length > 0) {
                copy = new String[excludes.length];
                System.arraycopy(excludes, 0, copy, 0, excludes.length);
            }
            synchronized (this.modules) {
                this.dexExcludeRules.put(moduleName, copy);
            }
            ModuleInfo info = getModuleInfo(moduleName, true, false, null);
            if (info != null) {
                applyExcludes(info.classLoader, copy);
            }
        }

        /**
         * Only a ModuleClassLoader can hold exclusions, so the ModuleFacade loader used as a
         * fallback is left unchanged.
         */
        private void applyExcludes(ClassLoader loader, String[] excludes) {
            if (loader instanceof ModuleClassLoader) {
                ((ModuleClassLoader) loader).setExcludedClasses(excludes);
            }
        }

        /**
         * Returns null only for a null or unknown name. An uninstalled module still gives an info,
         * with a null version.
         */
        private ModuleInfo getModuleInfo(String moduleName, boolean includeLoader, boolean includeContext, Context hostCtx) {
            ModuleInfo info = null;
            if (moduleName != null) {
                synchronized (this.modules) {
                    ModuleRecord record = this.modules.get(moduleName);
                    if (record != null) {
                        info = new ModuleInfo();
                        fillModuleInfo(moduleName, record, info, includeLoader, includeContext, hostCtx, this.moduleBaseDir);
                    }
                }
            }
            return info;
        }

        /**
         * The loader is the one registered for the current version. A new ModuleContext, which
         * re-reads the archive and resources, is built on every call that passes a host context
         * and has a base path, version and loader.
         */
        private void fillModuleInfo(String moduleName, ModuleRecord record, ModuleInfo info, boolean includeLoader, boolean includeContext, Context hostCtx, String base) {
            if (moduleName != null && record != null && info != null) {
                info.moduleName = moduleName;
                info.version = record.version;
                ClassLoader loader = record.loaders.get(record.version);
                if (!(hostCtx == null || base == null || record.version == null || loader == null)) {
                    info.context = new ModuleContext(moduleName, hostCtx, loader, baseApkPath(base, moduleName, record.version));
                }
                if (includeLoader) {
                    info.classLoader = loader;
                }
            }
        }

        /**
         * Examples with base "/d": module null gives "/d", no version gives "/d/m", version "5"
         * gives "/d/m/5". An empty base becomes "/tmp".
         */
        private String moduleDir(String base, String module, String version) {
            if (TextUtils.isEmpty(base)) {
                base = "/tmp";
            }
            if (module == null) {
                return base;
            }
            if (TextUtils.isEmpty(version)) {
                return new StringBuilder(String.valueOf(base)).append(File.separator).append(module).toString();
            }
            return new StringBuilder(String.valueOf(base)).append(File.separator).append(module).append(File.separator).append(version).toString();
        }

        /**
         * For example "/d/m/5/base.apk", the file copied there by installPackage.
         */
        private String baseApkPath(String base, String module, String version) {
            return new StringBuilder(String.valueOf(moduleDir(base, module, version))).append(baseApkSuffix()).toString();
        }

        private String baseApkSuffix() {
            return new StringBuilder(String.valueOf(File.separator)).append("base.apk").toString();
        }

        /**
         * With isFilePath the parent directory is created instead, so a file can then be opened
         * for writing. A failed mkdirs is only logged.
         */
        private void ensureDir(File file, boolean isFilePath) {
            if (isFilePath && file != null) {
                file = file.getParentFile();
            }
            if (file != null && !file.exists()) {
                if (!file.mkdirs()) {
                    Logger.error("Failed to create directory");
                }
            }
        }

        /**
         * Every non-null signature in actual must appear in expected, and at least one must be
         * present. Example: expected [A, B] accepts [A] and [B, A], but rejects [A, C] and an
         * empty array.
         */
        private boolean signaturesMatch(Signature[] actual, Signature[] expected) {
            if (actual == null || expected == null) {
                return false;
            }
            int matched = 0;
            for (Signature sig : actual) {
                if (sig != null) {
                    boolean found = false;
                    for (Signature s : expected) {
                        if (sig.equals(s)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        matched++;
                    } else {
                        Logger.error("Module signature is not in expected !");
                        return false;
                    }
                }
            }
            if (actual.length <= 0 || matched != actual.length) {
                return false;
            }
            return true;
        }

        /**
         * A non-empty methodName calls a public static method found by getMethod, which includes
         * inherited ones. An instance method gives null. Otherwise the public constructor matching
         * paramTypes is tried; getConstructor treats null paramTypes as an empty list. If that
         * fails, the no-argument constructor is used. Any failure is logged and gives null.
         */
        private static <T> T instantiateEntry(ClassLoader loader, String clsName, String methodName, Class<?>[] paramTypes, Object[] params) {
            T result = null;
            if (loader != null && clsName != null) {
                try {
                    Class<?> entry = loader.loadClass(clsName);
                    if (entry == null) {
                        return result;
                    }
                    if (!TextUtils.isEmpty(methodName)) {
                        try {
                            Method method = entry.getMethod(methodName, paramTypes);
                            if (method != null && Modifier.isStatic(method.getModifiers())) {
                                result = (T) method.invoke(entry, params);
                            }
                        } catch (Exception e) {
                            Logger.error("Failed to invoke static method " + e.getMessage());
                        }
                    } else {
                        T instance = null;
                        try {
                            Constructor<?> constructor = entry.getConstructor(paramTypes);
                            if (constructor != null) {
                                instance = (T) constructor.newInstance(params);
                            }
                        } catch (Exception e2) {
                            Logger.printDebug("Failed to create instance, try default " + e2.getMessage());
                        }
                        if (instance == null) {
                            instance = (T) entry.newInstance();
                        }
                        result = instance;
                    }
                } catch (Exception e3) {
                    Logger.error("Failed to get interface instance " + e3.getMessage());
                }
            }
            return result;
        }

        /**
         * A maxCount of zero or less means no limit. Once the list is full the visitor returns
         * true to stop. The infos carry no class loader, and a context only when hostCtx is given.
         */
        private List<ModuleInfo> listModules(final boolean includeContext, final Context hostCtx, final int maxCount) {
            final List<ModuleInfo> modules = new ArrayList();
            forEachModule(new ModuleVisitor() {
                public boolean visit(String moduleName, ModuleRecord record) {
                    if (moduleName == null || record == null) {
                        return false;
                    }
                    if (maxCount > 0 && modules.size() >= maxCount) {
                        return true;
                    }
                    ModuleInfo info = new ModuleInfo();
                    fillModuleInfo(moduleName, record, info, false, includeContext, hostCtx, moduleBaseDir);
                    modules.add(info);
                    return false;
                }
            });
            return modules;
        }

        /**
         * Holds the modules lock for the whole traversal, so visitors run under it and must not
         * call code that waits on another thread needing that lock.
         */
        private void forEachModule(ModuleVisitor visitor) {
            if (visitor != null) {
                synchronized (this.modules) {
                    for (Map.Entry<String, ModuleRecord> entry : this.modules.entrySet()) {
                        if (entry != null) {
                            if (visitor.visit(entry.getKey(), entry.getValue())) {
                                return;
                            }
                        }
                    }
                }
            }
        }

        /**
         * "12" gives 12, while "1.2", "" and null give 0 because parseInt throws
         * NumberFormatException for each. A 0 keeps such a version from loading in loadModules.
         */
        private static int parseVersion(String version) {
            try {
                return Integer.parseInt(version);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * String.matches needs the whole name to match the pattern. For example
         * "lib/x86/libfoo.so" matches "lib/.*" but "assets/lib/a" does not. A null pattern array
         * matches nothing.
         */
        private boolean matchesAny(String name, String[] patterns) {
            if (patterns == null || name == null) {
                return false;
            }
            for (String p : patterns) {
                if (p != null) {
                    if (name.matches(p)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
