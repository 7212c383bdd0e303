/*
 * Applet for drawing a workflow diagram. Node canvases are placed by right-clicking the background
 * after choosing a node button on the toolbar, and connecting "trance" canvases are drawn by
 * pressing the line button and then two nodes. The model lives in two pairs of parallel Vectors:
 * nodeVector and nodeAttVector share indexes (canvas i belongs to NodeAttribute i), and
 * tranceVector and tranceAttVector do the same for trances. paint draws every live trance line and
 * its arrowhead from the coordinates stored in tranceVector, and dragging a node rewrites those
 * coordinates together with the attribute objects. Saving, opening and deleting go through
 * FlowManager, and the host page is reached through JSObject. Deleting only flags entries and
 * removes components, so the vectors never shrink and the paired indexes stay aligned.
 */
package com.miteren.commons.workflow.applet;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.apache.commons.beanutils.BeanUtils;

/**
 * The fields below are package-visible and are read and written directly by the nested
 * DynamicCanvas and ToolsCanvas classes through their drawing reference, so this class's state is
 * shared with those canvases rather than passed to them.
 */
public class  Drawing  extends Applet{	
	/**
	 * 工作流各项信息声明
	 */
	//节点所对应的图片信息
	String[] node_imgName= {"node.gif","subnode.gif"};
	/**
	 * Indexes match node_imgName; index 0 also supplies nodeW and nodeH, the size used for every
	 * node.
	 */
	Image[] nodeimg;	//节点图片数组
	/**
	 * nodeW and nodeH are only valid after init has waited for the images; they set node bounds,
	 * line endpoints and the arrow offset.
	 */
	int nodeW=0;
	int nodeH=0;
	/**
	 * Scratch coordinates of the line currently being painted; paint writes them before calling
	 * drawArrow, which reads them instead of taking coordinates as parameters.
	 */
	int startX= 0;  //画线起始坐标值
	int startY= 0;
	int endX=0;
	int endY=0;
	/**
	 * Press point inside the last pressed DynamicCanvas, recorded by clickCanvas; moveCanvas
	 * subtracts it from drag positions so the canvas stays under the grab point.
	 */
	int clickX=0;
	int clickY=0;
	int moveX=0;
	int moveY=0;
	/**
	 * Holds node canvases only, never trance canvases, so indexOf returning -1 tells a trance
	 * selection apart from a node selection.
	 */
	Vector nodeVector;	//节点Canvas构成的Vector
	Vector nodeAttVector;	//节点CANVAS属性构成的Vector
	/**
	 * First and second node pressed in line mode; both null means no line is in progress.
	 */
	DynamicCanvas startNode;	//画连线的起始点
	DynamicCanvas endNode;    //画连线的终点
	/**
	 * Either the toolbar node button that started new-node mode (a ToolsCanvas) or the
	 * DynamicCanvas last pressed; null means nothing is selected and background clicks are
	 * ignored.
	 */
	Canvas curNode;		//当前点击的节点
	Image curimg;		//当前点击的新节点图片
	String curimgName;		//当前新节点图片的Name
	//工具栏对应的图片信息
	String[] tool_imgName={"new.gif","save.gif","flowset.gif","copyflow.gif","pasteflow.gif","deleteflow.gif"};
	/**
	 * Letters correspond by index to tool_imgName and choose the case run by
	 * ToolsCanvas.clickToolsCanvas(MouseEvent,char).
	 */
	char[] toolType={'n','s','f','c','p','d'};
	Image[] toolimg;	//工具栏图片数组
	Image lineimg;		//画线图片
	Image tranceimg;	//连线ICON图片
	int tranceW=0;
	int tranceH=0;
	/**
	 * "draw" while line mode is on and "" otherwise; clickCanvas checks it to decide whether a
	 * press starts or ends a line.
	 */
	String drawclear="";
	/**
	 * Running x offset that grows while toolbar buttons are laid out left to right in init.
	 */
	int toolspace=0;
	ToolsCanvas[] nodebarCanvas;	//工具栏上的Canvas
	ToolsCanvas drawlineCanvas;	//是否可以画线的Canvas
	ToolsCanvas[] toolbarCanvas;
	/**
	 * Each entry is a Vector of three elements: a DynamicCanvas[2] of start and end nodes, an
	 * int[4] of startX, startY, endX, endY, and the trance's own label canvas.
	 */
	Vector tranceVector;//流向Vector（起止节点Canvas、坐标、流向Canvas）
	/**
	 * Each entry is a Vector of a NodeAttribute[2] (start, end) followed by a TranceAttribute;
	 * entry i describes the same trance as tranceVector entry i.
	 */
	Vector tranceAttVector;//节点属性对象+流向对象构成的Vector
	/**
	 * Static so the static page helpers can reach the applet as this panel's parent; they depend
	 * on init having added the panel to the applet.
	 */
	static JPanel toolbarJp= new JPanel(null);	//放置工具栏
	/**
	 * Tracks every image loaded in init under ID 0 so one waitForAll covers them all.
	 */
	MediaTracker mt= new MediaTracker(this);	//图片Tracker
	//鼠标右键的弹出菜单
	PopupMenu popMenu= new PopupMenu();
	MenuItem delmenuItem= new MenuItem("删除");
	MenuItem setmenuItem= new MenuItem("设置");
	FlowAttribute flowAttribute;	//流程属性对象
	FlowDialog flowDialog;	//流程属性设置Dialog
	NodeDialog nodeDialog;	//节点属性设置Dialog
	/**
	 * Read from the applet parameter "contextpath" during init.
	 */
	static String contextPath;//web应用名称
	TranceDialog tranceDialog;//流向属性设置Dialog
	FlowManager flowManager =new FlowManager();//流程操作对象
	/**
	 * Captured from flowAttribute when the open or delete confirmation is accepted, before the
	 * model is reset, and used by deleteFlow.
	 */
	String curFlowID;//当前流程ID
 
	/**
	 * Order matters here: all images are loaded and awaited before their sizes are read, because a
	 * size read from an image still loading comes back as -1. Only then are the toolbar, popup
	 * menu and dialogs built and the initial module data loaded.
	 */
	public void init() 
	{
		//设定界面布局方式
		resize(800,600);
		// A null layout means every canvas keeps the bounds set on it with setBounds, which the
		// drawing and dragging code depend on.
		setLayout(null);		
		//设定界面风格
		  try {
		   // Switches Swing to the cross-platform look and feel and refreshes the applet's
		   // component tree; a failure is only printed and setup continues.
		   UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());        
		   SwingUtilities.updateComponentTreeUI(this);
		 } catch (Exception e) {
		    e.printStackTrace();
		 }
				
		//初始化各个数组Vector对象
		nodeimg=new Image[ node_imgName.length];
		toolimg=new Image[ tool_imgName.length];
		nodebarCanvas=new ToolsCanvas[node_imgName.length];
		toolbarCanvas =new ToolsCanvas[tool_imgName.length];
		flowAttribute=new FlowAttribute();
		nodeVector = new Vector();
		nodeAttVector = new Vector();
		tranceVector = new Vector();
		tranceAttVector = new Vector();
		
