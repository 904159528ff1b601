package eltero.client;

import java.io.File;
import java.io.FilenameFilter;

class PrintFileFilter implements FilenameFilter
{
    final PdfPrintHandler owner;

    PrintFileFilter(PdfPrintHandler handler)
    {
	owner = handler;
    }

    /**
     * The "Print" prefix check is case-sensitive but the ".pdf" check is not, so "Print3.PDF"
     * matches and "print3.pdf" does not.
     */
    public boolean accept(File dir, String name)
    {
	//	see if this string does not start with "Print" or
	//	doesn't end with ".PDF" and return false. otherwise
	//	return true

	if ((!name.startsWith("Print")) ||
	    (!name.toLowerCase().endsWith(new StringBuffer().append('.').append("pdf").toString())))
	    return false;
	return true;
    }
}
