package androidx.lifecycle;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lifecycling {

  /**
   * Result per observer class, so each class is inspected once.
   */
  public static Map<Class<?>, Integer> sCallbackCache = new HashMap<>();
  private static final int REFLECTIVE_CALLBACK = 1;
  private static final int GENERATED_CALLBACK = 2;
  /**
   * Filled for GENERATED_CALLBACK classes; one class may hold several constructors combined from
   * its supertypes.
   */
  public static Map<Class<?>, List<Constructor<? extends GeneratedAdapter>>> sClassToAdapters =
          new HashMap<>();

  /**
   * All reflective failures become unchecked RuntimeExceptions.
   */
  public static GeneratedAdapter createGeneratedAdapter(
          Constructor<? extends GeneratedAdapter> constructor, Object object) {
    try {
      return constructor.newInstance(object);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  public static String getAdapterName(String className) {
    // For example "Outer.Inner" becomes "Outer_Inner_LifecycleAdapter".
    return className.replace(".", "_") + "_LifecycleAdapter";
  }

  @SuppressWarnings("unchecked")
  public static int getObserverConstructorType(Class<?> klass) {
    Integer callbackCache = sCallbackCache.get(klass);
    if (callbackCache != null) {
      return callbackCache;
    }

    int type = REFLECTIVE_CALLBACK;
    // Anonymous and local classes have no canonical name and always take the reflective path.
    if (klass.getCanonicalName() != null) {
      // Look for an adapter class generated next to the observer class
      Constructor<? extends GeneratedAdapter> constructor;
      try {
        Package aPackage = klass.getPackage();
        String name = klass.getCanonicalName();
        final String fullPackage = aPackage != null ? aPackage.getName() : "";
        // Drops the package so nesting flattens: com.x.A.B looks for com.x.A_B_LifecycleAdapter.
        final String adapterName = getAdapterName(
                fullPackage.isEmpty() ? name : name.substring(fullPackage.length() + 1));

        final Class<? extends GeneratedAdapter> aClass =
                (Class<? extends GeneratedAdapter>) Class.forName(
                        fullPackage.isEmpty() ? adapterName : fullPackage + "." + adapterName);
        // An adapter class without a constructor taking the observer type is an error, not a
        // fallback.
        constructor = aClass.getDeclaredConstructor(klass);
        if (!constructor.isAccessible()) {
          constructor.setAccessible(true);
        }
      } catch (ClassNotFoundException e) {
        // No generated adapter; fall through to the annotation scan.
        constructor = null;
      } catch (NoSuchMethodException e) {
        throw new RuntimeException(e);
      }

      if (constructor != null) {
        sClassToAdapters.put(klass, Collections.<Constructor<? extends GeneratedAdapter>>singletonList(
                constructor));
        type = GENERATED_CALLBACK;
      } else {
        ClassesInfoCache infoCache = ClassesInfoCache.c;
        Boolean cachedHasLifecycleMethods = infoCache.b.get(klass);
        boolean hasLifecycleMethods;
        if (cachedHasLifecycleMethods == null) {
          Method[] methods;
          try {
            methods = klass.getDeclaredMethods();
          } catch (NoClassDefFoundError e) {
            throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                    e);
          }
          hasLifecycleMethods = false;
          // One annotated method is enough; classes with none are cached as FALSE so they are not
          // scanned again.
          for (Method method : methods) {
            if (method.getAnnotation(OnLifecycleEvent.class) != null) {
              infoCache.a(klass, methods);
              hasLifecycleMethods = true;
              break;
            }
          }
          if (!hasLifecycleMethods) {
            infoCache.b.put(klass, Boolean.FALSE);
          }
        } else {
          hasLifecycleMethods = cachedHasLifecycleMethods;
        }

        if (!hasLifecycleMethods) {
          // Combine the generated adapters of all lifecycle-aware supertypes
          Class<?> superclass = klass.getSuperclass();
          List<Constructor<? extends GeneratedAdapter>> adapterConstructors = null;
          if (superclass != null && LifecycleObserver.class.isAssignableFrom(superclass)) {
            // A single reflective supertype makes this class reflective too.
            if (getObserverConstructorType(superclass) == REFLECTIVE_CALLBACK) {
              sCallbackCache.put(klass, REFLECTIVE_CALLBACK);
              return REFLECTIVE_CALLBACK;
            }
            // Copied so appending interface adapters leaves the superclass's cached list
            // unchanged; never null, since GENERATED_CALLBACK always stores a list.
            adapterConstructors = new ArrayList<>(sClassToAdapters.get(superclass));
          }

          for (Class<?> intrface : klass.getInterfaces()) {
            if (!(intrface != null && LifecycleObserver.class.isAssignableFrom(intrface))) {
              continue;
            }
            if (getObserverConstructorType(intrface) == REFLECTIVE_CALLBACK) {
              sCallbackCache.put(klass, REFLECTIVE_CALLBACK);
              return REFLECTIVE_CALLBACK;
            }
            if (adapterConstructors == null) {
              adapterConstructors = new ArrayList<>();
            }
            adapterConstructors.addAll(sClassToAdapters.get(intrface));
          }
          // Stays null when no supertype is a LifecycleObserver, leaving the type
          // REFLECTIVE_CALLBACK.
          if (adapterConstructors != null) {
            sClassToAdapters.put(klass, adapterConstructors);
            type = GENERATED_CALLBACK;
          }
        }
      }
    }

    sCallbackCache.put(klass, type);
    return type;
  }
}