		//添加所需图片，MediaTracker类对象用于等待载入图像。
		for(int i=0;i<node_imgName.length;i++)
		{
			nodeimg[i]=getImage(getCodeBase(),node_imgName[i]);
			// Every image is registered under ID 0, so the single waitForAll below blocks until
			// all of them have loaded or failed.
			mt.addImage(nodeimg[i],0);
		}
		lineimg=getImage(getCodeBase(),"line.gif");
		mt.addImage(lineimg,0);
		tranceimg=getImage(getCodeBase(),"trance.gif");
		mt.addImage(tranceimg,0);
		for(int i=0;i< tool_imgName.length;i++)
		{
			toolimg[i]=getImage(getCodeBase(),tool_imgName[i]);
			mt.addImage(toolimg[i],0);
		}
		// An interrupted or failed wait is only logged; any sizes read afterwards may then be
		// wrong.
		try
		{
			//等待数组中所有的图像都加载完毕。
			mt.waitForAll();
		}
		catch(Exception ex)
		{
			System.err.println(ex.toString());
		}
		//设定节点和流向图片大小
		nodeW=nodeimg[0].getWidth(this);
		nodeH=nodeimg[0].getHeight(this);
		tranceW=tranceimg.getWidth(this);
        tranceH=tranceimg.getHeight(this);
		//设定新节点和画线按钮的位置布局，并把它们添加到工具栏上
		for(int i=0;i< node_imgName.length;i++)
		{
			// Buttons sit 5 px apart: x = 5*(i+1)+toolspace. For example, with a 32 px first
			// image, button 0 is at x=5, toolspace becomes 32, and button 1 is at 10+32=42. Type
			// 'j' puts the applet in new-node mode.
			nodebarCanvas[i]=new ToolsCanvas( this, nodeimg[i], 'j');
			nodebarCanvas[i].setBounds(5*(i+1)+toolspace,5,nodeimg[i].getWidth(this),nodeimg[i].getHeight(this));
			toolbarJp.add(nodebarCanvas[i]);
			toolspace+=nodeimg[i].getWidth(this);
		}
		//设定画线Canvas的布局并添加到JPanel上
		drawlineCanvas= new ToolsCanvas(this, lineimg, 'l');
		// The magenta background (230,0,230) is itself the "line mode off" state that
		// clickdrawLine tests.
		drawlineCanvas.setBackground(new Color(230,0,230));
		// Sits 15 px past the node buttons, 5 px wider and 2 px taller than its image so the
		// colored background shows around it.
		drawlineCanvas.setBounds(toolspace+15,5,lineimg.getWidth(this)+5,lineimg.getHeight(this)+2);
		// This listener toggles line mode; the ToolsCanvas constructor's own listener also fires
		// for this button but returns at once for type 'l'.
		drawlineCanvas.addMouseListener(
			new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					clickdrawLine(e);
				}
			}
		);
		toolbarJp.add(drawlineCanvas);
		// Leaves a 60 px gap before the function buttons.
		toolspace+=lineimg.getWidth(this)+60;
		//设定工具栏的功能按钮并添加到JPanel上
		for(int i=0;i< toolimg.length;i++)
		{
			// Function buttons use the same 5 px spacing rule, and each gets its action letter
			// from toolType at the same index.
			toolbarCanvas[i]=new ToolsCanvas( this, toolimg[i],toolType[i]);
			toolbarCanvas[i].setBounds(5*(i+1)+toolspace,5,toolimg[i].getWidth(this),toolimg[i].getHeight(this));
			toolbarJp.add(toolbarCanvas[i]);
			toolspace+=toolimg[i].getWidth(this);
		}
		//把JPanel(用于放置工具栏)添加到界面上
		toolbarJp.setBounds(0,0,400,100);
		toolbarJp.setBackground(new Color(0,0,0));
		add(toolbarJp);
		//弹出菜单配置
		setmenuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// For a trance selection, the loop finds the tranceVector entry whose label
					// canvas is the selection. If several match the last one wins, and if none
					// matches index 0 is used.
					if(((DynamicCanvas)curNode).type=="trance")
					{
						Vector tranceEntry,tranceAttEntry ;
						int nindex=0;		
						for(int i=0;i<tranceVector.size();i++)
						{
							tranceEntry=(Vector)tranceVector.elementAt(i);
							if (curNode.equals(tranceEntry.elementAt(2)))
							{
								nindex=i;
							}
						}	
						// The same index is used in tranceAttVector because the two vectors are
						// kept parallel.
						tranceAttEntry=(Vector) tranceAttVector.elementAt(nindex);
						tranceDialog.openDialog((DynamicCanvas)curNode,(TranceAttribute)tranceAttEntry.elementAt(1));
					}else{
				    	// For a node, the canvas index in nodeVector selects its NodeAttribute.
				    	int nindex= nodeVector.indexOf(curNode);
				    	nodeDialog.openDialog((DynamicCanvas)curNode,(NodeAttribute)nodeAttVector.elementAt(nindex));
					}	
				}
			}
		);
		// Deletion is handled by the selected canvas itself, through removeCanvas.
		delmenuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					((DynamicCanvas) curNode).removeCanvas();
				}
			}	
		);
		popMenu.add(setmenuItem);
		popMenu.add(delmenuItem);
		// The popup is attached to the applet so DynamicCanvas can show it over any child canvas.
		add(popMenu);
		//对流程、节点、流向设置Dialog进行配置
		Frame dialogOwer=(Frame)getParentWindow(toolbarJp);
		flowDialog=new FlowDialog(dialogOwer,"流程属性设置",true);
		nodeDialog=new NodeDialog(dialogOwer,"节点属性设置",true);
		tranceDialog=new TranceDialog(dialogOwer,"流向属性设置",true);
		// getInitInfo runs right after this and fills combo boxes of flowDialog, so it must come
		// after the dialogs are built.
		contextPath=getParameter("contextpath");	
		//初始化流程应用模块信息
	    getInitInfo();
		
		//鼠标点击事件
		addMouseListener(
			new MouseAdapter()
			{
				// Only clicks on bare background arrive here; clicks on node or trance canvases go
				// to those canvases' own listeners.
				public void mouseClicked(MouseEvent e)
				{
					clickHere(e);
				}
						
			}	
		);
	
	}
 
	//绘制类
	public void paint(Graphics g)
	{
		// Lines are drawn by the applet itself, behind its child canvases; each live entry's
		// stored int[4] becomes the start and end fields before drawArrow reads them.
		for(int i=0;i<tranceVector.size();i++)
		{
			Vector tranceEntry=(Vector) tranceVector.elementAt(i);
			// Deleted trances stay in the vector with delete_flag "1" and are skipped here.
			if ("0".equals(((DynamicCanvas) tranceEntry.elementAt(2)).delete_flag))
			{
				startX=((int[])tranceEntry.elementAt(1))[0];
				startY=((int[])tranceEntry.elementAt(1))[1];
				endX=((int[])tranceEntry.elementAt(1))[2];
				endY=((int[])tranceEntry.elementAt(1))[3];
				g.drawLine(startX,startY,endX,endY);
				// Element 0 of the entry holds the start and end node canvases, which drawArrow
				// compares to choose which way the head points.
				drawArrow(g,((DynamicCanvas[])tranceEntry.elementAt(0))[0],((DynamicCanvas[])tranceEntry.elementAt(0))[1]);
			}				
		}
	}
 
	//画线机能设置
	final void clickdrawLine(MouseEvent e)
	{
		// The button's background color holds the mode. Magenta switches to light (230,230,255)
		// with drawclear "draw". Any other color switches back to magenta and drops a half-chosen
		// start node.
		if(drawlineCanvas.getBackground().equals(new Color(230,0,230)))
	    {
	    	drawlineCanvas.setBackground(new Color(230,230,255));
	    	drawclear="draw";
	    }else{
	    	drawlineCanvas.setBackground(new Color(230,0,230));
	        startNode=null;
	        endNode=null;
	    	drawclear="";
	    }
	}
 
	
	/**
	 * Handles a click on the applet background and acts only while something is selected. A right
	 * click creates a node at the click point: a copy when the selection is a node canvas,
	 * nothing when it is a trance canvas, otherwise a new node of the type chosen on the toolbar.
	 * A left click drops the selection.
	 * getModifiers is compared exactly, so clicks with modifier keys held do nothing.
	 */
	final void clickHere(MouseEvent e)
	{
		//如果还没有选择任何一单元，画布点击时也啥都不执行
	
		if(curNode==null)
		{
			return;
		}
		
			//处于新节点输入状态，点击画布生成新canvas
	    if(e.getModifiers()== MouseEvent.BUTTON3_MASK)   //根据点击的鼠标键不同，产生的效果不同
	        {    
	        	//创建一个新的节点Canvas
	        	DynamicCanvas nodeca = null;
	        	// Gets filled either by copying the selected node's attributes or from the
	        	// toolbar's node type.
	        	NodeAttribute nodeatt =new NodeAttribute();
	        	if(curNode instanceof DynamicCanvas)	//如果是复制节点
	        	{
	        		int nindex=nodeVector.indexOf(curNode);
	        		if(nindex==-1)	//流向Canvas不能复制
	        		{
	        			return;
	        		}
		        	DynamicCanvas curnodevas=(DynamicCanvas)nodeVector.elementAt(nindex);
		        	NodeAttribute curnodeatt=(NodeAttribute)nodeAttVector.elementAt(nindex);
		        	// The copy shows the same image, image name, type and label as the selected
		        	// node.
		        	nodeca= new DynamicCanvas(this,curnodevas.img,curnodevas.imageName,curnodevas.type,curnodevas.label);
		        	//复制节点
		            try {
		            			// BeanUtils.copyProperties takes the destination first, so nodeatt
		            			// receives the readable properties of curnodeatt.
		            			BeanUtils.copyProperties( nodeatt, curnodeatt );
		            			//复制属性对象
		            			nodeatt.setNodeAppAtt(curnodeatt.getNodeAppAtt());
		            			//改变复制节点的Id
		            			nodeatt.setActivId("");
		            			
		            } catch (IllegalAccessException e1) {
                 e1.printStackTrace();
		            } catch (InvocationTargetException e1) {
                 e1.printStackTrace();
		            }
	        	}else{
        	
	        	  //新建节点
				  if(curimgName=="node.gif")
					{
						nodeca= new DynamicCanvas(this,curimg,curimgName,"node","");
						nodeatt.setActivType("normal");
					}else{
						nodeca= new DynamicCanvas(this,curimg,curimgName,"subnode","");
						nodeatt.setActivType("subflow");
					}
	        	
					}
				// The node's top-left goes at the click point; the extra 20 px of height holds the
				// label, which DynamicCanvas.paint draws at baseline nodeH+10.
				nodeca.setBounds(e.getX(),e.getY(),nodeW,nodeH+20);	
				//为节点属性对象配置位置信息
				nodeatt.setPositionX(new Long(e.getX()));
				nodeatt.setPositionY(new Long(e.getY()));
				//把节点Canvas添加到Applet中
				add(nodeca);
				// validate lays out and shows the canvas that was just added.
				validate();
				//把节点Canvas和节点属性对象添加步更新对应的Vector
				nodeVector.add(nodeca);
				nodeAttVector.add(nodeatt);
					
	        }else if(e.getModifiers()== MouseEvent.BUTTON1_MASK)   //根据点击的鼠标键不同，产生的效果不同
	        {
				// A plain left click on the background drops the selection, which ends new-node
				// mode.
				curNode=null;
			}
	}

	/**
	 * Draws a filled triangle whose tip is pulled back from (endX,endY) along the line by half a
	 * node diagonal. Example: nodeW=32 and nodeH=24 give node_W=20; a line from (0,0) to (100,0)
	 * puts the tip at (80,0), and the wings at (62,-10) and (62,10) after the int casts.
	 */
	private void drawArrow(Graphics g,DynamicCanvas startNode, DynamicCanvas endNode)
{
		//根据起点、终点的坐标和连线的斜率画出终点处的实心箭头
				
		double xx=0;
	    double yy=0;
	    double xx1=0;
	    double yy1 =0;
	    double xx2 =0;
	    double yy2 = 0;
	    
	    int node_W=0;
	    int node_H=0;
		// The cast applies to the square root before the integer division: sqrt(32*32+24*24)=40,
		// and (int)40.0/2=20.
		node_W = node_H= (int) Math.pow(Math.pow(nodeW,2)+Math.pow(nodeH,2),0.5)/2;
	    
	    // Moves back from the end point by node_W times the unit vector of the line; for example,
	    // length 100 and node_W 20 moves 20 px.
	    xx =endX -(endX -startX)*node_W/Math.pow((double)(endX -startX)*(endX -startX)+(double)(endY -startY)*(endY -startY),0.5);
	    yy =endY -(endY -startY)*node_H/Math.pow((double)(endX -startX)*(endX -startX)+(double)(endY -startY)*(endY -startY),0.5);
	    
	    // atan of the slope only returns angles between -90 and 90 degrees and loses which way the
	    // line runs; the check below restores that.
	    xx1=xx-20*Math.cos(Math.atan((yy-startY)/(xx-startX))-radians(30));
	    yy1=yy-20*Math.sin(Math.atan((yy-startY)/(xx-startX))-radians(30)); 
	    	    
	    xx2=xx-20*Math.sin(radians(60)-(Math.atan((yy-startY)/(xx-startX))));
	    yy2=yy-20*Math.cos(radians(60)-(Math.atan((yy-startY)/(xx-startX))));
	    
	    //起点节点在终点节点右侧时，调整箭头方向
	    if((startNode.getX()+nodeW/2)>(endNode.getX()+nodeW/2)){
	    	 xx1=xx+20*Math.cos(Math.atan((yy-startY)/(xx-startX))-radians(30));
	 	    yy1=yy+20*Math.sin(Math.atan((yy-startY)/(xx-startX))-radians(30)); 
	 	    	    
	 	    xx2=xx+20*Math.sin(radians(60)-(Math.atan((yy-startY)/(xx-startX))));
	 	    yy2=yy+20*Math.cos(radians(60)-(Math.atan((yy-startY)/(xx-startX))));	
	    }
	    
	   
	    // The vertices are wing 2, wing 1 and then the tip.
	    g.fillPolygon(new int[] { (int)xx2, (int)xx1, (int)xx }, new int[] { (int)yy2, (int)yy1, (int)yy }, 3);
	    
	}
	
	private double radians(int degrees) {
		    // Converts whole degrees to radians for the arrow wing angles; for example, 30 becomes
		    // about 0.5236.
		    return degrees * Math.PI / 180;
    }

    /******************************************************
      * 读取流程信息并加载到界面上
      ******************************************************/		
	public void openFlow(String flowId)
	{
		// A ToolsCanvas with no image is built only to reuse its confirmation dialog; on OK that
		// dialog also removes every canvas and resets the model before the fetched flow is loaded.
		ToolsCanvas openCanvas = new ToolsCanvas( this);
	    if(openCanvas.clickToolsCanvas(this,"open"))
	    {
	    	Vector flowInfo=flowManager.getFlowInfo(flowId);
	    	loadFlow(flowInfo);
	    }
	}
	
	//加载流程到界面上
	private void loadFlow(Vector flowInfo)
	{
		// flowInfo uses the layout saveFlow sends: element 0 is the FlowAttribute, element 1 the
		// node attribute Vector and element 2 the trance attribute Vector. The vectors become the
		// model directly.
		flowAttribute=(FlowAttribute)flowInfo.elementAt(0);
		nodeAttVector=(Vector) flowInfo.elementAt(1);
		tranceAttVector=(Vector) flowInfo.elementAt(2);
		//处理流程处理者下拉框
	 	 if(flowAttribute.getFlowActor()!=null && !"".equals(flowAttribute.getFlowActor()))
			 {
			   nodeDialog.actorT.removeAllItems();
			   nodeDialog.actorT.addItem("");  
			   String[] actorList=flowDialog.getMidStr(flowAttribute.getFlowActor(),"[","]");
		         for(int i=0;i<actorList.length;i++)
		         {
		          nodeDialog.actorT.addItem( actorList[i] );
		         }
			 }
	    //处理节点信息
		DynamicCanvas nodecan=null;
		// Canvases are created in attribute order, so nodeVector index i again matches
		// nodeAttVector index i.
		for(int i=0;i<nodeAttVector.size();i++)
		{	
			NodeAttribute nodeAtt=(NodeAttribute)nodeAttVector.elementAt(i);
			if("normal".equals(nodeAtt.getActivType()))
			{		
				nodecan=new DynamicCanvas(this,nodeimg[0],node_imgName[0],"node",nodeAtt.getActivName());
			}else if("subflow".equals(nodeAtt.getActivType())){
				nodecan=new DynamicCanvas(this,nodeimg[1],node_imgName[1],"subnode",nodeAtt.getActivName());
			}
			// Labels longer than the image widen the node to 10 px per character; for example, a
			// 5-character name with nodeW 32 gives a 50 px wide canvas.
			if (nodeAtt.getActivName().length()*10>nodeW)
			{	
				nodecan.setBounds(Integer.parseInt(nodeAtt.getPositionX().toString()),
								Integer.parseInt(nodeAtt.getPositionY().toString()),
							 		nodeAtt.getActivName().length()*10,nodeH+20);
			}else{
				nodecan.setBounds(Integer.parseInt(nodeAtt.getPositionX().toString()),
								Integer.parseInt(nodeAtt.getPositionY().toString()),
								 nodeW,nodeH+20);
			}
			nodeVector.add(nodecan);
			add(nodecan);
		}
		//处理流向信息
		DynamicCanvas trancecan=null;
		for(int i=0;i< tranceAttVector.size();i++)
		{		
			Vector tranceAttEntry=(Vector)tranceAttVector.elementAt(i);
			TranceAttribute tranceAtt=(TranceAttribute)tranceAttEntry.elementAt(1);
			Object[] node=(Object[])tranceAttEntry.elementAt(0);
			NodeAttribute sNodeAtt=(NodeAttribute)node[0];
			NodeAttribute eNodeAtt=(NodeAttribute)node[1];
			// Endpoint canvases are found through the attribute's index in nodeAttVector, which
			// relies on each trance's NodeAttribute pair being members of that vector.
			int sindex= nodeAttVector.indexOf(sNodeAtt);
			int eindex= nodeAttVector.indexOf(eNodeAtt);
			DynamicCanvas[] canN={(DynamicCanvas)nodeVector.elementAt(sindex),
									(DynamicCanvas)nodeVector.elementAt(eindex)};
			int snX=Integer.parseInt(tranceAtt.getStartX().toString());
			int snY=Integer.parseInt(tranceAtt.getStartY().toString());
			int enX=Integer.parseInt(tranceAtt.getEndX().toString());
			int enY=Integer.parseInt(tranceAtt.getEndY().toString());
			int[] nodeP={snX,snY,enX,enY};
		
			trancecan=new DynamicCanvas(this,tranceimg,"trance.gif","trance",tranceAtt.getTransName());
			// The label canvas sits at the line's midpoint, raised by half the icon height; for
			// example, (100,50) to (300,150) gives tcX=200 and tcY=100-tranceH/2.
			int tcX=(enX-snX)/2+snX;
			int tcY=(enY-snY)/2+snY-tranceH/2;
			//双向标识为1时，流向Canvas上移
			if (tranceAtt.getDouble_flag().equals("1")){		
				trancecan.double_flag="1";
				if (tranceAtt.getTransName().length()*10>tranceW){
					trancecan.setBounds(tcX,tcY-20,
							tranceAtt.getTransName().length()*10,tranceH+20);
				}else{
					trancecan.setBounds(tcX,tcY-20,tranceW,tranceH+20);
				}
			}else{
				trancecan.double_flag="0";
				if (tranceAtt.getTransName().length()*10>tranceW){
					trancecan.setBounds(tcX,tcY,
                        tranceAtt.getTransName().length()*10,tranceH+20);
				}else{
					trancecan.setBounds(tcX,tcY,tranceW,tranceH+20);
				}
			}
			// Rebuilds the three-element tranceVector entry so painting, dragging and deleting
			// work on loaded trances as on drawn ones.
			Vector tranceEntry=new Vector();
			tranceEntry.add(canN);
			tranceEntry.add(nodeP);
			tranceEntry.add(trancecan);		
			tranceVector.add(tranceEntry);
			add(trancecan);
			repaint();

		}
	}
		
	/******************************************************
      * 流程保存处理
      ******************************************************/
	private boolean saveFlow()
	{
			// Checks run in the order flow, nodes, trances and stop at the first failure, so only
			// one message shows. Entries with delete flags set are skipped.
			if((this.checkFlowAttribute() && this.checkNodeAttribute()) && this.checkTranceAttribute())  //要进行非空字段检查
			{
				//保存处理（节点信息：名称、基本属性+节点设置信息、位置；流向信息：名称、位置；流程信息：名称、基本状态）		
				Vector flowInfo=new Vector();
				// Sends the same three-element layout that loadFlow reads back.
				flowInfo.add(flowAttribute);
				flowInfo.add(nodeAttVector);
				flowInfo.add(tranceAttVector);
				//服务器没有确认保存时，流程留在画布上
				if(!flowManager.saveFlow(flowInfo))
				{
					showMessage("流程保存失败！");
					return false;
				}
				//刷新原有流程信息窗口
				try
		  		{
		  			// The applet is reached as the toolbar panel's parent to get the page window,
		  			// and the page's reloadwindow element is clicked; this only happens after a
		  			// successful save.
		  			JSObject mainwin=JSObject.getWindow((Drawing)toolbarJp.getParent());
	          		mainwin.eval("document.all.reloadwindow.click()");
		  		}
		  		catch(JSException e)
		  		{
		  			e.printStackTrace();
		  		}catch(Exception e)
		  		{
		  			e.printStackTrace();
		  		}
		  		return true;
			}	
			return false;
	}
	
	/**
	 * Checks the flow name first and the application id second, stopping at the first empty one;
	 * null and "" are treated the same.
	 */
	private boolean checkFlowAttribute( )
	{
		
		//流程名称字段不能为空
		if (("".equals(flowAttribute.getFlowName()) || flowAttribute.getFlowName()==null) )
		{				
				showMessage("请填写流程名称！");
 		        return false;
		}else{
				//流程模块字段不能为空
				if (("".equals(flowAttribute.getApplicationId()) || flowAttribute.getApplicationId()==null))
				{
					showMessage("请选择流程所属的应用！");
					return false;
				}
		}				
		return true;
	}
	
	/**
	 * Stops at the first live node whose name is empty or null.
	 */
	private boolean checkNodeAttribute()
	{
		for(int i=0;i<nodeAttVector.size();i++)
		{
			NodeAttribute nodeAtt =(NodeAttribute) nodeAttVector.elementAt(i);
			if (!"1".equals(nodeAtt.getDelete_flag()) && ("".equals(nodeAtt.getActivName()) || nodeAtt.getActivName()==null) )
			{	
				showMessage("请填写流程节点名称！");
				return false;
			}
		}
		return true;
	}

	/**
	 * Stops at the first live trance whose name is empty or null; the attribute is element 1 of
	 * each entry.
	 */
	private boolean checkTranceAttribute()
	{
		for(int i=0;i<tranceAttVector.size();i++)
		{
			Vector tranceAttEntry =(Vector) tranceAttVector.elementAt(i);
			TranceAttribute tranceAtt=(TranceAttribute)tranceAttEntry.elementAt(1);
			if (!"1".equals(tranceAtt.getDelete_flag()) && ("".equals(tranceAtt.getTransName()) || tranceAtt.getTransName()==null)){
				showMessage ("请填写流程流向名称！");
				return false;
			}
		}
		return true;
	}
	
	private void showMessage(String message)
	{		
		// Every message uses the title "保存", including the one for a failed save.
		JOptionPane.showMessageDialog(null, message, "保存", JOptionPane.WARNING_MESSAGE);
	}
		
