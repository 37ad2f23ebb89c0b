/*
 * Checks UniLog from the page's side in two tests. The first captures UniLog's logback logger in
 * memory and checks that log, err, debug and warn come out at INFO, ERROR, DEBUG and WARN in the
 * order they were called. The second checks that abort produces an "abort" line in the desktop
 * engine's captured log.
 */
package cn.com.prirarix.rcd.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.prirarix.est.client.SpiceStandInLog;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.LoggerFactory;

/**
 * The page's log lines reach the app's log at their levels; abort reaches the desktop
 * engine.
 */
@RunWith(RobolectricTestRunner.class)
public class UniLogTest {

    @Test
    public void pageLinesAreLoggedAtTheirLevels() {
        // The cast works only when SLF4J is bound to logback. It exposes addAppender so the lines
        // can be captured in memory.
        Logger log = (Logger) LoggerFactory.getLogger(UniLog.class);
        ListAppender<ILoggingEvent> lines = new ListAppender<>();
        // The appender must be started before it records anything; otherwise lines.list would stay
        // empty.
        lines.start();
        log.addAppender(lines);
        try {
            UniLog module = new UniLog();
            module.log("page shown");
            module.err("request failed");
            module.debug("state 3");
            module.warn("slow network");
        } finally {
            // Detaching in finally keeps this appender from collecting lines in later tests, even
            // if a call throws.
            log.detachAppender(lines);
        }
        // Each event becomes "LEVEL message", so one list comparison checks the level mapping and
        // the call order together.
        assertEquals(List.of("INFO page shown", "ERROR request failed", "DEBUG state 3", "WARN slow network"),
                lines.list.stream().map(e -> e.getLevel() + " " + e.getMessage()).collect(Collectors.toList()));
    }

    @Test
    public void abortReachesTheDesktopEngine() throws Exception {
        // The engine's log is captured only while this try-with-resources block is open, so abort
        // must be called inside it.
        try (SpiceStandInLog engine = new SpiceStandInLog()) {
            new UniLog().abort();
            // Passing engine.text() as the failure message shows everything the engine logged when
            // the "abort" line is missing.
            assertTrue(engine.text(), engine.has("abort"));
        }
    }
}
