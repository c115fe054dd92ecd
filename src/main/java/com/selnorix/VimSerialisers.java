package com.selnorix;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * VIM Serialisers
 */
public class VimSerialisers {
	
  // Primitive number types that are treated as numbers
  private static final Set<Class<?>> NUMBER_REFLECTED_PRIMITIVES;
  static {
      Set<Class<?>> primitives = new HashSet<>();
      primitives.add(byte.class);
      primitives.add(short.class);
      primitives.add(int.class);
      primitives.add(long.class);
      primitives.add(float.class);
      primitives.add(double.class);
      NUMBER_REFLECTED_PRIMITIVES = primitives;
  }
	
	/**
	 * Get VIM object as a Json String
	 * @param obj		The object to be serialised
	 */
	public static String toJsonString(Object obj) {
		return toJson( obj).toString();
	}


	/**
	 * Get VIM object as a Json Object
	 * @param obj		The object to be serialised
	 */
	public static JSONObject toJson( Object obj) {
		
		// Depth starts at 1 and stops at 10, so nine levels are serialised. Anything deeper
		// appears as "Excluded".
		return toJson( obj, 1, 10);
	}
	
	/**
	 * Serialise the public getters of an object, recursing into nested objects
	 * until maxDepth is reached.
	 */
	public static JSONObject toJson( Object obj, int depth, int maxDepth) {
		
		if( depth >= maxDepth)
		{
			return null;
		}
		
		JSONObject json = new JSONObject();
		
		// Only methods declared by the object's own class are read, so inherited getters are left
		// out.
		for( Method method : obj.getClass().getDeclaredMethods())
		{
			if( method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers()))
			{
				try
				{
					// getAmount becomes the key amount. replaceFirst removes the first "get",
					// which is the prefix checked above.
					String key = method.getName().replaceFirst("get", "");
					
					if( key.length() <= 1)
					{
						key = key.toLowerCase();
					}
					else
					{
						key = key.substring(0, 1).toLowerCase() + key.substring( 1);
					}
					

					if( method.getParameterCount() <= 0)
					{
						method.setAccessible(true);
						Object result = method.invoke( obj);
						if( result == null) {
							json.put(key, JSONObject.NULL);
						}
						else {
							if( result.getClass().isPrimitive() || isReflectedAsNumber(result.getClass()) || result.getClass().equals(String.class)
									|| result instanceof Boolean) {
								json.put(key, result);
							}
							else if( result.getClass().isArray() || List.class.isAssignableFrom( result.getClass()))
							{
								json.put(key, result);
							}
							else if( Enum.class.isAssignableFrom(result.getClass()))
							{
								json.put(key, result);
							}
							else {
								// Other objects recurse one level deeper. The depth bound also
								// stops reference cycles from recursing forever.
								JSONObject sublevel = toJson( result, 1 + depth, maxDepth);
								json.put(key, (sublevel == null) ? "Excluded" : sublevel);
							}
						}
					}
				}
				catch( Exception e)
				{
					// A failing getter is logged and skipped, so the remaining keys are still
					// written.
					VimLogger.log("Error serialising object: " + e.getMessage());
					VimLogger.log (Util.getStackTraceString(e));
					System.err.println(e.getMessage());
				}
			}
		} // for
		
		return json;
	}

  /**
   * Whether the class is a number class or a primitive number type.
   */
  public static boolean isReflectedAsNumber(Class<?> c) {
      return Number.class.isAssignableFrom(c) 
          || NUMBER_REFLECTED_PRIMITIVES.contains(c);
  }
	
}
