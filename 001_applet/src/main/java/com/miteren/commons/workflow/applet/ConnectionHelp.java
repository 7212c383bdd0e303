/*
 * Opens a URLConnection to WorkFlowServlet under Drawing.contextPath, adding the given action to
 * the query string, for FlowManager's requests; exceptions are printed and not rethrown.
 */
package com.miteren.commons.workflow.applet;

import java.net.URL;
import java.net.URLConnection;

public class ConnectionHelp {

	public static URLConnection getConnection(String param){
		String urlStr = Drawing.contextPath+"/WorkFlowServlet";
		URL url = null;
		URLConnection conn = null;
		try{
			if(!"".equals(param)){
				urlStr += "?action=" + param;
			}			
			url = new URL(urlStr);
			conn = url.openConnection();
		    conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);			    
		    // Only the submitflow action marks its request body with this content type.
		    if("submitflow".equals(param))
		    	conn.setRequestProperty("Content-Type", "java-internal/flowInfo");
			conn.connect();
		}catch(Exception e){
			e.printStackTrace();			
		}
		return conn;
	}
}
