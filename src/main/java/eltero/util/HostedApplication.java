package eltero.util;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class HostedApplication extends BaseApplication
{

    private HostContext host;
    private ServerFileProducer serverFileProducer;

    public void setServerFileProducer(ServerFileProducer serverfileproducer)
    {
        serverFileProducer = serverfileproducer;
    }

    public void showPDFDocument(String s)
    {
        host.showPDFDocument(s);
    }

    public void playSound(URL url)
    {
        host.playSound(url);
    }

    public InputStream getServerBaseInputStream(String s)
    {
        return serverFileProducer.getInputStream(s);
    }

    public HostedApplication(HostContext hostcontext, URL serverBaseURL, URL helpBaseURL, int appTitleId, String stringBundleName, String errorBundleName, String imageBundleName, String htmlBundleName, 
            String soundBundleName, Locale locale)
    {
        super(hostcontext.getCodeBase(), serverBaseURL, helpBaseURL, appTitleId, stringBundleName, errorBundleName, imageBundleName, htmlBundleName, soundBundleName, locale);
        host = hostcontext;
    }

    public void showDocument(URL url)
    {
        host.showDocument(url);
    }

    public void showDocument(URL url, String s)
    {
        host.showDocument(url, s);
    }

    public boolean isApplication()
    {
        return true;
    }

    public Image getServerBaseImage(String s)
    {
        return serverFileProducer.getImage(s);
    }

    public void setDocumentManager(DocumentManager documentmanager)
    {
        host.setDocumentManager(documentmanager);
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
