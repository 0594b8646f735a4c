/*
 * Activity that loads the native game library, then in onCreate builds the purchase handler and ad
 * helper and starts loading a full-screen ad. The first ad that loads is shown as soon as it
 * arrives, and later ones only through showChartBoostAd. The static methods pass purchases,
 * re-initialisation and the back-key exit prompt to the purchase handler, so they depend on
 * onCreate having filled the static fields.
 */
package com.quarolor.carefrog;

import android.os.Bundle;

import com.ads.AdHandle.AdHandle;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.stone.PurchaseHandler.PurchaseHandleMM;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CareFrog extends Cocos2dxActivity implements AdListener{
	
	public static PurchaseHandleMM m_Hanlder_MM;	
	public static AdHandle m_AdHandle;
	
	public static InterstitialAd interstitial;
	private boolean startAdShown;
	
	static {
	     // Runs once, when the class is first initialised and before onCreate, so the native
	     // library is present before the activity starts.
	     System.loadLibrary("game");
	   }
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        m_Hanlder_MM =  new PurchaseHandleMM(this);  
        m_AdHandle   =  new AdHandle(this);
        interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");    
        
        AdRequest adRequest = new AdRequest();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(this);
       
    }

	public void onReceiveAd(Ad ad) {
        System.out.println("==========Received ad==========");
        // Only the interstitial created in onCreate is shown here, and only its first ad; the ads
        // loaded after a dismissal wait for showChartBoostAd. Other ads are ignored.
        if (ad == interstitial && !startAdShown) {
             startAdShown = true;
             interstitial.show();
        }
    }

    public void onDismissScreen(Ad ad) {
           System.out.println("==========\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd==========");
           // An interstitial shows only once, so the next one is loaded for showChartBoostAd.
           interstitial.loadAd(new AdRequest());
     }

    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
       System.out.println("==========onFailedToReceiveAd ==========");
    }

    public void onLeaveApplication(Ad ad) {
        
    }

    public void onPresentScreen(Ad ad) {
        
    }

   
    /**
     * m_Hanlder_MM stays null until onCreate has run, so this and the other static entry points
     * need onCreate to have run first.
     */
    public static void purchaseWithTag(String nTag){	
    	
    	 m_Hanlder_MM.purchaseWithTag(nTag);
    	
    }
    
    public static void reInitPurchase(int tag){
    	
    	 m_Hanlder_MM.reinitPurchase();
    }
    
    public static void showChartBoostAd(int tag){
        
        // If no ad has finished loading, nothing is shown and the request is not kept for later;
        // for example, a call made right after a dismissal, before the reload from onDismissScreen
        // completes, shows nothing.
        if(interstitial.isReady()) 
        {         
                  interstitial.show();
                  System.out.println("==========\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdshow\ufffd\ufffd==========");
        }
      
    	
    }
    
    
    public static void keyBackPressed(int tag){
    	
    	System.out.print("keyBackPressed");
    	// Posts through the handler's queue, so the exit confirmation dialog is built on the
    	// thread that created that handler, not on the caller's thread.
    	m_Hanlder_MM.handleMessage(PurchaseHandleMM.EXIT_GAME);
    }
}
