/*
 * Builds objects on request from class-to-implementation mappings that an AbstractMapper subclass
 * registers in performMappings. One process-wide injector is created on the first getInjector
 * call. Its constructor takes the override mapper if one was set, or otherwise loads a fixed
 * mapper class by name, then runs the mappings. getInstance follows mappings, builds constructor
 * arguments recursively, caches singletons by requested type, and detects cycles with a set of
 * types still under construction. overrideMapper works only before the first getInjector call, and
 * reset clears both the injector and the override.
 */
package com.dalrodex.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A dependency injection class
 * Inherit from AbstractMapper to configure a dependency mapping
 * use getInjector(Context) to use the default mapping
 * use overrideMapper(AbstractMapper) before any call to getInjector() to use custom mapping
 *
 */
public class MoDi {

    /**
     * Volatile so the unlocked null check in getInjector sees a fully built injector.
     */
    private static volatile MoDi sInstance;
    /**
     * Injected into every constructor parameter declared exactly as Context or Application.
     */
    private Context mContext;
    private AbstractMapper mMapper;
    /**
     * Guards creation of the injector, setting the override mapper, and the first creation of
     * every singleton.
     */
    private static final Object sLock = new Object();
    /**
     * Read only by initMapper, so it affects only an injector created after it is set.
     */
    private static AbstractMapper sOverrideMapper = null;

    /**
     * performMappings runs here, so all mappings exist before any caller can reach getInstance.
     */
    protected MoDi(Context context) {
        mContext = context.getApplicationContext();
        if (mContext == null) {
            if (L.isEnabled()) {
                L.w("MoDi context.getApplication() returned null! using context instead");
            }
            mContext = context;
        }
        mMapper = initMapper();
        mMapper.performMappings();
    }
    
