/*
 * Client calls to the workflow servlet. Each method opens a fresh connection through
 * ConnectionHelp for its action, then reads either a Vector sent by Java object serialization or
 * one text line that is compared with "success". Failures are printed and returned as null or
 * false. The connection and stream fields are shared by every call and replaced on each one.
 */
package com.miteren.commons.workflow.applet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLConnection;
import java.util.Vector;

public class FlowManager {
	private URLConnection conn;
	private InputStream in;
	private DataInputStream datain;
	private ObjectOutputStream objOut;
	private ObjectInputStream objIn;
	
	//获得流程设计的初始信息
	public Vector getInitInfo(){
		Vector initInfo = null;
		try{
			conn = ConnectionHelp.getConnection("getinitinfo");	
			if(conn != null){
				objIn = new ObjectInputStream(conn.getInputStream());
				initInfo = (Vector)objIn.readObject();
			}			
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return initInfo;
	}
	
	//保存流程图方法,打印交互结果,返回服务器是否答复保存成功
	public boolean saveFlow(Vector flowInfo){
		String result = "unsuccessful";
		try {
			conn = ConnectionHelp.getConnection("submitflow");
			if(conn != null){								
				// The flow Vector is serialized into the request body and flushed before
				// getInputStream, so the whole object is written before the reply is read.
				objOut = new ObjectOutputStream(conn.getOutputStream());
				objOut.writeObject(flowInfo);
				objOut.flush();
				
				in = conn.getInputStream();
				datain = new DataInputStream(in);
				result = datain.readLine();
				System.out.println("result==" + result);	
			}
		}catch (IOException e) {			
			e.printStackTrace();
		}		
		// Only a first reply line exactly equal to "success" counts; a missing line reads as null
		// and gives false.
		return "success".equals(result);
	}
	
    //获得流程图及相关信息
	public Vector getFlowInfo(String flowId){
		Vector flowInfo = null;
		try{
			String param = "getflowinfo&flowid=" + flowId;
			conn = ConnectionHelp.getConnection(param);
			if(conn !=null){
				objIn = new ObjectInputStream(conn.getInputStream());	    
				flowInfo = (Vector)objIn.readObject();
			}
		}catch(IOException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		return flowInfo;
	}
	
	//删除流程方法,返回服务器是否答复删除成功
	public boolean deleteFlow(String flowId){
		String result = "unsuccessful";
		try{
			String param = "deleteflow&flowid=" + flowId;
			conn = ConnectionHelp.getConnection(param);
			if(conn !=null){
				in = conn.getInputStream();
				datain = new DataInputStream(in);
				result = datain.readLine();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return "success".equals(result);
	}
}
