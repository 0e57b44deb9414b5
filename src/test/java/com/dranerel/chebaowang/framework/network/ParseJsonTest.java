/*
 * Checks how ParseJson unpacks the server's code/desc/data envelope. Success needs code 1. The
 * list, data and keyed getters give null when the code is anything else, while desc and totalNums
 * are read whatever the code is. Input that is not JSON, or is null, gives false or 0 rather than
 * an exception.
 */
package com.dranerel.chebaowang.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server envelope {"code":"1","desc":..,"data":{..}} that every server job reads through ParseJson. */
@RunWith(RobolectricTestRunner.class)
public class ParseJsonTest {

	/**
	 * OK carries code as a number and FAIL as a string, so both forms are tested. FAIL still holds
	 * a list, to show that the code alone decides.
	 */
	private static final String OK = "{\"code\":1,\"desc\":\"成功\",\"data\":{\"list\":[{\"id\":\"7\"}],\"typeList\":[],\"name\":\"x\"}}";
	private static final String FAIL = "{\"code\":\"0\",\"desc\":\"请先登录\",\"data\":{\"list\":[{\"id\":\"7\"}],\"totalNums\":\"25\"}}";

	/** Only code 1 (string or number) is success; desc is read either way. */
	@Test
	public void codeOneIsSuccess() {
		assertTrue(ParseJson.isRightData(OK));
		assertFalse(ParseJson.isRightData(FAIL));
		assertFalse(ParseJson.isRightData("<html>"));
		assertFalse(ParseJson.isRightData(null));
		// Both are null even though FAIL's data holds a list.
		assertNull(ParseJson.getListJsonString(FAIL));
		assertNull(ParseJson.getDataJsonString(FAIL));
		assertEquals("请先登录", ParseJson.getDescJsonString(FAIL));
	}

	/** The list is the data.list array as JSON, and null when it, or data, is missing or empty. */
	@Test
	public void listMissingOrEmptyIsNull() {
		assertEquals("[{\"id\":\"7\"}]", ParseJson.getListJsonString(OK));
		assertNull(ParseJson.getListJsonString("{\"code\":\"1\"}"));
		assertNull(ParseJson.getListJsonString("{\"code\":\"1\",\"data\":{\"list\":[]}}"));
		assertNull(ParseJson.getListJsonString("{\"code\":\"1\",\"data\":{}}"));
	}

	/** totalNums is read without looking at code; a body that is not JSON, or without data or totalNums, gives 0. */
	@Test
	public void totalNums() {
		// The string "25" is read as the number 25.
		assertEquals(25, ParseJson.getTotalNums(FAIL));
		assertEquals(0, ParseJson.getTotalNums("not json"));
		assertEquals(0, ParseJson.getTotalNums("{\"code\":\"1\"}"));
		// OK has data but no totalNums, so it counts 0.
		assertEquals(0, ParseJson.getTotalNums(OK));
	}

	/** A key under data: an array stays even when empty, a missing string is "", and code and data must be there. */
	@Test
	public void keyUnderData() {
		assertEquals("[]", ParseJson.getArrayValueUnderDataByKey(OK, "typeList"));
		assertNull(ParseJson.getArrayValueUnderDataByKey(OK, "subtypeList"));
		assertEquals("x", ParseJson.getValueUnderDataByKey(OK, "name"));
		assertEquals("", ParseJson.getValueUnderDataByKey(OK, "none"));
		// The code is 0 here, so the result is null even though the key exists.
		assertNull(ParseJson.getValueUnderDataByKey(FAIL, "totalNums"));
		assertNull(ParseJson.getArrayValueUnderDataByKey("{\"code\":\"1\"}", "typeList"));
		assertNull(ParseJson.getValueUnderDataByKey("{\"code\":\"1\"}", "name"));
	}
}
