/*
 * Runs TaskPool.main with System.in and System.out swapped for in-memory streams. It then polls
 * the printed text until 300 distinct thread numbers have printed "Thread N running", or until 15
 * seconds pass. The typed words must come back one per line as echo lines. Both streams are
 * restored in finally, because they are global to the JVM.
 */
package com.alrano.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class TaskPoolTest {
    @Test
    public void mainRunsAllDemoTasksAndEchoesWhatIsTyped() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Set<String> started = new HashSet<>();
        try {
            System.setIn(new ByteArrayInputStream("hello world\n".getBytes("UTF-8")));
            // Autoflush makes each println visible in the buffer at once, so polling sees progress
            // as it happens.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            TaskPool.main(new String[0]);
            long end = System.currentTimeMillis() + 15000;
            while (started.size() < 300 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                // The whole output is rescanned on every pass, and the set keeps each thread
                // number only once.
                Matcher m = Pattern.compile("Thread (\\d+) running").matcher(printed.toString("UTF-8"));
                while (m.find()) {
                    started.add(m.group(1));
                }
            }
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertEquals(300, started.size());
        assertTrue(printed.toString("UTF-8").contains("echo:hello\necho:world\n"));
    }
}
