/*
 * Checks InputUtil's static validators under AppTestRunner. An email with a leading space passes.
 * Null, empty, a missing @, a missing domain and two comma-joined addresses fail. A URL needs a
 * scheme, so a relative path fails, and null fails. isNullOrEmpty counts null and whitespace-only
 * text as empty, but not text padded with spaces.
 */
package com.prirario.util.android;

import com.prirario.accessories.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The checks behind the order, sell sheet and settings forms and the vehicle's second video.
 */
@RunWith(AppTestRunner.class)
public class InputUtilTest {

    @Test
    public void emailIsCheckedTrimmedAndNullIsInvalid() {
        assertTrue(InputUtil.isValidEmail("ann@dealer.example"));
        assertTrue(InputUtil.isValidEmail(" b@x.com"));
        assertFalse(InputUtil.isValidEmail(null));
        assertFalse(InputUtil.isValidEmail(""));
        assertFalse(InputUtil.isValidEmail("ann.dealer.example"));
        assertFalse(InputUtil.isValidEmail("ann@"));
        assertFalse(InputUtil.isValidEmail("a@x.com,b@x.com"));
    }

    @Test
    public void urlIsCheckedAndBlankValuesCountAsEmpty() {
        assertTrue(InputUtil.isValidURL("https://video.example/trailhawk"));
        assertFalse(InputUtil.isValidURL("video/walkaround.avi"));
        assertFalse(InputUtil.isValidURL(null));
        assertTrue(InputUtil.isNullOrEmpty(null));
        assertTrue(InputUtil.isNullOrEmpty("  "));
        assertFalse(InputUtil.isNullOrEmpty(" a "));
    }
}
