package com.telrotro.korean.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;

public class MEExceptionTest {

    private static void failWith(MEException e) throws MEException {
        throw e;
    }

    @Test
    public void serverErrorCodeReachesTheCatcher() {
        try {
            failWith(new MEException.MEUserFriendlyException(40307, "이미 즐겨찾기에 있습니다"));
            fail();
        } catch (MEException e) {
            assertEquals(40307, e.getErrorCode());
            assertEquals("이미 즐겨찾기에 있습니다", ((MEException.MEUserFriendlyException) e).getErrorInfo());
        }
    }

    @Test
    public void wrappedIoErrorHasNoCodeAndKeepsTheMessage() {
        MEException.MEUserFriendlyException e = new MEException.MEUserFriendlyException(new IOException("timeout"));
        assertEquals(0, e.getErrorCode());
        assertEquals("timeout", e.getErrorInfo());
    }
}
