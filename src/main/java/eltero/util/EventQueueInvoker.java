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
            if(Class.forName("com.ms.security.PolicyEngine") != null)
                PolicyEngine.assertPermission(PermissionID.UI);
        }
        catch(Throwable throwable) { }
        try
        {
            if(Class.forName("netscape.security.PrivilegeManager") != null)
                PrivilegeManager.enablePrivilege("UniversalAwtEventQueueAccess");
        }
        catch(Throwable throwable1) { }
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        EventQueue eventqueue = toolkit.getSystemEventQueue();
        FocusEvent focusevent = new FocusEvent(this, 1004);
        eventqueue.invokeLater(new Runnable() { public void run() { processEvent(focusevent); } });
    }

    public static void invokeLater(Runnable runnable1)
    {
        EventQueueInvoker eventqueueinvoker = new EventQueueInvoker(runnable1);
        eventqueueinvoker.invokeLater();
    }

    public void processEvent(AWTEvent awtevent)
    {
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
            Object obj = lock;
            synchronized(obj)
            {
                lock.notifyAll();
            }
        }
    }

    private EventQueueInvoker(Runnable runnable1)
    {
        super();
        runnable = runnable1;
        enableEvents(4L);
    }

    private void invokeAndWait()
        throws InterruptedException, InvocationTargetException
    {
        waiting = true;
        failure = null;
        lock = new Object();
        Object obj = lock;
        synchronized(obj)
        {
            try
            {
                if(Class.forName("com.ms.security.PolicyEngine") != null)
                    PolicyEngine.assertPermission(PermissionID.UI);
            }
            catch(Throwable throwable) { }
            try
            {
                if(Class.forName("netscape.security.PrivilegeManager") != null)
                    PrivilegeManager.enablePrivilege("UniversalAwtEventQueueAccess");
            }
            catch(Throwable throwable1) { }
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            EventQueue eventqueue = toolkit.getSystemEventQueue();
            FocusEvent focusevent = new FocusEvent(this, 1004);
            eventqueue.invokeLater(new Runnable() { public void run() { processEvent(focusevent); } });
            lock.wait();
        }
        if(failure != null)
            throw new InvocationTargetException(failure);
        else
            return;
    }

    public static void invokeAndWait(Runnable runnable1)
        throws InterruptedException, InvocationTargetException
    {
        EventQueueInvoker eventqueueinvoker = new EventQueueInvoker(runnable1);
        eventqueueinvoker.invokeAndWait();
    }
}