/******************************************************
      * 获取流程的有关初始信息
      ******************************************************/
	private void getInitInfo()
	{
		// initInfo element 1 is the application list given to flowDialog. Element 0 holds String[]
		// pairs of value and display name, added to two combos in the same order so their indexes
		// match.
		Vector initInfo=flowManager.getInitInfo();
		//取得流程应用信息
	 	flowDialog.appInfo=(ArrayList)initInfo.elementAt(1);
	    //取得流程模块的值和显示名称
	    Collection infoList=(ArrayList)initInfo.elementAt(0);
	    Iterator iterator=infoList.iterator();
	    while(iterator.hasNext())
	    {
	    	String info[]=(String[])iterator.next();
	    	flowDialog.flowModuleT.addItem(info[0]);
	    	flowDialog.flowModuledspT.addItem(info[1]);
	    }
	}
	
/******************************************************
      * 删除当前流程
      ******************************************************/
	private void deleteFlow()
	{
			// Deletes by curFlowID, recorded when the delete confirmation was accepted. The page
			// reload below runs whether or not the deletion succeeded.
			if(!flowManager.deleteFlow(curFlowID))
			{
				JOptionPane.showMessageDialog(null, "流程删除失败！", "删除", JOptionPane.WARNING_MESSAGE);
			}
		
		  //刷新原有流程信息窗口
		  try
		  {
		  		JSObject mainwin=JSObject.getWindow((Drawing)toolbarJp.getParent());
          		mainwin.eval("document.all.reloadwindow.click()");
		  }
		  catch(JSException e)
		  {
		  		e.printStackTrace();
		  }catch(Exception e)
		  {
		  		e.printStackTrace();
		  }
	}
	
	//为网页上的form对象赋值
	public static void setFormFieldValue(String fieldName,String fieldValue)
	{
		try
  		{
  			// Being static, this reaches the applet only through toolbarJp's parent, so it works
  			// only after init has added the panel.
  			JSObject mainwin=JSObject.getWindow((Drawing)toolbarJp.getParent());
  			// Builds document.all.<fieldName>.value='<value>'. Only the value is escaped, so
  			// O'Brien becomes 'O\'Brien'; a null value appends the text null.
  			String evalStr=new StringBuffer("document.all.").append(fieldName).append(".value='").append(escapeScript(fieldValue)).append("'").toString();
  			mainwin.eval(evalStr);
  		}
  		catch(JSException e)
  		{
  			e.printStackTrace();
  		}catch(Exception e)
  		{
  			e.printStackTrace();
  		}
	}
	
	//为网页上的form对象赋值
	public static void setSelectType(String type)
	{
		try
  		{
  			JSObject mainwin=JSObject.getWindow((Drawing)toolbarJp.getParent());
  			// selType is set before openaddress is clicked, so the page's click handler sees the
  			// new type; setRangeValue later reads that same selType to route the result.
  			String evalStr=new StringBuffer("document.all.selType.value='").append(escapeScript(type)).append("'").toString();
  			mainwin.eval(evalStr);
  			mainwin.eval("document.all.openaddress.click()");
  		}
  		catch(JSException e)
  		{
  			e.printStackTrace();
  		}catch(Exception e)
  		{
  			e.printStackTrace();
  		}
	}	
	
	//转义脚本字符串中的引号、反斜杠和换行符
	private static String escapeScript(String value)
	{
		// Null passes through unchanged, and callers then append it as the text "null".
		if(value==null)
		{
			return null;
		}
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<value.length();i++)
		{
			char c=value.charAt(i);
			// Backslash, single quote and double quote get a backslash in front, and CR and LF
			// become \r and \n so the literal stays on one line; for example, a\b"c becomes
			// a\\b\"c.
			if(c=='\\' || c=='\'' || c=='"')
			{
				sb.append('\\').append(c);
			}else if(c=='\n')
			{
				sb.append("\\n");
			}else if(c=='\r')
			{
				sb.append("\\r");
			}else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	//为页面上草稿范围选择相关字段赋值
	public void setRangeValue()
	{
		try
    	{
    	  // Reads selType, rangeNames and rangeIds from the page form "selform" and copies the
    	  // name and id into the flow-range fields or the node performer fields chosen by selType;
    	  // any other selType changes nothing.
    	  JSObject mainwin=JSObject.getWindow(this);
    	  JSObject maindoc=(JSObject) mainwin.getMember("document");
    	  JSObject mainform =(JSObject) maindoc.getMember("selform");
    	  JSObject seltypeField=(JSObject) mainform.getMember("selType");
    	  String selType=(String)seltypeField.getMember("value");
    	  JSObject rangenameField=(JSObject) mainform.getMember("rangeNames");
    	  String rangeName=(String)rangenameField.getMember("value");
    	  JSObject rangeIdField=(JSObject) mainform.getMember("rangeIds");
    	  String rangeId=(String)rangeIdField.getMember("value");
    	  if ("flowrange".equals(selType))
    	  {
    		flowDialog.flowRangeNameT.setText(rangeName);
    		flowDialog.flowRangeT.setText(rangeId);
    	  }else if ("nodeperformer".equals(selType))
    	  {
    		nodeDialog.performerNameT.setText(rangeName);
    		nodeDialog.performerT.setText(rangeId);
    	  }else if ("performerpur".equals(selType))
    	  {
    		nodeDialog.performerPurviewNameT.setText(rangeName);
    		nodeDialog.performerPurviewT.setText(rangeId);
      	  }
    	 
    	}catch(JSException e1)
    	{
    		e1.printStackTrace();
    	}catch(Exception e1)
    	{
    		e1.printStackTrace();
    	}
	}
	
	//取得父窗口的Frame对象
	public Container getParentWindow(Component compOnApplet){
		// Starts at the component's parent, not the component, and walks up until it finds a
		// Frame; returns null if none encloses it.
		Container c = compOnApplet.getParent();
        while(c != null) {
            if( c instanceof Frame ) {
           		return c;
            }
            c = c.getParent();
        }
        return null;
	}
	
	//执行程序需要的Canvas
	static class DynamicCanvas extends Canvas
	{
		private Image img; //图片
		private String imageName;//图片名称
		private String label;//标签
		private String type;//类型
		/**
		 * "1" marks a trance drawn opposite to an existing single trance between the same nodes,
		 * which changes its endpoint corners and raises its label 20 px.
		 */
		private String double_flag;//双方向标识
		/**
		 * "0" is live and "1" is deleted; deleted canvases stay in the vectors so their paired
		 * indexes stay aligned.
		 */
		public String delete_flag;//删除标识
		final Drawing drawing;
		public String getLabel() {
				return label;
		}
		public void setLabel(String label) {
				this.label = label;
		}
		//构造方法，分别为图片、名称和类型赋初始值
		private DynamicCanvas(Drawing drawing,Image img,String imgName,String type,String label)
		{
			this.drawing=drawing;
			this.type=type;
			this.img=img;
			imageName=imgName;
			this.label=label;
			this.double_flag="0";
			delete_flag="0";
			// Nodes get a move cursor and a drag listener, while trances get a hand cursor and
			// cannot be dragged.
			if(type=="node" || type=="subnode")
			{
				setCursor(new Cursor(Cursor.MOVE_CURSOR));
			}else{
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
			
			addMouseListener(
					new MouseAdapter()
					{
						// Every press, in any mode, goes to clickCanvas, which selects the canvas
						// and advances line drawing.
						public void mousePressed(MouseEvent e)
						{
							clickCanvas(e);
						}
						public void mouseClicked(MouseEvent e)
						{
							// Modifiers are compared exactly, so only a plain right click opens
							// the popup, shown at the click point on this canvas.
							if(e.getModifiers()== MouseEvent.BUTTON3_MASK)   //根据点击的鼠标键不同，产生的效果不同
				            {
								drawing.popMenu.show(e.getComponent(),e.getX(),e.getY());
				            }
						}
					}	
			);
			if(type=="node" || type=="subnode")
			{		
				addMouseMotionListener(
					new MouseMotionAdapter()
					{
						public void mouseDragged(MouseEvent e)
						{
							moveCanvas(e);
						}
					}	
				);
			}
		}
		
		//处理Canvas的点击事件
		final void clickCanvas(MouseEvent e)
		{
			// Selection and press point are recorded before the line-mode check, so a press
			// selects the canvas whether or not line mode is on.
			drawing.curNode=(Canvas) e.getSource();
			drawing.clickX=e.getX();
			drawing.clickY=e.getY();
			((Drawing)getParent()).repaint();
			// Outside line mode, a press only selects.
			if (((Drawing)getParent()).drawclear.equals(""))
			{
				return;
			}
			// The first press in line mode only remembers the start node.
			if (((Drawing)getParent()).startNode==null && ((Drawing)getParent()).endNode==null)
			{
				((Drawing)getParent()).startNode=(DynamicCanvas)e.getSource();
			}else if (((Drawing)getParent()).startNode!=null && ((Drawing)getParent()).endNode==null 
							&& ((Drawing)getParent()).startNode!=e.getSource())
			{
				int tsX,tsY,teX,teY;
				boolean doubleF=false;			
				Vector tranceEntry;
				((Drawing)getParent()).endNode=(DynamicCanvas)e.getSource();
				// Scans live trances. If one already runs in the same direction, line mode is
				// cancelled without drawing. If a single trance runs the opposite way, the new one
				// becomes a double trance.
				for(int i=0; i<drawing.tranceVector.size();i++)
				{
					tranceEntry = (Vector) drawing.tranceVector.elementAt(i);
					DynamicCanvas[] nodecan = (DynamicCanvas[])tranceEntry.elementAt(0);
					if (drawing.startNode.equals(nodecan[0]) 
								&& drawing.endNode.equals(nodecan[1]) 
								&& ((DynamicCanvas) tranceEntry.elementAt(2)).delete_flag.equals("0"))
					{
						((Drawing)getParent()).drawclear="";
	    				((Drawing)getParent()).drawlineCanvas.setBackground(new Color(230,0,230));
						((Drawing)getParent()).startNode=null;
	            		((Drawing)getParent()).endNode=null;
						return;
					}else if (drawing.startNode.equals(nodecan[1]) 
								&& drawing.endNode.equals(nodecan[0])
								&& ((DynamicCanvas) tranceEntry.elementAt(2)).delete_flag.equals("0")
								&& ((DynamicCanvas) tranceEntry.elementAt(2)).double_flag.equals("0"))
					{
						doubleF=true;
						break;
					}
				} 	
				//创建流向Canvas，并设定其位置及标题信息
				DynamicCanvas tcanvas= new DynamicCanvas(drawing,drawing.tranceimg,"trance.gif","trance","");
				// Double trances join the top-left of the start node to the top-right of the end
				// node, and normal ones join bottom-right to bottom-left. Example with nodes A at
				// (100,100) and B at (300,100), 32 by 24: B to A runs (332,124)-(100,124), then A
				// to B runs (100,100)-(332,100).
				if (doubleF)
				{
					tsX=drawing.startNode.getX();
					tsY=drawing.startNode.getY();
					teX=drawing.endNode.getX()+drawing.nodeW;
					teY=drawing.endNode.getY();
					tcanvas.double_flag="1";
				}else
				{
					tsX=drawing.startNode.getX()+drawing.nodeW;
					tsY=drawing.startNode.getY()+drawing.nodeH;
					teX=drawing.endNode.getX();
					teY=drawing.endNode.getY()+drawing.nodeH;	
				}			
				tranceEntry = new Vector();
				tranceEntry.addElement(new DynamicCanvas[]{drawing.startNode, drawing.endNode});
				tranceEntry.addElement(new int[]{tsX, tsY, teX, teY});			
				// The label is centred like in loadFlow: at the midpoint, minus half the icon
				// height.
				int tcX=(teX-tsX)/2+tsX;
				int tcY=(teY-tsY)/2+tsY-drawing.tranceH/2;
				if (doubleF)
				{
					tcanvas.setBounds(tcX, tcY-20, drawing.tranceW, drawing.tranceH+20);
				}else
				{
					tcanvas.setBounds(tcX, tcY, drawing.tranceW,drawing.tranceH+20);
				}
				tranceEntry.add(tcanvas);
				drawing.tranceVector.addElement(tranceEntry);
				//根据流向Canvas设定对应的流向属性
			
				int sindex=drawing.nodeVector.indexOf(drawing.startNode);
	    		int eindex=drawing.nodeVector.indexOf(drawing.endNode);
	    		Vector tranceAttEntry= new Vector();
	    		tranceAttEntry.add(new NodeAttribute[]{(NodeAttribute)drawing.nodeAttVector.elementAt(sindex),
	    									(NodeAttribute)drawing.nodeAttVector.elementAt(eindex)});	
	    		TranceAttribute tranceatt=new TranceAttribute();
				//设定流向属性对象位置信息
				tranceatt.setStartX(new Long(tsX));
				tranceatt.setStartY(new Long(tsY));
				tranceatt.setEndX(new Long(teX));
				tranceatt.setEndY(new Long(teY));
				if(doubleF){
					tranceatt.setDouble_flag("1");
				}
				tranceAttEntry.add(tranceatt);
				// tranceVector and tranceAttVector gain one entry each here, keeping their indexes
				// aligned.
				drawing.tranceAttVector.add(tranceAttEntry);	
				//把流向Canvas添加到程序上并使其显示出来
				((Drawing)getParent()).add(tcanvas);		
				//固定画线操作时需要的变量
				((Drawing)getParent()).drawclear="";
    			((Drawing)getParent()).drawlineCanvas.setBackground(new Color(230,0,230));
				//startNode,endNode置空，用于下一次画线操作时的初始化操作
				((Drawing)getParent()).startNode=null;
            	((Drawing)getParent()).endNode=null;
			}
		}
		
		//处理画布的移动事件
		final void moveCanvas(MouseEvent e)
		{
			// Moves the canvas by how far the pointer has moved from the press point; for example,
			// a canvas at (100,100) pressed at (10,10), with a drag event at (15,12), moves to
			// (105,102).
			DynamicCanvas mcan=(DynamicCanvas) e.getSource();
			//Canvas的位置信息
			int mX=mcan.getX();
			int mY=mcan.getY();
			int mW=mcan.getWidth();
			int mH=mcan.getHeight();	
			mcan.setBounds(mX+e.getX()-drawing.clickX,mY+e.getY()-drawing.clickY,mW,mH);
			//取得此Canvas对应的属性对象，设定其位置信息
			int nindex=drawing.nodeVector.indexOf(mcan);
			((NodeAttribute)drawing.nodeAttVector.elementAt(nindex)).setPositionX(new Long(mcan.getX()));
			((NodeAttribute)drawing.nodeAttVector.elementAt(nindex)).setPositionY(new Long(mcan.getY()));
			//改变与新的流向位置，包括流向属性对象、流向Canvas和流向控件位置
			for(int i=0;i<drawing.tranceVector.size();i++)
			{
				Vector tranceEntry=(Vector) drawing.tranceVector.elementAt(i);
				Vector tranceAttEntry=(Vector) drawing.tranceAttVector.elementAt(i);
				//取得流向Canvas的属性：开始节点Canvas、结束节点Canvas、流向Canvas
				DynamicCanvas Stcanvas =((DynamicCanvas[])tranceEntry.elementAt(0))[0];
				DynamicCanvas Etcanvas =((DynamicCanvas[])tranceEntry.elementAt(0))[1];
				DynamicCanvas tcan=(DynamicCanvas) tranceEntry.elementAt(2);
				//如果开始节点Canvas位置变化了，做流向属性方面的变化
				if(Stcanvas.equals(mcan) && tcan.delete_flag.equals("0"))
				{
					int tX,tY,eneX,eneY,tcX,tcY;
					if ("1".equals(tcan.double_flag)){
						tX=mcan.getX();
						tY=mcan.getY();
					}else{
						tX=mcan.getX()+drawing.nodeW;
						tY=mcan.getY()+drawing.nodeH;
					}
					//根据节点位置变化情况，重绘与节点关联的流向
					((int[])tranceEntry.elementAt(1))[0]=tX;
					((int[])tranceEntry.elementAt(1))[1]=tY;
					eneX=((int[])tranceEntry.elementAt(1))[2];
					eneY=((int[])tranceEntry.elementAt(1))[3];
					tcX=(eneX-tX)/2+tX;
					tcY=(eneY-tY)/2+tY-drawing.tranceH/2;
					if ("1".equals(tcan.double_flag))
					{
						 tcan.setBounds(tcX,tcY-20,tcan.getWidth(),drawing.tranceH+20);
					}else
					{
						 tcan.setBounds(tcX,tcY,tcan.getWidth(),drawing.tranceH+20);
					}
					((TranceAttribute)tranceAttEntry.elementAt(1)).setStartX(new Long(tX));
					((TranceAttribute)tranceAttEntry.elementAt(1)).setStartY(new Long(tY));
				}else if (Etcanvas.equals(mcan) && tcan.delete_flag.equals("0"))
				{
					int tX,tY;
					if ("1".equals(tcan.double_flag)){
						tX=mcan.getX()+drawing.nodeW;
						tY=mcan.getY();
					}else{
						tX=mcan.getX();
						tY=mcan.getY()+drawing.nodeH;
					}
					//根据此流向对象的属性，并且重绘图像.
					((int[])tranceEntry.elementAt(1))[2]=tX;
					((int[])tranceEntry.elementAt(1))[3]=tY;	
					int startX=((int[])tranceEntry.elementAt(1))[0];
					int startY=((int[])tranceEntry.elementAt(1))[1];
					int tcX=(tX-startX)/2+startX;
					int tcY=(tY-startY)/2+startY-drawing.tranceH/2;
					if ("1".equals(tcan.double_flag)){
						tcan.setBounds(tcX,tcY-20,tcan.getWidth(),drawing.tranceH+20);
					}else{
						tcan.setBounds(tcX,tcY,tcan.getWidth(),drawing.tranceH+20);
					}
					((TranceAttribute)tranceAttEntry.elementAt(1)).setEndX(new Long(tX));
					((TranceAttribute)tranceAttEntry.elementAt(1)).setEndY(new Long(tY));
				}
			}	
			((Drawing)getParent()).repaint();
		}
		
		//处理删除
		private void removeCanvas()
		{
			//如果选择的是菜单中的删除处理
			try
			{
				// For a trance, the matching entry's canvas and attribute are flagged "1" and the
				// label canvas is removed; the entry stays in both vectors.
				if (((DynamicCanvas)drawing.curNode).type=="trance")
				{
					int i;
					Vector tranceEntry,tranceAttEntry ;	
					//把此流向在对应的流向对象中置删除状态为1
					for(i=0;i<drawing.tranceVector.size();i++)
					{
						tranceEntry=(Vector)drawing.tranceVector.elementAt(i);
						if (tranceEntry.elementAt(2).equals(drawing.curNode))
						{
							((DynamicCanvas)tranceEntry.elementAt(2)).delete_flag="1";
							tranceAttEntry=(Vector) drawing.tranceAttVector.elementAt(i);
							((TranceAttribute)tranceAttEntry.elementAt(1)).setDelete_flag("1");
							((Drawing)getParent()).remove(drawing.curNode);
							break;
						}
					}	
				}else{	
						//把与此节点关联的所有流向设定为删除状态
						for(int i=drawing.tranceVector.size()-1;i>=0;i--)
						{
							Vector tranceEntry=(Vector)drawing.tranceVector.elementAt(i);
							if(((DynamicCanvas[])tranceEntry.elementAt(0))[0].equals(drawing.curNode) 
											|| ((DynamicCanvas[])tranceEntry.elementAt(0))[1].equals(drawing.curNode))
							{	
								((DynamicCanvas)tranceEntry.elementAt(2)).delete_flag="1";
								Vector tranceAttEntry=(Vector) drawing.tranceAttVector.elementAt(i);
								((TranceAttribute)tranceAttEntry.elementAt(1)).setDelete_flag("1");
								((Drawing)getParent()).remove((DynamicCanvas)tranceEntry.elementAt(2));
							}
						}
						//把此节点的删除状态设定为1	
						int nindex=drawing.nodeVector.indexOf(drawing.curNode);
						((NodeAttribute)drawing.nodeAttVector.elementAt(nindex)).setDelete_flag("1");
						((Drawing)getParent()).remove(drawing.curNode);
				}
			  // The repaint erases lines that paint now skips because their flag is "1".
			  drawing.repaint();
			  //删除后不再选中，画布上右击不会复制已删除的节点
			  drawing.curNode=null;
			}catch(NullPointerException ex)
			{
				//没有选中节点时不做处理
			}
		}
			
		//画图方法，以便显示对应的图像
		public void paint(Graphics g)
		{
			// A double trance draws its label at baseline 20 with the icon just below it. Any
			// other trance draws the icon at the top and the label at baseline tranceH+10. A node
			// draws its icon at the top and its label at baseline nodeH+10.
			if(type.equals("trance")) 
			{
				if (double_flag.equals("1")){
					g.drawString(label,0,20);
					g.drawImage(img,0,20,this);	
				}else{
					g.drawString(label,0,drawing.tranceH+10);
					g.drawImage(img,0,0,this);	
				}
			}else{	
				g.drawString(label,0,drawing.nodeH+10);
				g.drawImage(img,0,0,this);
			}
		}
	}

	//工具栏需要的Canvas
	static class ToolsCanvas extends Canvas
	{
		private Image img; //图片
		/**
		 * 'j' is a node button and 'l' the line button, the other letters come from toolType, and
		 * 'o' marks the image-less instance that openFlow uses only for its confirmation.
		 */
		char tooltype;  //按键种类
		final Drawing drawing;
		//构造方法，初始化图片和按键种类
		public ToolsCanvas(Drawing drawing)
		{
			this.drawing=drawing;
			tooltype='o';
		}
		public ToolsCanvas(Drawing drawing,Image img,char type)
		{
			this.drawing=drawing;
			this.img=img;
			tooltype=type;
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			
			addMouseListener(
				new MouseAdapter()
				{
					// Every press is routed to the private dispatcher with this button's letter.
					public void mousePressed(MouseEvent e)
					{
						clickToolsCanvas(e,tooltype);
					}
				}
			);
		}
		
		//点击工具条上面的几个按键时系统的反应
		public boolean  clickToolsCanvas(Drawing theApplet,String type)
		{
			
				// Shows an OK/Cancel confirmation worded for "open" or "delete". On OK it records
				// the flow id, removes every canvas, replaces the model with empty objects, clears
				// the actor combo, sets the node dialog's startF to false and returns true.
				String otitle=null;
            	String omessage=null;
            	int omessageType= 0;
            	int ooptionType= 0;
            	if("open".equals(type))
            	{
            		otitle = "打开"; 
            	    omessage = "请确定保存了当前流程信息!"; 
            		omessageType = JOptionPane.WARNING_MESSAGE;
            	  	ooptionType = JOptionPane.OK_CANCEL_OPTION;
            	}else if("delete".equals(type))
            	{
            		otitle = "删除"; 
            	    omessage = "您确实要删除当前流程吗？"; 
            		omessageType = JOptionPane.QUESTION_MESSAGE;
            	  	ooptionType = JOptionPane.OK_CANCEL_OPTION;
            	}
            	int oresult = JOptionPane.showConfirmDialog(null,omessage, otitle,ooptionType, omessageType); 
            	// JOptionPane.OK_OPTION and YES_OPTION share the value 0, so pressing OK passes
            	// this test.
            	if (oresult == JOptionPane.YES_OPTION)
            	{	
	            	//把当前id保存
	            	drawing.curFlowID= drawing.flowAttribute.getFlowId();
		    		// Removes trance label canvases first and node canvases second, working from
		    		// the vectors before they are replaced.
		    		int tcount=drawing.tranceVector.size();
		    		for(int i=0;i<tcount;i++)
		    		{
		    			Vector tranceEntry =(Vector)drawing.tranceVector.elementAt(i);
		    			theApplet.remove((DynamicCanvas)tranceEntry.elementAt(2));
                    }
                    int ncount=drawing.nodeVector.size();
		    		for(int i=0;i<ncount;i++)
		    		{
		    			DynamicCanvas ncan=(DynamicCanvas)drawing.nodeVector.elementAt(i);
		    			theApplet.remove(ncan);
		    		}
                   	// The old vectors are dropped rather than emptied; loadFlow then installs the
                   	// server's vectors in their place.
                   	drawing.flowAttribute= new FlowAttribute();
                   	drawing.nodeVector = new Vector();
                   	drawing.nodeAttVector = new Vector();
                   	drawing.tranceVector = new Vector();
                   	drawing.tranceAttVector = new Vector();
                   	//处理节点处理者下拉框
			       drawing.nodeDialog.actorT.removeAllItems();
			       drawing.nodeDialog.startF=false;
			  	   theApplet.validate();
			  	   theApplet.repaint();
			  	   return true;
			  }else
			  {
			  	 return false;
			  }
		}
		
	/**
	 * Any toolbar press but the line button's ends line-drawing mode first; the line button
	 * switches it itself, in clickdrawLine. getParent().getParent() is the applet, since toolbar
	 * canvases sit inside toolbarJp.
	 */
	private void clickToolsCanvas(MouseEvent e,char type)
	{
		if(type=='l')
		{
			return;
		}
		//固定画线操作时需要的变量
		((Drawing)getParent().getParent()).drawlineCanvas.setBackground(new Color(230,0,230));
		((Drawing)getParent().getParent()).drawclear="";
		((Drawing)getParent().getParent()).startNode=null;
        ((Drawing)getParent().getParent()).endNode=null;
		switch(type)
		{
			case 'n':
				String ntitle = "新建";
	            String nmessage = "请确定保存了当前流程信息!";
	            int nmessageType = JOptionPane.WARNING_MESSAGE;
	            int noptionType = JOptionPane.OK_CANCEL_OPTION;
	            int nresult = JOptionPane.showConfirmDialog(null, nmessage, ntitle, noptionType, nmessageType);
	            // Only OK clears the drawing; Cancel leaves it unchanged.
	            if (nresult == JOptionPane.YES_OPTION)
	            {
	            	this.clearCanvas();
	            }
	            	
				break;
			case 'j'://按新建按钮后，进入新建节点状态
				// The selection becomes this ToolsCanvas, not a DynamicCanvas, which sends the
				// next right click on the background to clickHere's new-node branch.
				drawing.curNode=(Canvas) e.getSource();
				drawing.curimg=img;
				for(int i=0; i< drawing.node_imgName.length; i++)
				{
					// Matching by toolbarJp component index works because init adds the node
					// buttons to the panel first, in node_imgName order.
					if(e.getSource().equals(Drawing.toolbarJp.getComponent(i)))
					{
						drawing.curimgName=drawing.node_imgName[i];
						break;
					}
				}
				break;
					
			case 'c':	
				// Shows a warning when the flow has no id.
				if ("".equals(drawing.flowAttribute.getFlowId()) || drawing.flowAttribute.getFlowId()==null)
				{	
					String ctitle = "复制";
					String cmessage = "当前流程没有提交，不能复制！";
					int cmessageType = JOptionPane.WARNING_MESSAGE;
					JOptionPane.showMessageDialog(null, cmessage, ctitle, cmessageType);
					
				}
				break;

			case 'p':
				// Only a flow with an id gets its flow, node and trance ids cleared; the canvases
				// and positions stay as they are.
				if (!"".equals(drawing.flowAttribute.getFlowId()) && drawing.flowAttribute.getFlowId()!=null)
				{	
					String ptitle = "粘贴";
		            String pmessage = "请确定保存了当前流程信息！";
		            int pmessageType = JOptionPane.QUESTION_MESSAGE;
		            int poptionType = JOptionPane.OK_CANCEL_OPTION;
		            int presult = JOptionPane.showConfirmDialog(null, pmessage, ptitle, poptionType, pmessageType);
		          
		            if (presult == JOptionPane.YES_OPTION)
		            {	
			    		//把流程ID，节点ID，流向ID，设置为空，以免原有流程信息被更新
			    		drawing.flowAttribute.setFlowId("");
			    		for(int i=0;i<drawing.nodeAttVector.size();i++)
						{
			  		    	NodeAttribute nodeAtt =(NodeAttribute) drawing.nodeAttVector.elementAt(i);
			   		    	nodeAtt.setActivId("");
						}
						for(int i=0;i<drawing.tranceAttVector.size();i++)
						{
			  		    	Vector tranceAttEntry =(Vector) drawing.tranceAttVector.elementAt(i);
			   		    	TranceAttribute tranceAtt=(TranceAttribute)tranceAttEntry.elementAt(1);
			   		    	tranceAtt.setTransId("");
						}
		            }
	            }
				break;	
				
			//删除工作流			
			case 'd':	
				// The other clickToolsCanvas overload confirms, records curFlowID and clears the
				// drawing before deleteFlow runs.
				if (clickToolsCanvas((Drawing)getParent().getParent(),"delete"))		
		        {
		        	 ((Drawing)getParent().getParent()).deleteFlow();		       
		        }
				break;
			
			//流程属性设置
			case 'f':
				((Drawing)getParent().getParent()).flowDialog.openDialog(
				 		(Drawing)getParent().getParent(),drawing.flowAttribute);
				break;			
							
			//保存工作流			
			case 's':	
				String stitle = "提交";
	            String smessage = "您确定提交当前流程信息吗？";
	            int smessageType = JOptionPane.QUESTION_MESSAGE;
	            int soptionType = JOptionPane.OK_CANCEL_OPTION;
	            int sresult = JOptionPane.showConfirmDialog(null, smessage, stitle, soptionType, smessageType);
	            if (sresult == JOptionPane.YES_OPTION)
	            {
					// The drawing is cleared only after saveFlow reports success, so a failed
					// validation or save leaves it in place.
					if(((Drawing)getParent().getParent()).saveFlow())
					{
						//保存窗口后清画布
						this.clearCanvas();
					}	
	            }						
				break;	
		}
	}
	
	/**
	 * Does the same reset as the confirmation overload, but reaches the applet through
	 * getParent().getParent(), which holds only for buttons placed inside toolbarJp.
	 */
	private void clearCanvas()
	{
		Vector tranceEntry;
		int tcount=drawing.tranceVector.size();
		for(int i=0;i<tcount;i++)
		{
			tranceEntry =(Vector)drawing.tranceVector.elementAt(i);
			((Drawing)getParent().getParent()).remove((DynamicCanvas)tranceEntry.elementAt(2));
        }
        int ncount=drawing.nodeVector.size();
		for(int i=0;i<ncount;i++)
		{
			DynamicCanvas ncan=(DynamicCanvas)drawing.nodeVector.elementAt(i);
			((Drawing)getParent().getParent()).remove(ncan);
		}
       	drawing.flowAttribute= new FlowAttribute();
       	drawing.nodeVector = new Vector();
       	drawing.nodeAttVector = new Vector();
       	drawing.tranceVector = new Vector();
       	drawing.tranceAttVector = new Vector();
       //处理节点处理者下拉框
	   drawing.nodeDialog.actorT.removeAllItems();
	   drawing.nodeDialog.startF=false;
	   ((Drawing)getParent().getParent()).validate();
	   ((Drawing)getParent().getParent()).repaint();
	}

	public void paint(Graphics g)
	{
		// The image-less instance has nothing to draw.
		if(img!=null)
		{
			g.drawImage(img,0,0,this);
		}
	}
		
	}
}
