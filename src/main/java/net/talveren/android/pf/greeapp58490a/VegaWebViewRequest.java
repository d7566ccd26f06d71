/*
 * Performs a blocking GET of a page relative to the stored base_url, sending the WebView cookies
 * for that base URL. It returns the body as text, or an empty string on any failure.
 */
package net.talveren.android.pf.greeapp58490a;

import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.util.CoreData;

public class VegaWebViewRequest {
	
	/**
	 * Cookies are always looked up for base_url, whatever page is requested; errors are printed
	 * and swallowed here despite the throws clause.
	 */
	protected static void  setCookies(HttpURLConnection con) throws Exception{
		try{
			CookieManager cookieManager = CookieManager.getInstance();
			String cacheUrl=String.valueOf(CoreData.get("base_url", ""));
			String cookies = cookieManager.getCookie(cacheUrl);
			con.setRequestProperty("Cookie",cookies);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static String get(String pageurl){
		String responseString="";
		HttpURLConnection conn = null;
		try {
			String cacheUrl=String.valueOf(CoreData.get("base_url", ""));
			System.out.println("------get loading page::::"+cacheUrl+pageurl);
			// pageurl is appended directly, so it must be relative and base_url must supply any
			// separating slash.
			URL url = new URL(cacheUrl+pageurl); 
	        conn =   (HttpURLConnection) url.openConnection();
	        
	        // Request headers must be set before getInputStream opens the connection.
	        setCookies(conn);
	        
	        conn.setRequestMethod("GET");
	        conn.setConnectTimeout(5000);
	        // This blocks on the network, so callers must stay off the UI thread; only the connect
	        // timeout of 5000 ms is set.
	        InputStream inStream = conn.getInputStream(); 
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        while( (len = inStream.read(buffer)) != -1 ){ 
	             outStream.write(buffer, 0, len);
	        }
	        inStream.close();
	        byte[] data=outStream.toByteArray();	
	        responseString = new String(data);
	        GLog.e("----------------------",responseString);
	        System.out.println("-------get loading html::::"+responseString);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
	        if(conn != null){
	            conn.disconnect();
	        }
		}
		return responseString;
	}
	
	public String post(){
		return "";
	}
}
