/*
 * Runnable that opens a server-sent URL in a new browser window, resolving it according to its
 * type.
 */
package eltero.client;

import java.net.MalformedURLException;
import java.net.URL;

import eltero.wtp.UrlMessage;

class ShowDocumentTask implements Runnable
{
   private final MainPanel outer;
   private final UrlMessage urlRequest;

   ShowDocumentTask (MainPanel outer, UrlMessage urlRequest)
   {
      this.outer = outer;
      this.urlRequest = urlRequest;
   }


	public void run ()
	{
		URL url = null;

		// Type 0 is used as given, while types 1 and 2 are resolved through getServerBaseURL. Any
		// other type, or a malformed URL, leaves url null and nothing opens.
		switch (urlRequest.getURLType())
		{
			case 0:
				try
				{
					url = new URL (urlRequest.getURL());
				}
				catch (MalformedURLException exc)
				{
					exc.printStackTrace();
				}
				break;
			case 1:
				url = outer.m_appServices.getServerBaseURL(urlRequest.getURL());
				break;
			case 2:
				url = outer.m_appServices.getServerBaseURL(urlRequest.getURL());
				break;
		}

		if (url == null)
			return;

		outer.m_appServices.showDocument (url, "_blank");
	}
}
