/*
 * Displays documents and PDF files on behalf of a HostContext.
 */
package eltero.util;

import java.net.URL;

public interface DocumentManager
{

    public abstract void showPDFDocument(String pdfPath);

    public abstract void showDocument(URL url);
}
