package com.galrelor.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilTest {

    @Test
    public void smartUnicodeToStringDecodesEscapesAndKeepsBrokenOnes() {
        assertEquals("A中b", StringUtil.smartUnicodeToString("\\u0041\\u4e2db"));
        assertEquals("A\\u4e", StringUtil.smartUnicodeToString("\\u0041\\u4e"));
        assertEquals("path\\users", StringUtil.smartUnicodeToString("path\\users"));
    }
}
