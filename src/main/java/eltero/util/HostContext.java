/*
 * Provides host services for a locally run application. It derives a code base from where the
 * class was loaded, forwards document display to a DocumentManager, and answers every sound
 * request with a system beep. setDocumentManager must be called before any show method.
 */
package eltero.util;

import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class HostContext
{

    private URL codeBase;
    private DocumentManager documentManager;

    public void showPDFDocument(String pdfPath)
    {
        documentManager.showPDFDocument(pdfPath);
    }

    public void playSound(URL url)
    {
        Toolkit.getDefaultToolkit().beep();
    }

    public HostContext()
    {
        super();
        // The code base is the location of this class file minus its package path
        StringBuffer classFile = new StringBuffer(getClass().getName());
        SystemUtil.findAndReplace(classFile, '.', '/');
        classFile.append(".class");
        URL classUrl = ClassLoader.getSystemResource(classFile.toString());
        String classLocation = classUrl.toString();
        int codeBaseLength = classLocation.length() - classFile.length();
        String codeBaseSpec = classUrl.toString().substring(0, codeBaseLength);
        try
        {
            codeBase = new URL(codeBaseSpec);
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    public void showDocument(URL url)
    {
        documentManager.showDocument(url);
    }

    public void showDocument(URL url, String targetWindow)
    {
        // The target window is ignored.
        showDocument(url);
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public void setDocumentManager(DocumentManager manager)
    {
        documentManager = manager;
    }
}
