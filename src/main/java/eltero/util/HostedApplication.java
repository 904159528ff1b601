/*
 * Runs a BaseApplication inside a HostContext. The code base comes from the host, and document
 * display and sound are delegated to it. Server-base streams and images are fetched by name from a
 * ServerFileProducer rather than through URLs, so setServerFileProducer must be called before any
 * server-base read. The base class's folder and id overloads call these one-argument methods, so
 * the producer serves them as well. The application always reports itself as active and not
 * destroyed.
 */
package eltero.util;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class HostedApplication extends BaseApplication
{

    private HostContext host;
    private ServerFileProducer serverFileProducer;

    public void setServerFileProducer(ServerFileProducer producer)
    {
        serverFileProducer = producer;
    }

    public void showPDFDocument(String pdfPath)
    {
        host.showPDFDocument(pdfPath);
    }

    public void playSound(URL url)
    {
        host.playSound(url);
    }

    public InputStream getServerBaseInputStream(String fileName)
    {
        return serverFileProducer.getInputStream(fileName);
    }

    public HostedApplication(HostContext hostContext, URL serverBaseURL, URL helpBaseURL, int appTitleId, String stringBundleName, String errorBundleName, String imageBundleName, String htmlBundleName, 
            String soundBundleName, Locale locale)
    {
        super(hostContext.getCodeBase(), serverBaseURL, helpBaseURL, appTitleId, stringBundleName, errorBundleName, imageBundleName, htmlBundleName, soundBundleName, locale);
        host = hostContext;
    }

    public void showDocument(URL url)
    {
        host.showDocument(url);
    }

    public void showDocument(URL url, String targetWindow)
    {
        host.showDocument(url, targetWindow);
    }

    public boolean isApplication()
    {
        return true;
    }

    public Image getServerBaseImage(String fileName)
    {
        return serverFileProducer.getImage(fileName);
    }

    public void setDocumentManager(DocumentManager manager)
    {
        host.setDocumentManager(manager);
    }

    public boolean isDestroyed()
    {
        return false;
    }

    public boolean isActive()
    {
        return true;
    }
}
