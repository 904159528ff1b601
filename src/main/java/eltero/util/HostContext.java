package eltero.util;

import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class HostContext
{

    private URL codeBase;
    private DocumentManager documentManager;

    public void showPDFDocument(String s)
    {
        documentManager.showPDFDocument(s);
    }

    public void playSound(URL url)
    {
        Toolkit.getDefaultToolkit().beep();
    }

    public HostContext()
    {
        super();
        // The code base is the location of this class file minus its package path
        StringBuffer stringbuffer = new StringBuffer(getClass().getName());
        SystemUtil.findAndReplace(stringbuffer, '.', '/');
        stringbuffer.append(".class");
        URL url = ClassLoader.getSystemResource(stringbuffer.toString());
        String s = url.toString();
        int i = s.length() - stringbuffer.length();
        String s1 = url.toString().substring(0, i);
        try
        {
            codeBase = new URL(s1);
        }
        catch(MalformedURLException malformedurlexception)
        {
            malformedurlexception.printStackTrace();
        }
    }

    public void showDocument(URL url)
    {
        documentManager.showDocument(url);
    }

    public void showDocument(URL url, String s)
    {
        showDocument(url);
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public void setDocumentManager(DocumentManager documentmanager)
    {
        documentManager = documentmanager;
    }
}
