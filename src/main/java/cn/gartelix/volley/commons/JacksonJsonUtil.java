/*
 * Keeps one configured Jackson ObjectMapper for the whole process. Callers fetch it for reading
 * and use toJson for writing.
 */
package cn.gartelix.volley.commons;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Jackson 工具类，全局共用一个 ObjectMapper
 */
public class JacksonJsonUtil {
	// Fields the beans do not declare are skipped instead of failing the whole reply.
	private static final ObjectMapper mObjectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static ObjectMapper getObjectMapper() {
		return mObjectMapper;
	}

	/**
	 * Failures come out as IOException, since Jackson's processing exceptions extend it.
	 */
	public static String toJson(Object object) throws IOException {
		return mObjectMapper.writeValueAsString(object);
	}
}
