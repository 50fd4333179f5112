/*
 * Builds a form body from name-value pairs, POSTs it and returns the whole response body decoded
 * as UTF-8. executeHttpPost sends an empty body through the same path.
 */
package pritario.thetrailwest.betafinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts forms to the game's web server and returns the response body. Any failure, an error
 * status included, is thrown to the caller.
 */
public class CustomHttpClient
{
	/**
	 * Used both for connecting and for each read, so a stalled server fails the call after 10
	 * seconds.
	 */
	private static final int TIMEOUT_MILLIS = 10000;

	public static String executeHttpPost(String url) throws IOException
	{
		return executeHttpPost2(url, new ArrayList<NameValuePair>());
	}

	/**
	 * Posts the pairs form-encoded, e.g. loc=Independence+Gap&numGirder=12.0.
	 */
	public static String executeHttpPost2(String url, ArrayList<NameValuePair> parameters) throws IOException
	{
		StringBuilder form=new StringBuilder();
		for(NameValuePair pair : parameters)
		{
			// The separator goes only between pairs, so a single pair has no leading or trailing
			// '&'.
			if(form.length()>0)
				form.append('&');
			// Both sides are encoded, so a space becomes '+' and an '&' or '=' inside a value
			// cannot split the pair.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection=(HttpURLConnection)new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out=connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Checked before getInputStream, which would throw on an error status without the code
			// and URL in its message.
			if(connection.getResponseCode()>=400)
				throw new IOException("HTTP "+connection.getResponseCode()+" from "+url);
			InputStream in=connection.getInputStream();
			ByteArrayOutputStream body=new ByteArrayOutputStream();
			byte[] buffer=new byte[4096];
			for(int read; (read=in.read(buffer))>=0;)
				body.write(buffer, 0, read);
			in.close();
			return body.toString("UTF-8");
		}
		finally
		{
			// Runs whether the body was read or an exception escaped.
			connection.disconnect();
		}
	}
}
