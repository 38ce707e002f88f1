/*
 * Table test of ErrorCodeHandler.handleErrorCode. Each row gives an HTTP status, a message code,
 * the expected code suffix and the expected action code, and the loop names the row in any failure
 * message. With the third argument 1, every code starts with 2100; for example, {403, "E04"} gives
 * "2100-69023" with action "0". The last four checks keep the status and message code fixed, and
 * show that the prefix follows the third argument alone: 2 gives 2500, 3 gives 2300, 4 gives 2200
 * and 7 gives 1000.
 */
package com.quamera.enets.utils.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeHandlerTest {

    @Test
    public void gatewayStatusesAndMessageCodesMapToTheirErrors() {
        // Unknown or missing message codes, including null and an empty code with status 200, fall
        // back to 69003 with action 3; the one exception is an empty code under 401.
        Object[][] cases = {
                {400, "E03", "69004", "1"}, {400, "E906", "69023", "0"}, {400, "E99", "69003", "3"},
                {401, "E01", "69022", "0"}, {401, "E02", "69023", "0"}, {401, "", "69022", "0"},
                {403, "E04", "69023", "0"}, {403, "E902", "69022", "0"}, {403, "E21", "69004", "1"},
                {404, "E901", "69003", "3"}, {503, "E22", "69003", "3"},
                {500, "E910", "69023", "0"}, {500, "E05", "69004", "1"}, {500, "E00", "69003", "3"},
                {501, null, "69003", "3"},
                {502, "E14", "69005", "1"}, {502, "E99", "69003", "3"},
                {504, "E17", "69002", "1"}, {504, "E99", "69003", "3"},
                {200, "", "69003", "3"},
        };
        for (Object[] c : cases) {
            NETSError error = ErrorCodeHandler.handleErrorCode((int) c[0], (String) c[1], 1);
            assertEquals(c[0] + " " + c[1], "2100-" + c[2], error.responeCode);
            assertEquals(c[0] + " " + c[1], c[3], error.actionCode);
        }
        assertEquals("2500-69004", ErrorCodeHandler.handleErrorCode(403, "E21", 2).responeCode);
        assertEquals("2300-69004", ErrorCodeHandler.handleErrorCode(403, "E21", 3).responeCode);
        assertEquals("2200-69004", ErrorCodeHandler.handleErrorCode(403, "E21", 4).responeCode);
        assertEquals("1000-69004", ErrorCodeHandler.handleErrorCode(403, "E21", 7).responeCode);
    }
}
