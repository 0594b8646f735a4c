// Stand-in for the cocos2d-x engine's activity: a plain Activity, so that CareFrog runs without the engine.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
