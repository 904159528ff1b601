/*
 * Holds one requested file's cache path and the bytes received so far.
 */
package eltero.cache;

import java.io.ByteArrayOutputStream;

class PendingFile {
   public String m_strFilePath;
   public ByteArrayOutputStream m_baosBuffer;
}
