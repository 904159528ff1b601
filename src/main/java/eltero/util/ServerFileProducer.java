/*
 * Supplies server-side files by path, as streams or images.
 */
package eltero.util;

import java.awt.Image;
import java.io.InputStream;

public interface ServerFileProducer
{

    public abstract InputStream getInputStream(String path);

    public abstract Image getImage(String path);
}
