/*
 * Checks EventQueueInvoker's two entry points, ActionTimer's delivery of ticks on the AWT event
 * thread, and how a sound index turns into a sound URL. Each check records what ran in a latch, an
 * array or a queue and waits on it with a time limit.
 */
package eltero.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class EventQueueInvokerTest
{
    @Test
    void invokeLaterRunsTheTaskOnTheEventThread() throws Exception
    {
        CountDownLatch ran = new CountDownLatch(1);
        // The array lets the lambda pass back whether it ran on the dispatch thread.
        boolean[] onEventThread = new boolean[1];
        EventQueueInvoker.invokeLater(() -> { onEventThread[0] = EventQueue.isDispatchThread(); ran.countDown(); });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(onEventThread[0]);
    }

    @Test
    void invokeAndWaitReportsTheTaskFailure()
    {
        // A task that throws must come back as InvocationTargetException from invokeAndWait, not
        // be lost on the event thread.
        assertThrows(java.lang.reflect.InvocationTargetException.class,
            () -> EventQueueInvoker.invokeAndWait(() -> { throw new IllegalStateException("task failed"); }));
    }

    @Test
    void awtPostingTimerTicksOnTheEventThreadFromItself() throws Exception
    {
        ActionTimer timer = new ActionTimer(10, 10);
        // With AWT posting on, every tick must reach its listener on the dispatch thread with the
        // timer as the event source.
        timer.setAWTPosting(true);
        BlockingQueue<Object[]> ticks = new LinkedBlockingQueue<Object[]>();
        timer.addActionListener(e -> ticks.add(new Object[] { e.getSource(), EventQueue.isDispatchThread() }));
        timer.start();
        try
        {
            for (int i = 0; i < 2; i++)   /* the first tick, then a repeated one */
                assertArrayEquals(new Object[] { timer, true }, ticks.poll(5, TimeUnit.SECONDS));
        }
        finally
        {
            // Stopping in finally keeps the repeating timer from outliving a failed assertion.
            timer.stop();
        }
    }

    @Test
    void soundIndexPlaysTheSoundResource() throws Exception
    {
        List<URL> played = new ArrayList<URL>();
        // The host records each URL instead of playing it.
        HostContext host = new HostContext() { public void playSound(URL url) { played.add(url); } };
        String b = "eltero.properties.Persona";
        BaseApplication app = new HostedApplication(host, host.getCodeBase(), null, 2, b + "StringsBundle",
            b + "ErrorsBundle", b + "ImagesBundle", b + "HTMLURLsBundle", b + "SoundsBundle", Locale.ENGLISH);
        // Both calls with index 4001 must resolve to sounds/ under the host's code base.
        app.playCodeBaseSound(4001);
        app.playServerBaseSound(4001);
        URL sounds = new URL(host.getCodeBase(), "sounds/");
        assertEquals(Arrays.asList(sounds, sounds), played);
    }
}
