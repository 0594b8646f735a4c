/*
 * Runs in-app billing through the mm.purchasesdk Purchase object and reports each outcome to
 * native code through purchaseCallBack. The constructor builds a message handler and an SDK
 * listener, then starts SDK initialisation, whose result arrives later in onInitFinish and sets
 * isInitSuccess. A purchase request stores its tag and initialises again, and the order is only
 * placed when that init succeeds while mIsFirstEnter is false. Dialogs for init failure, exit
 * confirmation and other messages are raised by posting an id to the handler, which calls
 * showDialog on the handler's thread.
 */
package com.stone.PurchaseHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.quarolor.carefrog.R;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PurchaseHandleMM 
{	
	private static final String APPID  = "YOUR_MM_APP_ID";
	private static final String  APPKEY = "YOUR_MM_APP_KEY";
		
	private String              mTag;  	
	private Activity			mActivity;
	private boolean				isInitSuccess;				//判断是否初始化成功
	private static boolean		mIsFirstEnter;				//判断是否第一次进入，如果不是，初始化成功后，立即订购
	public Purchase				mPurchase ;
	/**
	 * onInitFinish treats an init code equal to this value as success and anything else as
	 * failure.
	 */
	public static final int		INIT_FINISH				= 100;	// 初始化完成
	public static final int		BILL_FINISH				= 10001;// 计费完成
	public static final int 	QUERY_FINISH			= 10002;// 查询纪录完成
	public static final int 	UNSUB_FINISH			= 10003;// 退订完成	
	
	/**
	 * These ids are sent through mMessageHandler and must stay distinct from the other constants,
	 * because the handler's switch and showDialog both select on them.
	 */
	public static final int     INIT_FAILD				=1;
	public static final int     EXIT_GAME               =2;
	public static final int     NOT_INTERNET            =110;
	/**
	 * Order matters: setListener must run before initPurchase, which hands mListener to the SDK
	 * init, otherwise init would get null. Construction also resets the static mIsFirstEnter to
	 * true, so the first successful init does not place an order.
	 */
	public PurchaseHandleMM (Activity context) 
	{

		mActivity     = context;
		isInitSuccess = false;
		mIsFirstEnter = true;
		
		mPurchase= Purchase.getInstance();
		setMessageHandler();
		setListener();
		initPurchase();
	}
	
		/**
		 * Receives every SDK callback, but only the billing and init results change state or reach
		 * native code.
		 */
		OnPurchaseListener mListener;   		
    private void setListener()
     {    	
    	  mListener = new OnPurchaseListener()     		
    	       {       		
    	           @Override    		
    	           public void onAfterApply() 
    	           {    		   
    	           }    		
    	          @Override    		 
    	          public void onAfterDownload()
    	          {    		 
    	          }    	 
    	          @Override   		
    	          public void onBeforeApply() 	
    	          {    		
    	          }    		
    	         @Override   		
    	         public void onBeforeDownload() 	
    	         {      		
    	         }  		
                 @Override    		
                 public void onBillingFinish(int code, HashMap info)           	
                 {    		
                	 
                	 String tip = "订购结果：订购成功";
                	 
              		// Codes 102 and 104 count as success and report true; any other code reports
              		// false, and its tip text comes from Purchase.getReason.
              		if (code == 102 || code == 104)
              		{              		            			
              			// A null info map skips the detail fields, but the result is still
              			// reported as a success.
              			if(info != null)
              			{
              				String temp = (String) info.get("LeftDay");
              				if (temp != null && temp.trim().length() != 0) 
              				{
              					tip += ",剩余时间 ： " + temp;
              				}
              				temp = (String) info.get("OrderId");
              				if (temp != null && temp.trim().length() != 0) 
              				{
              					tip += ",OrderID £∫ " + temp;
              				}
              				temp = (String) info.get("Paycode");
              				if (temp != null && temp.trim().length() != 0) 
              				{
              					tip += ",Paycode:" + temp;
              				}
              				temp = (String) info.get("TradeID");
              				if (temp != null && temp.trim().length() != 0) 
              				{
              					tip +=  ",tradeID:" + temp;
              				}   
                	 } 
              		// mTag is the tag stored by the last purchaseWithTag call, and it is null if
              		// no purchase has been requested yet.
              		purchaseCallBack(mTag,true);
              	}
              		else
              		{
              			tip = "订购结果：" + Purchase.getReason(code);
              			purchaseCallBack(mTag,false);         
              		}    
                 }  		 
    	         @Override   	    
    	         public void onInitFinish(int code) 
    	         {   	    	
    	        	  if (code == PurchaseHandleMM.INIT_FINISH) 
    	        	  {  	        		
    	        		  isInitSuccess = true;           
    	        		  // Trace: the constructor's init arrives with mIsFirstEnter true, so
    	        		  // nothing is ordered and the flag is cleared; a later init started by
    	        		  // purchaseWithTag arrives with it false, so the stored tag is ordered.
    	        		  // After reinitPurchase sets the flag again, the next success again
    	        		  // orders nothing.
    	        		  if (!mIsFirstEnter) 
    	        		  {   	        			  
    	        			  mPurchase.order(mActivity , mTag, mListener);
    	        		  }      	     	      		  
    	        		  if (mIsFirstEnter)
    	        		  { 	        			  
    	        			  mIsFirstEnter = false;       	    		  
    	        		  }      		      		  
    	        		System.out.println("==========onInitFinish==========");
    	        		  
    	        	  }
                	  else 
                	  {      		
                		System.out.println("==========onInit faild==========");   
                		// A failed init leaves isInitSuccess false, so purchaseWithTag shows the
                		// init-failed dialog and reinitPurchase will try again.
                		isInitSuccess = false;      	      		  
                	  }     	      	     	       
                 }   		
                  public void onQueryFinish(int code, HashMap info)  {   	    	   	    	    	    	    
                }};   		
    }		
    
    /**
     * Each SDK call is tried separately, so an exception from setAppInfo is only logged and init
     * is still attempted. Whether init succeeded is known only when onInitFinish is called, so
     * isInitSuccess is not changed here.
     */
    private void initPurchase()   		
    {    	
    	System.out.println("==========puchase init==========");  		
    	try    		
    	{			
    	   		mPurchase.setAppInfo(APPID, APPKEY);    			
    	   		System.out.println("set info rifht");   	
		}    		
    	
    	catch (Exception e1)   		
    	{    			
    	  System.out.println("set info error");    			
    	  e1.printStackTrace();    		
    	}    		
    	
    	try    		
    	{     			
    		 mPurchase.init(mActivity, mListener);    			
    	   	 System.out.println("int right");    		
    	}   		
    	catch (Exception e)    		
    	{    			
    		System.out.println(" int error");    			
    		e.printStackTrace();    		
    	}    		
    	 
     }    	

       
    /**
     * Does nothing once init has succeeded. Otherwise it sets mIsFirstEnter, so the resulting
     * successful init only records success and places no order.
     */
    public void reinitPurchase()   	
    {    	
   	 if (!isInitSuccess)    		
   	 {    			
   		 mIsFirstEnter = true;    			
   		 initPurchase();    		
   	 }    	
    } 
    
    // The order itself is placed in onInitFinish once the re-init completes
    public void purchaseWithTag(String nTag)
     {
    	 // When init has not succeeded, the tag is not stored and no init is started; the player
    	 // gets the init-failed dialog instead.
    	 if (isInitSuccess) 
    	 {   			
    		 mTag=nTag;	   			
    		 initPurchase();    		
    	 } 
    	 else    		
    	 {     			
    		handleMessage(PurchaseHandleMM.INIT_FAILD);     		
    	 }

    }
    
     private Handler mMessageHandler;  
     
     /**
      * new Handler() binds to the Looper of the calling thread, here the thread running the
      * constructor, so every dialog from showDialog is built on that thread whichever thread calls
      * handleMessage(int).
      */
     public void   setMessageHandler() 
    {
    	  mMessageHandler = new Handler()
    	       {      		
    	           public void handleMessage(Message msg) 
    	           {    		
    	        	  super.handleMessage(msg);            	
    	        	  // Messages sent through handleMessage(int) carry no obj, so msg.obj is null
    	        	  // for them; ids without a case, such as INIT_FINISH, are dropped.
    	        	  switch (msg.what) 
        		     {        		    	 
        		       case PurchaseHandleMM.BILL_FINISH:    		    		
        		    	      showDialog(PurchaseHandleMM.BILL_FINISH,(String) msg.obj);    		
        		    	      break;
           		       case PurchaseHandleMM.NOT_INTERNET:			   
               				  showDialog(PurchaseHandleMM.NOT_INTERNET, (String) msg.obj);
                     	      break;  
               		   case PurchaseHandleMM.EXIT_GAME:			   
                    		   showDialog(PurchaseHandleMM.EXIT_GAME, (String) msg.obj);
                     	      break;  
           			  case PurchaseHandleMM.INIT_FAILD:    		
           				  showDialog(PurchaseHandleMM.INIT_FAILD, null);
       		    	      break;            	    	     		
        		    	 default:    		    		
        		    		 break;        		     
        		     }    	   
    	           }   		
    	       };   		
    	 }    	
      
    
    	
    
      /**
       * Builds one of four dialogs chosen by nTag, each with the app icon; an id without a case
       * shows nothing.
       */
      private void showDialog(int nTag,String message)
       {
    	            switch(nTag)
    	   	 		{
    	   	 		case PurchaseHandleMM.BILL_FINISH:
    	   		         AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    	   		         builder.setTitle(null);    	   
    	   		         builder.setIcon(mActivity.getResources().getDrawable(R.drawable.icon));
    	   		         builder.setMessage(message);
    	   		         builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
    	   		           {    		   
    	   			            public void onClick(DialogInterface dialog, int whichButton)
    	   			             {    			   
    	   			            	dialog.dismiss();

    	   			             }    		   
    	   		           });    
    	   		        AlertDialog dialog = builder.create();      
    	   		        dialog.show(); 
    	   		        break;
    	   	 		case PurchaseHandleMM.EXIT_GAME:			   
    	   	 				AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
    	   	 				build.setTitle("注意").setIcon(mActivity.getResources().getDrawable(R.drawable.icon)).setMessage("确定要退出吗？")
    	   	 				.setPositiveButton("确定",
    	   	 					new DialogInterface.OnClickListener() 
    	   	 					{
    	   	 						public void onClick(DialogInterface dialog, int which) 
    	   	 						{
    	   	 							dialog.dismiss();
    	   	 							// Confirming closes the host activity, while the negative
    	   	 							// button only dismisses the dialog.
    	   	 							mActivity.finish();
    	   	 						}
    	   	 					}
    	   	 				).setNegativeButton("取消", 
    	   	 						new DialogInterface.OnClickListener() 
    	   	 					{
    	   	 						public void onClick(DialogInterface dialog, int which) 
    	   	 						{
    	   	 							dialog.dismiss();
    	   	 						}
    	   	 					}
    	   	 				).show();
    	   	 		    
    	   	 		    break;
    	   	 		case PurchaseHandleMM.NOT_INTERNET:   
    	   			         AlertDialog.Builder alert_notInternet = new AlertDialog.Builder(mActivity);
    	   	       	         alert_notInternet.setTitle(null);    	   
    	   	       	         alert_notInternet.setIcon(mActivity.getResources().getDrawable(R.drawable.icon));
    	   	       	         alert_notInternet.setMessage(message);
    	   	       	         alert_notInternet.setPositiveButton("OK",new DialogInterface.OnClickListener()
    	   			           {    		   
    	   				            public void onClick(DialogInterface dialog, int whichButton)
    	   				             {    				
    	   				            	dialog.dismiss();
    	   				             }    		   
    	   			           });    
    	   	        AlertDialog dialog_notInternet =alert_notInternet.create();      
    	   	       	        dialog_notInternet.show(); 

    	   			        break;
    	   			 case   PurchaseHandleMM.INIT_FAILD:
        			         AlertDialog.Builder builder_init_faild = new AlertDialog.Builder(mActivity);
        			         builder_init_faild.setTitle(null);    	   
        			         builder_init_faild.setIcon(mActivity.getResources().getDrawable(R.drawable.icon));
        			         builder_init_faild.setMessage("环境初始化失败，请稍后再试。如果遇到多次失败，请检查网络是否正确，是否为本应用程序授权，必要的时候尝试重新启动程序");
        			         builder_init_faild.setPositiveButton("OK",new DialogInterface.OnClickListener()
        			           {    		   
        				            public void onClick(DialogInterface dialog, int whichButton)
        				             {    			   
        				            	dialog.dismiss();
        				            	// Reports failure to native code only after the player
        				            	// dismisses the dialog, and uses the fixed tag "1" rather
        				            	// than mTag.
        				            	purchaseCallBack("1",false);

        				             }    		   
        			           });    
        			        AlertDialog dialog_init_fail = builder_init_faild.create();      
        			        dialog_init_fail.show(); 
        			        break;
    	   	  	 		}
       }
 	
	    /**
	     * Queues the id on mMessageHandler and returns at once; the dialog appears later, when the
	     * handler's thread processes the message.
	     */
	    public void handleMessage(int messageID) 	
	      {    		
	    	  Message message = mMessageHandler.obtainMessage(messageID);    		
	    	  message.sendToTarget();
	     }    
	    
	    /**
	     * Implemented in native code and called from onBillingFinish with the stored tag and the
	     * result, and from the init-failed dialog with "1" and false.
	     */
	    public static native void purchaseCallBack(String tag, boolean success);    
	  

}
