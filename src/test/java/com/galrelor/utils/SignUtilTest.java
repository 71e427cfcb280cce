package com.galrelor.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignUtilTest {

    @Test
    public void signIsTheMd5OfTheValuesInKeyOrderThenTheKey() {
        Map<String, String> map = new HashMap<>();
        map.put("b", "1");
        map.put("B", "9"); // upper case sorts first
        map.put("a", null); // signed as "null"
        map.put("c", "\u5f20"); // UTF-8 bytes
        // md5("9null1\u5f20KEY"), by hand: printf '%s' ... | md5sum
        assertEquals("340726e853eea4c1b567f02105e5b81c", SignUtil.sign(map, "KEY").get("sign"));
    }
}
