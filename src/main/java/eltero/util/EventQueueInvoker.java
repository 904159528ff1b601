/*
 * Runs a Runnable on the AWT event dispatch thread, either without waiting or blocking until the
 * task finishes. Each call builds a fresh invoker that holds the task and requests UI privileges
 * through browser security classes where they exist. It then queues a call to processEvent, which
 * runs the task. In waiting mode the caller sleeps on a private lock that processEvent notifies,
 * and a failure in the task comes back as an InvocationTargetException.
 */
package eltero.util;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.lang.reflect.InvocationTargetException;

import netscape.security.PrivilegeManager;

// Runs a task on the AWT event thread by posting a focus event to itself
public class EventQueueInvoker extends Component
{

    /**
     * Per-invocation state. waiting selects the mode, failure holds an exception from the task
     * caught in waiting mode, and lock is non-null only while a caller waits.
     */
    private Runnable runnable;
    private boolean waiting;
    private Throwable failure;
    private Object lock;

    private void invokeLater()
    {
        waiting = false;
        failure = null;
        lock = null;
        try
        {
            // Each privilege request is wrapped so that a missing class or a refused request is
            // ignored and queuing continues.
            if(Class.forName("com.ms.security.PolicyEngine") != null)
                PolicyEngine.assertPermission(PermissionID.UI);
        }
        catch(Throwable t) { }
        try
        {
            if(Class.forName("netscape.security.PrivilegeManager") != null)
                PrivilegeManager.enablePrivilege("UniversalAwtEventQueueAccess");
        }
        catch(Throwable t) { }
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        EventQueue queue = toolkit.getSystemEventQueue();
        FocusEvent event = new FocusEvent(this, 1004);
        queue.invokeLater(new Runnable() { public void run() { processEvent(event); } });
    }

    public static void invokeLater(Runnable task)
    {
        EventQueueInvoker invoker = new EventQueueInvoker(task);
        invoker.invokeLater();
    }

    public void processEvent(AWTEvent event)
    {
        // In waiting mode any Throwable is caught so the waiter is still notified and can rethrow
        // it. Without waiting, an exception from the task escapes on the event thread.
        if(waiting)
            try
            {
                runnable.run();
            }
            catch(Throwable exception)
            {
                failure = exception;
            }
        else
            runnable.run();
        if(lock != null)
        {
            Object monitor = lock;
            synchronized(monitor)
            {
                lock.notifyAll();
            }
        }
    }

    private EventQueueInvoker(Runnable task)
    {
        super();
        runnable = task;
        enableEvents(4L);
    }

    private void invokeAndWait()
        throws InterruptedException, InvocationTargetException
    {
        waiting = true;
        failure = null;
        // The task is queued while this thread holds the lock, so processEvent cannot take the
        // lock and notify until wait releases it; the notification therefore cannot be missed.
        lock = new Object();
        Object monitor = lock;
        synchronized(monitor)
        {
            try
            {
                if(Class.forName("com.ms.security.PolicyEngine") != null)
                    PolicyEngine.assertPermission(PermissionID.UI);
            }
            catch(Throwable t) { }
            try
            {
                if(Class.forName("netscape.security.PrivilegeManager") != null)
                    PrivilegeManager.enablePrivilege("UniversalAwtEventQueueAccess");
            }
            catch(Throwable t) { }
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            EventQueue queue = toolkit.getSystemEventQueue();
            FocusEvent event = new FocusEvent(this, 1004);
            queue.invokeLater(new Runnable() { public void run() { processEvent(event); } });
            lock.wait();
        }
        // The task's exception is rethrown here, wrapped so that the caller sees it as the cause.
        if(failure != null)
            throw new InvocationTargetException(failure);
        else
            return;
    }

    public static void invokeAndWait(Runnable task)
        throws InterruptedException, InvocationTargetException
    {
        EventQueueInvoker invoker = new EventQueueInvoker(task);
        invoker.invokeAndWait();
    }
}
