package eltero.util;

import java.net.URL;

public interface DocumentManager
{

    public abstract void showPDFDocument(String s);

    public abstract void showDocument(URL url);
}