    /**
     * Double-checked locking; the context is used only by the call that creates the injector, and
     * later calls ignore their argument.
     */
    public static MoDi getInjector(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new MoDi(context);
                }
            }
        }

        return sInstance;
    }
    
    /**
     * Without an override, the mapper class needs an accessible no-argument constructor for
     * Class.newInstance; load and instantiation failures surface as IllegalArgumentException.
     */
    protected AbstractMapper initMapper() {
        if (sOverrideMapper == null) {
            String mapperClassName = "mominis.common.MoDiMapper";
            Class<?> mapperClass = null;
            try {
                mapperClass = Class.forName(mapperClassName);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(mapperClassName + " was not found, make sure you specify the fully qualified name of the class.");
            }

            try {
                return (AbstractMapper) mapperClass.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalArgumentException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }

        return sOverrideMapper;
    }

    /**
     * Registrations use put, so a later mapping for the same key replaces an earlier one.
     */
    public abstract static class AbstractMapper {
        
        
        private static class Implementation{
            public final Class<?> implementationType;
            public final boolean isSingleton;
            
            public Implementation(Class<?> implementationType, boolean isSingleton) {
                this.isSingleton = isSingleton;
                this.implementationType = implementationType;
            }
        }
        
        /**
         * Always singleton; implementationType is the runtime class of the wrapped object.
         */
        private static class InstanceImplementation extends Implementation{

            public final Object instance;

            public InstanceImplementation(Object inst) {
                super(inst.getClass(),true);
                this.instance = inst;
            }
            
        }
        
        /**
         * contains pairs of <interface,implementation> that were defined using the map methods
         */
        private Map<Class<?> ,Implementation>  mMappings = new ConcurrentHashMap<Class<?>, MoDi.AbstractMapper.Implementation>();
        /**
         * Keyed by requested type: with mapSingleton(A, Impl) and mapSingleton(B, Impl), A and B
         * get separate Impl objects unless Impl itself is registered, in which case both delegate
         * to Impl's key and share one.
         */
        private  Map<Class<?>, Object> mInstansiatedSingletons = new ConcurrentHashMap<Class<?>, Object>();

        protected abstract void performMappings();

        /**
         * The same object is returned for every request of parentClass; a null instance throws at
         * getClass.
         */
        protected <T,TT extends T> void mapToInstance(Class<T> parentClass, TT instance) {
            mMappings.put(parentClass, new InstanceImplementation(instance));
        }

        /**
         * Keys by the class itself, so other mappings that point to it delegate to this single
         * cached object.
         */
        protected void mapSingleton(Class<?> concreteClass) {
            if (Modifier.isAbstract(concreteClass.getModifiers())) {
                throw new IllegalArgumentException("Unable to mapSingleton of an abstract class: "+concreteClass.getName());
            }
            mMappings.put(concreteClass, new Implementation(concreteClass, true));
        }
        
        protected <T,TT extends T> void mapSingleton(Class<T> parentClass, Class<TT> concreteClass) {
            if (Modifier.isAbstract(concreteClass.getModifiers())) {
                throw new IllegalArgumentException("Unable to mapSingleton from "+parentClass.getName()+" to "+concreteClass.getName()+ 
                        " because "+concreteClass.getName()+" is abstract");
            }
            mMappings.put(parentClass, new Implementation(concreteClass, true));
        }
        /**
         * Not a singleton: each request builds a new object.
         */
        protected <T,TT extends T> void map(Class<T> parentClass, Class<TT> concreteClass) {
            if (Modifier.isAbstract(concreteClass.getModifiers())) {
                throw new IllegalArgumentException("Unable to map from "+parentClass.getName()+" to "+concreteClass.getName()+ 
                        " because "+concreteClass.getName()+" is abstract");
            }
            mMappings.put(parentClass, new Implementation(concreteClass, false));
        }
        
        protected <T,TT extends T> void map(Class<TT> concreteClass) {
            if (Modifier.isAbstract(concreteClass.getModifiers())) {
                throw new IllegalArgumentException("Unable to map from "+concreteClass.getName()+" because it is abstract");
            }
            mMappings.put(concreteClass, new Implementation(concreteClass, false));
        }
    }

    
    
    /**
     * Each top-level call starts with an empty pending set; unmapped types are built directly from
     * their constructors.
     */
    public <T> T getInstance(Class<T> type) {
        return internalGetInstance(type, type, new HashSet<Class<?>>());
    }
    
    @SuppressWarnings("unchecked")
    private <T> T internalGetInstance(Class<T> type,Class<?> rootType, Set<Class<?>> pendingTypes) {
    	Object inst = null;
        AbstractMapper.Implementation impl = mMapper.mMappings.get(type);
        if (impl == null) {
            inst = instansiate(type, rootType,pendingTypes);
        } else {            
            // Delegates when the target is itself registered: map(A, Impl) plus mapSingleton(Impl)
            // makes getInstance(A) return the shared Impl, ignoring A's own singleton flag.
            if (!(impl instanceof AbstractMapper.InstanceImplementation) && 
            	!impl.implementationType.equals(type)  &&
            	mMapper.mMappings.containsKey(impl. implementationType)) {
            	inst = internalGetInstance(impl.implementationType, rootType, pendingTypes);
            } else if (impl.isSingleton ) {
            	// The lock is held while dependencies are built; re-entry from the same thread
            	// works because synchronized is reentrant.
            	if(!mMapper.mInstansiatedSingletons.containsKey(type) ){
            		synchronized (sLock) {
	            		if(!mMapper.mInstansiatedSingletons.containsKey(type)){
	            			
	            			if (impl instanceof AbstractMapper.InstanceImplementation) {
	            				inst = ((AbstractMapper.InstanceImplementation)impl).instance;
	            			} else {
	            				inst = instansiate(impl.implementationType,rootType,pendingTypes);
	            			}
	            			mMapper.mInstansiatedSingletons.put(type, inst);
	            		} else {
	            			inst = mMapper.mInstansiatedSingletons.get(type);
	            		}
            		}
            	} else {
            		inst = mMapper.mInstansiatedSingletons.get(type);
            	}
            } else {
            	// No mapping for the implementation and not a singleton, so a fresh object is
            	// built each time.
            	inst = instansiate(impl.implementationType,rootType,pendingTypes);
            }
        }

        return (T)inst;
    }
    
    /**
     * Chooses a constructor annotated with Inject, or else a single no-argument constructor, then
     * resolves each parameter and invokes the constructor reflectively.
     */
    private Object instansiate(Class<?> type,Class<?> rootType,Set<Class<?>> pendingTypes) {
        Object ret = null;
        Constructor<?> [] ctors = type.getDeclaredConstructors();
        Constructor<?> targetCtor = null;
       
        // Example: A(B) and B(A). getInstance(A) adds A, resolving B adds B, resolving A then
        // finds A pending and throws.
        if (pendingTypes.contains(type)) {
        	// we detected a cycle!
        	throw new CycleDetectedException(rootType,type);
        }
        pendingTypes.add(type);
        
        // getDeclaredConstructors includes non-public constructors; setAccessible below lets them
        // run.
        for (Constructor<?> ctor:ctors) {
            if (ctor.getAnnotation(Inject.class) != null) {
            	targetCtor = ctor;
            	break;
            }
        }
        
        // no inject. try to use the single ctor as a parameterless ctor
        if (targetCtor == null && 
        	ctors.length == 1 && 
        	ctors[0].getParameterTypes().length == 0) {
        	targetCtor = ctors[0];
        }
        
        Object[] instansiatedParams = null;
        // Types with no declared constructors, such as interfaces, skip argument resolution and go
        // to Class.newInstance below.
        if (ctors.length != 0) {
	        if (targetCtor != null) {
	            Class<?> [] paramTypes = targetCtor.getParameterTypes();
	            instansiatedParams = new Object[paramTypes.length];
	            for (int i = 0; i < paramTypes.length; i++) {
	                Class<?> currentType = paramTypes[i];
	                // Exact match only; a parameter of a Context subclass is resolved through the
	                // mappings instead.
	                if (currentType.equals(Context.class) || currentType.equals(Application.class) ) {
	                    instansiatedParams[i] = mContext;
	                } else {
	                    instansiatedParams[i] = internalGetInstance(currentType,rootType,pendingTypes);
	                }
	            }
	        } else {
	        	// Reached when a class has, for example, two constructors and neither carries
	        	// Inject.
	        	throw new IllegalArgumentException("unable to instantiate root class" + rootType.getName() + 
	        			" since the class "+type.getName()+" doesn't contain an @Inject annoted ctor nor a parameterless ctor.");
	        }
        }
        
        // Removed once arguments are resolved, so A(B, C) where C also needs B builds B twice
        // without a false cycle.
        pendingTypes.remove(type);
        
        try {
        	if (ctors.length != 0) {
	            targetCtor.setAccessible(true);
	            ret = targetCtor.newInstance(instansiatedParams);
        	}  else {
        		ret = type.newInstance();
        	}
        } catch (IllegalArgumentException e) {
            L.e(e, "Cannot instansiate mapped class "+type.getName());
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            L.e(e, "Cannot instansiate mapped class "+type.getName());
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            L.e(e, "Cannot instansiate mapped class "+type.getName());
            e.printStackTrace();
            throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			L.e(e, "Cannot instansiate mapped class "+type.getName());
			e.printStackTrace();
            throw new RuntimeException(e);
		}

        return ret;        
    }
    
    /**
     * The next getInjector builds a new mapper and reruns performMappings, so earlier singletons
     * are no longer returned.
     */
    public static void reset() {
    	synchronized (sLock) {
    		sInstance = null;
    		sOverrideMapper = null;
    	}
    }
    
    /**
     * Check and assignment happen under the lock, so a concurrent first getInjector cannot slip
     * between them.
     */
    public static void overrideMapper(AbstractMapper mapper) {
    	boolean isInstanceNotNull = false;
    	if (sInstance == null) {
    		synchronized (sLock) {
    			if (sInstance == null) {
    				sOverrideMapper = mapper;
    			} else {
    				isInstanceNotNull = true;
    			}
    		}
    	} else {
    		isInstanceNotNull = true;
    	}
    	if (isInstanceNotNull) {
    		throw new IllegalStateException("You can only override a mapper BEFORE invoking getInjector()");
    	}
    }
    
    /**
     * Non-static inner class, so it is created through the injector instance, as instansiate does.
     */
    public class CycleDetectedException extends IllegalStateException {

		private static final long serialVersionUID = -7288376012510377726L;

		public CycleDetectedException(Class<?> rootType,Class<?> cycledType) {
			super("Detected circular dependency! type: "+cycledType+" was first requested instansiation in type " + rootType );
		}
    }
}
