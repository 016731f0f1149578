/*
 * Covers Utils string splitting, lenient int and boolean parsing with defaults, and httpGet
 * returning null when the connection fails.
 */
package lib.common.util;

import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void splitOnLiteralSeparatorDropsEmptyPieces() {
        assertArrayEquals(new String[]{"a:1\nb:2\n", "\nc:3", "k:v\n"},
                Utils.split("a:1\nb:2\n****\nc:3****k:v\n", "****"));
        assertArrayEquals(new String[]{"a:1", "b:2"}, Utils.split("a:1\n\nb:2\n", "\n"));
        // The separator is literal: as a regex ".." would match "a.", but here "a.b" stays whole.
        assertArrayEquals(new String[]{"a.b"}, Utils.split("a.b", ".."));
    }

    @Test
    public void parsersFallBackToTheirDefaults() {
        // Surrounding spaces are trimmed before parsing.
        assertEquals(2, Utils.parseInt(" 2 ", 0));
        assertEquals(7, Utils.parseInt("x", 7));
        assertEquals(7, Utils.parseInt(null, 7));
        assertTrue(Utils.parseBoolean("TRUE", false));
        assertFalse(Utils.parseBoolean("false", true));
        // "yes" is neither true nor false, so the default wins.
        assertTrue(Utils.parseBoolean("yes", true));
        assertFalse(Utils.parseBoolean(null, false));
    }

    @Test
    public void httpGetGivesNullWhenNothingAnswers() throws Exception {
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
        // the request fails.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(Utils.httpGet("http://localhost:" + port + "/adconfig.txt", "UTF-8"));
    }
}
