/*
 * Ready-made ResolveJson instances that parse a whole response into a Wrapper whose data slot has
 * a fixed type, all through the shared mapper from JacksonJsonUtil. Scalar data types are
 * described with a JavaType built on each call, map types with an anonymous TypeReference, and
 * Wrapper subclasses by their class alone. Parse failures reach the caller as IOException.
 */
package cn.gartelix.volley.models.response.listener;

import cn.gartelix.volley.commons.JacksonJsonUtil;
import cn.gartelix.volley.models.pojo.Wrapper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.HashMap;

public class ResolveJsonHelper {
	public static ResolveJson<String> resolveJson2String = new ResolveJson<String>() {
		@Override
		public Wrapper<String> resolve(String resp) throws IOException {
			JavaType javaType = TypeFactory.defaultInstance().constructParametricType(Wrapper.class, String.class);
			return JacksonJsonUtil.getObjectMapper().readValue(resp, javaType);
		}
	};
	
	public static ResolveJson<Integer> resolveJson2Integer = new ResolveJson<Integer>() {
		@Override
		public Wrapper<Integer> resolve(String resp) throws IOException {
			JavaType javaType = TypeFactory.defaultInstance().constructParametricType(Wrapper.class, Integer.class);
			return JacksonJsonUtil.getObjectMapper().readValue(resp, javaType);
		}
	};
	
	/**
	 * Data is bound as Object, so Jackson leaves a JSON object as a Map, an array as a List and a
	 * scalar as its plain Java value; no shape is demanded of it.
	 */
	public static ResolveJson<Object> resolveAndIgnoreData = new ResolveJson<Object>() {
		@Override
		public Wrapper<Object> resolve(String resp) throws IOException {
			JavaType javaType = TypeFactory.defaultInstance().constructParametricType(Wrapper.class, Object.class);
			return JacksonJsonUtil.getObjectMapper().readValue(resp, javaType);
		}
	};
	
	public static ResolveJson<HashMap<String,Integer>> resolve2HashMapInteger = new ResolveJson<HashMap<String,Integer>>(){
		@Override
		public Wrapper<HashMap<String,Integer>> resolve(String resp)	throws IOException {
			// The empty braces make an anonymous subclass, which keeps the nested generic
			// arguments available to Jackson at runtime.
			TypeReference<Wrapper<HashMap<String,Integer>>> type = new TypeReference<Wrapper<HashMap<String,Integer>>>() {};
			return JacksonJsonUtil.getObjectMapper().readValue(resp, type);
		}
	};
	
	public static ResolveJson<HashMap<String,String>> resolve2HashMapString = new ResolveJson<HashMap<String,String>>(){
		@Override
		public Wrapper<HashMap<String,String>> resolve(String resp)	throws IOException {
			TypeReference<Wrapper<HashMap<String,String>>> type = new TypeReference<Wrapper<HashMap<String,String>>>() {};
			return JacksonJsonUtil.getObjectMapper().readValue(resp, type);
		}
	};

	/**
	 * clazz must be a concrete Wrapper subclass whose declared field types, not T, decide how the
	 * data is bound; T is only inferred from the caller's context.
	 */
	public static <E extends Wrapper<T>,T> ResolveJson<T> resolveJson2POJO(final Class<E> clazz) {
		return new ResolveJson<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public E resolve(String resp)	throws IOException {
				return JacksonJsonUtil.getObjectMapper().readValue(resp, clazz);
			}
		};
	}
}
